/*
 * Builds and opens a fixed help window: a colored title label, a scrollable rich-text area and an
 * image-drawn page counter are stacked in a GridWindow, centered on screen and handed to
 * UiHandler.createFromRoot. The text, sizes and margins are static fields computed once at class
 * initialization, so later screen-size changes do not resize the window.
 */
package unnamed;

	public final class NewbieTaskPanel
	{
	  private static String titleText = "新手任务";
	  private static String contentText = new StringBuffer().append("地方撒刚/cff0000{}打算将/f01离开甘肃省/f02").append(RichText.encodeImageTag(2, 1, 0)).append("/p/c0000ff手术室时鹅鹅鹅鹅鹅/p鹅我了解范").toString();
	  /**
	   * Four fifths of the screen, so a 240 by 320 screen gives a 192 by 256 panel.
	   */
	  private static int panelWidth = 4 * GameCanvas.screenWidth / 5;
	  private static int panelHeight = 4 * GameCanvas.screenHeight / 5;
	  /**
	   * Indexes 0 and 1 are subtracted from the view height and 2 and 3 from its width in
	   * setMinSize, while wrapping subtracts twice index 2, so text wraps at panelWidth - 10.
	   */
	  private static int[] margins = { 0, 2, 5, 5 };
	  
	  public static void show()
	  {
	    GridWindow win = new GridWindow(new int[40]);
	    win.setLayoutMode(1, 512);
	    win.setBackground(new int[] { 11355673, 15556910 }, null, 0);
	    // The wrapped lines are used only to count them; the text area receives the raw string.
	    RichText[] lines = RichText.wrapLines(contentText, TextFormat.font, panelWidth - 2 * margins[2]);
	    int scrollWidth = panelWidth;
	    int scrollHeight = panelHeight;
	    // short texts get a smaller window
	    if (lines.length <= 2)
	    {
	      // On a 240 by 320 screen the smaller area is 120 by 160.
	      scrollWidth = GameCanvas.screenWidth / 2;
	      scrollHeight = GameCanvas.screenHeight / 2;
	    }
	    ScrollableTextArea scroll = new ScrollableTextArea(new int[40]);
	    scroll.setTextColored(contentText, 0);
	    scroll.setMargins(margins[0], margins[1], margins[2], margins[3]);
	    scroll.setup(new int[] { 16114345, 11355673, 16050357, 15921361 }, null, 0);
	    scroll.setBounds(0, 0, scrollWidth, scrollHeight);
	    scroll.setMinSize(scroll.getViewWidth() - margins[2] - margins[3], scroll.getViewHeight() - margins[0] - margins[1]);
	    scroll.setMaxSize(scrollWidth, scrollHeight);
	    // Built once before the window is assembled, so it shows currentPage + 1 over pageCount as
	    // they stand right after setup.
	    String pageText = new StringBuffer().append(scroll.currentPage + 1).append("/").append(scroll.pageCount).toString();
	    Label title = new Label(new int[40]);
	    title.setBackground(new int[] { 16224324, 16754836, 16766847, 15557150 }, null, 0);
	    title.setText(titleText, 0, 0, 3);
	    title.setMinSize(scroll.getViewWidth(), TextFormat.font.getHeight());
	    ImageSet digits = ImageSet.load("/common/", (short)1002);
	    ImageNumber pageLabel = new ImageNumber(new int[40]);
	    pageLabel.setImage(digits, false, 0, 0, 0, 20);
	    pageLabel.setNumberString(pageText);
	    pageLabel.setMinSize(pageLabel.getWidth(), 10);
	    win.addChild(title);
	    win.addChild(scroll);
	    win.addChild(pageLabel);
	    win.pack();
	    win.pack();
	    // Centers the window using its packed view size.
	    win.setPosition((GameCanvas.screenWidth - win.getViewWidth()) / 2, (GameCanvas.screenHeight - win.getViewHeight()) / 2);
	    UiHandler.createFromRoot(win);
	  }
	}
