/*
 * Builds a fixed 240x320 character screen from the static layout tables and hands the finished
 * widget tree to UiHandler. open() must load the four image sets first, because buildInfoTabs,
 * buildAttributePanel and buildOptionPair read buttonImage and slotImage from the static fields
 * rather than taking them as arguments. The root LinePanel is centred on the canvas. It holds a
 * header, a row of six tabs, a basic-info grid (sprite, three bars with value labels, three tab
 * icons and four title/value pairs), a points pair, a five-row attribute panel and two buttons
 * along the bottom edge.
 */
package unnamed;

public final class CharacterScreen {
    private static int screenWidth = 240;
    private static int screenHeight = 320;
    private static String[] attributeNames = {"力量", "体质", "敏捷", "感知", "智力"};
    private static String[] infoLabels = {"种族", "职业", "国家", "官阶"};
    private static String[] titleNames = {"东方", "侠客", "大汉帝国", "国王"};
    /**
     * Indexed in step with infoLabels and titleNames, so all four tables need four entries; each
     * row is an x,y origin inside the basic grid.
     */
    private static int[][] slotPositions = {{78, 73}, {154, 73}, {4, 94}, {154, 94}};
    private static int[][] slotSizes = {{33, 17}, {33, 17}, {107, 17}, {33, 17}};
    private static String pointsLabel = "可分配属性点";
    private static String pointsValue = "85";
    private static int[] okButtonPosition = {3, 166};
    private static int[] okButtonSize = {146, 17};
    /**
     * skillIds and skillLevels are indexed in step with attributeNames, five entries each, and are
     * shown in the attribute rows as "id(level)".
     */
    private static int[] skillIds = {0, 1, 11, 29, 12};
    private static int[] skillLevels = {20, 21, 22, 22, 11};
    private static ImageSet buttonImage;
    private static ImageSet slotImage;
    private static ImageSet iconImage;
    private static ImageSet frameImage;
    private static int fontSize = 12;
    /**
     * rowPositions, rowColors, rowColorsAlt, iconSizes, iconSizesAlt and iconRects each need three
     * rows, one per bar built in open().
     */
    private static int[][] rowPositions = {{110, 14, 114, 11}, {110, 36, 114, 11}, {110, 58, 114, 11}};
    private static int[][] rowColors = {{16034403, 15729154, 12262673}, {6673399, 156144, 607647}, {14218339, 15771650, 11303949}};
    private static int[][] rowColorsAlt = {{4380636, 13900, 16208}, {4380636, 13900, 16208}, {4380636, 13900, 16208}};
    private static int[] iconSizes = {178, 160, 78};
    private static int[] iconSizesAlt = {190, 190, 90};
    private static int[][] iconRects = {{132, 3, 66, 12}, {132, 25, 66, 12}, {132, 47, 66, 12}};
    private static String heroTitle = "莫林 等级34 (ID:32425)";
    private static int[][] tabPositions = {{81, 13}, {81, 35}, {81, 57}};

    public static void open() {
        buttonImage = ImageSet.load("/common/", (short) 100);
        slotImage = ImageSet.load("/common/", (short) 101);
        iconImage = ImageSet.load("/common/", (short) 104);
        frameImage = ImageSet.load("/common/", (short) 102);
        // Centring example: on a 320-wide canvas the x origin is (320 - 240) / 2 = 40; a canvas
        // smaller than 240 gives a negative origin.
        LinePanel panel = new LinePanel(new int[40]);
        panel.setBounds((GameCanvas.screenWidth - screenWidth) / 2, (GameCanvas.screenHeight - screenHeight) / 2, screenWidth, screenHeight);
        panel.setBackground(new int[]{2254459, 0, 13034923}, null, 0);
        GridWindow grid = new GridWindow(new int[40]);
        grid.setBackground(new int[]{2658992, 10036}, null, 0);
        grid.setClipping(true);
        grid.setBounds(0, 0, 232, 115);
        GIcon[] tabIcons = new GIcon[tabPositions.length];
        for (int i = 0; i < tabIcons.length; i++) {
            tabIcons[i] = new GIcon(new int[40]);
            tabIcons[i].setImageSet(iconImage, i, 0, 3);
            tabIcons[i].setPosition(tabPositions[i][0], tabPositions[i][1]);
            grid.addChild(tabIcons[i]);
        }
        GameBar[] bars = new GameBar[3];
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new GameBar(new int[40]);
            bars[i].setBorderColors(rowColorsAlt[i][0], rowColorsAlt[i][1], rowColorsAlt[i][2]);
            bars[i].setBarColors(rowColors[i][0], rowColors[i][1], rowColors[i][2]);
            bars[i].setBounds(rowPositions[i][0], rowPositions[i][1], rowPositions[i][2], rowPositions[i][3]);
            // Bar i takes its range from iconSizesAlt[i] and iconSizes[i], so bar 0 gets 190 and
            // 178. The label below shows the same pair as "178/190".
            bars[i].setRange(iconSizesAlt[i], iconSizes[i]);
            grid.addChild(bars[i]);
        }
        PixelLabel[] titles = new PixelLabel[3];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = new PixelLabel(new int[40], fontSize);
            // The empty-string append forces string concatenation; for i = 0 this yields
            // "178/190".
            titles[i].setText(new StringBuffer().append("").append(iconSizes[i]).append("/").append(iconSizesAlt[i]).toString(), 0xffffff, 0, 3);
            titles[i].setBounds(iconRects[i][0], iconRects[i][1], iconRects[i][2], iconRects[i][3]);
            grid.addChild(titles[i]);
        }
        GameIcon icon = new GameIcon(new int[21]);
        GameSprite sprite = GameWorld.currentPlayer.getSprite();
        // The icon shows a copy of the current player's sprite rather than the sprite object
        // itself.
        GameSprite copy = GameSprite.copySprite(sprite, true);
        int spriteWidth = 40;
        int spriteHeight = 60;
        // The 40x60 default is used only when the frame image failed to load; otherwise the icon
        // takes the size of frame 0.
        if (frameImage != null) {
            spriteWidth = frameImage.getWidth(0);
            spriteHeight = frameImage.getHeight(0);
        }
        icon.setBounds(4, 11, spriteWidth, spriteHeight);
        icon.setContentAndVisible(copy, true);
        icon.setBadge(frameImage, 0, 3);
        icon.setOffset(0, -5);
        grid.addChild(icon);
        // The row count comes from infoLabels, but each row also indexes slotPositions, slotSizes
        // and titleNames, so shortening any of them throws ArrayIndexOutOfBoundsException.
        PixelLabel[][] optionPairs = new PixelLabel[infoLabels.length][2];
        for (int i = 0; i < optionPairs.length; i++) {
            optionPairs[i] = buildOptionPair(slotPositions[i][0], slotPositions[i][1], slotSizes[i][0], slotSizes[i][1], infoLabels[i], titleNames[i], fontSize);
            for (int col = 0; col < optionPairs[i].length; col++) {
                grid.addChild(optionPairs[i][col]);
            }
        }
        // basicSection and grid are the same object; the alias is what is later added to the root
        // panel.
        GridWindow basicSection = grid;
        grid.setPosition(4, 50);
        GridWindow attributePanel = buildAttributePanel();
        attributePanel.setPosition(2, 183);
        Label header = new Label(new int[40]);
        header.setText(heroTitle, 16442308, 0, 3);
        header.setBackground(new int[]{15179, 6052417, 7581094}, buttonImage, 6, -1);
        header.setOverlayColors(new int[]{158577, 418463, 0, 0}, false);
        header.setBounds(0, 0, screenWidth, 24);
        Label panelTitle = header;
        header.setPosition(0, 0);
        Label okButton = new PixelLabel(new int[40], fontSize);
        okButton.setText("确定", 0xffffff, 0, 3);
        okButton.setColor1(18567);
        okButton.setIcon(buttonImage, 0, 0, 3);
        // Both buttons use the size of buttonImage frame 0. OK sits at the bottom-left corner and
        // Back sits flush right at x = 240 - buttonWidth.
        int buttonWidth = buttonImage.getWidth(0);
        int buttonHeight = buttonImage.getHeight(0);
        okButton.setBounds(0, screenHeight - buttonHeight, buttonWidth, buttonHeight);
        Label cancelButton = new PixelLabel(new int[40], fontSize);
        cancelButton.setText("返回", 0xffffff, 0, 3);
        cancelButton.setColor1(18567);
        cancelButton.setIcon(buttonImage, 0, 0, 3);
        cancelButton.setBounds(screenWidth - buttonWidth, screenHeight - buttonHeight, buttonWidth, buttonHeight);
        panel.addChild(okButton);
        panel.addChild(cancelButton);
        // The points pair is placed at (3,166). Its value label starts just after the title
        // label's view width, as buildOptionPair computes.
        PixelLabel[] bottomRow = buildOptionPair(okButtonPosition[0], okButtonPosition[1], okButtonSize[0], okButtonSize[1], pointsLabel, pointsValue, fontSize);
        GridWindow infoPanel = buildInfoTabs();
        panel.addChild(panelTitle);
        panel.addChild(infoPanel);
        panel.addChild(basicSection);
        panel.addChild(bottomRow[0]);
        panel.addChild(bottomRow[1]);
        panel.addChild(attributePanel);
        // pack() and refresh() run only after every child is attached, so the layout handed to
        // UiHandler includes all sections.
        panel.pack();
        panel.refresh();
        UiHandler.createFromRoot(panel);
    }

    /**
     * Six tabs, each 37 wide, on a 38-pixel stride starting at x = 4. The last tab starts at 4 + 5
     * * 38 = 194 and ends at 231, inside the 240-wide screen.
     */
    private static GridWindow buildInfoTabs() {
        GridWindow tabs = new GridWindow(new int[40]);
        tabs.setLayoutMode(0);
        String[] tabNames = {"基本", "属性", "技能", "社会", "称号", "照片"};
        PixelLabel[] tabLabels = new PixelLabel[6];
        for (int i = 0; i < tabLabels.length; i++) {
            tabLabels[i] = new PixelLabel(new int[40], fontSize);
            tabLabels[i].setIcon(buttonImage, 2, 1, 33);
            tabLabels[i].setText(tabNames[i], 16442308, 0xffffff, 3);
            tabLabels[i].setOffset(0, 3);
            tabLabels[i].setBounds(4 + i * 38, 27, 37, 25);
            tabs.addChild(tabLabels[i]);
        }
        return tabs;
    }

    /**
     * Builds five striped rows inside a 236x116 clipped grid. Row i sits at y = 6 + 21 * i, so the
     * last row covers 90..111. Even rows (0, 2, 4) get a background and odd rows do not.
     */
    private static GridWindow buildAttributePanel() {
        GridWindow panel = new GridWindow(new int[40]);
        panel.setBackground(new int[]{7388346, 743564, 3910094, 743564}, buttonImage, 4);
        panel.setClipping(true);
        panel.setBounds(0, 0, 236, 116);
        panel.setLayoutMode(0);
        GIcon[] plusButtons = new GIcon[5];
        GIcon[] minusButtons = new GIcon[5];
        for (int i = 0; i < attributeNames.length; i++) {
            LinePanel row = new LinePanel(new int[40]);
            if (i % 2 == 0) {
                row.setBackground(new int[]{12707570, 12707570}, null, 0);
            }
            row.setBounds(8, 6 + i * 21, 218, 21);
            row.setKeyMap(new int[]{15064198, 11569988, 12707570});
            Label nameLabel = new PixelLabel(new int[40], fontSize);
            nameLabel.setText(attributeNames[i], 2180464, 0, 3);
            // Label widths assume every character is fontSize wide: a two-character name gives 2 *
            // 12 = 24.
            nameLabel.setBounds(8, 5, attributeNames[i].length() * fontSize, fontSize);
            // For i = 2 this builds "11(22)" from skillIds[2] and skillLevels[2]; the label width
            // is then 6 * 12 = 72.
            String valueText = new StringBuffer().append(skillIds[i]).append("(").append(skillLevels[i]).append(")").toString();
            Label valueLabel = new PixelLabel(new int[40], fontSize);
            valueLabel.setText(valueText, 2180464, 0, 6);
            valueLabel.setBounds(93, 5, valueText.length() * fontSize, fontSize);
            plusButtons[i] = new GIcon(new int[21]);
            // Frame 0 of slotImage is used at x = 49 and frame 1 at x = 154, both 28x21 to fill
            // the row height.
            plusButtons[i].setImageSet(slotImage, 0, 0, 3);
            plusButtons[i].setBounds(49, 0, 28, 21);
            minusButtons[i] = new GIcon(new int[21]);
            minusButtons[i].setImageSet(slotImage, 1, 0, 3);
            minusButtons[i].setBounds(154, 0, 28, 21);
            row.addChild(nameLabel);
            row.addChild(plusButtons[i]);
            row.addChild(valueLabel);
            row.addChild(minusButtons[i]);
            panel.addChild(row);
        }
        return panel;
    }

    /**
     * Returns [title, value] labels for the caller to add. The title width is title.length() *
     * size + 16; for a two-character title at size 12 that is 40. The value label is placed right
     * after the title's view width and uses the given width. Both labels share y and height.
     * buttonImage must already be loaded.
     */
    private static PixelLabel[] buildOptionPair(int x, int y, int width, int height, String title, String value, int size) {
        PixelLabel[] labels = new PixelLabel[2];
        labels[0] = new PixelLabel(new int[40], size);
        labels[0].setText(title, 16442308, 0, 3);
        labels[0].setColor1(4399376);
        labels[0].setBackground(new int[]{8073988, 2298368}, buttonImage, 3);
        labels[0].setOverlayColors(new int[]{15046219, 10243608, 10243608, 10243608, 10243608, 10243608}, false);
        labels[0].setBounds(x, y, title.length() * size + 16, height);
        labels[1] = new PixelLabel(new int[40], size);
        labels[1].setText(value, 16442308, 0, 3);
        labels[1].setBackground(new int[]{3629948, 6986706, 3629948}, null, 0);
        labels[1].setBounds(x + labels[0].getViewWidth(), y, width, height);
        return labels;
    }
}
