/*
 * Builds and shows a full-screen ranking table from fixed static data. A title label sits on top,
 * and below it a scrolling grid holds one header line and twenty rows of three columns.
 * buildRankScreen loads two image sets from /common/ and derives column widths from the grid's
 * view width. It builds each line through buildColumnPanel and adds two icons to the end of each
 * row. The finished root panel is shown and passed to UiHandler.createFromRoot.
 */
package unnamed;

public final class RankingScreen {
    private static String[] columnTitles = {"排名", "玩家", "杀敌数"};
    private static String[][] playerRows = { {"1", "玩家名字1", "100"}, {"2", "玩家名字2", "100"}, {"3", "玩家名字3", "100"}, {"4", "玩家名字4", "100"}, {"5", "玩家名字5", "100"}, {"6", "玩家名字6", "100"}, {"7", "玩家名字7", "100"}, {"8", "玩家名字8", "100"}, {"9", "玩家名字9", "100"}, {"10", "玩家名字10", "100"}, {"11", "玩家名字11", "100"}, {"12", "玩家名字12", "100"}, {"13", "玩家名字13", "100"}, {"14", "玩家名字14", "100"}, {"15", "玩家名字15", "100"}, {"16", "玩家名字16", "100"}, {"17", "玩家名字17", "100"}, {"18", "玩家名字18", "100"}, {"19", "玩家名字19", "100"}, {"20", "玩家名字20", "100"}};
    /**
     * Both width arrays are replaced on every build by values computed from the grid width.
     */
    private static int[] headerWidths = { 50, 80, 83 };
    private static int[] rowWidths = { 50, 80, 55 };
    private static ImageSet frameImage;
    private static ImageSet cellImage;
    /**
     * Height of the title label; the grid is given the rest of the screen height below it.
     */
    private static int rankBarTop;
    public static void buildRankScreen() {
        frameImage = ImageSet.load("/common/", (short)100);
        cellImage = ImageSet.load("/common/", (short)103);
        LinePanel screenRoot;
        (screenRoot = new LinePanel(new int[40])).setBounds(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        screenRoot.setMinSize(GameCanvas.screenWidth, GameCanvas.screenHeight);
        screenRoot.setMaxSize(GameCanvas.screenWidth, GameCanvas.screenHeight);
        screenRoot.setPrefSize(0, 0x200);
        Label titleLabel;
        (titleLabel = new Label(new int[40])).setText("排行榜", 0xfae3c4, -1, 3);
        titleLabel.setBackground(new int[] { 5935, 0x5c5a41, 0x73ada6 }, frameImage, 6, -1);
        titleLabel.setMinSize(GameCanvas.screenWidth, TextFormat.font.getHeight() + 6);
        rankBarTop = titleLabel.getPrefHeight();
        screenRoot.addChild(titleLabel);
        GridWindow playerPanel;
        (playerPanel = new GridWindow(new int[40])).setPrefSize(0, 0);
        playerPanel.setBackground(new int[] { 0xe8f6f7, 0xb588c, 0x3ba9ce, 0xb588c }, frameImage, 4);
        playerPanel.setBounds(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - rankBarTop);
        playerPanel.setScrollBar(ScrollBar.createDefault(0, 2, 0, 1));
        playerPanel.setMargins(6, 3, 3, 3);
        // view width minus the side margins and the scroll bar
        int contentWidth = playerPanel.getViewWidth() - 3 - 3 - 20;
        System.out.println((new StringBuffer()).append("getPanelWidth =").append(contentWidth).append(",window.getW()=").append(playerPanel.getViewWidth()).toString());
        playerPanel.setMinSize(playerPanel.getViewWidth(), playerPanel.getViewHeight());
        playerPanel.setMaxSize(playerPanel.getViewWidth(), playerPanel.getViewHeight());
        // Splits the content width 1:2:2 across the columns. Example: a view width of 240 gives
        // content 214 and colWidth 42, so header widths are 42, 84, 84. If frame 3 is 12 pixels
        // wide, scrollWidth is 16 and row widths are 42, 84, 52. With the two 16-pixel icons, a
        // row spans 210 like the header.
        int colWidth = contentWidth / 5;
        headerWidths = new int[] { colWidth, colWidth << 1, colWidth << 1 };
        int scrollWidth = cellImage.getWidth(3) + 4;
        rowWidths = new int[] { colWidth, colWidth << 1, (colWidth << 1) - scrollWidth * 2 };


        playerPanel.addChild(RankingScreen.buildColumnPanel(columnTitles, headerWidths, true, contentWidth));
        for (int i = 0; i < playerRows.length; i++) {
            LinePanel panel = RankingScreen.buildColumnPanel(playerRows[i], rowWidths, false, contentWidth);
            GIcon firstIcon = new GIcon(new int[40]);
            // Frames 3 and 4, each scrollWidth wide, fill the space cut from the third row column.
            firstIcon.setImageSet(cellImage, 3, 0, 3);
            firstIcon.setMinSize(scrollWidth, -1);
            GIcon secondIcon = new GIcon(new int[40]);
            secondIcon.setImageSet(cellImage, 4, 0, 3);
            secondIcon.setMinSize(scrollWidth, -1);
            panel.addChild(firstIcon);
            panel.addChild(secondIcon);

            playerPanel.addChild(panel);
        }
        playerPanel.setFocusIndex(0);
        screenRoot.addChild(playerPanel);
        screenRoot.sizeToContent();
        screenRoot.show();
        UiHandler.createFromRoot(screenRoot);
    }
    /**
     * Builds one table line totalWidth wide, with one label per string. Each label is at least
     * widths[k] wide and one font height plus 4 tall, so widths needs at least as many entries as
     * labels.
     */
    private static LinePanel buildColumnPanel(String[] labels, int[] widths, boolean isHeader, int totalWidth) {
        LinePanel panel;
        (panel = new LinePanel(new int[40])).setBackground(null, null, 0);
        panel.setLayoutMode(0, 0x400);
        panel.setLineColor(0x8e8e8e);
        panel.setPrefWidth(totalWidth);
        panel.setMaxWidth(totalWidth);
        panel.setMargins(0, 0, 5, 0);
        panel.setValuesA(new int[] { 0xa9cdf1 });
        for (int k = 0; k < labels.length; k++) {
            Label col;
            (col = new Label(new int[40])).setText(labels[k], 0x214570, 0x214570, 6);
            col.setMinSize(widths[k], TextFormat.font.getHeight() + 4);

            panel.addChild(col);
        }
        return panel;
    }
}
