/*
 * Builds and shows a fixed item-detail dialog: a centred outer window holding a content pane and a
 * grid of action buttons. The content pane has a title strip and a bordered area with two text
 * panels, an icon showing a copy of the current player's sprite, and a page indicator between two
 * arrow icons. All state is static. buildPanel first loads the three image sets into fields,
 * because the widget setup that follows reads them. It then assembles the tree, packs and shows
 * the root, and hands it to UiHandler. buildButtons lays the labels out three to a row.
 */
package unnamed;

public final class BladeDialog {

    private static int dialogWidth = 240;
    private static int dialogHeight = 320;
    private static int rowSpan = 12;
    private static ImageSet iconA;
    private static ImageSet iconB;
    private static ImageSet sheet;
    /**
     * The title begins with an inline image tag built by RichText, followed by the item text.
     */
    private static String titleText = (new StringBuffer()).append(RichText.encodeImageTag(2, 2, 0)).append("\u7834\u574f\u957f\u5251(\u5df2\u7ed1\u5b9a)\n\u4f20\u8bf4\u4e2d\u7684\u795e\u5251\uff0c\u65e0\u575a\u4e0d\u6467!").toString();
    private static String detailText = "\u79cd\u7c7b\uff1a\u957f\u5251(\u5355\u624b)\n\u653b\u51fb\u529b:20 - 40     \u547d\u4e2d: 240\n\u5b9d\u77f3\u9576\u5d4c:7/20     \u529b\u91cf: +50\n\u6548\u679c1\uff1a\u654f\u6377+5\n\u6548\u679c2\uff1a\u51fa\u624b\u901f\u5ea6+20";
    private static String[] menuItems = new String[]{
        "装备", "宝石镶嵌", "丢弃", "装备比较", "移动"
    };
    /**
     * Page indicator values. buildPanel reads them only once, when it builds the page label.
     */
    private static int curCount = 1;
    private static int totalCount = 3;

    public static void buildPanel() {
		iconA = ImageSet.load("/common/", (short) 100);
        iconB = ImageSet.load("/common/", (short) 101);
        sheet = ImageSet.load("/common/", (short) 102);
		
        Menu root = new GridWindow(new int[40]);
        // Centres the dialog on screen; for example, with a 480-wide screen, x = (480 - 240) / 2 =
        // 120, and the same is done for the height.
        root.setBounds((GameCanvas.screenWidth - dialogWidth) / 2, (GameCanvas.screenHeight - dialogHeight) / 2, dialogWidth, dialogHeight);
// khung ngoai

		// khung noi
		Menu content = (Menu) new GridWindow(new int[40]);
		content.setBounds(3, 0, 232, 238);
// title------------------------------
			Label title = new PixelLabel(new int[40], 12);
			title.setBackground(new int[]{
						0x3B4B, 0x5C5A41, 0x73ADA6
			}, iconA, 6, -1);
			title.setOverlayColors(new int[]{
						0x26B71, 0x6629F, 0x0, 0x0
			}, true);
			title.setBounds(0, 0, 232, 22);
// anh nv------------------------------
			int w = sheet.getWidth(0);
			int h = sheet.getHeight(0);
			
			GameIcon bg = new GameIcon(new int[40]);
			bg.setBadge(sheet, 0, 3);
			// GameWorld.currentPlayer must be set before buildPanel runs; calling getSprite on a
			// null player throws here.
			GameSprite clone = GameSprite.copySprite(GameWorld.currentPlayer.getSprite(), true);
			bg.setContentAndVisible(clone, true);
			bg.setOffset(0, -5);
			bg.setBounds(155, 4, w, h);
			
		GridWindow borderbg = new GridWindow(new int[40]);
			borderbg.setBackground(new int[]{
				0x597A7, 0xC3E9F0
			}, null, 0);
			borderbg.setBounds(0, 22, 232, 221);
		// nut mui ten
			GridWindow arrowSet	= new GridWindow(new int[40]);
			arrowSet.setBounds(59, 200, 112, 19);
			arrowSet.setSpacing(10, 1024);
			arrowSet.setFocusIndex(0);
// nut mui ten + text
			GIcon arrowA	=	new GIcon(new int[40]);
			arrowA.setImageSet(iconB, 2, 1, 3);
			arrowSet.addChild(arrowA);
			
			PixelLabel pageLabel	=	new PixelLabel(new int[40], rowSpan);
			// Text is built from the two counters, for example "1/3" with the default values.
			pageLabel.setText((new StringBuffer()).append(curCount).append("/").append(totalCount).toString(), 0xFFFFFF, 0x0, 3);
			arrowSet.addChild(pageLabel);
			GIcon arrowB	=	new GIcon(new int[40]);
			arrowB.setImageSet(iconB, 2, 0, 3);
			arrowSet.addChild(arrowB);
			
			borderbg.addChild(arrowSet);
			
// nut mui ten end------------------------------
// text tieu de------------------------------
			ScrollableTextArea title1 = new ScrollableTextArea(new int[40]);
			
			title1.setBounds(3, 3, 150, 79);
			title1.setMargins(5, 5, 8, 8);
			
			title1.setTextWithOptions(titleText, 0x214570, 20, true);

			title1.setup(new int[]{
				0xE8F6F7, 0xB588C, 0x3BA9CE, 0xB588C
			}, iconA, 4);
// text tieu de end------------------------------
// text chi tiet------------------------------
			ScrollableTextArea chitiet = new ScrollableTextArea(new int[40]);
			
			chitiet.setBounds(3, 83, 226, 116);
			chitiet.setMargins(5, 5, 8, 8);
			chitiet.underlineColor = 0xB4B4B4;
			chitiet.setTextColored(detailText, 0x214570);
			
			chitiet.setup(new int[]{
				0xE8F6F7, 0xB588C, 0x3BA9CE, 0xB588C
			}, iconA, 4);
// text chi tiet end------------------------------
			borderbg.addChild(title1);
			borderbg.addChild(chitiet);
			borderbg.addChild(bg);
		content.addChild(title);
		content.addChild(borderbg);
		
		// The button grid is placed at y 247, just below the 238-high content pane.
		GridWindow menuButtons = buildButtons(menuItems);	
		menuButtons.setPosition(9, 247);
		root.addChild(menuButtons);
		
		root.addChild(content);
		// pack runs only after every child is added, and the root is shown before UiHandler is
		// created from it.
		root.pack();
		root.show();
		UiHandler.createFromRoot(root);
    }

	
	private static GridWindow buildButtons(String[] labels) {
        // The row count is the ceiling of labels.length / 3; the five menu items give 5 / 3 = 1,
        // plus 1 for the remainder, so 2 rows.
        int rows = labels.length / 3;
        if (labels.length % 3 != 0) {
            rows++;
        }
        GridWindow grid = new GridWindow(new int[40]);
        // The grid is 222 wide and rows*28 - 3 high, so 2 rows give 53.
        grid.setBounds(0,0,74*3, rows*28 -3);
        for (int i = 0; i < rows; i++) {
            // The j + i*3 < labels.length check ends the last row early; with five labels, row 1
            // holds only indices 3 and 4.
            for (int j = 0; j < 3 && j + i * 3 < labels.length; j++) {
                PixelLabel btn = new PixelLabel(new int[40], rowSpan);
                btn.setText(labels[j + i * 3],0xFBF0C2,0xFFFFFF, 3);
                btn.setBackground(new int[]{
                    0x48CB0, 0x2734
                }, null, 0);
                btn.setKeyMap(new int[]{
                    0x85B912, 0x2734
                });
                btn.setOverlayColors(new int[]{
                    0xAAF4D1, 0xBECC, 0x4A0B8, 0xCEEFA8, 0xA0E53E, 0x8DCD1E
                }, false);
                // Buttons are 60 wide on an 81-pixel pitch, so the third column spans x 162 to
                // 222, which matches the grid width.
                btn.setBounds(j * 81, i * 28, 60, 25);
                grid.addChild(btn);
            }
        }
        return grid;
    }
}
