/*
 * Builds and shows a fixed equipment comparison panel for two hardcoded items. show() loads three
 * image sets, formats the items' names and six stats into one rich-text string with color codes,
 * and lays out nested containers. The parts are: title bar, top panel with two copies of the
 * current player's sprite around a center icon, scrolling text area, and a grid of tab labels from
 * buildTabs. The finished tree is packed, refreshed and handed to UiHandler.createFromRoot.
 */
package unnamed;

/**
 * Builds the equipment comparison panel with its tab buttons.
 */
public final class RaiderUi {
	//attribute of this panel
	private static int panelWidth = 240;
	/**
	 * Size of the outer panel, used to center it on screen.
	 */
	private static int panelHeight = 320;

	//attribute for this panel
	private static int padding = 12;
	/**
	 * Image sets loaded on every show() call; the two icon sizes are read from buttonImage and
	 * tabImage.
	 */
	private static ImageSet cardImage;
	private static ImageSet tabImage;
	private static ImageSet buttonImage;
	/**
	 * Rebuilt from scratch on each show() before the stat lines are appended.
	 */
	private static String infoText = "";
	private static String[] tabNames = { "装备", "宝石镶嵌", "丢弃", "装备比较", "移动" };

	/**
	 * create ui.
	 */
	public static void show() {
		cardImage = ImageSet.load("/common/", (short) 100);
		tabImage = ImageSet.load("/common/", (short) 101);
		buttonImage = ImageSet.load("/common/", (short) 102);

		// two hardcoded items to compare.
		ItemStats leftItem = new ItemStats("雪狐剑", "00", "剑", 10, 100, 100, 100, 100,
				100, 100);
		ItemStats rightItem = new ItemStats("无双剑", "02", "剑", 20, 50, 200, 200, 200,
				200, 200);

		// combind property string of the items.
		infoText = RichText.encodeImageTag(Logger.parseInt(leftItem.iconCode),
				0, 0)
				+ "/cff0000"
				+ leftItem.name
				+ "/p  ->  "
				+ RichText
						.encodeImageTag(Logger
								.parseInt(rightItem.iconCode),
								0, 0) + "/c00ff00"
				+ rightItem.name
				+ "/p\n"
				+ "武器类型："
				+ leftItem.weaponType
				+ "  ->  "
				+ rightItem.weaponType
				+ "\n"
				+ "等级："
				+ leftItem.level
				+ "  ->  "
				+ rightItem.level + "\n";

		// create comparison of the items properties.
		String[] pStringName = { "生命：", "速度：", "物攻：", "物防：", "魔攻：", "魔防：" };
		int[] leftPropertyValue = { leftItem.hp, leftItem.speed, leftItem.physAttack,
				leftItem.physDefense, leftItem.magicAttack, leftItem.magicDefense };
		int[] rightPropertyValue = { rightItem.hp, rightItem.speed,
				rightItem.physAttack, rightItem.physDefense, rightItem.magicAttack, rightItem.magicDefense };
		String color = null;
		// The right value is colored red when the left is larger, e.g. 100 vs 50, and green when
		// equal or larger, e.g. 100 vs 200.
		for (int i = 0; i < pStringName.length; i++) {
			color = leftPropertyValue[i] > rightPropertyValue[i] ? "/cff0000"
					: "/c00ff00";
			String comparisonString = pStringName[i] + leftPropertyValue[i]
					+ "  ->  " + color + rightPropertyValue[i] + "/p" + "\n";
			infoText += comparisonString;
		}

		/**
		 *  create ui path:
		 *  main dialog
		 *  main container
		 *  --tab
		 *  --subcontainer
		 *  ----title
		 *  ----content
		 *  ------top panel
		 *  ------icon
		 *  ------detail text
		 */
		Menu mainContainer = new GridWindow(new int[40]);

		// Centers the panel, e.g. on a 320-wide screen x = (320 - 240) / 2 = 40.
		mainContainer.setBounds((GameCanvas.screenWidth - panelWidth) / 2,
				(GameCanvas.screenHeight - panelHeight) / 2, panelWidth,
				panelHeight);
		Menu contentContainer = new GridWindow(new int[40]);
		// Inner layout: the title takes the top 22 pixels, the content 204 below it, and the tabs
		// sit at y 230 under them.
		contentContainer.setBounds(3, 0, 232, 238);
		PixelLabel titleLabel = new PixelLabel(new int[40], padding);
		titleLabel.setBackground(new int[] { 15179, 6052417, 7581094 }, cardImage, 6, -1);
		titleLabel.setOverlayColors(new int[] { 158577, 418463, 0, 0 }, true);
		titleLabel.setBounds(0, 0, 232, 22);

		//content container
		GridWindow content = new GridWindow(new int[40]);
		content.setBackground(new int[] { 366503, 12839408 }, null, 0);
		content.setBounds(0, 22, 232, 204);

		// top panel contains  properties
		LinePanel topPannel = new LinePanel(new int[40]);
		topPannel.setBounds(4, 2, 226, 79);

		// left player icon
		int buttonFullWidth = buttonImage.getWidth(0);
		int buttonFullHeight = buttonImage.getHeight(0);
		// Left sprite copy, inset 15 from the top panel's left edge and shifted up 5.
		GameIcon gIcon = new GameIcon(new int[40]);
		gIcon.setBadge(buttonImage, 0, 3);
		GameSprite gSprite = GameWorld.currentPlayer.getSprite();
		gIcon.setContentAndVisible(
				GameSprite.copySprite(gSprite, true),
				true);
		gIcon.setOffset(0, -5);

		//use margin left 15
		gIcon.setBounds(15, 0, buttonFullWidth, buttonFullHeight);

		int iconWidth = tabImage.getWidth(2);
		int iconHeight = tabImage.getHeight(2);
		GIcon centerIcon = new GIcon(new int[40]);
		centerIcon.setImageSet(tabImage, 2, 0, 3);
		// Centered in the top panel's view area, e.g. (226 - w) / 2 across.
		centerIcon.setBounds(
				(topPannel.getViewWidth() - iconWidth) / 2,
				(topPannel.getViewHeight() - iconHeight) / 2, iconWidth, iconHeight);

		//right player icon
		GameIcon gIcon2 = new GameIcon(new int[40]);
		gIcon2.setBadge(buttonImage, 0, 3);
		GameSprite gs = GameWorld.currentPlayer.getSprite();
		gIcon2.setContentAndVisible(
				GameSprite.copySprite(gs, true), true);
		gIcon2.setOffset(0, -5);
		// Mirrors the left icon: the same 15 margin measured from the right edge of the 226-wide
		// top panel.
		gIcon2.setBounds(226 - buttonFullWidth - 15,
				0, buttonFullWidth, buttonFullHeight);
		topPannel.add(gIcon);
		topPannel.add(gIcon2);
		topPannel.add(centerIcon);

		// text container
		ScrollableTextArea tc = new ScrollableTextArea(new int[40]);
		// Placed just below the 79-high top panel (starting at y 83), filling the remaining
		// content height.
		tc.setBounds(3, 83, 226, 116);
		tc.setMargins(5, 5, 8, 17);
		tc.setScrollBar(ScrollBar.createDefault(0, 2, 0, 1));
		int tColor = 11842740;
		tc.textColor = tColor;
		tc.setTextColored(infoText, 2180464);
		tc.setup(new int[] { 15267575, 743564,
				3910094, 743564 }, cardImage,
				4);
		content.add(topPannel);
		content.add(tc);
		contentContainer.add((PixelLabel) titleLabel);
		contentContainer.add(content);
		GridWindow menu1 = buildTabs(tabNames);
		menu1.setPosition(9, 230);
		mainContainer.add(menu1);
		mainContainer.add((GridWindow) contentContainer);
		// Pack and refresh run on the finished tree before it is handed to UiHandler, so every
		// child has been added before layout.
		mainContainer.pack();
		mainContainer.refresh();
		UiHandler.createFromRoot(mainContainer);
	}

	/**
	 * Lays out the tab buttons, three per row.
	 */
	private static GridWindow buildTabs(String[] tabString) {
		// Rows are rounded up, e.g. 5 tabs give 2 rows, the second holding 2 tabs.
		int row = tabString.length / 3;
		if (tabString.length % 3 != 0) {
			row += 1;
		}
		GridWindow tabContainer = new GridWindow(new int[40]);
		// Each row is 28 high minus the last 3-pixel gap, e.g. 2 rows give 53.
		tabContainer.setBounds(0, 0, 222, row * 28 - 3);
		for (int r = 0; r < row; r++) {
			for (int c = 0; c < 3 && c + r * 3 < tabString.length; c++) {
				PixelLabel titleLabel = new PixelLabel(new int[40],
						padding);
				titleLabel.setText(tabString[c + r * 3], 16511170,
						16777215, 3);
				titleLabel.setBackground(new int[] { 298160, 10036 }, null, 0);
				titleLabel.setValuesA(new int[] { 8763666, 10036 });
				titleLabel.setOverlayColors(new int[] { 11203793, 48844, 303288, 13561768,
						10544446, 9293086 }, false);
				// Each tab is 60 by 25, spaced 81 across and 28 down.
				titleLabel.setBounds(c * 81, r * 28, 60, 25);
				tabContainer.add(titleLabel);
			}
		}
		return tabContainer;
	}

}
