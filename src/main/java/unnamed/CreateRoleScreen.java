/*
 * Builds a fixed 240 by 320 role-creation panel centred on the screen and registers it with the
 * UI. The panel stacks four parts from top to bottom: a title strip from y 0 to 24, an avatar area
 * from 24 to 130, a form from 130 to 252 and a description box from 252 to 320. The form is driven
 * by parallel static tables: tabOffsets gives each row's position, optionValues each row's option
 * texts, and layoutRects each option's rectangle inside its row. Each call reloads two image sets
 * into static fields, and the avatar shows a copy of the current player's sprite.
 */
package unnamed;

/**
 * 角色创建画面
 */
public final class CreateRoleScreen {

    private static int panelWidth = 240;
    private static int panelHeight = 320;

    private static int labelOffsetX = 13;

    /**
     * Indexed [row][option] as {x, y, width, height} relative to the row; its row count and
     * per-row option counts must match optionValues, and tabOffsets must have the same five rows.
     */
    private static int[][][] layoutRects = {
            {{56, 0, 55, 21}, {138, 0, 55, 21}},
            {{56, 0, 55, 21}, {138, 0, 55, 21}},
            {{56, 0, 55, 21}, {138, 0, 55, 21}},
            {{34, 0, 55, 21}, {92, 0, 55, 21}, {150, 0, 55, 21}},
            {{40, 0, 160, 21}},
    };

    //性别 种族 职业
    private static String[] fieldLabels = {"性别:", "种族:", "职业:"};
    /**
     * Row order is sex, race, class, look and the create action; the first three rows also get a
     * label from fieldLabels.
     */
    private static String[][] optionValues = {
            //性别
            {"男", "女"},
            //种族
            {"东方", "西方"},
            //职业
            {"战士", "巫师"},
            //造型
            {"造型1", "造型2", "造型3"},
            //创建角色
            {"创建角色"},
    };

    /**
     * Index 0 is passed to setText as the option text colour and index 1 to setColor1;
     * fillColors[0] is the text fill.
     */
    private static int[] textColors = {0xffffff, 0x2645a0};
    private static int[] fillColors = {0xfae3c4, 0x004b00};


    /**
     * {x, y} of each 21 px high row inside the form; rows are 23 px apart, so the last row spans y
     * 98 to 119 within the 122 px form.
     */
    private static int[][] tabOffsets = {
            {0, 6},
            {0, 29},
            {0, 52},
            {0, 75},
            {0, 98},
    };
    private static String introText = "\u975e\u6253\u6b7b\u4e86\u79d1\u6280\u53d1\u8fbe\u9001\uff0c\u90fd\u53d1\u751f\u975e\u8fc7\u70ed\u963f\u560e\uff0c\u8303\u5fb7\u8428\u5206\u521a\u7684\u5065\u5eb7\u7684\u623f\u95f4\u5361\u514b\u83b1\u5fb7\u66fc\uff0c\u53d1\u751f\u8fc7\uff0c\u8303\u5fb7\u8428\u5206\u5065\u5eb7\u3002";

    private static ImageSet frameImage;
    private static ImageSet iconImage;


    public static void buildCreateRoleScreen() {
        frameImage = ImageSet.load("/common/", (short) 100);
        iconImage = ImageSet.load("/common/", (short) 105);
        Menu root = new LinePanel(new int[40]);
        // Centres the panel: for example, a 320 by 480 screen gives x 40 and y 80.
        root.setBounds((GameCanvas.screenWidth - panelWidth) / 2, (GameCanvas.screenHeight - panelHeight) / 2, panelWidth, panelHeight);
        //头像槽
        LinePanel top = new LinePanel(new int[40]);
        top.setClipping(true);
        top.setBackground(new int[]{0x65b7b0, 0x65b7b0}, null, 0);
        top.setBounds(0, 24, panelWidth, 106);
        int hw = iconImage.getWidth(0);
        int hh = iconImage.getHeight(0);
        // Centres the avatar icon in the view; for example, a view width of 240 and an icon width
        // of 60 give hx 90.
        int hx = (top.getViewWidth() - hw) / 2;
        int hy = (top.getViewHeight() - hh) / 2;
        GameIcon avatar = new GameIcon(new int[40]);
        avatar.setBadge(iconImage, 0, 3);
        GameSprite defSprite = GameWorld.currentPlayer.getSprite();
        // The sprite is copied so the avatar can be shown without using the player's own sprite
        // object.
        avatar.setContentAndVisible(GameSprite.copySprite(defSprite, true), true);
        avatar.setOffset(0, -20);
        avatar.setBounds(hx, hy, hw, hh);
        top.add(avatar);
        //角色信息槽
        LinePanel form = new LinePanel(new int[40]);
        form.setBackground(new int[]{0x2892b0, 0xb7d576, 0}, null, 0);
        form.setBounds(0, 130, panelWidth, 122);
        form.setClipping(true);
        // One GridWindow per row, all panelWidth wide and 21 high, placed by tabOffsets.
        GridWindow[] groups = new GridWindow[tabOffsets.length];
        for (int g = 0; g < groups.length; g++) {
            groups[g] = new GridWindow(new int[40]);
            groups[g].setBounds(tabOffsets[g][0], tabOffsets[g][1], panelWidth, 21);
            form.add(groups[g]);
        }
        // field labels
        for (int i = 0; i < fieldLabels.length; i++) {
            Label lbl = new PixelLabel(new int[40], 12);
            lbl.setText(fieldLabels[i], 0xbaf1fb, 0, 3);
            lbl.setColor1(0x1c5470);
            // The label borrows the width and height of its row's first option rectangle.
            lbl.setBounds(labelOffsetX, 0, layoutRects[i][0][2], layoutRects[i][0][3]);
            groups[i].add(lbl);
        }
        // option values
        for (int g = 0; g < optionValues.length; g++) {
            for (int o = 0; o < optionValues[g].length; o++) {
                PixelLabel btn = new PixelLabel(new int[40], 12);
                btn.setBackground(new int[]{0x6984, 0x104a68, 0xa1cef0, 0x104a68}, frameImage, 9);
                btn.setOverlayColors(new int[]{0xa4f1ff, 0x048da3, 0x048da3, 0xfff49e, 0xd3a000, 0xd3a000}, false);
                btn.setKeyMap(new int[]{0x7E9000, 0x104A68, 0xA1CEF0, 0x104A68});
                btn.setText(optionValues[g][o], textColors[0], fillColors[0], 3);
                btn.setColor1(textColors[1]);
                btn.setBounds(layoutRects[g][o][0], layoutRects[g][o][1], layoutRects[g][o][2], layoutRects[g][o][3]);
                // Selecting index 0 on every pass leaves each row with its first option as the
                // initial choice.
                groups[g].select(0);
                groups[g].add(btn);
            }
        }
        // create title button
        Label createBtn = new PixelLabel(new int[40],12);
        createBtn.setText("创建人物", 0xffffff, 0, 3);
        createBtn.setBackground(new int[]{0x3B4B, 0x5C5A41, 0x73ADA6}, frameImage, 6, -1);
        createBtn.setColor1(0x172F);
        createBtn.setOverlayColors(new int[]{0x26B71, 0x6629F, 0, 0}, false);
        createBtn.setBounds(0, 0, panelWidth, 24);
        // The cast holds because createBtn was built as a PixelLabel above.
        PixelLabel createLbl = (PixelLabel) createBtn;
        //简介槽
        ScrollableTextArea desc = new ScrollableTextArea(new int[40]);
        desc.setClipping(true);
        // y 252 plus height 68 ends exactly at the panel's bottom edge of 320.
        desc.setBounds(0, 252, panelWidth, 68);
        desc.setBackground(new int[]{0xe8f6f7, 0xb588c, 0x3ba9ce, 0xb588c}, frameImage, 4);
        desc.setMargins(5, 5, 16, 16);
        // The description text is shown in colour 0x214570 inside the margins set above.
        desc.setTextColored(introText, 0x214570);
        //
        root.add(top);
        root.add(form);
        root.add(createLbl);
        root.add(desc);
        // Layout runs once, after all four children are added, then refresh draws the result
        // before the root is handed to UiHandler.
        root.doLayout();
        root.refresh();
        UiHandler.createFromRoot(root);
    }


}
