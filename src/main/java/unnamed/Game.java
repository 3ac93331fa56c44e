package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class GameWorld {

    public static int[] cachedIds=null;
    public static boolean busy = false;
    public static boolean enabled=true;
    public static boolean busy2=false;
    /**
     * 游戏中的新手引导步骤，0表示没有引导
     */
    public static int guideStep=0;
    
    private static int[] guideRect=null;//{x,y,w,h}
    public static Tooltip database = null;
    private static byte guideCounter=0;//当前未通过的计数
    private static byte guideMaxCounter=6;
    /**
     * 引导步骤11/25结束后要交互的目标ID，-1表示没有
     */
    public static int pendingGuideId=-1;
    /**
     * 需引导状态标志位
     */
    public static int guideFlags=0x0;
    
    public static String infoText = "";
    public static String accountHint ="";
    public static String accountName = "";
    
    public static int clientVersion = 111;
    
    public static int combineLevel;
    public static long gameTime;
    public static int frameCounter;
    
    public static String accountName2 = "";
    public static String accountPassword = "";
    private static String emailAddress = "";
    public static boolean autoRefresh;

    public static String keySeedA = "abc";
    public static String defaultKey = "abc";

    public static String loginUser = "";
    public static String loginPassword = "";
    private static String cachedNameA = "";
    private static String cachedNameB = "";
    private static String cachedNameC = "";
    public static String cachedNameE = "";
    private static String cachedNameD = "";
    
    public static Vector pendingCommands;
    
    public static short combineType;
    public static short noSlot=-1;
    public static int lastItemId = -1;
    public static int bindCount;

    public static int counter;
    public static byte resetType;
    public static byte findType;
    public static Vector itemListA, decomposeList, combineList;
    
    public static Player2 currentPlayer = null;
    public static GameMap currentDialog = null;
    public static Hashtable itemCache;
    private static Vector guideQueue;
    private static Hashtable cache, skillsByKey, pendingRecipes, cache2, pendingEntries;
    public static Hashtable monsterGroups, monsters;
    private static Npc[] activeGuides;
    private static int battleCounter;
    public static long lastTime;
    private static int pendingAction;
    private static int lastAction;
    public static int selectedIndex, selectedIndex2;
    public static Vector eventQueue;
    
    public static int guideSeq;
    private static boolean guideReady;
    
    static {
        itemCache = new Hashtable();
        guideReady=true;
        guideQueue=new Vector();
        cache=new Hashtable();
        skillsByKey=new Hashtable();
        pendingRecipes=new Hashtable();
        cache2=new Hashtable();
        pendingEntries=new Hashtable();
        monsterGroups=new Hashtable();
        monsters=new Hashtable();
        // -1 means nothing is selected.
        selectedIndex = selectedIndex2 = -1;
        autoRefresh = true;
        eventQueue = new Vector();
    }
    
    /**
     * 得到正在引导目标的描述：名称加上第二个ID
     */
    private static String describeGuideTarget(){
        // Returns "" when no target IDs are cached, which keeps the text non-null.
        if(cachedIds==null)return "";
        int npcId=cachedIds[0];
        // The second ID is appended with no separator, so a name "X" with ID 12 gives "X12".
        return ""+Strings.getName(npcId)+cachedIds[1];
    }
    
    /**
     * 增加当前未通过次数
     * @return 未通过次数达到5次并已取消引导时返回true
     */
    private static final boolean advanceGuideTimer(){
        // At 5 misses the guide is cancelled. Callers ignore the return value and simply return.
        guideCounter++;
        if(guideCounter>=5){
            resetGuide();
            return true;
        }else{
            return false;
        }
    }
    
    public static void beginGuide(int step) {
        applyGuide(step, true);
    }

    /**
     * 当前正在引导
     */
    public static boolean isGuideActive() {
        return guideStep != 0;
    }


    /**
     * 设置新手引导步骤。处理引导逻辑并记录当前步骤。
     */
    private static void applyGuide(int step, boolean updatePointer) {
        Logger.debug((Object)("GameWorld.setGuide(): " + step));
        // Each new step starts with a fresh miss count.
        guideCounter=0;
        // Once main flag 2 is set, every guide request cancels the current guide instead. Step 25
        // sets and saves this flag, so the guide does not run again.
        if(SaveData.hasMainFlag(2)){
            resetGuide();
            return;
        }

        switch (step) {
        case 2: {
            UiHandler dialogFrame;
            Menu data;
            Mission node;
            Menu acceptList;
            GWidget acceptButton;
            if ((dialogFrame = UiHandler.findById(46)) != null
                    && (data = dialogFrame.getPanel()) != null
                    && (node = data.getMission()) != null
                    && node.isAutoAccept()
                    && (acceptList = (GridWindow)dialogFrame.getChildById(6)) != null
                    && (acceptButton = acceptList.getChildAt(0)) != null) {
                String message="Nh\u1ea5n v\u00e0o \u0111\u00e2y"
                		+"Ch\u1ecdn";
                database = new Tooltip(1);
                database.showWithIcon(message, acceptButton.getOffsetX() +  acceptButton.getViewWidth() / 2, acceptButton.getOffsetY() + 5, 4);
                setGuideRect(acceptButton.getOffsetX(), acceptButton.getOffsetY(),  acceptButton.getViewWidth(),  acceptButton.getViewHeight());
                guideStep = step;
            }
            break;
        }
        case 3:
            showOpenGuide(step, 7, 11207, "B\u1ea3ng nhi\u1ec7m v\u1ee5");
            break;
        case 4:
            showDetailGuide(step);
            break;
        case 7:
            showOpenGuide(step, 3, 11208, Strings.get(168));
            break;
        case 8:
            showEquipGuide(step);
            break;
        case 9:
            showSkillGuide(step);
            break;
        // Steps 11 and 25 fall through into default, so they mask the whole screen and then record
        // the step. Default must stay directly after them. Any step without its own case (for
        // example 5, 10 or 24) is recorded with no new rect.
        case 11:
        case 25:
            setGuideRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        default:
            guideStep = step;
            break;
        case 20:
            showOpenGuide(step, 1, 944, "Giao di\u1ec7n thu\u1ed9c t\u00ednh ");
            break;
        case 21: {
            UiHandler loadingDialog;
            GridWindow listWindow;
            if ((loadingDialog = UiHandler.findById(3)) != null
                    &&  (listWindow = (GridWindow)loadingDialog.getChildById(4)) != null) {
                GWidget acceptButton = listWindow;
                String message = "Nh\u1ea5n /c0000ff\u201c+\u201d/p / /c0000ff\u201c-\u201d/p \u0111\u1ec3 th\u00eam \u0111i\u1ec3m ";
                GWidget firstChild;
                // The arrow points at child 18 of the first row when that row is a Container, and
                // otherwise at the list itself. The rect always covers the whole list.
                if ((firstChild = listWindow.getChildAt(0)) != null  &&  (firstChild instanceof Menu))
                    acceptButton = ((Menu)firstChild).getChildById(18);
                database = new Tooltip(1);
                database.showWithIcon(message, acceptButton.getOffsetX() + acceptButton.getViewWidth() / 2, acceptButton.getOffsetY(), 4);
                setGuideRect(listWindow.getOffsetX(), listWindow.getOffsetY(), listWindow.getViewWidth(), listWindow.getViewHeight());
                guideStep = step;
            }
            break;
        }
        case 22: {
            UiHandler loadingDialog;
            GridWindow listWindow;
            if ((loadingDialog = UiHandler.findById(3)) != null
                    &&  (listWindow = (GridWindow)loadingDialog.getChildById(4)) != null) {
                String message = "Nh\u1ea5n /c0000ff\u0111\u00e2y/p \u0111\u1ec3 th\u00eam \u0111i\u1ec3m ";
                GWidget acceptButton = loadingDialog.getChildById(44);
                database = new Tooltip(1);
                database.showWithIcon(message, acceptButton.getOffsetX() + acceptButton.getViewWidth() / 2, acceptButton.getOffsetY(), 4);
                setGuideRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                guideStep = step;
            }
            break;
        }
        case 23: {
            UiHandler loadingDialog;
            GWidget acceptButton;
            // Step 23 only applies when the top dialog has flag 256.
            if ((loadingDialog = UiHandler.peek()) != null  && loadingDialog.hasFlag(256)
                    &&  (acceptButton = loadingDialog.getChildById(2)) != null) {
                String message = "Nh\u1ea5n /c0000ff\u0111\u00e2y/p \u0111\u1ec3 th\u00eam \u0111i\u1ec3m ";
                database = new Tooltip(1);
                database.showWithIcon(message, acceptButton.getOffsetX() + acceptButton.getViewWidth() / 2, acceptButton.getOffsetY() + acceptButton.getViewHeight(), 3);
                setGuideRect(acceptButton.getOffsetX(), acceptButton.getOffsetY(), acceptButton.getViewWidth(), acceptButton.getViewHeight());
                guideStep = step;
            }
            break;
        }
        }
        // Input is flushed only when a step is active afterwards. If the widgets for the requested
        // step were not found, guideStep keeps its previous value, so this can still fire for the
        // older step.
        if (guideStep != 0 && updatePointer){
            GameCanvas.resetKeys();
            GameCanvas.resetPointers();
        }
    }

    
    private static final void showDetailGuide(int currentState){
        UiHandler shopDialog = UiHandler.findById(37);
        if (shopDialog == null) return;
        Menu shopRoot = shopDialog.getMenuAt(1);
        if (shopRoot == null) return;
        GWidget shopBody = null;
        // The target is child 9 of the first Container among the children of menu 1. Non-Container
        // children are skipped.
        for (int i = 0; i < shopRoot.getChildCount(); i++) {
        	GWidget widget=shopRoot.getChildAt(i);
            if (widget == null || !(widget instanceof Menu)) continue;
            shopBody = widget;
            break;
        }
        if (shopBody != null)
            shopBody = ((Menu)shopBody).getChildById(9);
        if (shopBody == null) return;
        String message=new StringBuffer().append("Nh\u1ea5n v\u00e0o \u0111\u00e2y").append("Xem chi ti\u1ebft").toString();
        database = new Tooltip(1);
        database.showWithIcon(message, shopBody.getOffsetX() + shopBody.getViewWidth() / 2, shopBody.getOffsetY() + shopBody.getViewHeight() - 10, 3);
        setGuideRect(shopBody.getOffsetX(), shopBody.getOffsetY(), shopBody.getViewWidth(), shopBody.getViewHeight());
        guideStep = currentState;
    }


    private static final void showOpenGuide(int guideStep, int menuIndex, int widgetId, String label) {
        UiHandler mainDialog;
        if ((mainDialog = Direction.mainDialog) == null) return;
        GWidget widget;
        if ((widget = mainDialog.getChildById(widgetId)) == null) return;

        String hint = TextFormat.format("Nh\u1ea5n v\u00e0o \u0111\u00e2y m\u1edf %U", label);
        database = new Tooltip(1);
        // 1: 提示显示在控件下方，其他: 显示在控件上方
        if (menuIndex == 1)
            database.showWithIcon(hint, widget.getOffsetX() + widget.getViewWidth() / 2,
                widget.getOffsetY() + widget.getViewHeight() - 5, 3);
        else
            database.showWithIcon(hint, widget.getOffsetX() + widget.getViewWidth() / 2,
                widget.getOffsetY() + 5, 4);

        setGuideRect(widget.getOffsetX(), widget.getOffsetY(), widget.getViewWidth(), widget.getViewHeight());
        // The parameter hides the field of the same name, so the field must be named through the
        // class.
        GameWorld.guideStep = guideStep;
    }



    private static final void showEquipGuide(int currentState) {
        UiHandler dialog;
        if ((dialog = UiHandler.findById(2)) == null) return;

        GridWindow bagList;
        if ((bagList = (GridWindow)dialog.getChildById(34)) == null)
            return;
        GWidget equipMenu = null;
        // Only the first slot holding an equipment Item2 is used. It also gets focus and its item
        // info refreshed, so the detail matches the arrow.
        for(int i=0;i<bagList.getChildCount();i++){
            equipMenu=bagList.getChildAt(i);
            if (equipMenu != null) {
                GWidget equipSlot = equipMenu;
                Object item;
                GameItem equipItem;
                if( (item = equipSlot.getUserData())!=null
                    &&item instanceof GameItem
                    &&(equipItem = (GameItem)item ).isEquip()){
                    String text = "Nh\u1ea5n v\u00e0o \u0111\u00e2y" + "Ch\u1ecdn v\u1eadt ph\u1ea9m trang b\u1ecb ";
                    database = new Tooltip(1);
                    database.showWithIcon(text, equipSlot.getOffsetX() + equipSlot.getViewWidth() / 2, equipSlot.getOffsetY() + 5, 4);
                    setGuideRect(equipSlot.getOffsetX(), equipSlot.getOffsetY(), equipSlot.getViewWidth(), equipSlot.getViewHeight());
                    guideStep = currentState;
                    bagList.setFocusWidget(equipSlot);
                    UiHandler.updateItemInfo(dialog, equipSlot);
                    break;
                }
            }
        }
    }


    private static final void showSkillGuide(int guideStep) {
    	UiHandler dialog;
        if ((dialog = UiHandler.findById(4)) == null) return;
        GridWindow skillList;
        if ((skillList = (GridWindow)dialog.getChildById(4)) == null) return;
        // The loop does not stop at a match, so the last child with event 11096 decides the hint
        // and the rect.
        for (int i = 0; i < skillList.getChildCount(); i++) {
        	GWidget widget;
            if ((widget = skillList.getChildAt(i)) == null) continue;
            if (widget.getEvent() == 11096) {
                String hint=new StringBuffer().append("Nh\u1ea5n v\u00e0o \u0111\u00e2y").append(Strings.get(0)).toString();
                database = new Tooltip(1);
                database.showWithIcon(hint, widget.getOffsetX() + widget.getViewWidth() / 2, widget.getOffsetY() + 5, 4);
                setGuideRect(widget.getOffsetX(), widget.getOffsetY(), widget.getViewWidth(), widget.getViewHeight());
                GameWorld.guideStep = guideStep;
            }
        }
    }
    
    
    /**
     * 当前引导步骤处理完成后取消蒙版
     */
    private static void resetGuide() {
        // This removes the mask, the hint animation and the rect together, so updateGuide stops at
        // its first check.
        guideStep=0;
        database=null;
        guideRect=null;
        guideCounter=0;
    }
    
    /**
     * 设置新手指引需要操作的矩形范围
     */
    public static void setGuideRect(int x, int y, int w, int h) {
        // The order is {x, y, w, h}, which updateGuide reads through Util.isInside.
        guideRect = new int[]{x,y,w,h};
    }
    
    /*
     * 游戏中的新手指引处理
     */
    public static void updateGuide() {
        if (guideStep == 0) return;
        boolean onGuide = false; // 点击落在引导区域内
        if (guideRect != null && guideRect.length >= 4) {
            int primaryPointerX = GameCanvas.getPointerX(GameCanvas.pointerReleasePos);
            int primaryPointerY = GameCanvas.getPointerY(GameCanvas.pointerReleasePos);
            // A coordinate of -1 means no release happened this frame. onGuide then stays false,
            // and only a matching key in checkGuideStep can advance the step.
            if (primaryPointerX != -1 && primaryPointerY != -1) {
                UiHandler dialog;
                GWidget widget;
                GWidget widgetParent;
                // Step 22 masks the full screen, so the rect test below always passes. This check
                // instead rejects a release on a widget whose panel has event 2 in a mode-3 top
                // dialog, and counts it as a miss.
                if (guideStep == 22 && (dialog = UiHandler.peek()) != null && dialog.getRootWindow() != null
                        && dialog.getMode() == 3
                        && (widget = dialog.getRootWindow().findWidgetAt(primaryPointerX, primaryPointerY)) != null
                        && (widgetParent = widget.getPanel()) != null && widgetParent.getEvent() == 2) {
                    GameCanvas.resetPointers();
                    if (MessageManager.isIdle()) MessageManager.addMessage("H\u00e3y thao t\u00e1c /c00ff00 c\u1ed9ng \u0111i\u1ec3m/p!");
                    advanceGuideTimer();
                    return;
                }
                // 点击在引导区域之外：提示并计数
                if (!Logger.isInside(guideRect[0], guideRect[1], guideRect[2], guideRect[3], primaryPointerX, primaryPointerY)){
                    GameCanvas.resetPointers();
                    if (MessageManager.isIdle()) MessageManager.addMessage("Nh\u1ea5n ch\u1ec9 d\u1eabn thao t\u00e1c!");
                    advanceGuideTimer();
                    return;
                } else {
                    onGuide = true;
                }
            }
        }
        String clickToContinue = "\n/cffff00(Ch\u1ea1m ti\u1ebfp t\u1ee5c)/p";
        switch (guideStep) {
        // Step 1 runs only while GameCanvas.stage is 20, and otherwise waits unchanged. After the
        // dialogs open, the break leads to resetGuide, so this happens once.
        case 1:
            if (GameCanvas.stage == 20) {
                Logger.debug((Object)"GameWorld.doGuide() : \u5f00\u59cb\u5f15\u5bfcNPC!!!!!!!");
                String clickNpcGuide = "Th\u1eed ch\u1ea1m /c00ff00npc/p b\u00ean c\u1ea1nh, /i03020 tr\u00ean \u0111\u1ea7u hi\u1ec3n th\u1ecb c\u00f3 nhi\u1ec7m v\u1ee5 c\u1ea7n b\u1ea1n t\u1edbi ho\u00e0n th\u00e0nh."
                        + clickToContinue;
                UiHandler.openDialog(Strings.get(107), clickNpcGuide, 3, (byte)0, false);
                String welcome = "Ch\u00e0o m\u1eebng \u0111\u1ebfn Phong V\u00e2n Truy\u1ec1n K\u1ef3" + clickToContinue;
                UiHandler.openDialog(Strings.get(107), welcome, 3, (byte)0, false);
                moveTowardsActor();
                break;
            }
            return;

        case 2:
        case 4:
        case 5:
        case 6:
        case 8:
        case 9:
        case 11:
        case 23:
        case 25: {
            if (!onGuide && !checkGuideStep(53, -6)) {
                return;
            }
            // The step is copied first because resetGuide sets guideStep to 0.
            int gchangeStep = guideStep;
            resetGuide();

            if (gchangeStep == 8) {
                setGuideFlag(true, 8192);
                return;
            }
            if (gchangeStep == 9) {
                // Step 10 only records the step (default case) and does not flush input. The next
                // updateGuide call shows the message for step 10 and moves on to 11, which does
                // flush input.
                applyGuide(10, false);
                return;
            }
            if (gchangeStep == 11||gchangeStep == 25) {
            	if(gchangeStep == 25){
            		// After step 25 the target 8 is interacted with below. pendingGuideId is then
            		// set back to -1, so the interaction happens once.
            		pendingGuideId = 8;
					SaveData.setMainFlag(true, 2);
					SaveData.save();
            	}
                UiHandler.clearAll();
                GameCanvas.resetKeys();
                GameCanvas.resetPointers();
                // Only positive IDs are used, so -1 means there is nothing to interact with.
                if (pendingGuideId > 0) {
                    int npcId;
                    Npc event;
                    if ((event = findSpriteById(npcId = pendingGuideId, false)) != null)
                        Npc.interact(event);
                    pendingGuideId = -1;
                }
            }
            return;
        }

        case 3:
            if (!onGuide && !checkGuideStep(55, 0)) return;
            UiHandler.clearAll();
            resetGuide();
            setGuideFlag(true, 2048);
            return;

        case 7:
            if (!onGuide && !checkGuideStep(51, 0)) return;
            UiHandler.clearAll();
            resetGuide();
            setGuideFlag(true, 4096);
            return;

        case 10: {
        	String attr = "Ch\u00fac m\u1eebng trang b\u1ecb th\u00e0nh c\u00f4ng " + clickToContinue;
            UiHandler.openWarningDialog(attr);
            int gchangeStep = 11;
            applyGuide(gchangeStep, true);
            return;
        }

        case 20:
            if (!onGuide && !checkGuideStep(49, 0)) return;
            UiHandler.clearAll();
            resetGuide();
            setGuideFlag(true, 32768);
            return;

        // Step 21 only ends on a release inside its rect, not on any key. The break leads to
        // resetGuide below.
        case 21:
            if (onGuide) {
                break;
            } else {
                return;
            }

        case 22:
            // Step 22 ends once no screen is open. Until then it waits without counting misses.
            if (!UiHandler.hasOpenScreen()) {
                break;
            }
            return;

        case 24: {
            String addAttr = "Ch\u00fac m\u1eebng /c00ff00c\u1ed9ng \u0111i\u1ec3m/p th\u00e0nh c\u00f4ng" + clickToContinue;
            UiHandler.openWarningDialog(addAttr);
            int gchangeStep = 25;
            applyGuide(gchangeStep, true);
            return;
        }

        default:
            break;
        }
        resetGuide();
    }

    private static final boolean checkGuideStep(int requiredStep, int skillLevel) {
    	int keyCode;
        // A code of 0 means no key was pressed. That returns false without counting a miss, so
        // idle frames never cancel the guide.
        if ((keyCode = GameCanvas.lastKeyCode) == 0) return false;
        
        if (requiredStep == 9999 && (keyCode == 50 || keyCode == 56 || keyCode == 52 || keyCode == 54)) {
            return true;
        }
        
        // A value of 0 in either argument disables that match. Callers pass 0 as the second code
        // when only one key should advance.
        if (requiredStep != 0 && requiredStep == keyCode) return true;
        if (skillLevel != 0 && skillLevel == keyCode) return true;
        // A wrong key is consumed and counts as a miss, the same as a release outside the rect.
        GameCanvas.resetKeys();
        if (MessageManager.isIdle()) MessageManager.addMessage("Nh\u1ea5n ch\u1ec9 d\u1eabn thao t\u00e1c!");
        advanceGuideTimer();
        return false;
    }
    
    public static boolean hasGuideFlag(int flag) {
        return (guideFlags & flag) != 0;
    }

    /**
     * 修改引导状态标志位
     */
    public static void setGuideFlag(boolean set, int flag){
        guideFlags=Logger.setFlag(set, flag, guideFlags);
    }
    
    /**
     * 得到玩家等级，注意在玩家信息为空时返回-1
     */
    public static int getPlayerLevel(){
        // Callers must handle -1 when there is no player.
        return currentPlayer != null ? currentPlayer.getLevel() : -1;
    }


    /**
     * 玩家转生等级是否达到20
     */
    public static boolean hasEnoughLevel(){
        // Without a player the level counts as -1, so the result is false.
        int level = currentPlayer != null ? currentPlayer.getRank() : -1;
        return level >= 20 ? true : false;
    }
    
    public static EventHandler getPlayerInfo() {
        if (currentPlayer == null) return null;
        EventHandler o;
        if ((o = (EventHandler)currentPlayer.getActionInfo()) == null) return null;
        // Pet data 1 is filled in on the first call and stays stored in the handler after that.
        if (o.data == null && currentPlayer.petInfo != null)
            o.data = currentPlayer.petInfo.getPetData(1);
        return o;
    }

    public static void createPlayer(int actionIndex) {
        currentPlayer = new Player2();
        currentPlayer.setPlayerId(actionIndex);
    }
    
    public static void runPendingCommand() {
        if (pendingCommands == null || pendingCommands.size() <= 0) return;
        String[] data;
        // Only the first queued entry is shown, and it is not removed. Entries need at least three
        // strings, though only the first two are displayed.
        if ((data = (String[])(String[])pendingCommands.elementAt(0)) == null || data.length < 3) return;
        UiHandler.showMessage(data[0], data[1]);
        return;
    }

    public static void clearPendingCommands() {
        pendingCommands = null;
    }

    public static boolean isPendingTextEmpty() {
        // Returns true when accountName2 is not empty.
        if (!Logger.isEmpty(accountName2)) {
            return true;
        }
        return false;
    }

    public static UiHandler getCurrentScene() {
        if (currentDialog != null) {
            return currentDialog.getDialog();
        }
        return null;
    }

    public static int getSceneState() {
        int state = -1;
        if (currentDialog != null) {
            state = currentDialog.getState();
        }
        return state;
    }

    /**
     * Only the first entry with a matching subType is checked. If it holds fewer than qty, the
     * method returns false without trying later entries. Entries must be BonusItem, and an emptied
     * entry is removed.
     */
    public static boolean consumeItem(Vector items, int subTypeId, int qty) {
        if (items == null) return false;
        for (int i=0;i<items.size();i++) {
            GameItem item;
            if ((item = (BonusItem)items.elementAt(i)) == null || item.subType != subTypeId)
                continue;
            if (item.slot < qty)
                return false;
            item.slot -= qty;
            if (item.slot <= 0)
                items.removeElement(item);
            return true;
        }
        return false;
    }
    
    public static GameItem getItem(int itemId) {
        Object o;
        if ((o = cache.get(new Integer(itemId))) == null) {
            Logger.debug((Object)("GameWorld.getItem() item is null,id==" + itemId));
            return null;
        }
        return (GameItem)o;
    }

    public static void addItems(Vector inventory) {
        if (inventory == null) return;
        GameItem item;
        for (int i=0; i<inventory.size(); i++)
            if ((item = (GameItem)inventory.elementAt(i)) != null)
                cache.put(new Integer(item.itemId), item);
    }

    public static Skill getSkill(int skillID, byte level) {
        Object o;
        if ((o = skillsByKey.get(Logger.skillKey(skillID, level))) == null) {
            Logger.debug((Object)("GameWorld.getSkill() skill is null,id==" + skillID + ",level=" + level));
            return null;
        }
        return (Skill)o;
    }

    public static void addSkills(Vector inventory) {
        if (inventory == null) return;
        Skill skill;
        for (int i=0; i<inventory.size(); i++)
            if ((skill = (Skill)inventory.elementAt(i)) != null)
                skillsByKey.put(Logger.skillKey(skill.skillId, skill.level), skill);
    }
    
    public static void addMonsterGroups(Vector inventory) {
        if (inventory == null) return;
        MonsterGroup group;
        for (int i=0; i<inventory.size(); i++)
            if ((group = (MonsterGroup)inventory.elementAt(i)) != null)
                addMonsterGroup2(group);
    }

    public static void addMonsters(Vector p) {
        if (p == null) return;
        Monster monster;
        for (int i=0; i<p.size(); i++)
            if ((monster = (Monster)p.elementAt(i)) != null)
                addMonster2(monster);
    }

    public static void setShopItems(Hashtable p) {
        if (p == null) return;
        pendingRecipes=p;
    }

    public static Vector getShopItems(int category) {
        if (pendingRecipes == null) return null;
        Vector p;
        if ((p = (Vector)pendingRecipes.get(new Integer(category))) == null) return null;
        Vector itemList=new Vector();
        for(int i=0; i<p.size(); i++){
            int itemRecord[];
            int itemId;
            GameItem item;
            // Each record needs at least four ints: the item ID and three prices. Unknown IDs are
            // skipped.
            if ((itemRecord = (int[])(int[])p.elementAt(i)) == null
                    ||  (item = GameWorld.getItem(itemId = itemRecord[0])) == null)
                continue;
            // Prices go onto a fresh copy so the cached Item2 stays unchanged.
            BonusItem after = new BonusItem();
            item.copyTo(after);
            item.copyBaseTo(after);
            after.maxDurability = item.durMax;
            after.currencyGold = itemRecord[1];
            after.currencyLa = itemRecord[2];
            after.currencyBac = itemRecord[3];
            itemList.addElement(after);
        }
        return itemList;
    }

    public static void setSkillShopTable(Hashtable skills) {
        if (skills == null) return;
        cache2 = skills;
    }

    public static Vector getSkillShopItems(int categoryId) {
        Vector skills = new Vector();
        if (cache2 == null)
            return skills;
        Vector shopData;
        if ((shopData = (Vector)cache2.get(new Integer(categoryId))) == null) {
            Logger.warn((Object)("GameWorld.getLocalSkillShop() shopDataList == null; shopID=" + categoryId));
            // A missing table or category gives an empty Vector, never null. getShopItems returns
            // null in the same case.
            return new Vector();
        }
        Enumeration skillImages = shopData.elements();
        while (skillImages.hasMoreElements()) {
            int shopDataArr[];
            if ((shopDataArr = (int[])(int[])skillImages.nextElement()) == null || shopDataArr.length < 2) {
                Logger.warn((Object)"GameWorld.getLocalSkillShop() shopData == null || shopData.length < 2!!!!!!!!!!!");
                continue;
            }
            int skillId = shopDataArr[0];
            int maxLevel = shopDataArr[1];
            int learnedLevel;
            int nextLevel;
            // 下一级，限制在1到最大等级之间
            if ((nextLevel=(learnedLevel=currentPlayer.getSkillLevel(skillId))+1)<=0) nextLevel=1;
            else if(nextLevel>maxLevel) nextLevel=maxLevel;
            Skill skill;
            if ((skill = getSkill(skillId, (byte)nextLevel)) != null) {
                Skill clone = skill.copy();
                clone.skillId=skillId;
                skills.addElement(clone);
            }
        }
        return skills;
    }
    
    public static short[] getSuit(int serverId) {
        return (short[])(short[])pendingEntries.get(new Integer(serverId));
    }

    public static void addSuit(int ekipId, short[] entry) {
        Logger.debug((Object)("GameWorld.addSuit() (" + ekipId + ": " + Logger.join(entry, ",")));
        pendingEntries.put(new Integer(ekipId), entry);
    }

    public static void addMonsterGroup2(MonsterGroup group) {
        if (group == null) return;
        Integer encodedId = new Integer(group.groupId);
        // A duplicate group ID logs a warning and then replaces the earlier group.
        if (monsterGroups.get(encodedId) != null) {
        	Logger.warn((Object)("addMonsterGroup() group aleary exist, id = " + group.groupId));
        }
        monsterGroups.put(encodedId, group);
    }

    public static Monster getMonster(int id) {
        Object o;
        if ((o = monsters.get(new Integer(id))) == null) {
            Logger.debug((Object)("GameWorld.getMonster() monster is null,id==" + id));
            return null;
        }
        return (Monster)o;
    }

    public static void addMonster2(Monster monster) {
        if (monster == null) return;
        Integer encodedId = new Integer(monster.getId());
        // A duplicate monster ID logs a warning and then replaces the earlier monster.
        if (monsters.get(encodedId) != null)
            Logger.warn((Object)("addMonster() monster aleary exist, id = " + monster.getId()));
        monsters.put(encodedId, monster);
    }

}
