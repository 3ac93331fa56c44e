/*
 * Builds an equipment and bag screen from static layout tables and hands its root to `UiHandler`.
 * The screen has a title bar, an equipment grid with a centered player portrait and 18 slot
 * labels, an item name header, a bag area with 30 cells and three counters, three tab labels, and
 * OK and back buttons. No inventory data is read, so every text comes from the fixed tables. Each
 * call reloads the two image sets into static fields and creates a new screen.
 */
package unnamed;

public final class ItemMenu {
   private static int panelWidth = 240;
   private static int panelHeight = 320;
   private static int labelFont = 12;
   private static ImageSet imgBg;
   private static ImageSet imgPortrait;
   /**
    * Parallel to `counterX`. The loop is bounded by `counterX.length`, so this array needs at
    * least that many entries.
    */
   private static String[] counterTexts = new String[]{"124", "124", "124"};
   private static int[] counterX = new int[]{33, 111, 189};
   private static int counterY = 75;
   private static int counterWidth = 47;
   private static int counterHeight = 17;
   /**
    * Parallel to `slotPositions`, which bounds the loop, so this array must be at least as long.
    * Each position is an x, y pair inside the equipment grid for a 24x24 label.
    */
   private static String[] slotNames = new String[]{"链", "宠", "戒", "时", "背", "衣", "手", "武", "鞋", "武", "腰", "裤", "肩", "头", "符", "骑", "戒", "VIP"};
   private static int[][] slotPositions = new int[][]{{18, 13}, {18, 39}, {18, 65}, {18, 91}, {57, 14}, {46, 47}, {56, 81}, {82, 106}, {109, 106}, {136, 106}, {160, 14}, {171, 47}, {160, 81}, {109, 3}, {199, 13}, {199, 39}, {199, 65}, {199, 91}};

   public static void buildMenu() {
      imgBg = ImageSet.load("/common/", (short)100);
      imgPortrait = ImageSet.load("/common/", (short)102);
      LinePanel panel = new LinePanel(new int[40]);
      Menu root = panel;
      panel.setBackground(new int[]{1127005, 1127005}, null, 0);
      // Centers the panel on screen. For example, a screen width of 480 gives x = (480 - 240) / 2
      // = 120.
      root.setBounds((GameCanvas.screenWidth - panelWidth) / 2, (GameCanvas.screenHeight - panelHeight) / 2, panelWidth, panelHeight);
      Label title;
      (title = new PixelLabel(new int[40], 12)).setText("装备", 16777215, 0, 3);
      title.setBackground(new int[]{15179, 6052417, 7581094}, imgBg, 6, -1);
      title.setOverlayColors(new int[]{158577, 418463, 0, 0}, true);
      title.setBounds(0, 0, panelWidth, 24);
      PixelLabel titleLabel = (PixelLabel)title;
      Label header;
      (header = new PixelLabel(new int[40], 12)).setText("物品名称", 16442308, 0, 3);
      header.setBackground(new int[]{7362048, 15262148, 6441728}, imgBg, 3);
      header.setOverlayColors(new int[]{13738038, 10583315, 8808448, 8808448, 0, 0, 0, 0}, false);
      // Placed at y 157, which is the 24-pixel title plus the 133-pixel equipment grid.
      header.setBounds(0, 157, panelWidth, 22);
      PixelLabel nameLabel = (PixelLabel)header;
      GridWindow equipGrid;
      (equipGrid = new GridWindow(new int[40])).setSelectable(true);
      equipGrid.setBackground(new int[]{490120, 1067624, 10604272, 1067624}, imgBg, 9);
      equipGrid.setBounds(0, 24, panelWidth, 133);
      // Frame 0 of the portrait image sets the size of the portrait box.
      int portraitWidth = imgPortrait.getWidth(0);
      int portraitHeight = imgPortrait.getHeight(0);
      // center the player portrait inside the equipment grid
      int portraitX = (equipGrid.getViewWidth() - portraitWidth) / 2;
      int portraitY = (equipGrid.getViewHeight() - portraitHeight) / 2;
      GameIcon portrait;
      (portrait = new GameIcon(new int[40])).setBadge(imgPortrait, 0, 3);
      // Requires `GameWorld.currentPlayer` to be set, because its sprite is read here.
      portrait.setContentAndVisible(GameSprite.copySprite(GameWorld.currentPlayer.getSprite(), true), true);
      portrait.setOffset(0, -5);
      portrait.setBounds(portraitX, portraitY, portraitWidth, portraitHeight);
      equipGrid.addChild(portrait);
      PixelLabel[] slots = new PixelLabel[slotPositions.length];

      // Labels are built in one loop and added in the same index order in the next, so later slots
      // draw over earlier ones where they overlap.
      for(int slot = 0; slot < slotPositions.length; ++slot) {
         slots[slot] = new PixelLabel(new int[40], labelFont);
         slots[slot].setBackground(new int[]{2500134, 138299, 13296864, 1579032}, null, 0);
         slots[slot].setOverlayColors(new int[]{4999754, 3420979, 3420979, 4999754, 3420979, 3420979}, false);
         slots[slot].setText(slotNames[slot], 6315871, 6315871, 3);
         slots[slot].setValuesA(new int[]{1513239, 138299, 16233809, 855309});
         slots[slot].setBounds(slotPositions[slot][0], slotPositions[slot][1], 24, 24);
      }

      for(int slot = 0; slot < slots.length; ++slot) {
         equipGrid.addChild(slots[slot]);
      }

      GridWindow bagPanel = new GridWindow(new int[40]);
      Menu bagMenu = bagPanel;
      bagPanel.setBackground(new int[]{2658992, 10036, 12047734}, null, 0);
      // Starts at y 204, which is the tab row at 179 plus its height of 25, and ends at 300.
      bagMenu.setBounds(0, 204, 240, 96);
      GridWindow cellGrid;
      (cellGrid = new GridWindow(new int[40])).setBackground(new int[]{2111292, 2111292}, null, 0);
      cellGrid.setBounds(5, 3, 231, 70);
      cellGrid.setFocusIndex(0);

      // 3 rows of 10 item cells
      for(int row = 0; row < 3; ++row) {
         for(int col = 0; col < 10; ++col) {
            GIcon cell;
            (cell = new GIcon(new int[40])).setValuesA(new int[]{672331, 255, 539997});
            cell.setBackground(new int[]{672331, 13887974, 539997}, null, 0);
            cell.setImageSet(null, 0, 0, 3);
            cell.setValuesA(new int[]{672331, 16233809, 1579032});
            cell.setOverlayColors(new int[]{1343087, 807766, 807766, 1343087, 807766, 807766}, false);
            // A 23-pixel pitch with 22-pixel cells leaves a 1-pixel gap. The last cell (row 2, col
            // 9) sits at x 208, y 47 and ends at 230, 69, inside the 231x70 grid.
            cell.setBounds(1 + col * 23, 1 + row * 23, 22, 22);
            cellGrid.addChild(cell);
         }
      }

      // Counters sit at y 75, just below the cell grid, which ends at 3 + 70 = 73.
      for(int index = 0; index < counterX.length; ++index) {
         Label counter;
         (counter = new PixelLabel(new int[40], 12)).setText(counterTexts[index], 16777215, 0, 3);
         counter.setBackground(new int[]{3629948, 3629948}, null, 0);
         counter.setOverlayColors(new int[]{2465202, 3513818, 4267442}, false);
         counter.setBounds(counterX[index], counterY, counterWidth, counterHeight);
         bagMenu.addChild(counter);
      }

      bagMenu.addChild(cellGrid);
      GridWindow bagSection = (GridWindow)bagMenu;
      GridWindow tabPanel = new GridWindow(new int[40]);
      Menu tabMenu = tabPanel;
      tabPanel.setFocusIndex(0);
      String[] tabNames = new String[]{"背包1", "背包2", "背包3"};

      for(int tab = 0; tab < tabNames.length; ++tab) {
         Label tabLabel;
         (tabLabel = new PixelLabel(new int[40], labelFont)).setIcon(imgBg, 2, 1, 33);
         tabLabel.setText(tabNames[tab], 16442308, 16777215, 33);
         // Tabs are spaced 38 apart but are 41 wide, so neighbours overlap by 3 pixels. They fill
         // the strip between the header, which ends at 179, and the bag area at 204.
         tabLabel.setBounds(tab * 38, 179, 41, 25);
         tabMenu.addChild(tabLabel);
      }

      GridWindow tabSection = (GridWindow)tabMenu;
      root.addChild(titleLabel);
      root.addChild(equipGrid);
      root.addChild(nameLabel);
      root.addChild(bagSection);
      root.addChild(tabSection);
      Label okButton;
      (okButton = new PixelLabel(new int[40], labelFont)).setText("确定", 16777215, 0, 3);
      okButton.setColor1(18567);
      okButton.setIcon(imgBg, 0, 0, 3);
      // Both buttons take the size of frame 0 of `imgBg` and sit in the bottom corners at y = 320
      // minus the button height.
      int buttonWidth = imgBg.getWidth(0);
      int buttonHeight = imgBg.getHeight(0);
      okButton.setBounds(0, panelHeight - buttonHeight, buttonWidth, buttonHeight);
      Label backButton;
      (backButton = new PixelLabel(new int[40], labelFont)).setText("返回", 16777215, 0, 3);
      backButton.setColor1(18567);
      backButton.setIcon(imgBg, 0, 0, 3);
      backButton.setBounds(panelWidth - buttonWidth, panelHeight - buttonHeight, buttonWidth, buttonHeight);
      root.addChild(okButton);
      root.addChild(backButton);
      // Packing comes after every child is added, and the root is shown before it is handed to
      // `UiHandler`.
      root.pack();
      root.show();
      UiHandler.createFromRoot(root);
   }
}
