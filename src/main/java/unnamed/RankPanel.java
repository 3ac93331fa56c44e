/*
 * Builds and shows a full-screen panel with a title label above a grid. The grid holds a header
 * row followed by one row per entry of the static rankRows table. Each row is a LinePanel of three
 * cells whose widths come from columnWidths. Data rows draw their first column as an image number
 * from panelImages, so showPanel loads those images before any row is built.
 */
package unnamed;

public final class RankPanel {
    private static String[] columnTitles = new String[]{"\u6392\u540d",
            "\u73a9\u5bb6",
            "\u6740\u654c\u6570"};
    private static String[][] rankRows = new String[][]{{"1", "\u73a9\u5bb6\u540d\u5b571", "100"},
            {"2", "\u73a9\u5bb6\u540d\u5b572", "100"},
            {"3", "\u73a9\u5bb6\u540d\u5b573", "100"},
            {"4", "\u73a9\u5bb6\u540d\u5b574", "100"},
            {"5", "\u73a9\u5bb6\u540d\u5b575", "100"},
            {"8", "\u73a9\u5bb6\u540d\u5b576", "100"}};
    private static ImageSet panelImages;
    /**
     * The widths per column index add up to 210, which fits inside the grid's width of 234.
     */
    private static int[] columnWidths = new int[]{40,
            90,
            80};

    public static void showPanel() {
        // This is reloaded on every call and must come before buildRankRow, which reads it for
        // data rows.
        panelImages = ImageSet.load("/common/", (short) 1002);
        GridWindow grid = new GridWindow(new int[40]);
        grid.setLayoutMode(2, 512);
        grid.setBackground(new int[]{16114345, 16050357}, null, 0);
        grid.setBounds(0, 0, 234, 272);
        grid.setPrefSize(234, 272);
        grid.addChild(RankPanel.buildRankRow(columnTitles, true));
        int i = 0;
        while (i < rankRows.length) {
            grid.addChild(RankPanel.buildRankRow(rankRows[i], false));
            ++i;
        }


        // Focus starts on the first child, which is the header row.
        grid.setFocusIndex(0);

        LinePanel root = new LinePanel(new int[40]);
        root.setBounds(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        root.setPrefSize(GameCanvas.screenWidth, GameCanvas.screenHeight);
        root.setLayoutMode(2, 512);
        root.setBackground(new int[]{11355673, 11355673}, null, 0);
        root.setMargins(2, 0, 0, 0);
        Label title = new Label(new int[40]);
        title.setText("\u8d85\u503c\u7279\u5356", 0, 0, 3);
        title.setBackground(new int[]{16224324, 16754836}, null, 0);
        // The title spans the screen width minus 6 and is one font line high.
        title.setPrefSize(GameCanvas.screenWidth - 6, TextFormat.font.getHeight());
        root.addChild(title);
        root.addChild(grid);
        // pack and refresh lay out the tree before UiHandler takes over the root.
        root.pack();
        root.refresh();
        UiHandler.createFromRoot(root);
    }

    private static LinePanel buildRankRow(String[] values, boolean isHeader) {
        LinePanel row = new LinePanel(new int[40]);
        row.setBackground(new int[]{16114345, 15258005}, null, 0);
        row.setLayoutMode(3, 1024);
        row.setMargins(0, 0, 2, 0);
        row.setKeyMap(new int[]{15326127, 8421504});
        int i = 0;
        while (i < values.length) {
            GWidget cell;
            // Only data rows render the first column as image digits, such as "8" in the sixth
            // row; the header keeps it as text.
            if (i == 0 && !isHeader) {
                ImageNumber numberLabel = new ImageNumber(new int[40]);
                numberLabel.setImage(panelImages, false, 0, 0, 0, 6);
                // Both cell kinds use one font line plus 4 pixels of height, so cells in a row
                // line up.
                numberLabel.setPrefSize(columnWidths[i], TextFormat.font.getHeight() + 4);
                numberLabel.setNumberString(values[i]);
                cell = numberLabel;
            } else {
                Label textLabel = new Label(new int[40]);
                cell = textLabel;
                textLabel.setText(values[i], 0, 0, 6);
                cell.setPrefSize(columnWidths[i], TextFormat.font.getHeight() + 4);
            }
            row.addChild(cell);
            ++i;
        }
        return row;
    }
}
