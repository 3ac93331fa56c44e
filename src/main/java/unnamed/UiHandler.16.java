package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Static helpers that copy game data into widgets found by numeric id on a UiHandler. A lookup
 * that returns null is skipped, so one layout can leave out any widget.
 */
public final class UiHandler
{
    private Menu container;
    private int state=0;
    private int counter;
    private Hashtable properties;
    private int offsetY;
    private int flags;

    private GWidget focusedWidget2;
    private static GWidget lastWidget=null;
    private static Vector pending=new Vector();

    static String[] labels=UiHandler.labelTexts;

    private static int[][] componentIds={{10051,10033,10052},
    									{10034,10050},
    									{10036,10064},
    									{10060,0},
    									{10065,0},
    									{10035,10063},
    									{10053,0},
    									{10054,0},
    									{10055,0},
    									{10056,0},
    									{10057,0},
    									{10066,0}};

    private static int[][] groupIds={{10030,10070,10071},
    								 {10031,10068,10069},
    								 {10032,10073,10074},
    								 {10037,10075,10076},
    								 {10038,10077},
    								 {10039,10078},
    								 {10040,10079,10080}};

    private int focusedIndex;

    /**
     * Picks the view from the text of the focused entry in tab window 240, or Strings.get(0) when
     * that window is absent. All three panels are hidden first, and bagPane is always focused
     * last. An exception is printed and leaves the screen partly updated.
     */
    public static void updatePlayerEquipUI(UiHandler uiHandler, Object obj, boolean updateSlots){
        try{
            if(uiHandler==null){
                Logger.log("updateDataToPlayerEquipUI() uiHandler is null!!!!!!!!!");
                return;
            }
            if(obj==null || obj instanceof Player3==false){
                Logger.log("updateDataToPlayerEquipUI() obj Player is null!!!!!!!!!");
                return;
            }
            Player3 player=(Player3)obj;
            PlayerBag equipBag=player.bag;
            if(equipBag==null){
                Logger.log("updateDataToPlayerEquipUI() bag is null!!!!!!!!!");
                return;
            }
            Entity self=GameWorld.currentPlayer;
            if(null==self){
                return;
            }

            UiHandler playerEquipUI=uiHandler;
            Menu frameContainer=uiHandler.container;
            if(frameContainer==null){
                Logger.log("updateDataToPlayerEquipUI() frameContainer is null???");
                return;
            }
            frameContainer.bindPlayer(player);
            
            // When pane 39 is absent, pane 39 and its children 41 and 43 are taken from a handler
            // built by create(67) and added to this one. From then on descriptionPane refers to
            // the added widgets.
            LinePanel descriptionPane=(LinePanel)uiHandler.getChildById(39);
            if(descriptionPane==null){
                playerEquipUI=UiHandler.create(67);
                descriptionPane=((LinePanel)playerEquipUI.getChildById(39));
                uiHandler.addChild(descriptionPane);
                uiHandler.addChild(descriptionPane.getChildById(41));
                uiHandler.addChild(descriptionPane.getChildById(43));
            }
            
            frameContainer.setPanelVisible(descriptionPane,false);

            GridWindow primaryList=uiHandler.getMenuAt(30);
            
            frameContainer.setPanelVisible(primaryList, false);

            LinePanel bagPane=(LinePanel)uiHandler.getChildById(42);
            frameContainer.setPanelVisible(bagPane,false);

            String infoLabel=null;
            GridWindow labelWindow=(GridWindow)uiHandler.getChildById(240);
            if(labelWindow!=null){
                // Re-applies the current index before focused is read for its text.
                labelWindow.setFocusIndex(labelWindow.focusIndex);
                infoLabel=((Label)labelWindow.focused).getText();
            }
            if(infoLabel==null){
                infoLabel=Strings.get(0);
            }
            
            Label itemSortLabel=(Label)uiHandler.getChildById(38);
            Label equipSortLabel=(Label)uiHandler.getChildById(43);
            // Both sort labels are made focusable on every call, and only the branches below turn
            // them off, so no earlier state carries over.
            if(itemSortLabel!=null){
                itemSortLabel.setFocusable(true);
            }
            if(equipSortLabel!=null){
                equipSortLabel.setFocusable(true);
            }
            
            if(infoLabel.equals(Strings.get(0))){

                frameContainer.focusPanel(primaryList);

                GameIcon avatarSlot=(GameIcon)uiHandler.getChildById(33);
                if(avatarSlot!=null){
                    GameSprite playerSprite=player.getSprite();

                    avatarSlot.setContent(GameSprite.copySpriteWithCloak(playerSprite,true)); 
                }
                UiHandler.updateBagSlots(uiHandler, player.bag);
                
                if(itemSortLabel!=null){
                    itemSortLabel.setText(Strings.get(82));
                    // The item sort label stays focusable only when the bag shown belongs to the
                    // current player.
                    if(player!=GameWorld.currentPlayer){
                        itemSortLabel.setFocusable(false);
                    }
                }
            }
            else if(infoLabel.equals(Strings.get(117)) || infoLabel.equals(Strings.get(113)) || infoLabel.equals(Strings.get(159))
                    || infoLabel.equals("Phù Ma")){
                frameContainer.focusPanel(descriptionPane);
                // Views 117 and 113 list itemListA, view 159 lists decomposeList and "Phù Ma"
                // lists combineList.
                Vector itemListToShow=GameWorld.itemListA;
                if(infoLabel.equals(Strings.get(159))){
                    itemListToShow=GameWorld.decomposeList;
                }else if(infoLabel.equals("Phù Ma")){
                    itemListToShow=GameWorld.combineList;
                }

                GridWindow gwin=uiHandler.getMenuAt(41);

                if (null!=gwin){
                    int count=gwin.size();
                    for (int i=0; i<count; i++){
                        GIcon gicon=(GIcon)gwin.getWidgetAt(i);
                        if (null!=gicon){
                            GameItem item=null;
                            // Cells past the end of the list get a null item, which updateSlot
                            // draws as an empty, unbadged slot.
                            if(!Logger.isOutOfRange(i, itemListToShow)){
                                item=(GameItem)itemListToShow.elementAt(i);
                            }
                            updateSlot(item,gicon,uiHandler.hasFlag(8192));
                        }
                    }
                }

                if(itemSortLabel!=null){
                    if(infoLabel.equals(Strings.get(117))){
                        itemSortLabel.setText(Strings.get(98));
                    }else if(infoLabel.equals(Strings.get(113))){
                        itemSortLabel.setText(Strings.get(113));
                    }else if(infoLabel.equals(Strings.get(159)) || infoLabel.equals("Phù Ma")){
                        itemSortLabel.setFocusable(false);
                    }
                }
                if(equipSortLabel!=null){
                    if(infoLabel.equals(Strings.get(117))){
                        equipSortLabel.setText(Strings.get(player.isFlagged()?84:83));
                    }else if(infoLabel.equals(Strings.get(113))){
                        equipSortLabel.setText(Strings.get(118));
                    }else if(infoLabel.equals(Strings.get(159))){
                        equipSortLabel.setText(Strings.get(160));
                    }else if(infoLabel.equals("Phù Ma")){
                        equipSortLabel.setText("Hấp Thu");
                    }
                }
            }
            else if(infoLabel.equals(Strings.get(114)) && itemSortLabel!=null){
                itemSortLabel.setText(Strings.get(114));
            }
            frameContainer.focusPanel(bagPane);
            updateMyBag(uiHandler,player);
            
            GridWindow equipWindow=(GridWindow)uiHandler.getChildById(34);
            if(equipWindow==null){
                Logger.log("updateDataToPlayerEquipUI() bagWindow is null!!!!!!!!!");
                return;
            }
            // Moves focus to the first equip cell and refreshes the info label and cursor for it.
            if(updateSlots){
                equipWindow.setFocusIndex(0);//reset
                UiHandler.updateItemInfo(uiHandler,equipWindow.getWidgetAt(0));
            }

            Label sortLabel=(Label)uiHandler.getChildById(11316);
            if(sortLabel!=null){
                // Flag 8192 also makes updateSlot draw the star and gem counters.
                if(uiHandler.hasFlag(8192)){
                     sortLabel.setText("Đóng");
                }else{
                    sortLabel.setText("Tra");
                }
            }

            // Flag 262144 follows the side of the current player only when that player is flagged.
            // Otherwise it keeps its earlier value, which label 11357 then shows.
            if(self.isFlagged()){
                if(0==self.getSide()){
                    uiHandler.setFlag(false,262144);
                }else{
                    uiHandler.setFlag(true, 262144);
                }
            }

            LinePanel enchantPane=(LinePanel)uiHandler.getChildById(11356);

            if(enchantPane!=null){
                // The enchant pane can take focus only in view 117 and only when
                // Enchant.canEnchant() allows it.
                if(infoLabel.equals(Strings.get(117)) && Enchant.canEnchant()){
                    enchantPane.setFocusable(true);
                }else{
                    enchantPane.setFocusable(false);
                }
                Label flagLabel=(Label)enchantPane.getChildById(11357);
                if(null!=flagLabel){
                    flagLabel.setFocusable(true);
                    if(uiHandler.hasFlag(262144)){
                        flagLabel.setText("Phù Ma");
                    }else{
                        flagLabel.setText("Bình Thường");
                    }
                }
            }

            uiHandler.centerRootPanel();
        }catch(Exception e){
            e.printStackTrace();
        }
     }

    /**
     * dir > 0 turns forward, dir < 0 turns back, and 0 only redraws the label. With closepanel, a
     * forward turn on the last page calls notifyHandler(1) instead. For example, currentPage 4
     * with pageCount 5 closes. The label is 1-based, so currentPage 2 of 5 shows "3/5".
     */
    private static void updatePageIndicator(UiHandler uiHandler,int dir, boolean closepanel){
        try{
            ScrollableTextArea stextViewer=((ScrollableTextArea) uiHandler.getChildById(3));

            if(dir>0){
                if(closepanel && (stextViewer.currentPage+1)==stextViewer.pageCount){
                    uiHandler.notifyHandler(1);
                    return;
                }
                stextViewer.nextPage();
            }else if(dir<0){
                stextViewer.previousPage();
            }

            Label pagelabel=((PixelLabel) uiHandler.getChildById(7));
            if(pagelabel!=null){
                pagelabel.setText((stextViewer.currentPage+1)+"/"+stextViewer.pageCount);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Covers slots 0 to 17. The first pass numbers each item set that bag.countItemsByAttr reports
     * more than once, in order of first slot. For example, set A in slots 2 and 5 and set B in
     * slots 7 and 9 give A=0 and B=1.
     */
    public static final void updateBagSlots(UiHandler uiHandler, PlayerBag bag){
        if(bag==null){
            return;
        }

        GIcon child;
        GameItem item;
        //item grouping
        int groupIndex=0;
        Hashtable groupTable=new Hashtable();
        for(int i=0;i<=17;i++){
            item=bag.getItem(i);
            if(item!=null){
                int iattr=item.getItemSet();
                int count=bag.countItemsByAttr(iattr);
                if(count>1 && groupTable.get(new Integer(iattr))==null){
                    groupTable.put(new Integer(iattr), new Integer(groupIndex++));
                }
            }
        }

        for(int i=0;i<=17;i++){
            child=(GIcon)uiHandler.getChildById(i);

            if(child==null){
                continue;
            }else{
                item=bag.getItem(i);
                updateSlot(item,child,uiHandler.hasFlag(8192));
                if(item!=null){
                    // Resets to -1 so a lone item does not keep the group colour of an earlier
                    // item in this slot.
                    child.setHighlight(-1);
                    Object groupIndexValue=groupTable.get(new Integer(item.getItemSet()));
                    if(groupIndexValue!=null){
                        child.setHighlight(((Integer)groupIndexValue).intValue());
                    }
                }

            }
        }

        // Runs after the loop, so this expiry badge replaces the lock badge updateSlot set on slot
        // 17. The badge shows once expireTime is at or before now.
        GIcon petSlot=(GIcon)uiHandler.getChildById(17);
        if(petSlot!=null){
            item=bag.getItem(17);
            if(item!=null){
                if(((item.expireTime-System.currentTimeMillis())<=0) ){
                    petSlot.setBadgeVisible(true);
                }else{
                    petSlot.setBadgeVisible(false);
                }
            }
        }
    }

    /**
     * A null item clears the slot to icon -1, grade -1 and count 0. A stack count is drawn only
     * above 1. The badge marks items that are restricted, carry flag 0x800 or are sealed, and
     * ShopItems with no stock.
     */
    private static void updateSlot(GameItem item,GIcon slotIcon,boolean showSlots){
        if(slotIcon==null){
            return;
        }
        short icon=-1;
        byte grade=-1;
        short counter=0;
        if(item!=null){
            icon=((GameItem)item).bagIcon;
            grade=item.grade;
            if(item.slot>1){
                counter=((GameItem)item).slot;
            }
        }

        slotIcon.setFrame(icon, grade);
        slotIcon.setStackCount(counter);
        slotIcon.setItem(item);

        boolean locked=false;

        if(item!=null){
            if(item.isRestricted() || (item.flags&0x800)>0 || item.isSealed()){
                locked=true;
            }
        }

        if(item instanceof BonusItem){
            if(((BonusItem)item).stockCount==0){
                locked=true;
            }
        }

        //clear
        slotIcon.clearCounters();
        if(item!=null && showSlots){
            if(item.maxStar>0){
                if(item.curStar>0){
                    // The star counter uses index 1 and only appears once at least one star is
                    // set. Gems use index 0.
                    slotIcon.setCounter((int)((GameItem)item).curStar,1);
                }
            }
            if(item.gemsSet>0){
                slotIcon.setCounter((int)item.gemsSet,0);
            }    
        }
        slotIcon.setBadgeVisible(locked);

    }
    /**
     * The cursor from container entry 0 moves to the focused widget before the info label is
     * checked, so it follows focus even without label 31. The count shown is at least 1, so an
     * item with slot 0 reads as 1.
     */
    public static final void updateItemInfo(UiHandler uiHandler, GWidget focused){
        if(focused==null){
            return;
        }

        if(uiHandler.container!=null){
            Object cursor=uiHandler.container.getEntry(0);
            if(cursor!=null && cursor instanceof CursorHighlight){
                ((CursorHighlight)cursor).updateBounds(focused);
            }
        }
        Object focusObject=focused.getUserData();

        //infoLabel
        GWidget obj=uiHandler.getChildById(31);
        if(obj==null){
            return;
        }
        if(!(obj instanceof Label)){
            return;
        }
        Label infoLabel=(Label)obj;

        if(focusObject!=null && focusObject instanceof GameItem){
            GameItem item=(GameItem)focusObject;
            infoLabel.setText(item.itemName+Strings.get(64)+(item.slot<1?1:(int)item.slot));
        }else{
            infoLabel.setText("--");
        }
        
        switch(uiHandler.state){
            case 41:
                if(uiHandler==null){
                    return;
                }
                try{
                    Object renderer=uiHandler.container.getEntry(1);
                    if(renderer==null || renderer instanceof Tooltip==false){
                        return;
                    }
                    Tooltip tooltip=(Tooltip)renderer;
                    // State 41 shows the sprite of a consumable with a positive icon that is
                    // focused in window 4102. Otherwise the tooltip is hidden.
                    GridWindow gwin=uiHandler.getMenuAt(4102);
                    if(gwin==null || !gwin.isOpen()){
                        tooltip.hide();
                        return;
                    }
                    GWidget child=gwin.focused;
                    if(child==null || child.getUserData()==null){
                        tooltip.hide();
                        return;
                    }
                    if(!((GameItem)child.getUserData()).isConsumable() || ((GameItem)child.getUserData()).icon<=0){
                        tooltip.hide();
                        return;
                    }
                    GameSprite cachedSpr=Player3.createItemSprite(GameWorld.currentPlayer,(GameItem)child.getUserData());
                    int y,coorX;
                    GWidget firstWidget=gwin.getWidgetAt(0);
                    coorX=firstWidget.getAbsX();
                    y=firstWidget.getAbsY();
                    // A focused cell left of screen centre puts the tooltip at screenWidth.
                    // Otherwise it is aligned with the first cell.
                    if(child.getAbsX()<GameCanvas.centerX){
                        coorX=GameCanvas.screenWidth;
                    }
                    tooltip.showWidget(coorX, y, cachedSpr);
                    return;
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;

            case 96:
                UiHandler.updateAttachWindow(uiHandler,false);
                return;

        }
    }

    /**
     * Only String or Integer user data produce text, and anything else gives "". The result is
     * never null. With update, the text is also written to a Label or ScrollableTextArea.
     */
    public static String getComponentText(UiHandler uiHandler, int index, boolean update){
        GWidget textFrame=uiHandler.getChildById(index);
        String value="";
        if(textFrame!=null && textFrame.getUserData()!=null){
            Object obj=textFrame.getUserData();
            if(obj instanceof String){
                value=(String)textFrame.getUserData();
            }else if(obj instanceof Integer){
                value=""+((Integer)textFrame.getUserData()).intValue();
            }
        }
        if(value!=null && update){
            if(textFrame instanceof Label){
                ((Label)textFrame).setText(value);
            }
            if(textFrame instanceof ScrollableTextArea){
                ((ScrollableTextArea)textFrame).setText(value);
            }
        }
        return value;
    }

    public static void refreshEquipStats(UiHandler uiHandler, Player3 slave){
        updateEquipStats(uiHandler, slave,false);
    }
    
    /**
     * Stats 11, 12 and 13 go to labels 907 to 909, or to 954 to 956 for another player. In states
     * 68 and 207 they go into the sub-menu picked by the tab text. Elsewhere, or when no sub-menu
     * matches, they go into the top-level labels.
     */
    public static void updateEquipStats(UiHandler uiHandler, Player3 slave,boolean otherPlayer){
        if(uiHandler==null || slave==null){
            return;
        }
        
        int LABEL_PINZ=907;
        int LABEL_PINT=908;
        int LABEL_PINDL=909;
        
        if(otherPlayer){
            LABEL_PINZ=954;
            LABEL_PINT=955;
            LABEL_PINDL=956;
        }
        
        Label temp;
        Menu menuFrame=null;

        int mode=0;
        if (uiHandler.state==68 || uiHandler.state==207){
            mode=1;
        }

        if(mode==1){
            GridWindow infoWin=uiHandler.getMenuAt(240);
            // Returning here also skips labels 960, 963 and 965.
            if(infoWin==null){
                return;
            }
            Label info=(Label)infoWin.focused;
            if(info==null){
                return;
            }

            boolean evil=uiHandler.hasFlag(1024);
            String msg=info.getText();
            // Flag 1024 selects menu 20709 over 20710 for tab 62. Tab 114 also fills menu 45.
            if(msg.equals(Strings.get(62))){
                if(evil){
                    menuFrame=(Menu)uiHandler.getChildById(20709);
                }else{
                    menuFrame=(Menu)uiHandler.getChildById(20710);
                }
            }else if(msg.equals(Strings.get(114))){
                menuFrame=(Menu)uiHandler.getChildById(20710);
                Menu equipMenu=(Menu)uiHandler.getChildById(45);
                updateEquipLabels(equipMenu, slave,LABEL_PINZ,LABEL_PINT,LABEL_PINDL);
            }else if(msg.equals(Strings.get(115))){
                menuFrame=(Menu)uiHandler.getChildById(20711);
            }

            //update equip info
            if(menuFrame!=null){
                updateEquipLabels(menuFrame, slave,LABEL_PINZ,LABEL_PINT,LABEL_PINDL);
            }
        }

        if(menuFrame==null){
            temp=(Label)uiHandler.getChildById(LABEL_PINZ);
            if(temp!=null){
                temp.setText(Logger.formatNumber(slave.getStat(11),1));
            }
            temp=(Label)uiHandler.getChildById(LABEL_PINT);
            if(temp!=null){
                temp.setText(Logger.formatNumber(slave.getStat(12),1));
            }
            temp=(Label)uiHandler.getChildById(LABEL_PINDL);
            if(temp!=null){
                temp.setText(Logger.formatNumber(slave.getStat(13),1));
            }
        }

        temp=(Label)uiHandler.getChildById(960);
        if(temp!=null){
            temp.setText(Logger.formatNumber(slave.getStat(68),1));
        }

        temp=(Label)uiHandler.getChildById(963);
        if(temp!=null){
            temp.setText(Logger.formatNumber(slave.honorPoints,1));
        }
       
        temp=(Label)uiHandler.getChildById(965);
        if(temp!=null){
            temp.setText(Logger.formatNumber(slave.prestigePoints,1));
        }

    }

    private static final void updateEquipLabels(Menu frameMenu,Player3 master, int pinzId, int pintId, int pindlId){
        if(frameMenu==null){
            return;
        }
        Label temp;
        temp=(Label)frameMenu.getChildById(pinzId);
        if(temp!=null){
            temp.setText(Logger.formatNumber(master.getStat(11),1));
        }
        temp=(Label)frameMenu.getChildById(pintId);
        if(temp!=null){
            temp.setText(Logger.formatNumber(master.getStat(12),1));
        }
        temp=(Label)frameMenu.getChildById(pindlId);
        if(temp!=null){
            temp.setText(Logger.formatNumber(master.getStat(13),1));
        }
    }
    /**
     * A ShopItem shows its three currencies. Other items show 0, 0 and price, and a null item
     * shows "0" in all three.
     */
    private static void updateStatLabels(UiHandler uiHandler, GameItem item){
        if(uiHandler==null){
            return;
        }
        Label temp;
        int mode=0;
        if (item instanceof BonusItem){
            mode=1;
        }
        temp=(Label)uiHandler.getChildById(911);
        if(temp!=null){
            temp.setText((item!=null?(""+(mode==1?((BonusItem)item).currencyGold:0)):"0"));
        }
        temp=(Label)uiHandler.getChildById(912);
        if(temp!=null){
            temp.setText((item!=null?(""+(mode==1?((BonusItem)item).currencyLa:0)):"0"));
        }
        temp=(Label)uiHandler.getChildById(913);
        if(temp!=null){
            temp.setText((item!=null?(""+(mode==1?((BonusItem)item).currencyBac:item.price)):"0"));
        }
    }

    /**
     * Each bag tab covers 30 bag indices: tab 0 starts at 30 and tab 1 at 60. For example, cell 5
     * on tab 1 reads index 65. A focus index outside 0..1 logs a warning and leaves the cells
     * untouched.
     */
    public static void updateMyBag(UiHandler uiHandler,Player3 player){
        final GridWindow bagTabWindow=(GridWindow)uiHandler.getChildById(32);
        if(bagTabWindow==null){
            Logger.logWarning("UIHandler.updateDataToMyPlayerBag() bagTabWindow is null???");
            return;
        }else{
            int bagIndex=bagTabWindow.focusIndex;//0 or 1
            if(!(bagIndex<0 || bagIndex>=2)){
                // Re-applies the current tab so the window state matches focusIndex before the
                // cells are filled.
                bagTabWindow.setFocusIndex(bagTabWindow.focusIndex);
            }else{
                Logger.logWarning("UIHandler.updateDataToMyPlayerBag() bagIndex out of size, bagIndex = "+bagIndex);
                return;
            }
            final GridWindow bagWindow=(GridWindow)uiHandler.getChildById(34);
            if(bagWindow==null){
                Logger.logWarning("UIHandler.updateDataToMyPlayerBag() bagWindow is null???");
                return;
            }
            int startIndex=30+bagIndex*30;
            for (int i=0,index=startIndex; i<bagWindow.size(); i++,index++){
                GIcon slot=(GIcon)bagWindow.getWidgetAt(i);
                GameItem item=player.bag.getItem(index);
                updateSlot(item, slot,uiHandler.hasFlag(8192));
            }

            // Stats are refreshed because the bag contents may have changed them.
            updateEquipStats(uiHandler, player,false);
        }
    }

    public static void updateCityInfo(UiHandler uiHandler, City city, boolean newCity){
        if(uiHandler==null){
            return;
        }
        if(city==null){
            return;
        }
        try{
            // The guide tip appears once: main flag 1 is set and saved before the anchor lookup,
            // so a missing anchor 11143 still uses up the tip.
            if(newCity && GameWorld.hasGuideFlag(131072) && !SaveData.hasMainFlag(1)){
                if(city.cityId ==GameWorld.getPlayerLevel()){
                    SaveData.setMainFlag(true, 1);
                    SaveData.save();

                    int cx=0;
                    int cy=0;
                    GWidget anchor=uiHandler.getChildById(11143);
                    if(anchor!=null){
                        // The tip is centred horizontally on the anchor and placed at its top
                        // edge.
                        cx=anchor.getAbsX()+anchor.getViewWidth()/2;
                        cy=anchor.getAbsY();

                        Tooltip tooltip=new Tooltip(1);
                        tooltip.showWithIcon("Nhấn đây"+ "Có thể trực tiếp vào thành ", cx, cy, 4);
                        uiHandler.container.addTooltip(tooltip);

                        GWidget helpLabel=uiHandler.getChildById(998);
                        if(helpLabel!=null){
                            helpLabel.setFocusable(false);
                        }

                        uiHandler.getGameScreen().setFlag(true, 16);
                    }
                }
            }

            Label temp;
            if (null!=(temp=((Label)uiHandler.getChildById(1)))){
                temp.setText(city.name);
            }
            if (null!=(temp=((Label)uiHandler.getChildById(3)))){
                temp.setText(city.keyword);
            }
            if (null!=(temp=((Label)uiHandler.getChildById(4)))){
                temp.setText(city.label);
            }

            if (null!=(temp=((Label)uiHandler.getChildById(5)))){
                temp.setText(""+city.level1Count);
            }

            if (null!=(temp=((Label)uiHandler.getChildById(6)))){
                temp.setText(""+city.level2Count);
            }

            if (null!=(temp=((Label)uiHandler.getChildById(7)))){
                temp.setText(city.note);
            }

            if (null!=(temp=((Label)uiHandler.getChildById(8)))){
                temp.setText(""+city.tier);
            }

            GameIcon icon=(GameIcon)uiHandler.getChildById(9);
            if(icon!=null){
                icon.setIcon(city.getCache());
            }

            ScrollableTextArea twindow=(ScrollableTextArea)uiHandler.getChildById(10);
            if(twindow!=null){
                twindow.setText(city.description);
            }

            if(null!=(temp=((Label)uiHandler.getChildById(13)))){
                // An empty owner name or title shows "Không".
                temp.setText(Logger.isEmpty(city.ownerName)?"Không":city.ownerName);
            }
            if(null!=(temp=((Label)uiHandler.getChildById(14)))){
                temp.setText(Logger.isEmpty(city.ownerTitle)?"Không":city.ownerTitle);
            }

            if (null!=(temp=((Label)uiHandler.getChildById(15)))){
                temp.setText("" + city.goldAmount);
            }

            if (null!=(temp=((Label)uiHandler.getChildById(16)))){
                temp.setText("" + city.silverAmount);
            }

            if (null!=(temp=((Label)uiHandler.getChildById(17)))){
                temp.setText("" + city.copperAmount);
            }

            // The three donate buttons can take focus only when the city id equals the player
            // level, the same test that gates the guide tip.
            boolean donateAllowed= city.cityId ==GameWorld.getPlayerLevel();

            GWidget temp1;
            if (null!=(temp1=((Label)uiHandler.getChildById(11140)))){
                temp1.setFocusable(donateAllowed);
            }
            if (null!=(temp1=((Label)uiHandler.getChildById(11141)))){
                temp1.setFocusable(donateAllowed);
            }
            if (null!=(temp1=((Label)uiHandler.getChildById(11142)))){
                temp1.setFocusable(donateAllowed);
            }
        }catch(Exception e){
            Logger.log("UIHandler.updateCityInfoUI() "+e);
            e.printStackTrace();
        }
    }
}
