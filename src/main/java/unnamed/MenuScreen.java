/*
 * Builds a centred popup menu of styled label buttons inside a GridWindow and hands it to
 * UiHandler as the root. show first replaces the label list set at class load with five item
 * actions. It then sizes every button to the widest label, packs the window, and centres it on the
 * screen. When a scroll bar is present, the view is widened and packed again.
 */
package unnamed;

public final class MenuScreen {

    private static String[] menuLabels;

    static {
        String[] gridText = { "1", "3", "7", "9", "*", "0" };
        int[] gridIndex = { 0, 1, 2, 3, 4, 5 };
        menuLabels = new String[] { "充值菜单", "人物装备", "技能看浪", "国家列表", "任务信息", "系统信息" };
    }
   
    public static void show() {
    	// Every call overwrites the six labels from the static block, so only these five are
    	// displayed.
    	menuLabels = new String[] { "装备", "与身上装备比较", "宝石镶嵌", "移动", "丢弃" };
        // The widest label's text width plus two pixels of padding on each side, applied to every
        // button so they line up.
        final int MENU_WIDTH  = TextFormat.maxWidth( menuLabels ) + 2 * 2;

        // 按钮菜单

        GridWindow menu = new GridWindow( new int[21] );
        menu.setBackground( new int[] { 0x183B69, 0x2734, 0xC1E6F2, 0x183B69 }, null, 0 );
        menu.setMargins( 3, 3, 3, 3 );
        menu.setMaxHeight( 120 );
        menu.setUserData(ScrollBar.createDefault( 0, 2, -2, 3 ));
        menu.setLayoutMode( 1, 512 );
        
        int[] s = new int[] { 0x85B912, 0xCEEFA8 };

        
        for (int index = 0; index < menuLabels.length; index++) {
            // 创建并设置按钮
            Label label = new Label( new int[21] );
            label.setText( menuLabels[index], 0xFBF0C2, 0xFFFFFF, 3 );
            label.setBackground( new int[] { 0x048CB0, 0xAAF4D1 }, null, -1 );
            label.setStyle( 32, true );
            label.setValuesA( s );
            label.setOverlayColors( new int[] { 0x7088, 0x4F9000 }, true );
            label.setPrefWidth(MENU_WIDTH);
            menu.addChild( label );
        }

        menu.setFocusIndex( 0 );
        menu.pack();
        menu.pack();
        // Centring uses the view size produced by pack.
        menu.setPosition( (GameCanvas.screenWidth - menu.getViewWidth()) / 2, (GameCanvas.screenHeight - menu.getViewHeight()) / 2 );
        if( menu.getScrollBar() != null && menu.getLastChild() != null ) {
            // With a scroll bar, the view is widened by one label's preferred width; the position
            // set above is kept.
            menu.setViewWidth( menu.getViewWidth() + menu.getLastChild().getPrefWidth() );
            menu.pack();
        }
        UiHandler.createFromRoot( menu );
    }//showmenu
}
