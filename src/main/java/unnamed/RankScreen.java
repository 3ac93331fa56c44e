/*
 * Builds a full-screen ranking table from static header and row texts and registers it with the
 * UI. A title label sits on top, and a GridWindow below it fills the remaining height, where
 * rankPanelHeight holds the title's preferred height. buildRankRow turns each string array into a
 * LinePanel of equal-width cells, and the header row is added to the window first, followed by one
 * row per rankRows entry.
 */
package unnamed;

public final class RankScreen {

    private static String[] rankHeaders = {"排名", "玩家", "杀敌数"};

    /**
     * Each row holds three texts in header order: rank, player and kill count.
     */
    private static String[][] rankRows={
            {"11","玩家名字1","100"},
            {"12","玩家名字2","100"},
            {"13","玩家名字3","100"},
            {"14","玩家名字4","100"},
            {"15","玩家名字5","100"},
            {"18","玩家名字6","100"},
    };
    private static ImageSet rankImage;
    private static int rankPanelHeight;

    /**
     * 排行榜主画面
     */
    public static void showRankScreen() {
        rankImage = ImageSet.load("/common/", (short) 100);
        LinePanel root = new LinePanel(new int[40]);
        root.setBounds(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        root.setMinSize(GameCanvas.screenWidth, GameCanvas.screenHeight);
        root.setLayoutMode(0, 0x200);
        Label title = new Label(new int[40]);
        title.setText("排行榜", 0xfae3c4, -1, 3);
        title.setBackground(new int[]{0x172F, 0x5C5A41, 0x73ADA6}, rankImage, 6, -1);
        title.setMinSize(GameCanvas.screenWidth, TextFormat.font.getHeight() + 6);
        // The title height is taken after its minimum size is set, so the window below gets the
        // rest of the screen height.
        rankPanelHeight = title.getPrefHeight();
        root.add(title);
        GridWindow win = new GridWindow(new int[40]);
        win.setLayoutMode(2, 0x200);
        win.setBackground(new int[]{0x70bcba, 0xb588c, 0x3ba9ce, 0xb588c}, rankImage, 4);
        win.setBounds(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - rankPanelHeight);
        win.setMinSize(GameCanvas.screenWidth, GameCanvas.screenHeight - rankPanelHeight);
        win.setMargins(6, 3, 6, 3);
        // Row width is the window's view width less 9 px.
        int rowWidth = win.getViewWidth() - 3 - 6;
        LinePanel headRow = buildRankRow(rankHeaders, true, rowWidth);
        win.add(headRow);
        for (int i = 0; i < rankRows.length; i++) {
            LinePanel row = buildRankRow(rankRows[i], false, rowWidth);
            win.add(row);
        }
        // Index 0 is the header row, so it starts selected.
        win.select(0);
        root.add(win);
        root.doLayout();
        root.refresh();
        UiHandler.createFromRoot(root);
    }

    private static LinePanel buildRankRow(String[] texts, boolean head, int panelWidth) {

        LinePanel row = new LinePanel(new int[40]);
        row.setBackground(new int[]{0xe8f6f7}, null, 0);
        row.setAlignment(0, 0x400);
        row.setMargins(0, 0, 2, 0);

        // Two pixels are taken off before splitting into thirds; for example, 222 becomes 220 and
        // gives 73 px cells with 1 px left over.
        panelWidth = panelWidth - 2;
        int pieWidth = panelWidth / 3;
        Logger.log("panelWidth ================================= " + panelWidth+", pieWidth="+pieWidth);
        row.setKeyMap(new int[]{0xe5dc86,0xb08b44});
        for (int k = 0; k < texts.length; k++) {
            Label lbl = new Label(new int[40]);
            // Text and fill use the same colour 0x214570, and the head flag does not change the
            // cell style.
            lbl.setText(texts[k], 0x214570, 0x214570, 6);
            lbl.setMinSize(pieWidth, TextFormat.font.getHeight() + 4);
            row.add(lbl);
        }
        return row;
    }


}
