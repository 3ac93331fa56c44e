/*
 * Builds a full-screen menu that lists test screen names, and opens the matching test screen when
 * an event arrives. buildMenu stacks a title label over a scrolling GridWindow with one row per
 * item and gives the grid the id 9998. onEvent(UiHandler, int) looks that grid up by the same id
 * and reads its focus index. It uses that index to pick a name from testNames, then either builds
 * a widget tree inline or calls another screen's builder. Each inline tree is made visible through
 * show, laid out with pack where the branch calls it, and pushed with UiHandler.createFromRoot.
 * The menu items must be passed in the same order as testNames, because the lookup is purely
 * positional.
 */
package unnamed;

public final class TestDispatcher implements EventHandler {
   /**
    * Set again on each buildMenu call, and used as the image set for both the title background and
    * the grid background.
    */
   private static ImageSet sharedImages;
   /**
    * Preferred height of the menu title, kept so the grid below it can take the rest of the screen
    * height.
    */
   private static int titleHeight;
   /**
    * Position is meaning here: onEvent reads the focused row index of the menu and uses it as an
    * index into this array, so its 19 entries must follow the order of the items given to
    * buildMenu.
    */
   public static final String[] testNames = new String[]{"TestList2", "TestRankList", "TestArmCompareView", "TestArmInfoView", "TestArmView", "TestCreatePerson", "TestPersonInfo", "TestMenu", "TestGrid2Layout", "TestTextArea", "testGLabel2", "TestList1", "TestShop1", "testGIcon", "TestPowerString", "TestImageNumber", "testGLabel1", "TestGameBar", "TestGameIcon"};

   public static Menu buildMenu(String title, String[] items) {
      sharedImages = ImageSet.load("/common/", (short)100);
      // loaded, but the result is not kept
      ImageSet.load("/common/", (short)103);
      // Widgets are built from a plain int array, 21 or 40 ints long in this class; several
      // branches below write cells 2 to 5 before construction.
      int[] panelData = new int[21];
      LinePanel panel = new LinePanel(panelData);
      // Setting the minimum and maximum to the current view size pins the outer panel to the full
      // screen, so pack cannot grow or shrink it.
      panel.setBounds(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      panel.setMinSize(panel.getViewWidth(), panel.getViewHeight());
      panel.setMaxSize(panel.getViewWidth(), panel.getViewHeight());
      int[] titleColors = new int[]{5935, 6052417, 7581094};
      panel.setLayoutMode(Menu.LAYOUT_COLUMN, 512);
      int[] labelData = new int[21];
      Label titleLabel = new Label(labelData);
      titleLabel.setText(title, 16442308, -1, 3);
      titleLabel.setBackground(titleColors, sharedImages, 6, -1);
      // The title is at least as wide as the screen and six pixels taller than one line of the
      // current font.
      titleLabel.setMinSize(GameCanvas.screenWidth, TextFormat.font.getHeight() + 6);
      // Read after the text and minimum size are set, so it reflects both; the grid's height on
      // the screen is derived from it.
      titleHeight = titleLabel.getPrefHeight();
      panel.addChild(titleLabel);
      String[] entries = items;
      int[] windowData = new int[40];
      // The same value onEvent passes to getMenuAt, which is how the event handler finds this grid
      // again.
      windowData[19] = 9998;
      GridWindow gridWindow = new GridWindow(windowData);
      gridWindow.setLayoutMode(Menu.LAYOUT_COLUMN, 0);
      gridWindow.setBackground(new int[]{15267575, 743564, 3910094, 743564}, sharedImages, 4);
      // The grid fills what the title leaves, for example a 320-pixel screen with a 22-pixel title
      // gives a 298-pixel grid.
      gridWindow.setBounds(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - titleHeight);
      int scrollHeight = Config.scrollBarWidth;
      gridWindow.setScrollBar(ScrollBar.createDefault(0, 2, 0, 1));
      gridWindow.setMargins(6, 3, 3, 3);
      // Row width is the grid's view width minus 3 and 3 and the scroll bar width; with a
      // 240-pixel view and an 8-pixel bar each row is 226 pixels wide.
      int prefWidth = gridWindow.getViewWidth() - 3 - 3 - scrollHeight;
      System.out.println("getPanelWidth =" + prefWidth + ",window.getW()=" + gridWindow.getViewWidth());
      // As with the outer panel, equal minimum and maximum fix the grid at its current view size.
      gridWindow.setMinSize(gridWindow.getViewWidth(), gridWindow.getViewHeight());
      gridWindow.setMaxSize(gridWindow.getViewWidth(), gridWindow.getViewHeight());
      int[] columnWidths = new int[]{prefWidth};

      // One single-label row per item, all sharing the one-element columnWidths array, so every
      // row label has the same minimum width.
      for(int i = 0; i < entries.length; ++i) {
         LinePanel rowPanel = buildItemPanel(new String[]{entries[i]}, columnWidths, false, prefWidth);
         rowPanel.setFlags(128, true);
         rowPanel.setFlags(32, true);
         gridWindow.addChild(rowPanel);
      }

      // Starts with the first row focused, so onEvent sees index 0 until the focus moves.
      gridWindow.setFocusIndex(0);
      panel.addChild(gridWindow);
      // Shown before the packs: a hidden widget takes no room in the layout.
      show(panel);
      panel.pack();
      // pack runs twice on the panel.
      panel.pack();
      return panel;
   }

   /**
    * Widgets built in code start hidden (a layout gives its widgets the shown flag), so the menu
    * and the test screens are shown here, with everything they hold; a label with no size yet
    * takes its preferred one (a layout gives its labels a size).
    */
   private static void show(GWidget widget) {
      widget.setVisible(true);
      if (!(widget instanceof Menu) && widget.getViewWidth() == 0) {
         widget.setPrefSize(widget.getPrefWidth(), widget.getPrefHeight());
      }
      // Recursion goes depth first through a Menu's children in their stored order; any widget
      // that is not a Menu ends the walk on that branch.
      if (widget instanceof Menu) {
         for(int i = 0; i < ((Menu)widget).children.size(); ++i) {
            show((GWidget)((Menu)widget).children.elementAt(i));
         }
      }
   }

   /**
    * Builds one menu row: a panel holding one Label per string in labels, each at least
    * columnWidths[i] wide and one font line plus 4 pixels tall. columnWidths must have at least as
    * many entries as labels, or the loop throws ArrayIndexOutOfBoundsException.
    */
   private static final LinePanel buildItemPanel(String[] labels, int[] columnWidths, boolean flag, int width) {
      int[] panelData = new int[21];
      LinePanel panel = new LinePanel(panelData);
      panel.setBackground(null, null, 0);
      panel.setAlignment(0, 1024);
      // A row, so that its labels stand inside its margins.
      panel.setLayoutMode(Menu.LAYOUT_ROW);
      panel.setLineColor(9342606);
      // Preferred and maximum width are both set to width, so the row does not grow past the grid
      // width worked out by the caller.
      panel.setPrefWidth(width);
      panel.setMaxWidth(width);
      panel.setMargins(0, 0, 5, 0);
      int[] backgroundStates = new int[]{11128305};
      panel.setValuesB(backgroundStates);

      for(int i = 0; i < labels.length; ++i) {
         int[] labelData = new int[21];
         Label label = new Label(labelData);
         GWidget lbl = label;
         // Each label takes the same text color value for both of its first two color arguments.
         label.setText(labels[i], 2180464, 2180464, 6);
         lbl.setMinSize(columnWidths[i], TextFormat.font.getHeight() + 4);
         panel.addChild(lbl);
      }

      return panel;
   }

   public final void onEvent(UiHandler page, int eventCode) {
      // Finds the menu grid by the id buildMenu wrote into its data; if no grid with that id is
      // open, the event is dropped.
      GridWindow root = page.getMenuAt(9998);
      if (root == null) {
         return;
      }

      int idx = root.focusIndex;
      // Only an index inside testNames picks a screen; for example, index 13 gives "testGIcon",
      // while a negative index or one of 19 or more goes to the log line at the end.
      if (idx >= 0 && idx < testNames.length) {
         String testName = testNames[idx];
         if ("testGIcon".equals(testName)) {
            short digitSetId = 1002;
            short iconSetId = 1000;
            int gap = 3;
            int cols = 8;
            int rows = 2;
            int startX = 30;
            int startY = 10;
            // Both tables hold 16 entries, one per cell of the 2 by 8 grid built below; changing
            // rows or cols means resizing them.
            short[] frameIdx = new short[]{0, 1, 2, 3, 4, 0, 1, 2, 3, 4, 0, 1, 2, 3, 4, 0};
            short[] quantityArr = new short[]{3, 11, 22, 3, 4, 1, 1, 2, 3, 4, 6, 1, 2, 3, 4, 10};
            int[] bgColors = new int[]{0, 1193046, 2319683, 8947848};
            int[] shapeData = new int[40];
            Menu container = new Menu(shapeData);
            ImageSet iconSet = ImageSet.load("/common/", iconSetId);
            ImageSet sampleSet = ImageSet.load("/common/", digitSetId);

            // Each cell's x is startX + col * (gap + icon width), so with 20-pixel icons column 2
            // sits at 30 + 2 * 23 = 76; y works the same way from startY and the icon height.
            for(int row = 0; row < rows; ++row) {
               for(int col = 0; col < cols; ++col) {
                  int[] elemData = new int[40];
                  // x, y, width and height of the cell
                  elemData[2] = startX + col * (gap + iconSet.getWidth(0));
                  elemData[3] = startY + row * (gap + iconSet.getHeight(0));
                  // The cell is two pixels wider and taller than frame 0 of the icon set.
                  elemData[4] = iconSet.getWidth(0) + 2;
                  elemData[5] = iconSet.getHeight(0) + 2;
                  GIcon icon = new GIcon(elemData);
                  icon.setBackground(bgColors, null, 0);
                  // col + (row << 3) equals col + row * 8, which holds only while there are 8
                  // columns; row 1, column 2 gives index 10, frame 0 and stack count 6.
                  icon.setImageSet(iconSet, frameIdx[col + (row << 3)], 0, 3);
                  icon.setFont(sampleSet, 0, 0, 0, 0);
                  icon.setStackCount(quantityArr[col + (row << 3)]);
                  icon.setPosition(elemData[2], elemData[3]);
                  if (row == 1) {
                     icon.setBadge(true, -1895825408);
                  }

                  container.addChild(icon);
               }
            }

            // Pushes the container as a new page and shows the root of the page on top of
            // UiHandler; the early return skips the shared show call at the end of the final else
            // branch.
            UiHandler.createFromRoot(container);
            show(UiHandler.peek().getRootWindow());
            return;
         } else if ("TestImageNumber".equals(testName)) {
            ImageSet iconSet = ImageSet.load("/common/", (short)2001);
            int[] s0Data = new int[40];
            s0Data[2] = 10;
            s0Data[3] = 50;
            s0Data[4] = 24;
            s0Data[5] = 7;
            ImageNumber s0 = new ImageNumber(s0Data);
            s0.setImage(iconSet, false, 0, 0, 0, 20);
            s0.setNumberString("1300");
            // Positioned from the same x and y written into its data array before construction.
            s0.setPosition(s0Data[2], s0Data[3]);
            s0.setMinSize(100, 30);
            s0.setPrefSize(100, 30);
            int[] s1Data = new int[40];
            // s1 starts at the x where s0's view width ends, so the two numbers sit side by side
            // on row 50.
            s1Data[2] = s0Data[2] + s0.getViewWidth();
            s1Data[3] = 50;
            ImageNumber s1 = new ImageNumber(s1Data);
            s1.setImage(iconSet, false, 0, 0, 0, 20);
            s1.setNumberString("2450");
            s1.setPosition(s1Data[2], s1Data[3]);
            s1.setMinSize(100, 30);
            s1.setPrefSize(100, 30);
            int[] s2Data = new int[40];
            s2Data[2] = 20;
            s2Data[3] = 70;
            ImageNumber s2 = new ImageNumber(s2Data);
            // s2 differs from s0 and s1 only in passing true as the second setImage argument, and
            // in its longer text and wider size.
            s2.setImage(iconSet, true, 0, 0, 0, 20);
            s2.setNumberString("0123456789");
            s2.setPosition(s2Data[2], s2Data[3]);
            s2.setMinSize(200, 30);
            s2.setPrefSize(200, 30);
            int[] menuData = new int[40];
            Menu container = new Menu(menuData);
            container.addChild(s0);
            container.addChild(s1);
            container.addChild(s2);
            UiHandler.createFromRoot(container);
            // This branch has no pack call; the three numbers keep the positions and sizes set on
            // them directly.
            show(UiHandler.peek().getRootWindow());
         } else {
            int[] titleData;
            if ("testGLabel1".equals(testName)) {
               titleData = new int[40];
               LinePanel rootPanel = new LinePanel(titleData);
               int[] bgColorsOuter = new int[]{16764260, 0, 16101430, 14053147, 16776069, 14053147, 15903516, 15903516};
               // The margin on every side equals the number of background colors, which is 8 here.
               int margin = bgColorsOuter.length;
               rootPanel.setBackground(bgColorsOuter, ImageSet.load("/common/", (short)1003), 0);
               rootPanel.setMargins(margin, margin, margin, margin);
               rootPanel.setBounds(20, 20, 116, 200);
               rootPanel.setLayoutMode(1, 512);
               int[] titleData2 = new int[40];
               Label titleLabel = new Label(titleData2);
               titleLabel.setText("请选择:", 0, 0, 3);
               rootPanel.addChild(titleLabel);
               int[] scrollData = new int[40];
               LinePanel scrollPanel = new LinePanel(scrollData);
               scrollPanel.setBackground(new int[]{16313284}, null, 0);
               ScrollBar vScroll = new ScrollBar(new int[40]);
               vScroll.setMode(2);
               vScroll.setOffset(0, 1);
               scrollPanel.setScrollBar(vScroll);
               scrollPanel.setMargins(2, 2, 1, 1);
               scrollPanel.setMaxSize(100, 150);
               scrollPanel.setLayoutMode(1, 512);
               String[] menuEntries = new String[]{"充值菜单", "人物装备", "技能列表", "国家列表", "任务信息", "系统信息", "系统信息", "系统信息", "系统信息", "系统信息", "系统信息"};

               // Eleven labels, each at least 100 by 20, in a panel whose maximum size is 100 by
               // 150, so the list does not all fit at once.
               for(int i = 0; i < menuEntries.length; ++i) {
                  int[] entryData = new int[40];
                  Label lbl = new Label(entryData);
                  lbl.setBounds(0, 0, 80, 20);
                  lbl.setMargins(1, 1, 2, 2);
                  lbl.setText(menuEntries[i], 0, 255, 3);
                  lbl.setBackground(new int[]{15258005, 16449508}, null, 0);
                  lbl.setMinSize(100, 20);
                  scrollPanel.addChild(lbl);
               }

               // The list panel is shown and packed on its own first, so its scrollable state is
               // known before it is put into the outer panel.
               show(scrollPanel);
               scrollPanel.pack();
               // When the packed list needs scrolling, its preferred width is raised by 5 pixels
               // over its current view width and it is laid out again.
               if (scrollPanel.scrollable) {
                  scrollPanel.setPrefSize(scrollPanel.getViewWidth() + 5, scrollPanel.getViewHeight());
                  scrollPanel.pack();
               }

               // Added only after its own packing, so the outer pack works with the list's final
               // preferred size.
               rootPanel.addChild(scrollPanel);
               show(rootPanel);
               rootPanel.pack();
               rootPanel.pack();
               UiHandler.createFromRoot(rootPanel);
            } else if ("testGLabel2".equals(testName)) {
               titleData = new int[40];
               final GridWindow testMenu = new GridWindow(titleData);
               testMenu.setBackground(new int[]{16313284, 16764260, 8861267}, null, 0);
               testMenu.setBounds(20, 20, 100, 160);
               testMenu.setScrollBar(ScrollBar.createDefault(0, 2, 0, 1));
               // A right or bottom margin of 17, depending on setMargins' argument order, is much
               // larger than the other three sides of 4.
               testMenu.setMargins(4, 4, 4, 17);
               testMenu.setMaxSize(150, 150);
               testMenu.setLayoutMode(1, 512);
               String[] menuEntries = new String[]{"充值菜单", "人物装备", "技能列表", "国家列表", "任务信息", "系统信息", "测试菜1", "测试菜2", "测试菜3", "测试菜4", "测试菜4", "测试菜4", "测试菜4", "测试菜4", "测试菜4"};
               int[] textColorTriplet = new int[]{16776960, 0, 16777215};
               int rowPadding = 6;

               for(int i = 0; i < menuEntries.length; ++i) {
                  int[] entryData = new int[40];
                  Label entry = new Label(entryData);
                  entry.setBounds(0, 0, 80, 20);
                  entry.setMargins(1, 1, 2, 2);
                  // All fifteen entries share the one textColorTriplet array instead of each
                  // getting its own copy.
                  entry.setValuesA(textColorTriplet);
                  entry.setText(menuEntries[i], 0, 255, 3);
                  entry.setBackground(new int[]{8902783, 13267783}, null, 0);
                  // Each row's minimum height is its preferred text height plus rowPadding, so
                  // every entry gets 6 extra pixels.
                  entry.setMinSize(100, entry.getPrefHeight() + rowPadding);
                  testMenu.addChild(entry);
               }

               // The grid starts with its first entry focused.
               testMenu.setFocusIndex(0);
               show(testMenu);
               testMenu.pack();
               testMenu.pack();
               UiHandler.createFromRoot(testMenu);
            } else if ("TestShop1".equals(testName)) {
               titleData = new int[40];
               final LinePanel shopPanel = new LinePanel(titleData);
               shopPanel.setLayoutMode(3, 512);
               shopPanel.setBounds(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
               shopPanel.setMinSize(GameCanvas.screenWidth, GameCanvas.screenHeight);
               shopPanel.setBackground(new int[]{16777215, 16777215}, null, 0);
               int[] shopTitleData = new int[40];
               Label shopTitle = new Label(shopTitleData);
               shopTitle.setText("超值特卖", 0, 0, 3);
               shopTitle.setBackground(new int[]{16224324, 16754836}, null, 0);
               shopTitle.setMinSize(GameCanvas.screenWidth - 8, TextFormat.font.getHeight());
               shopPanel.addChild(shopTitle);
               // 36 cells fill the 4 by 9 grid set up below; all of them share one image set and
               // one background color array.
               final GIcon[] iconCells = new GIcon[36];
               ImageSet iconSet = ImageSet.load("/common/", (short)1000);
               final int[] cellBgColors = new int[]{0};

               for(int i = 0; i < iconCells.length; ++i) {
                  int[] cellData = new int[40];
                  GIcon cell = new GIcon(cellData);
                  // The -1 position leaves placement to the grid layout, while 20 by 20 gives the
                  // size used in the sums below.
                  cell.setBounds(-1, -1, 20, 20);
                  cell.setBackground(cellBgColors, null, 0);
                  cell.setImageSet(iconSet, 0, 0, 3);
                  iconCells[i] = cell;
               }

               int rows = 4;
               int cols = 9;
               int[] gridPanelData = new int[40];
               final LinePanel gridPanel = new LinePanel(gridPanelData);
               gridPanel.setGridSize(rows, cols);

               for(int i = 0; i < iconCells.length; ++i) {
                  gridPanel.addChild(iconCells[i]);
               }

               // If a cell's view is 20 by 20, the grid is 9 * 20 + 16 = 196 wide and 4 * 20 + 6 =
               // 86 tall; minimum, maximum and bounds all use these values, so the grid stays at
               // that size.
               int roundedW = cols * iconCells[0].getViewWidth() + 16;
               int roundedH = rows * iconCells[0].getViewHeight() + 6;
               gridPanel.setBounds(0, 0, roundedW, roundedH);
               gridPanel.setMinSize(roundedW, roundedH);
               gridPanel.setMaxSize(roundedW, roundedH);
               shopPanel.addChild(gridPanel);
               show(shopPanel);
               shopPanel.pack();
               shopPanel.pack();
               UiHandler.createFromRoot(shopPanel);
            } else if ("TestGrid2Layout".equals(testName)) {
               titleData = new int[40];
               final LinePanel rootPanel = new LinePanel(titleData);
               rootPanel.setLayoutMode(3, 512);
               rootPanel.setMargins(2, 0, 0, 0);
               rootPanel.setBounds(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
               rootPanel.setMinSize(GameCanvas.screenWidth, GameCanvas.screenHeight);
               rootPanel.setMaxSize(GameCanvas.screenWidth, GameCanvas.screenHeight);
               rootPanel.setBackground(new int[]{11355673, 11355673}, null, 0);
               int[] rootData2 = new int[40];
               Label rootTitle = new Label(rootData2);
               rootTitle.setText("超值特卖", 0, 0, 3);
               rootTitle.setBackground(new int[]{16224324, 16754836}, null, 0);
               rootTitle.setMinSize(GameCanvas.screenWidth - 6, TextFormat.font.getHeight());
               rootPanel.addChild(rootTitle);
               // Same 36 cells as the shop screen, but every cell also gets the shared border
               // color array.
               final GIcon[] iconCellsX = new GIcon[36];
               ImageSet iconSet = ImageSet.load("/common/", (short)1000);
               int[] cellBgColors = new int[]{0, 1193046, 2319683, 8947848};
               final int[] border = new int[]{-1, 16711680, 16711680, 16711680};

               for(int i = 0; i < iconCellsX.length; ++i) {
                  int[] cellData = new int[40];
                  GIcon cell = new GIcon(cellData);
                  cell.setColors(border);
                  cell.setBounds(-1, -1, 20, 20);
                  // only the first 20 cells get an image
                  if (i < 20) {
                     cell.setBackground(cellBgColors, null, 0);
                     cell.setImageSet(iconSet, 0, 0, 3);
                  } else {
                     cell.setBackground(cellBgColors, null, 0);
                     cell.setImageSet(null, 0, 0, 3);
                  }

                  iconCellsX[i] = cell;
               }

               int[] promptData = new int[40];
               final Label prompt = new Label(promptData);
               String promptText = "英雄要买点什么？";
               prompt.setText(promptText, 0, 0, 3);
               // The prompt is at least as wide as its own text in the current font and one line
               // tall.
               prompt.setMinSize(TextFormat.font.stringWidth(promptText), TextFormat.font.getHeight());
               // The icon cells are handed to CompositeScreenFactory.buildPanel together with the
               // 214 and 94 arguments; the printed line reports the size it produced.
               GWidget packagePanel = CompositeScreenFactory.buildPanel(214, 94, iconCellsX, 2, 2, null);
               System.out.println(packagePanel.getId() + ", panel.getW()=" + packagePanel.getViewWidth() + ",panel.getH() =" + packagePanel.getViewHeight());
               int[] headerData = new int[40];
               final LinePanel header = new LinePanel(headerData);
               header.setLayoutMode(2, 512);
               header.setBackground(new int[]{16114345, 15921361}, null, 0);
               // The header is fixed at 234 by 123 through bounds, minimum and maximum; the prompt
               // sits above the icon panel inside it.
               header.setBounds(0, 0, 234, 123);
               header.setMinSize(234, 123);
               header.setMaxSize(234, 123);
               header.addChild(prompt);
               header.addChild(packagePanel);
               LinePanel compositeMenu = CompositeScreenFactory.buildCompositeScreen();
               rootPanel.addChild(header);
               // The root then holds, in order, the title, the header and the composite screen
               // from CompositeScreenFactory.
               rootPanel.addChild(compositeMenu);
               show(rootPanel);
               rootPanel.pack();
               rootPanel.pack();
               UiHandler.createFromRoot(rootPanel);
            } else if ("TestList1".equals(testName)) {
               // These branches only call another class to build and push its screen; the show
               // call at the end of this else branch then makes that screen's root visible.
               RankPanel.showPanel();
            } else if ("TestList2".equals(testName)) {
               RankScreen.showRankScreen();
            } else if ("TestPowerString".equals(testName)) {
               TestStrings.runTests();
            } else if ("TestTextArea".equals(testName)) {
               NewbieTaskPanel.show();
            } else if ("TestMenu".equals(testName)) {
               MenuScreen.show();
            } else if ("TestPersonInfo".equals(testName)) {
               CharacterScreen.open();
            } else if ("TestGameIcon".equals(testName)) {
               titleData = new int[21];
               final LinePanel iconPanel = new LinePanel(titleData);
               iconPanel.setBounds(10, 10, 200, 200);
               iconPanel.setBackground(new int[]{2724528}, null, -1);
               ImageSet iconSet = ImageSet.load("/common/", (short)102);
               int[] iconData = new int[21];
               final GameIcon icon = new GameIcon(iconData);
               // Requires GameWorld.currentPlayer to be set, since its sprite is read directly;
               // the icon displays a copy made by GameSprite.copySprite.
               GameSprite src = GameWorld.currentPlayer.getSprite();
               GameSprite iconSprite = GameSprite.copySprite(src, true);
               int iconW = 40;
               int iconH = 60;
               // With no image set loaded, the icon falls back to 40 by 60; otherwise it takes the
               // size of frame 0.
               if (iconSet != null) {
                  iconW = iconSet.getWidth(0);
                  iconH = iconSet.getHeight(0);
               }

               icon.setBounds(20, 20, iconW, iconH);
               icon.setContentAndVisible(iconSprite, true);
               icon.setBadge(iconSet, 0, 3);
               icon.setOffset(0, -10);
               iconPanel.addChild(icon);
               show(iconPanel);
               iconPanel.pack();
               iconPanel.pack();
               UiHandler.createFromRoot(iconPanel);
            } else if ("TestGameBar".equals(testName)) {
               titleData = new int[21];
               final LinePanel barPanel = new LinePanel(titleData);
               barPanel.setBounds(10, 10, 200, 200);
               barPanel.setBackground(new int[]{2724528}, null, -1);
               int[] barAData = new int[21];
               final GameBar barA = new GameBar(barAData);
               // The three bars sit 20 pixels apart at y 20, 40 and 60, each 100 by 11. They share
               // border colors and the setRange values 187 and 87, and differ only in bar colors.
               barA.setBounds(20, 20, 100, 11);
               barA.setBorderColors(4380636, 13900, 16208);
               barA.setBarColors(16034403, 15729154, 12262673);
               barA.setRange(187, 87);
               barPanel.addChild(barA);
               int[] barBData = new int[21];
               final GameBar barB = new GameBar(barBData);
               barB.setBounds(20, 40, 100, 11);
               barB.setBorderColors(4380636, 13900, 16208);
               barB.setBarColors(6673399, 156144, 607647);
               barB.setRange(187, 87);
               barPanel.addChild(barB);
               int[] barCData = new int[21];
               final GameBar barC = new GameBar(barCData);
               barC.setBounds(20, 60, 100, 11);
               barC.setBorderColors(4380636, 13900, 16208);
               barC.setBarColors(14218339, 15771650, 11303949);
               barC.setRange(187, 87);
               barPanel.addChild(barC);
               show(barPanel);
               barPanel.pack();
               barPanel.pack();
               UiHandler.createFromRoot(barPanel);
            } else if ("TestCreatePerson".equals(testName)) {
               CreateRoleScreen.buildCreateRoleScreen();
            } else if ("TestArmView".equals(testName)) {
               ItemMenu.buildMenu();
            } else if ("TestArmInfoView".equals(testName)) {
               BladeDialog.buildPanel();
            } else if ("TestArmCompareView".equals(testName)) {
               RaiderUi.show();
            } else if ("TestRankList".equals(testName)) {
               RankingScreen.buildRankScreen();
            }
            // Runs for every name handled in this else branch, including branches that pushed
            // their own page, and shows the root of whatever page UiHandler now has on top.
            show(UiHandler.peek().getRootWindow());
         }
      } else {
         // Nothing is built for an index outside testNames; only a log line records it.
         Logger.log((Object) ("TestUIList.processLayerAction() out of size,index = " + idx));
      }

   }

   /**
    * Marks the given page as ready; a null page is ignored.
    */
   public final void onEvent(UiHandler page) {
      if (page != null) {
         page.markReady();
      }
   }
}
