/*
 * Logs each sample markup string, then the description of what RichText.parse builds from it with
 * the current font, with banner lines between samples for reading the output.
 */
package unnamed;

public final class TestStrings {
	public static void runTests() {
		final String[] texts = new String[] {
				"/c123456{}lkdsj东风科技ff/p",
				"/c123456lkdsj东风科技ff/pjdsfjlk",
				"/c123456lkdsj东风科技ffjdsfjlk",
				"空间的/c123456lkdsj东风科技ffjdsfjlk",
				"/c123456lkdsj东风/c445566看见/b23对方科/p技888888ffjdsfjlk/p健康的",
				"/c123456lkdsj东风/p/c333333看花眼/p考虑",
				"/c123456lkdsj东风/p/c333333看花眼/p考虑尽快答复\nkdf\n\nldfhhk",
				"/b23及的房/cff0000行业里/plht/cffff00他回家/p",
				"/f01及的房/cff0000行业里/plht/cffff00他回家/p"
		};
		for (int i = 0; i < texts.length; ++i) {
			Logger.log("===================&&&&&&&&&&&&&&&&&&&&&&&&&&&&&==========================");
			Logger.log(texts[i]);
			Logger.log("===>");
			final RichText rt = RichText.parse(texts[i], TextFormat.font);
			Logger.log(rt.describe());
		}
	}
}
