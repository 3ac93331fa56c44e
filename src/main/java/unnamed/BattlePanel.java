/*
 * Runs the player's side of a turn-based battle screen. It shows the battle menu and the action
 * popup, and lets the player and then the pet choose an attack, skill, item, inspection, flee or
 * automatic action. Targets are picked through a TargetSelectPanel, and each choice is encoded as
 * a small byte plan. Input arrives through onCommand, onKeyAction, onKeyPressed and onEvent:
 * onRoundStart prepares each round once, showUnitInfo turns a confirmed target into executeOrder,
 * and checkAllReady either runs the round locally or pauses the battle once enough plans exist.
 * Flag 32 on the shared BattleAniEngine marks the pet's turn, so most getters pick the pet's or
 * the player's selection from it, and getSequenceList later splits the battle's events into
 * playback segments and resets the panel.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 战斗操作面板类
 */
final public class BattlePanel implements EventHandler
{
    //测试模式 行动计划直接在本地播放
    public boolean testMode = false;
    //测试用
    public static boolean debugFlag = false;
    //测试模式下强制使用的出手位置 -1为不强制
    public static int forcedPlayerPos = -1;

    //行动计划列表
    Vector plans = new Vector();

    /**
     * Shared engine that holds the battle flags, slot screen coordinates, slot spacing and status
     * sprites. Flag 32 on it doubles as the pet-turn marker, and flag 16 means a pet takes part,
     * so hasEnoughPlans then asks for two plans instead of one.
     */
    BattleAniEngine battleFlags;

    /**
     * Battle model taken from battleFlags in the constructor; it holds the per-position plans, the
     * units by slot, the mode and the events of the last round.
     */
    Battle battle;

    //玩家选择的行动类型 1:普攻 2:技能 3:道具 5:查看
    private byte playerPlanType = -1;
    //宠物选择的行动类型
    private byte petPlanType = -1;

    //本回合的操作是否已初始化
    private boolean orderPending = false;

    //目标选择画面的箭头动画
    private GameSprite effectPanel;
    /**
     * Marker sprite that paintTargets draws a few pixels above every candidate slot, while
     * effectPanel draws the arrow over the current order position.
     */
    private GameSprite altEffectPanel;
    /**
     * Taken from GameWorld.currentPlayer as the constructor's last step; many methods return early
     * or log an error when it is null.
     */
    private Player3 myPlayer;
    /**
     * Assigned only through setPetPlayer; while it is null no pet plan is built here, even when
     * flag 16 is set.
     */
    private Player3 myPet;
    // 主菜单
    UiHandler battleMenu;
    // 行动选择弹出菜单
    private UiHandler orderPopUp;
    //目标选择面板
    private TargetSelectPanel targetSelectPanel;

    //玩家和宠物选择的技能
    private Skill selectedSkill,petSelectedSkill;

    //玩家和宠物选择的道具
    private GameItem selectedItem,petSelectedItem;

    //当前选中的目标位置
    private byte currentOrderPos;

    //是否在手动模式
    private boolean manualMode = true;

    /**
     * Appends one entry to the action popup. The index goes into items_ so the caller can later
     * turn the list into the grid's choice values, and a copy of the template Menu gets its two
     * icons (children 22 and 23), its label text (child 24) and its event code. Labels for text
     * ids 148, 149 and 158 are stretched to the entry's preferred width and moved to x 0; those
     * are the entries added with icon index -1.
     */
    private static void addOrderItem(Vector items_,GridWindow menu, Menu Lib,int index_,byte iconIdx,int textID_,int event_){
        items_.addElement(new Integer(index_));
        Menu item0 = (Menu)Lib.copy();
        GIcon icon = (GIcon)item0.findChild(22);
        if(icon!=null){
            icon.setIndex(index_);
        }
        icon = (GIcon)item0.findChild(23);
        if(icon!=null){
            icon.setIndex(iconIdx);
        }
        Label lblPlan = (Label)item0.findChild(24);
        if(lblPlan!=null){
            if(textID_==148||textID_==149
                            ||textID_==158) {
                lblPlan.setViewWidth(item0.getPrefWidth());
                lblPlan.setPosition(0,lblPlan.getRelY());
                lblPlan.align=3;
            }
            lblPlan.setText(Strings.get(textID_));
        }
        // The event code set here is what onEvent reads back from the focused entry of mode 101
        // and hands on to doMenuAction.
        item0.setEvent(event_);
        menu.addChild(item0);
    }
    protected final void onShow(){

    }

    //选择行动面板
    public final void gotoBattleMenu2(){
        // The popup only exists when the main menu's root window carries event 13, so layouts
        // without it have nothing to rebuild here.
        if(orderPopUp==null) return;
        //清理目标选择状态
        clearTargetState();
        // Child 20 is the grid that holds the entries and child 21 the template copied for each
        // one; a missing child is logged and the popup is not shown.
        GridWindow menu = (GridWindow)orderPopUp.getChildById(20);
        if(menu ==null){
            Logger.error("gotoBattleMenu() window is null!!!!!!!!!!");
            return;
        }
        Menu Lib = (Menu)orderPopUp.getChildById(21);
        if(Lib==null){
            Logger.error("gotoBattleMenu() lib is null!!!!!!!!!!");
            return ;
        }
        // Old entries are dropped on every call, since which entries appear depends on whose turn
        // it is and on the pet's auto mode.
        menu.clearChoices();
        menu.setScrollIndex(0);

        // Entries are added in a fixed order. On the player's turn with a pet (flag 16) the choice
        // values become 0,1,2,3,5,4,6,-1,-1; on the pet's turn the item, flee and auto battle
        // entries are left out, giving 0,1,3,4,6,-1.
        Vector items = new Vector();
        // 普通攻击
        addOrderItem(items,menu,Lib,0,(byte)0,89,2);
        // 技能
        addOrderItem(items,menu,Lib,1,(byte)1,90,3);

        // 道具
        if(!isPetTurn()) {
            addOrderItem(items,menu,Lib,2,(byte)2,91,4);
        }

        // 查看
        addOrderItem(items,menu,Lib,3,(byte)4,93,10);

        // 逃跑
        if(!isPetTurn()){
            addOrderItem(items,menu,Lib,5,(byte)5,94,7);
        }

        // 聊天室
        addOrderItem(items,menu,Lib,4,(byte)-1,34,8);

        // 聊天
        addOrderItem(items,menu,Lib,6,(byte)6,151,9);

        // The pet toggle entry appears only when a pet takes part; its event is 940 while pet auto
        // mode is on and 934 while it is off, and both events reach the same toggle branch of
        // doMenuAction.
        if(battleFlags.hasFlag(16)) {
            if(isPetAutoMode()){
                addOrderItem(items,menu,Lib,-1,(byte)-1,148,940);
            }else{
                addOrderItem(items,menu,Lib,-1,(byte)-1,149,934);
            }
        }
        if (!isPetTurn())
        {
            // 自动战斗
            addOrderItem(items,menu,Lib,-1,(byte)-1,158,6);
        }

        // The Integer indexes collected by addOrderItem are unboxed into the int array the grid
        // expects, one per entry and in the same order as the entries.
        int[] indexs = new int[items.size()];
        for(int i=0;i<items.size();i++){
            indexs[i] = ((Integer)items.elementAt(i)).intValue();
        }
        menu.setChoiceValues(indexs);
        menu.setAutoFocus(true);
        menu.setFocusIndex(0);  //默认选择 普通攻击
        // clearAll before push leaves the popup as the only window on the stack, so any skill or
        // item list still open is closed.
        orderPopUp.centerRootPanel();
        UiHandler.clearAll();
        UiHandler.push(orderPopUp);

        // With the guide active and flag 512 set, a tooltip and a guide rectangle are placed over
        // child 2 of the grid: the tooltip is centred horizontally on it and 5 pixels below its
        // top, and guide step 5 begins.
        if (GameWorld.enabled)
        {
            GridWindow panel;
            GWidget target;
            if (battleFlags != null && orderPopUp != null
                    && battleFlags.hasFlag(512)
                    && (panel = (GridWindow)orderPopUp.getChildById(20)) != null
                    && (target = panel.findChild(2)) != null) //普通攻击图标
            {
                String tip = "Nh\u1ea5n v\u00e0o \u0111\u00e2y" + "Ch\u1ecdn t\u1ea5n c\u00f4ng";
                GameWorld.database = new Tooltip(1);
                GameWorld.database.showWithIcon(tip,
                        target.getOffsetX()+target.getViewWidth()/2,
                        target.getOffsetY()+5,4);
                GameWorld.setGuideRect(target.getOffsetX(), target.getOffsetY(),
                        target.getViewWidth(), target.getViewHeight());
                GameWorld.beginGuide(5);
            }
        }
    }

    //保存行动计划
    private void setPlan(byte pos, byte[] data)
    {
        // A null plan is dropped before anything is touched, so neither battle.plans nor the plans
        // count changes.
        if (data == null)
        {
            return;
        }

        // When battle.plans exists the plan is also stored at its position there; a position
        // outside that array is only logged.
        if (battle.plans != null)
        {
            if (data == null)
            {
                Logger.error("Battle.setPlan() ERROR: data[] is null!!!!!!!!");
            }
            else if (pos >= 0 && pos < battle.plans.length)
            {
                battle.plans[pos] = data;
            }
            else
            {
                Logger.error("Battle.setPlan() ERROR: pos out of size, pos = " + pos);
            }
        }
        // The local list grows by one on every non-null call, even when the same position is
        // planned twice, so hasEnoughPlans counts calls rather than distinct units.
        plans.addElement(data);
    }
    //清空行动计划
    public final void clearPlans(){
        // Empties only the local list; plans stored in battle.plans stay until checkAllReady
        // clears them.
        plans.removeAllElements();
    }

    /**
     * Used by checkAllReady outside mode 0. With a pet taking part, the player's plan alone gives
     * a size of 1, less than the 2 required, so the round keeps waiting for the pet's plan.
     */
    public final boolean hasEnoughPlans()
    {
        if(plans==null) return false;
        if(battleFlags==null||battle==null) return false;
        if(myPlayer==null) return false;
        boolean bpet = battleFlags.hasFlag(16);
        //需要的计划数
        int nplan = bpet?2:1;

        if(plans.size() < nplan){
            return false;
        }
        return true;
    }
    //获取行动计划
    public final byte[] getPlan(int i)
    {
        // An index outside the list yields null instead of throwing.
        if(Logger.isOutOfRange(i,plans)){
            return null;
        }
        return (byte[])plans.elementAt(i);
    }

    /**
     * The type is kept per turn, so the player's and the pet's choices stay apart while the turn
     * moves between them; getPlanType reads the same slot back, and -1 means nothing chosen yet.
     */
    private void setPlanType(byte b)
    {
        if (isPetTurn())
        {
            petPlanType = b;
        }
        else
        {
            playerPlanType = b;
        }
    }

    //获取当前行动 类型
    protected final byte getPlanType()
    {
        if (isPetTurn())
        {
            return petPlanType;
        }
        else
        {
            return playerPlanType;
        }
    }


    //设置战斗菜单能否点击 参数意义 true禁用 false启用
    private void setMenuButtonsEnabled(boolean enabled)
    {
        // The flag written here is flag 32, the one isPetTurn reads, so passing true also hands
        // the turn to the pet and false hands it back to the player; buttons 4, 6 and 7 follow it.
        battleFlags.setFlag(32,enabled);
        if (battleMenu == null)
        {
            return;
        }
        boolean focusable = !enabled;
        GWidget btn = battleMenu.getChildById(4);
        if (btn != null)
        {
            btn.setFocusable(focusable);
        }

        btn = battleMenu.getChildById(6);
        if (btn != null)
        {
            btn.setFocusable(focusable);
        }

        btn = battleMenu.getChildById(7);
        if (btn != null)
        {
            btn.setFocusable(focusable);
        }
    }

    //当前是否轮到宠物行动
    private boolean isPetTurn()
    {
        // The pet's turn is nothing more than flag 32, which setMenuButtonsEnabled sets and
        // clears.
        return battleFlags.hasFlag(32);
    }

    //宠物是否自动出手
    private boolean isPetAutoMode()
    {
        if(this.myPlayer==null){
            return false;
        }
        // Pet auto mode is flag 1024 on the player unit rather than on battleFlags; without a
        // player the pet counts as manual.
        return this.myPlayer.hasFlag(1024);
    }
    //选中行动类型对应的菜单项
    private void selectPlanMenu(int type)
    {
        if (this.battleMenu == null)
        {
            return;
        }

        int id;

        // Types 1 to 3 map to main-menu widgets 2, 3 and 4. Any other type, including 5 for
        // inspection, also resets the turn's plan type to attack and focuses widget 2.
        switch (type)
        {
        case 1:
            //普攻
            id = 2;
            break;
        case 2:
            //技能
            id = 3;
            break;
        case 3:
            //道具
            id = 4;
            break;
        default:
            setPlanType((byte)1);    //没有选择 默认为普攻
            id = 2;
            break;
        }
        GWidget target = battleMenu.getChildById(id);

        if(target==null){
            return;
        }

        // Focus moves through the widget's own panel; a widget without a panel stays unfocused.
        GridWindow parent = target.getPanel();
        if(parent!=null){
            parent.focusWidget(target);
        }
    }

    private void initAttackOrder2()
    {
        // Focuses attack, then picks the first slot on the far side as the default target: an
        // actor at position 5 starts at slot 20 and one at 22 starts at slot 0. onMenuChoice(1)
        // then builds the attack target panel around that position.
        selectPlanMenu(1);
        // 获得这次行动的行动者 行动者可以是玩家 可以是宠物
        Player3 p = getOrderPlayer();

        if (p == null)
        {
            Logger.error("initAttackOrder() orderPlayer is null!!!!!!!!!!");
            return;
        }

        byte pos;

        //默认选择对面的第一个位置
        if (p.pos < 20)
        {
            pos = 20;
        }
        else
        {
            pos = 0;
        }

        currentOrderPos = pos;
        onMenuChoice((byte)1);
    }
    // 记录回合开始时的血量和法力
    private final void restoreRoundState()
    {
        if (myPlayer == null)
        {
            return;
        }

        // Copies current HP and MP into the prev fields of the player and, when present, the pet,
        // so they hold the values at the start of the round before the engine refreshes its player
        // info.
        myPlayer.prevHp = myPlayer.hp;
        myPlayer.prevMp = myPlayer.mp;

        if (myPet != null)
        {
            myPet.prevHp = myPet.hp;
            myPet.prevMp = myPet.mp;
        }

        battleFlags.updatePlayerInfo((byte)1);
    }

    private void onRoundStart()
    {
        GWidget target;
        String tip;
        // orderPending makes this setup run only once per round. The input handlers call this
        // method first, and checkAllReady, the test-mode path of executeOrder and getSequenceList
        // clear the flag again.
        if (!orderPending)
        {
            orderPending = true;
            //禁止跳过
            setSkipButtonsEnabled(false);

            // In auto battle the plans are filled at once, and neither the guide nor a menu is
            // shown.
            if (battleFlags.hasFlag(4096))
            {
                performAutoBattle();
                return;
            }

            // The guide tooltip goes below the attack widget in landscape (anchor 3) and 5 pixels
            // under its top otherwise (anchor 4), and guide step 5 begins.
            if (GameWorld.enabled)
            {
                if (battleFlags != null && battleMenu != null
                        && battleFlags.hasFlag(512)
                        && (target = battleMenu.getChildById(2)) != null)
                {
                    tip = "Nh\u1ea5n v\u00e0o \u0111\u00e2y" + "Ch\u1ecdn t\u1ea5n c\u00f4ng";
                    GameWorld.database = new Tooltip(1);
                    if (Config.landscape)
                    {
                        GameWorld.database.showWithIcon(tip,
                                                        target.getOffsetX()+target.getViewWidth()/2,
                                                        target.getOffsetY()+target.getViewHeight(),
                                                        3);
                    }
                    else
                    {
                        GameWorld.database.showWithIcon(tip,
                                                        target.getOffsetX()+target.getViewWidth()/2,
                                                        target.getOffsetY()+5,4);
                    }
                    GameWorld.setGuideRect(target.getOffsetX(), target.getOffsetY(),
                            target.getViewWidth(), target.getViewHeight());
                    GameWorld.beginGuide(5);
                }
            }
            restoreRoundState();

            // With flag 2048 set the back button is disabled and no menu is opened; doMenuAction
            // then accepts only a few events.
            if (battleFlags != null && battleFlags.hasFlag(2048))
            {
                setBackButtonEnabled(false);
                return;
            }

            //自己死亡则自动跳过自己的行动配置
            if(!Battle.isActive(myPlayer)
                            &&Battle.isActive(myPet)){
                // When the player is down but the pet is still active, the player gets an empty
                // type-0 plan unless one exists, and setMenuButtonsEnabled(true) moves straight on
                // to the pet's turn.
                if(myPlayer!=null&& battle.getPlan(myPlayer.pos) == null) {
                    //没有行动计划 设置自动跳过
                    setPlan(myPlayer.pos, buildPlanData((byte)0, (short)( -1)));
                }
                setMenuButtonsEnabled(true);

            }

            // 等待用户点击以进入选择行动的状态
            if (orderPopUp != null)
            {
                // With the popup present, the remaining steps are skipped and the choice comes
                // from the popup through onEvent.
                gotoBattleMenu2();
                return;
            }
            //当前是否有选择的计划类型
            if (getPlanType() == -1)
            {
                // Without a popup, an unchosen type goes to attack, and a previous item choice
                // also restarts at attack rather than reopening an item target.
                initAttackOrder2();
                return;
            }
            byte type = getPlanType();
            if(type ==3 ){
                initAttackOrder2();
                return;
            }

            // Otherwise the previous type is focused again and its target panel rebuilt; for a
            // skill this reuses the skill chosen in an earlier round.
            selectPlanMenu(type);
            //初始化目标选择面板
            targetSelectPanel = createTargetSelectPanel();

            // When manual mode is off, the turn goes straight to an attack on the default far-side
            // slot.
            if (!manualMode)
            {
                initAttackOrder2();
            }
        }
    }

    protected final void setPetPlayer(Player3 n)
    {
        this.myPet = n;
    }
    // 根据当前状态取得行动者
    protected final Player3 getOrderPlayer()
    {
        // Returns the pet during flag 32 and the player otherwise; either may be null, so callers
        // check before use.
        if (isPetTurn())
        {
            return myPet;
        }
        else
        {
            return myPlayer;
        }
    }

    private Skill getSelectedSkill()
    {
        if (isPetTurn())
        {
            return petSelectedSkill;
        }
        else
        {
            return this.selectedSkill;
        }
    }

    private GameItem getSelectedItem()
    {
        if (isPetTurn())
        {
            return petSelectedItem;
        }
        else
        {
            return this.selectedItem;
        }
    }


    public final void setOrderPos(byte u){
        this.currentOrderPos = u;
    }
    public final byte getOrderPos(){
        return this.currentOrderPos;
    }

    /** 是否在手动模式 */
    public final boolean isManualMode()
    {
        return manualMode;
    }

    /** 设置是否在手动模式 */
    public final void setManualMode(boolean manual)
    {
        // Besides storing the mode, this switches the arrow sprite to animation 0 in manual mode
        // and to 3 otherwise; with no sprite only the field changes.
        this.manualMode = manual;

        if (effectPanel == null)
        {
            return;
        }

        if (manual)
        {
            effectPanel.setAnimationAndFrame(0, -1);
        }
        else
        {
            effectPanel.setAnimationAndFrame(3, -1);
        }
    }

    /**
     * Order matters: the battle comes from the engine, the arrow sprite exists before
     * setManualMode so its animation is set, and the main menu (layout 100) is built and laid out.
     * Only a root window with event 13 turns on flag 128 and creates the action popup (layout
     * 101), owned by the main menu.
     */
    public BattlePanel(BattleAniEngine flags)
    {
        this.battleFlags = flags;
        this.battle = battleFlags.getBattle();
        this.effectPanel = GameSprite.createBattleSprite(1209);
        this.setManualMode(true);
        this.altEffectPanel = GameSprite.createBattleSprite(1212);
        battleMenu = UiHandler.create(100);
        if (battleMenu != null)
        {
            battleMenu.setHandler(this);
            battleMenu.centerRootPanel();
        }
        MessageManager.loadLayout(battleMenu,false);
        GWidget battleMenuRoot = null;
        if (battleMenu != null&&(battleMenuRoot=battleMenu.getRootWindow())!=null)
        {
            if(	battleMenuRoot.getEvent()==13){
                battleFlags.setFlag(128,true);

                //--------------------------选择行动弹出菜单--------------------------------------
                Logger.info("####################initOrderPopUI()!!!!!!!!!!!!!!");
                orderPopUp = UiHandler.create(101);
                if (orderPopUp != null)
                {
                    orderPopUp.setHandler(this);
                    orderPopUp.setOwner(battleMenu);
                }
            }
        }

        // An auto battle already running (GameWorld.busy2) carries over: flag 4096 is set so
        // onRoundStart plans automatically, and the skip label and auto button are refreshed.
        if (GameWorld.busy2) //自动战斗
        {
            battleFlags.setFlag(4096,true);
            setSkipLabel();
            // The world HUD's auto-battle button (11319) follows GameWorld.busy2 as well.
            UiHandler.updateNoticeIcons(WorldHud.mainDialog);
        }
        // myPlayer is assigned last, so nothing above may depend on it.
        myPlayer = GameWorld.currentPlayer;
    }

    private final void setBackButtonEnabled(boolean flag)
    {
        if (battleMenu == null)
        {
            return;
        }
        // Widget 12 is the back button; doMenuAction answers its event by reopening the action
        // popup.
        GWidget btn = battleMenu.getChildById(12);

        if (btn == null)
        {
            return;
        }

        btn.setFocusable(flag);
    }

    /** 设置跳过和自动按钮是否可用 */
    private final void setSkipButtonsEnabled(boolean flag)
    {

        if (battleMenu == null)
        {
            return;
        }
        //skip btn
        GWidget btn = battleMenu.getChildById(932);

        // Button 932 follows the flag directly.
        if (btn != null)
        {
            btn.setFocusable(flag);
        }
        //auto btn
        btn = battleMenu.getChildById(11319);
        if (btn== null)
        {
            return;
        }
        // The auto button 11319 stays unfocusable under flag 2048 and is otherwise focusable only
        // while GameWorld.busy2 is on, whatever flag was passed, so it can only be used to cancel
        // an auto battle.
        if (battleFlags.hasFlag(2048))
        {
            btn.setFocusable(false);
        }
        else
        {
            btn.setFocusable(GameWorld.busy2);
        }

    }

    private final void setSkipLabel()
    {
        if (battleMenu == null)
        {
            return;
        }
        GWidget btn = battleMenu.getChildById(932);

        if (btn == null)
        {
            return;
        }

        // When widget 932 is not a Label, the method stops before the auto button is touched.
        if (!(btn instanceof Label))
        {
            return;
        }

        ((Label)btn).setText(" B\u1ecf qua ");
        btn = battleMenu.getChildById(11319);

        if (btn== null)
        {
            return;
        }
        if (battleFlags.hasFlag(2048))
        {
            btn.setFocusable(false);
        }
        else
        {
            btn.setFocusable(GameWorld.busy2);
        }

    }

    /** 设置取消菜单按钮可用性, flag为true可用, 为假不可用 */
    protected final void setCancelEnabled(boolean flag)
    {
        if (battleMenu == null)
        {
            return;
        }

        GWidget btn = battleMenu.getChildById(959);

        if (btn != null)
        {
            btn.setFocusable(flag);
        }

        // Button 959 follows the flag in every layout, but button 10 only in the popup layout
        // marked by flag 128.
        if (!battleFlags.hasFlag(128))
        {
            return;
        }

        btn = battleMenu.getChildById(10);
        if (btn != null)
        {
            btn.setFocusable(flag);
        }
    }

    protected final void refreshPetButtons()
    {
        if (this.battleFlags == null)
        {
            return;
        }
        if (this.myPlayer == null)
        {
            return;
        }
        if (battleMenu == null)
        {
            return;
        }

        // With a pet, exactly one toggle button is focusable: 934 while auto mode is off and 940
        // while it is on. Without a pet both are off.
        boolean bpet = battleFlags.hasFlag(16);
        boolean enabled = isPetAutoMode();

        GWidget btn = null;
        btn = battleMenu.getChildById(934);

        if (btn != null)
        {
            if (bpet)
            {
                btn.setFocusable(!enabled);
            }
            else
            {
                btn.setFocusable(false);
            }
        }
        btn = battleMenu.getChildById(940);

        if (btn != null)
        {
            if (bpet)
            {
                btn.setFocusable(enabled);
            }
            else
            {
                btn.setFocusable(false);
            }
        }
    }

    //绘制菜单 目标箭头和当前行动的说明
    public final void paint(Graphics g)
    {
        if (battleMenu != null)
        {
            battleMenu.paint(g);
        }

        if (targetSelectPanel == null)
        {
            return;
        }

        // The arrow is drawn 50 pixels above the current order position's slot coordinates.
        byte pos = currentOrderPos;

        int x = battleFlags.getSlotCoord(pos, 0);
        int y = battleFlags.getSlotCoord(pos, 1);
        effectPanel.draw(g, x, y-50);

        // In inspection mode every unit gets its bar and status icons with its name only on the
        // selected slot, and no action text is drawn.
        if (getPlanType() == 5)
        {
            //查看时画出所有单位的状态
            for (int i=0; i < battle.units.length; i++)
            {
                paintUnitStatus(g, i, battleFlags.getSlotCoord(i, 0), battleFlags.getSlotCoord(i, 1), i == pos, true);
            }
            return;
        }

        paintUnitStatus(g, pos, x, y, true, false);

        int color = 2824454;
        int nameColor = 16556291;
        int align = Graphics.BOTTOM | Graphics.HCENTER;
        int tx;
        int ty;

        // With flag 128 the action text is bottom-centred on the screen. Otherwise it sits
        // right-aligned just above menu child 1, using 60 pixels when that child is missing. In
        // landscape it moves to the top: left-aligned at the left panel's width, or one pixel from
        // the right edge at a y of TextFormat.textWidth when there is no left panel.
        if (battleFlags.hasFlag(128))
        {
            tx = GameCanvas.centerX;
            ty = GameCanvas.screenHeight;
        }
        else
        {
            int menuHeight = 60;
            GWidget menu = battleMenu.getChildById(1);
            if(menu != null){
                menuHeight = menu.getViewHeight();
            }
            tx = GameCanvas.screenWidth;
            ty = GameCanvas.screenHeight - menuHeight;
            align = Graphics.BOTTOM | Graphics.RIGHT;

            if (Config.landscape)
            {
                if ((tx = Config.leftPanelWidth) <= 0)
                {
                    tx = GameCanvas.screenWidth - 1;
                    ty = TextFormat.textWidth;
                    align = Graphics.TOP | Graphics.RIGHT;
                }
                else
                {
                    ty = 0;
                    align = Graphics.TOP | Graphics.LEFT;
                }
            }
        }

        // Only attack, skill and item have a caption; a missing skill or item prints an empty
        // name.
        switch (getPlanType())
        {
        case 1:
            Config.drawText(g, color, nameColor, "C\u00f4ng th\u01b0\u1eddng", tx, ty, align);
            return;
        case 2:
        {
            Skill skill = getSelectedSkill();
            Config.drawText(g, color, nameColor, TextFormat.format("K\u0129 n\u0103ng-%U", skill != null
                                                                    ? skill.skillName : ""), tx, ty, align);
            return;
        }
        case 3:
        {
            GameItem item = getSelectedItem();
            Config.drawText(g, color,nameColor, TextFormat.format("V\u1eadt ph\u1ea9m-%U",
                                                                    item != null ? item.itemName : ""), tx, ty, align);
            break;
        }
        default:
            break;
        }
    }

    public final void paintTargets(Graphics g)
    {
        if (targetSelectPanel == null)
        {
            return;
        }

        // Candidates are read from the panel on every frame; nothing is drawn without a panel, a
        // candidate array or the marker sprite.
        byte[] candidates = targetSelectPanel.getCandidates();

        if(candidates==null){
            return;
        }
        if (altEffectPanel == null)
        {
            return;
        }
        for (int i = 0; i < candidates.length; i++)
        {
            int pos = candidates[i];
            int x = battleFlags.getSlotCoord(pos, 0);
            int y = battleFlags.getSlotCoord(pos, 1);
            altEffectPanel.draw(g, x, y -3);
        }
    }

    /**
     * Draws one slot: nothing for an empty slot or a unit with status 1. The 30-pixel bar is
     * centred on x (15 to the left) and starts 3 pixels above y. A unit with 0 or less HP gets
     * neither bar nor icons but can still get its name.
     */
    private final void paintUnitStatus(Graphics g, int pos, int x, int y,
                                       boolean drawheading, boolean statusOnly)
    {
        Player3 p = battle.getUnit(pos);

        if (p == null)
        {
            return;
        }

        //隐身时不画
        if (p.hasStatus(1))
        {
            return;
        }

        int left = x - 15;
        int top = y - 3;
        //绘制血条
        if (p.hp > 0)
        {
            int maxHp = p.getStat(29);
            int curHp = p.hp;
            int barX = left;
            int barY = top;
            int w;

            g.setColor(15917285);
            g.fillRect(barX, barY, 30, 7);
            barX++;
            barY++;
            g.setColor(4063534);
            g.fillRect(barX, barY, 28, 5);
            barX++;
            barY++;
            // The fill scales HP to the 26-pixel inner bar: 50 of 200 HP gives 50*26/200 = 6
            // pixels, while 3 of 200 gives 0, which the check below lifts to 1 so a living unit
            // always shows some fill.
            w =  curHp * 26 / maxHp;

            if (curHp > 0 && w == 0)
            {
                w = 1;
            }

            g.setColor(9519695);
            g.fillRect(barX, barY, 26, 3);
            g.setColor(16765737);
            g.fillRect(barX, barY, w, 3);

            // Statuses 1 to 30 are tested by their bit, skipping 25 and 26, and each icon advances
            // its row by that icon's width.
            if (statusOnly)
            {
                /* 画角色状态 */
                ImageSet is = battleFlags.commonSprites;

                if (is == null)
                {
                    return;
                }
                int h = is.getHeight(0);
                int status_x1 = left;
                // Two rows start at the bar's left edge: the row for type-25 statuses is
                // bottom-anchored one icon height plus a pixel higher than the other row, which is
                // bottom-anchored on the bar's top.
                int status_y1 = top - h - 1;
                int status_x2 = left;
                int status_y2 = top;

                for (int i = 1; i <= 30; i++)
                {
                    if (i == 25 || i == 26)
                    {
                        continue;
                    }

                    if (p.hasStatus(ItemUtil.statusBit(i)))
                    {
                        int row = BattleAniEngine.getColumnType(i);

                        //类型25的状态画在血条上方
                        if (ItemUtil.getStatusType(i) == 25)
                        {
                            is.paint(g, row, status_x1, status_y1, 0, Graphics.BOTTOM|Graphics.HCENTER);
                            status_x1 += is.getWidth(row);
                        }
                        else
                        {
                            is.paint(g, row, status_x2, status_y2, 0, Graphics.BOTTOM|Graphics.HCENTER);
                            status_x2 += is.getWidth(row);
                        }
                    }
                }
            }
        }

        //是否同时绘制名字
        if (drawheading)
        {
            // The name is drawn 5 pixels below the bar's top, centred on x.
            Config.drawText(g, 30320, 13757398, p.getName(), x, top + 5,
                                Graphics.TOP | Graphics.HCENTER);
        }
    }

    // 根据触屏位置选择菜单项或目标
    private void selectUnitAtCursor()
    {
        // Uses the last pointer release; -1 in either coordinate means there is none, and nothing
        // happens.
        int ptrX = GameCanvas.getPointerX(GameCanvas.pointerReleasePos);
        int ptrY = GameCanvas.getPointerY(GameCanvas.pointerReleasePos);

        if (ptrX == -1 || ptrY == -1)
        {
            return;
        }

        boolean metMenu = false;

        if (battleMenu != null)
        {
            Menu Lib = battleMenu.getRootWindow();
            GWidget target;

            // A hit on a main-menu widget pushes it and notifies the handler with 0, which onEvent
            // treats as a confirm on the main menu; units are then not tested.
            if (Lib != null &&
                (target = Lib.getWidgetAt(ptrX, ptrY)) != null)
            {
                battleMenu.pushWindow(target);
                battleMenu.notifyHandler(0);
                metMenu = true;
            }
        }

        if (!metMenu && targetSelectPanel != null)
        {
            TargetSelectPanel panel = targetSelectPanel;
            // Each of the 34 slots is tested against a box centred on the slot's x and ending at
            // its y, 30 plus the side's horizontal spacing wide and the side's vertical spacing
            // high. A left-side slot at (100,150) with spacings 20 and 40 gives a box from x 75,
            // 50 wide, and from y 110, 40 high; the first slot hit moves the panel's cursor.
            for (byte pos = 0; pos < 34; pos++)
            {
                int x = panel.owner.getSlotCoord(pos, 0);
                int y = panel.owner.getSlotCoord(pos, 1);
                int w;
                int h;

                if (Battle.isLeftSide(pos))
                {
                    w = 30 + panel.owner.getSpacing(2);
                    h = panel.owner.getSpacing(0);
                }
                else
                {
                    w = 30 + panel.owner.getSpacing(3);
                    h = panel.owner.getSpacing(1);
                }
                if (Logger.inRect(x - w / 2, y - h, w, h, ptrX, ptrY))
                {
                    panel.setCursorTo(pos);
                    return;
                }
            }
        }
    }

    // 键盘响应
    public final void onKeyPressed(int keyCode)
    {
        // Any pending pointer release is applied first. Key 42 (KEY_STAR) and -6 open the chat
        // room, 35 (KEY_POUND) the chat, 53 (KEY_NUM5) sends event 11319, which cancels auto
        // battle, and -7 sends the skip event.
        selectUnitAtCursor();

        switch (keyCode)
        {
        case -7:
            //跳过
            doMenuAction(932);
            return;

        case -6:
        case 42:
            openBattleChatRoom();
            return;

        case 35:
            openBattleChat();
            break;

        case 53:
            //自动战斗
            doMenuAction(11319);
            return;

        default:
            break;
        }
    }

    // 键盘响应
    public final void onKeyAction(int keyCode)
    {
        // The first key of a round prepares the round. With a target panel open any non-zero key
        // goes to it; otherwise 53 is swallowed, and other keys go to onKeyRelease and then
        // showUnitInfo, which ticks the sprites and acts on a changed target.
        onRoundStart();

        if (targetSelectPanel != null && keyCode != 0)
        {
            targetSelectPanel.handleKey(keyCode);
            return;
        }
        if(keyCode==53){
            return;
        }
        onKeyRelease(keyCode);
        showUnitInfo();
    }

    // 键盘响应
    public final void onKeyRelease(int action)
    {
        // Same pointer handling and chat shortcuts as onKeyPressed, without the skip and auto
        // keys.
        selectUnitAtCursor();
        switch (action)
        {
        case -6:
        case 42:
            openBattleChatRoom();
            return;
        case 35:
            openBattleChat();
            break;
        default:
            break;
        }
    }

    //自动战斗 为玩家和宠物安排行动计划
    private final void performAutoBattle()
    {
        // Flag 1 must be set and the battle must not be paused; each refusal posts a system
        // message and plans nothing.
        if (!battleFlags.hasFlag(1))
        {
            Message.postSystemMessage("\u81ea\u52a8\u6218\u6597-\u52a8\u753b\u64ad\u653e\u4e2d\u8bbe\u7f6e??");
            return;
        }
        if (this.battle.isPaused())
        {
            Message.postSystemMessage("\u81ea\u52a8\u6218\u6597-\u7f51\u7edc\u7b49\u5f85\u4e2d??");
            return;
        }
        // In mode 0 a fallen player stops automatic planning completely, pet included.
        if(battle.getMode()==0&&!Battle.isActive(this.myPlayer)){
            return;
        }
        /* 玩家的出手行动 */
        if (this.battle.getPlan(this.myPlayer.pos) == null)
        {
            /* 没有行动计划 */
            if(!Battle.isActive(this.myPlayer)){
                //设置自动跳过
                setPlan(this.myPlayer.pos, buildPlanData((byte)0, (short)( -1)));
            }else if (!tryAutoUseSkill(myPlayer))
            {
                // The fallback target is the first active unit on the far side: a left-side player
                // scans 20 to 33, any other player 0 up to the left slot count. With slot 20 down
                // and 21 active the order position becomes 21; when none is active it stays at the
                // first slot scanned.
                Player3 p = myPlayer;

                //默认攻击第一个活着的敌人
                int order;

                if (battle != null)
                {
                    int start = 0;
                    int stop = battle.getLeftSlotCount();

                    if (Battle.isLeftSide(p.pos))
                    {
                        start = 20;
                        stop = 34;
                    }
                    order = start;
                    for (int cursor = start; cursor < stop; cursor++)
                    {
                        Player3 u = battle.getUnit(cursor);

                        if (Battle.isActive(u))
                        {
                            order = cursor;
                            break;
                        }
                    }
                }
                else
                {
                    order = 0;
                }

                currentOrderPos = (byte)order;
                setPlan(this.myPlayer.pos, buildPlanData((byte)1, (short)( -1)));
            }
        }

        // Nothing happens here for a pet that already has a plan, or when flag 16 is off.
        // Otherwise tryAutoUseSkill plans a skill when it can, and an empty type-0 plan is used
        // when it cannot.
        if (battleFlags.hasFlag(16)&&this.myPet!=null
                && battle.getPlan(myPet.pos)==null
                && !tryAutoUseSkill(myPet))
        {
            setPlan(this.myPet.pos, buildPlanData((byte)0, (short)( -1)));
        }

        // HP and MP are recorded before the readiness check, because a ready round in mode 0 is
        // run at once by checkAllReady.
        restoreRoundState();
        checkAllReady();
    }

    private final boolean tryAutoUseSkill(Player3 p)
    {
        if (p == null)
        {
            return false;
        }

        Skill skill = p.getSkill(p.skillSlot);

        if (skill == null)
        {
            return false;
        }

        // Only the skill in p.skillSlot is tried. The order position is swapped to the battle's AI
        // target for the skill's area just while the plan is built, then restored, so the cursor's
        // own target is kept. Skill id 101 aimed at slot 21 gives the plan bytes 2,21,0,101. A
        // false return tells callers to build their own fallback plan.
        if (Skill.canUse(p, skill, null))
        {
            byte old = currentOrderPos;

            currentOrderPos = (byte)battle.searchAICursor(p, skill.area,true);
            setPlan(p.pos, buildPlanData((byte)2, (short)skill.skillId));
            currentOrderPos = old;
            return true;
        }

        return false;
    }

    public final void onCommand(int i)
    {
        // Mode 0 skips the player-down checks below and only short-circuits when no order slot is
        // left.
        if (this.battle.getMode() == 0)
        {
            // Mode 0 with no active player unit left to order skips input completely. Missing
            // plans are filled with empty type-0 orders and the round is attempted straight away.
            if (TextFormat.length(battle.getOrderSlots()) <= 0)
            {
                if (battle.getPlan(myPlayer.pos) == null)
                {
                    setPlan(this.myPlayer.pos, buildPlanData((byte)0, (short)( -1)));
                }

                if (battleFlags.hasFlag(16) && this.myPet != null
                        && battle.getPlan(myPet.pos) == null)
                {
                    setPlan(this.myPet.pos, buildPlanData((byte)0, (short)( -1)));
                }

                restoreRoundState();
                checkAllReady();
                return;
            }
        }
        else
        {
            // Outside mode 0, a fallen player whose pet is absent, on auto or down also ends
            // input: HP and MP are recorded and the battle is paused without any plan.
            if (!Battle.isActive(this.myPlayer)&&
                    (this.myPet == null || isPetAutoMode() || !Battle.isActive(this.myPet)))
            {
                restoreRoundState();
                battle.setPaused(true);
                return;
            }
        }
        // Otherwise the round is prepared once, the pointer applied, and the command routed.
        onRoundStart();

        selectUnitAtCursor();

        int eid = i;

        // 点击跳过
        if (eid == -7 && GameWorld.busy)
        {
            // Command -7 while GameWorld.busy clears targeting and sets the battle result to 2;
            // the command is still routed below.
            clearTargetState();
            battle.result = 2;
        }
        // An open target panel receives every command; without one, -6 reopens the action popup
        // and 35 opens the chat.
        if (this.targetSelectPanel != null)
        {
            this.targetSelectPanel.handleKey(eid);
        }
        else
        {
            switch (eid)
            {
                case -6:
                    gotoBattleMenu2();
                    break;
                case 35:
                    openBattleChat();
                    break;
                default:
                    break;
            }
        }
        // This is where a target confirmed by the panel becomes an order.
        showUnitInfo();
    }

    private final void showUnitInfo()
    {
        // Both sprites are ticked, then work happens only when the target panel reports a change.
        // For inspection the first candidate's stats go into a dialog and the change flag is
        // reset, so the panel stays open; for other types the candidates go to executeOrder.
        if (effectPanel != null)
        {
            effectPanel.updateAnimation();
        }

        if (altEffectPanel != null)
        {
            altEffectPanel.updateAnimation();
        }

        if (targetSelectPanel != null && targetSelectPanel.isChanged())
        {
            byte[] targets = targetSelectPanel.getCandidates();

            if (getPlanType() == 5)
            {
                //显示目标的详细信息
                Player3 p;

                if (targets != null && targets.length > 0&&
                                        (p = battle.getUnit(targets[0])) != null)
                {
                    // The text runs in a fixed order: name and level, HP and MP as current/max
                    // stats, the shield rate, the status lines of buildStatusText, the unit's AI
                    // text if any, then a block of raw stats and buildDetailText.
                    StringBuffer buf = new StringBuffer();

                    buf.append(p.getName() + "(" +
                               TextFormat.format(Strings.get(177),
                                        p.getLevel() + "")
                               + ")" + "\n");

                    buf.append("HP: " + p.getStat(2) + "/" +
                               p.getStat(29) + "  ");
                    buf.append("MP: " + p.getStat(3) + "/" +
                               p.getStat(30) + "\n");
                    buf.append("H\u1ed9 thu\u1eabn mi\u1ec5n th\u01b0\u01a1ng:" + p.shieldRate + "\n");

                    buf.append(buildStatusText(p));
                    if(p.aiText != null) {
                        buf.append(p.aiText);
                    }
                    buf.append("\n\n");

                    buf.append(" &&\u4ee5\u4e0b\u53ea\u5728\u6d4b\u8bd5\u53ef\u89c1 &&\n");

                    buf.append("\u653b\u51fb\u4f24\u5bb3:" + p.getStat(33) + "~" +
                               p.getStat(34) + " ");
                    buf.append("\u4ec7\u6068\u503c:" + p.getStat(63) + "\n");

                    buf.append("\u653b\u51fb\u7c7b\u578b:" +
                               RichText.wrapWithColor(ItemUtil.getAttackTypeName((byte)p.getStat(32)), 65280) +
                               "\n");

                    buf.append("\u51fa\u624b\u901f\u5ea6:" + p.getStat(31) +
                               "  ");
                    buf.append("\u5288\u780d\u653b\u51fb\u529b:" + p.getStat(36) + "\n");
                    buf.append("\u5288\u780d\u9632\u5fa1\u529b:" + p.getStat(39) + "\n");
                    buf.append("\u7a7f\u523a\u653b\u51fb\u529b:" + p.getStat(37) +
                               "  ");
                    buf.append("\u7a7f\u523a\u9632\u5fa1\u529b:" + p.getStat(40) + "\n");
                    buf.append("\u9b54\u6cd5\u653b\u51fb\u529b:" + p.getStat(38) +
                               "  ");
                    buf.append("\u9b54\u6cd5\u9632\u5fa1\u529b:" + p.getStat(41) + "\n");
                    buf.append("\u95ea\u907f:" + p.getStat(42) + "  ");
                    buf.append("\u81f4\u547d\u70b9:" + p.getStat(45) + "\n");

                    buf.append("\u7269\u7406\u547d\u4e2d:" + p.getStat(43) + "  ");
                    buf.append("\u9b54\u6cd5\u547d\u4e2d:" + p.getStat(44) + "\n");
                    buf.append("\u7269\u7406\u5f3a\u5236\u547d\u4e2d\u7387:" + p.getStat(46) + "%" + "\n");

                    buf.append("\u901f\u5ea6:" + p.getStat(31) + "  ");
                    buf.append("\u7834\u7532:" + p.getStat(52) + "\n");

                    buf.append("\u72b6\u6001\u62b5\u6297:" + p.getStat(48) + "  ");
                    buf.append("\u4f24\u5bb3\u51cf\u514d:" + p.getStat(49) + "\n");

                    buf.append("\u683c\u6321:" + p.getStat(51) + "  ");
                    buf.append("\u9b54\u6cd5\u7a7f\u900f:" + p.getStat(59) + "\n");

                    buf.append("\u6d1e\u5bdf:" + p.getStat(53) + "  ");
                    buf.append("\u6cd5\u529b\u62a4\u76fe:" + p.getStat(54) + "\n");

                    buf.append("\u53cd\u51fb:" + p.getStat(55) + "  ");
                    buf.append("\u9b54\u6cd5\u53cd\u9988:" + p.getStat(56) + "\n");

                    buf.append("\u751f\u547d\u5438\u6536:" + p.getStat(57) + "  ");
                    buf.append("\u6cd5\u529b\u5438\u6536:" + p.getStat(58) + "\n");

                    buf.append("\u6062\u590d\u751f\u547d:" + p.getStat(60) + "  ");
                    buf.append("\u6062\u590d\u6cd5\u529b:" + p.getStat(61) + "\n");

                    buf.append("\u514d\u4f24\u62a4\u76fe:" + p.shieldRate + "\n");
                    buf.append(buildDetailText(p));

                    UiHandler.openDialog("Th\u00f4ng tin nh\u00e2n v\u1eadt ",
                        buf.toString(),
                        6,
                        (byte)0, false);

                }

                // Resetting the change flag keeps inspection going until another target is picked.
                targetSelectPanel.setChanged(false);
                return;
            }
            //目标已选择 执行行动
            executeOrder(getPlanType(), targets);
        }
    }

    private void onMenuChoice(byte type)
    {
        // The type is stored for the current turn and any open panel is dropped first. Attack and
        // inspection build a target panel at once; skill and item open lists, and their selection
        // builds the panel later in onEvent.
        setPlanType(type);
        clearTargetState();
        switch (getPlanType())
        {
        case 1:
            this.targetSelectPanel = createTargetSelectPanel();
            // In the guide with flag 1024 (set by doMenuAction when leaving the attack step), the
            // flag is cleared and a tooltip is put on the first monster with AI type 0 or more and
            // kind 2, using the same box as selectUnitAtCursor, then guide step 6 starts. Every
            // guide path returns early.
            if (GameWorld.enabled)
            {
                if (targetSelectPanel != null
                    && battleFlags != null &&
                    battleFlags.hasFlag(1024))
                {
                    battleFlags.setFlag(1024,false);
                    for (int i = 0; i < 34; i++)
                    {
                        Player3 unit;
                        if ((unit = battle.getUnit(i)) != null
                                && unit instanceof Monster && ((Monster) unit).getAIType() >= 0 && unit.getKind() == 2)
                        {
                            String tip = "Nh\u1ea5n v\u00e0o \u0111\u00e2y" + "T\u1ea5n c\u00f4ng m\u1ee5c ti\u00eau";
                            int x = battleFlags.getSlotCoord(i, 0);
                            int y = battleFlags.getSlotCoord(i, 1);
                            int w;
                            int h;

                            if(Battle.isLeftSide(i)){
                                w = 30 + battleFlags.getSpacing(2);
                                h = battleFlags.getSpacing(0);
                            }else{
                                w = 30 + battleFlags.getSpacing(3);
                                h = battleFlags.getSpacing(1);
                            }
                            int tx = x - w/2;
                            int ty = y - h;
                            GameWorld.database = new Tooltip(1);
                            GameWorld.database.showWithIcon(tip, x,
                                                            ty,
                                                            4);
                            GameWorld.setGuideRect(tx, ty,
                                    w, h);
                            GameWorld.beginGuide(6);
                            return;
                        }
                    }
                    return;
                }
                return;
            }
            break;
        case 2://技能
            openSkillList();
            return;
        case 3://道具
            openItemList();
            return;
        case 5://查看
            this.targetSelectPanel = createTargetSelectPanel();
            break;
        default:
            break;
        }
    }

    /**
     * 得到一个动作数据
     * data[0] 命令类型 0:无行动 1:普攻 2:技能 3:物品 4:其他
     * 如果是普攻: data[1] = enemyPos
     * 如果是技能: data[1] = enemyPos, data[2:3] = skillId
     * 如果是物品: data[1] = enemyPos, data[2] = itemSubType
     */
    private byte[] buildPlanData(byte type, short param)
    {
        // param is used only for skills and only when positive; otherwise the selected skill's id
        // is written. Attack at slot 21 gives 1,21; skill 101 gives 2,21,0,101, since writeShort
        // is big-endian; an empty order is the single byte 0. Unknown types are logged and give
        // just their type byte. Any exception, such as a missing selected skill or item, returns
        // null, which setPlan ignores.
        ByteArrayOutputStream bArray = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bArray);

        try
        {
            out.writeByte(type);

            switch (type)
            {
            case 0:
            case 4:
                break;
            case 1:
            {    //attack
                out.writeByte(currentOrderPos);
                break;
            }
            case 2:
            {    //skill
                out.writeByte(currentOrderPos);
                if (param > 0)
                {
                    out.writeShort(param);
                    break;
                }
                out.writeShort(getSelectedSkill().skillId);
                break;
            }
            case 3:
            {    //use item
                out.writeByte(currentOrderPos);
                out.writeByte(getSelectedItem().subType);
                break;
            }
            default:
                Logger.error("getBattlePlanData() ERROR: unknown plan type, type=" +
                                type);
                break;
            }

            return bArray.toByteArray();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            // Both streams are closed in finally, whether or not building succeeded.
            Logger.close(bArray);
            Logger.close(out);
        }
    }

    //把战斗事件列表分成依次播放的段落
    public final Vector getSequenceList(){
        // Each event joins the current segment. A new segment opens when a type 31 or 32 event's
        // source (param1) is on a different side from the previous event's source, or when a type
        // 33 event's step has bit 16 or 512, and the first non-null event always opens one.
        // Sources A, A, B of type 31, with B on the other side, give [A, A] and [B].
        try{
            Logger.info("BattlePanel.getSequenceList()!!!!!!!!!!!!!!!!!!!!!!");
            Vector effectList = new Vector();
            if(battle.events == null) return effectList;

            //上一个事件的来源
            byte oldSrc = 0;
            Vector vb = null;

            for (int k = 0; k < battle.events.size(); k++)
            {
                Command2 event = (Command2)battle.events.elementAt(k);

                if(event == null) continue;

                // The tracked source starts at 0 and is updated by every non-null event, whatever
                // its type; null events leave it unchanged.
                byte curSrc = oldSrc;
                oldSrc = event.param1;
                int t = event.step;

                switch (event.type)
                {
                case 31:
                case 32:
                    //来源换边时开始新的段落
                    if (!Battle.isSameSide(curSrc, oldSrc))
                    {
                        vb = new Vector();
                        effectList.addElement(vb);
                    }
                    break;
                case 33:
                    if (Battle.hasFlag(t, 16)
                        || Battle.hasFlag(t, 512))
                    {
                        vb = new Vector();
                        effectList.addElement(vb);
                    }
                    break;
                default:
                    break;
                }
                if (vb == null)
                {
                    vb = new Vector();
                    effectList.addElement(vb);
                }
                vb.addElement(event);
            }
            // After grouping, the panel resets for the next round: targeting and windows are
            // cleared, orderPending goes off, flag 32 is cleared so the player acts first, local
            // plans are emptied outside mode 0 and skip is re-enabled. Any exception returns null.
            clearTargetState();
            UiHandler.clearAll();

            orderPending = false;
            setMenuButtonsEnabled(false);
            if (battle.getMode() != 0)
            {
                plans.removeAllElements();
            }
            setSkipButtonsEnabled(true);

            return effectList;
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
    }

    private void executeOrder(byte type, byte[] param)
    {
        //测试模式 直接在本地播放行动
       if(testMode){
           // Test mode plays the action locally from the player's position, or forcedPlayerPos
           // when that is not -1. No plan is stored and no round starts; targeting and
           // orderPending are reset at the end.
           byte nextPos = myPlayer.pos;

           if(forcedPlayerPos!=-1){
               nextPos = (byte)forcedPlayerPos;
           }
           switch(type){
               case 1:
               {
                   if(param==null){
                      break;
                   }
                   byte actor = nextPos;
                   byte[] targets = param;

                   int animeType = 1;

                    if (debugFlag)
                    {
                        animeType = 0;
                    }

                    Logger.info("testAttack() animeStartType=" + 0 +
                                   ",anime1=" + 0 + ",anime2=" + 0);
                    Vector ups = new Vector();

                    // Each target has a 20% chance of not being found. A found target
                    // independently has 20% dodge and 20% miss, and a miss also sets the unit's hp
                    // to 0. The value is random from -999 to -50, and the effect type sums 2 for
                    // found, 4 for dodge and 8 for miss, so a found and dodged hit is 6.
                    for (int i = 0; i < targets.length; i++)
                    {
                        boolean found = true;
                        boolean dodge = false;
                        boolean miss = false;
                        byte target = targets[i];
                        Player3 p = this.battle.getUnit(target);
                        if(Logger.random(100)<20){
                            found = false;
                        }
                        if (found)
                        {
                            if(Logger.random(100)<20){
                                dodge = true;
                            }
                            if(Logger.random(100)<20){
                                miss = true;
                                if(p!=null){
                                    p.hp=0;
                                }
                            }
                        }
                        int value = Logger.random(-999, -50);
                        byte effectType = 0;

                        if (found)
                        {
                            effectType = 2;
                        }

                        if (dodge)
                        {
                            effectType |= 4;
                        }

                        if (miss)
                        {
                            effectType |= 8;
                        }
                        Command2 effect = Command2.createEffect(
                                           target,value,effectType,0);
                        ups.addElement(effect);
                    }

                    Command2[] effects = toCbArray(ups);

                    // The parent command names the actor and the first target byte, with anime
                    // type 1, or 0 when debugFlag is set; the effects become its children and a
                    // move animation is queued on the actor.
                    Command2 parent = Command2.serialize(actor,
                                   param[0], (byte) 0,
                                   (byte) animeType, 0,
                                   0,
                                   0,null);
                    parent.setChildren(effects);
                    AnimeBase seq = AnimeBase.createMoveAnime(battleFlags,parent);
                    battleFlags.addEffectToPlayer(actor,seq);
               }
                   break;
               case 2:
                   sendSkill(nextPos,param);
                   break;
               case 3:
                   sendUseItem(nextPos,param);
                   break;
               // Order 6 in test mode plays a simple player animation instead of fleeing.
               case 6:{
                    byte actor = nextPos;
                    Command2 parent = Command2.createSimple(nextPos, (byte)1);
                    AnimeBase seq = AnimeBase.createPlayerAnime(battleFlags,parent);
                    battleFlags.addEffectToPlayer(actor,seq);
                    break;
                }

               default:
                   Logger.info("BattlePanel.testOrderAction() unknow order ---> " +
                                   type);
                   break;
           }
           clearTargetState();
           orderPending = false;
           return;
       }
        // The live path builds the plan from the current selection and order position for
        // whoever's turn it is.
        Player3 orderPlayer ;
        if((orderPlayer = getOrderPlayer())==null){
            Logger.error("doOrderAction() orderPlayer is null!!!!!!!!!!!!!!!!");
            return;
        }
        byte[] planData = null;

        switch (type)
        {
        case 1: //普通攻击
            planData = buildPlanData((byte)1, (short)( -1));
            break;
        case 2: //技能
            planData = buildPlanData((byte)2, (short)( -1));
            break;
        case 3: //道具
            planData = buildPlanData((byte)3, (short)( -1));
            // An item plan removes one of that item's subType from the player's bag, only outside
            // mode 0 and only when the plan was built.
            if (planData != null && type == 3)
            {
                Player3 owner;
                if ((owner = this.myPlayer) == null)
                {
                    Logger.error("BattlePanel.removeBagUseItem() myPlayer is null!!!!!!!!!!!!!!!");
                    break;
                }
                PlayerBag bag;
                GameItem item;
                //从道具包里扣除这个道具
                if (this.battle.getMode() != 0 &&
                    (bag = owner.bag) != null &&
                    (item = getSelectedItem()) != null)
                {
                    bag.reduceItemCount(item.subType,1);
                }
            }
            break;
        // Flee is stored as plan type 4, which carries no target byte.
        case 6: //逃跑
            planData = buildPlanData((byte)4, (short)( -1));
            break;
        default:
            Logger.info("BattlePanel.doOrderAction() unknow order ---> " +
                                type);
            break;
        }
        // 保存行动计划
        setPlan(orderPlayer.pos, planData);
        // After the player's order, a present, active, manual pet gets its own turn through
        // setMenuButtonsEnabled(true). After a flee, or with the pet on auto or down, the pet is
        // planned straight away with its auto skill or an empty plan.
        if (!isPetTurn() && this.myPet != null)
        {
            if (type != 6 && !isPetAutoMode()
                                            && Battle.isActive(this.myPet))
            {
                //轮到宠物手动选择行动
                setMenuButtonsEnabled(true);
                Logger.info("doOrderAction() change pet round = " +
                                isPetTurn());
            }
            else if (!tryAutoUseSkill(this.myPet))
            {
                setPlan(this.myPet.pos, buildPlanData((byte)0, (short)( -1)));
            }
        }
        // While the pet's plan is still missing and flag 16 is set, checkAllReady finds the round
        // not ready, so it only clears the UI and waits.
        this.checkAllReady();
    }

    //检查行动计划是否准备就绪 就绪则开始新的回合
    private final void checkAllReady()
    {
        this.clearTargetState();
        boolean ready;
        // Mode 0 checks the battle's per-position plans: ready when the player has one and, if a
        // pet takes part, the pet also has one; a missing engine, battle or player counts as
        // ready. Other modes count the local list through hasEnoughPlans.
        if (this.battle.getMode() == 0)
        {
            if (this.battleFlags == null || this.battle == null)
            {
                ready = true;
            }
            else if (this.myPlayer == null)
            {
                ready = true;
            }
            else
            {
                boolean bpet = battleFlags.hasFlag(16);
                if (battle.getPlan(myPlayer.pos) == null)
                {
                    ready = false;
                }
                else if (bpet)
                {
                    if(this.myPet == null){
                        Logger.error("BattlePanel.isReady() orderPet is null!!!!!!!!!!!!!!!!");
                        ready = false;
                    }else if(battle.getPlan(myPet.pos)==null){
                        ready = false;
                    }else{
                        ready= true;
                    }
                }
                else
                {
                    ready= true;
                }
            }
        }
        else
        {
            //是否有足够的命令
            ready = this.hasEnoughPlans();
        }
        if (ready)
        {
            // 战斗菜单不再可用
            setMenuButtonsEnabled(false);
            // Mode 0 runs the round locally and prepares its animation, other modes pause the
            // battle. Then the player's and pet's per-position plans in battle are cleared, while
            // the local plans list is kept.
            switch (this.battle.getMode())
            {
            case 0:
                /* 生成新的回合 */
                battle.runRound();
                this.battleFlags.prepareRoundAnimation();
                break;
            default:
                battle.setPaused(true);
                break;
            }
            /* 清除临时计划 */
            if (myPlayer != null)
            {
                battle.clearPlan(myPlayer.pos);
            }
            if (myPet != null)
            {
                battle.clearPlan(myPet.pos);
            }
        }
        // Windows and orderPending are reset whether or not the round started, so the next input
        // runs onRoundStart again.
        UiHandler.clearAll();
        orderPending = false;
    }


    private void openItemList()
    {
        Player3 player;
        if ((player = myPlayer) == null)
        {
            Logger.error("BattlePanel.initItemListPanel() myPlayer is null!!!!!!!!!");
            return;
        }
        if(player.bag==null) return  ;
        // Only bag items usable in context 2 are listed, and only the player's bag is used.
        Vector items = player.bag.getItemsUsableAt(2);
        if (items != null && items.size() != 0)
        {
            UiHandler window = null;
            String[] options = GameWorld.getItemLabels(items,false);
            String desc = null;
            // Event ids map rows 0 to 3 to themselves, row 4 to 5 and later rows to -1; five items
            // give 0,1,2,3,5.
            int[] eids = new int[items.size()];
            for (int i = 0; i < items.size(); i++)
            {
                switch (i)
                {
                case 0:
                    eids[i] = 0;
                    break;
                case 1:
                    eids[i] = 1;
                    break;
                case 2:
                    eids[i] = 2;
                    break;
                case 3:
                    eids[i] = 3;
                    break;
                case 4:
                    eids[i] = 5;
                    break;
                default:
                    eids[i] = -1;
                    break;
                }
            }
            // The first item's description is the starting title; onEvent replaces it as focus
            // moves.
            GameItem defItem = (GameItem)items.elementAt(0);
            if(defItem!=null){
                desc = defItem.buildDescription(null, -1,false);
            }
            window = UiHandler.createWindow(desc, options,
                                              items, eids, this, (byte)( -1), null);
            if (window != null)
            {
                window.updateWindow(false);
                // The list is owned by the battle menu, and the back button is enabled so the list
                // can be left.
                window.setOwner(battleMenu);
            }
            setBackButtonEnabled(true);
        }
        else
        {
            // With nothing usable a dialog is shown and the plan type stays at item.
            UiHandler.openDialog("Kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m c\u00f3 th\u1ec3 d\u00f9ng",
                                 "Kh\u00f4ng c\u00f3 v\u1eadt ph\u1ea9m c\u00f3 th\u1ec3 d\u00f9ng trong chi\u1ebfn \u0111\u1ea5u!", false);
        }
    }

    private void openSkillList()
    {
        Player3 player = getOrderPlayer();

        if (player == null)
        {
            Logger.error("initSkillListPanel() player is null!!!!!!!!!!!!");
            return;
        }

        // Skills filtered with type 3 are listed for whoever's turn it is.
        Vector items = Player3.filterSkills(player.skills,
                                               (byte)3);

        if (items == null || items.size() == 0)
        {
            UiHandler.openDialog(Strings.get(15),
                                 Strings.get(41), false);
            return;
        }

        UiHandler window = null;

        String[] options = new String[items.size()];

        int[] eids = new int[items.size()];
        StringBuffer buf = null;
        String desc = null;

        for (int i = 0; i < items.size(); i++)
        {
            Skill skill = (Skill)items.elementAt(i);

            // A null entry leaves its option text null and its event id 0.
            if (skill == null)
            {
                continue;
            }

            options[i] = skill.skillName + "(" +
                         TextFormat.format(Strings.get(177),
                                  skill.level + "") + ")";
            buf = new StringBuffer();

            // canUse writes the reason into buf; unusable skills stay in the list with the reason
            // appended, and onEvent checks again before accepting one.
            boolean enabled = Skill.canUse(player, skill, buf);


            if (!enabled)
            {
                options[i] += "(" + buf.toString() + ")";
            }


            switch (i)
            {
            case 0:
                eids[i] = 0;
                break;
            case 1:
                eids[i] = 1;
                break;
            case 2:
                eids[i] = 2;
                break;
            case 3:
                eids[i] = 3;
                break;
            case 4:
                eids[i] = 5;
                break;
            default:
                eids[i] = -1;
                break;
            }

            // The first non-null skill's description becomes the starting title.
            if (desc == null)
            {
                desc = skill.getDescription(false);
            }
        }

        window = UiHandler.createWindow(desc, options, items, eids, this, (byte) -1,null);
        if (window != null)
        {
            window.updateWindow(false);
            window.setOwner(battleMenu);
        }
        setBackButtonEnabled(true);
    }

    /** 根据当前行动类型创建目标选择面板 1:普攻 2:技能 3:物品 5:查看 */
    private TargetSelectPanel createTargetSelectPanel()
    {
        TargetSelectPanel panel = null;
        // Attack and inspection use area 0, while skills and items pass their own area and are
        // attached to the panel. Any other type, or a missing selection, returns null.
        switch (getPlanType())
        {
        case 1:
            panel = new TargetSelectPanel(this, (byte)0);
            break;
        case 2:
        {
            Skill selectSkill = getSelectedSkill();

            if (selectSkill == null)
            {
                Logger.error("BattlePanel.getTargetSelectPanel() selectSkill is null!!!!!!!!!!!!!");
                return null;
            }

            panel = new TargetSelectPanel(this, selectSkill.area);
            panel.cardSelector = selectSkill;
            break;
        }
        case 3:
        {
            GameItem selectItem = getSelectedItem();

            if (selectItem == null)
            {
                Logger.error("BattlePanel.getTargetSelectPanel() selectItem is null!!!!!!!!!!!!!");
                return null;
            }

            panel = new TargetSelectPanel(this, selectItem.area);
            panel.teamSelector = selectItem;
            break;
        }
        case 5://查看
            panel = new TargetSelectPanel(this, (byte)0);
            break;
        default:
            break;
        }
        // A new panel refreshes its cursor, enables the back button and closes open windows such
        // as the skill list.
        if(panel!=null){
            panel.refreshCursor();
            this.setBackButtonEnabled(true);
            UiHandler.clearAll();
        }
        return panel;
    }
    /**
     * 清理目标状态 把目标选择面板设置为空
     */
    public final void clearTargetState()
    {
        // Manual mode comes back on, which also resets the arrow animation, and the back button is
        // disabled.
        this.setManualMode(true);
        this.targetSelectPanel = null;
        this.setBackButtonEnabled(false);
    }

    private void sendUseItem(byte orderPos,byte[] targets){
        if (targets == null)
        {
            return;
        }
        byte owner = orderPos;
        if (targets == null)
        {
            Logger.error("testUseItem() tarPos is null!!!!!!!");
            return ;
        }
        byte[] targetPoses = targets;

        // Each target gets an effect of type 2 with a random value from 50 to 500. The parent
        // command uses the first target with anime 1215 and is played as a move animation on the
        // user.
        Vector ups = new Vector();

        for (int i = 0; i < targetPoses.length; i++)
        {
            Command2 effect = Command2.createEffect(targetPoses[i],Logger.random(50, 500),2,0);
            ups.addElement(effect);
        }

        Command2[] effects = toCbArray(ups);

        Command2 parent =
                       Command2.serialize(owner,targets[0], (byte) 0,
                               (byte)0, 2, 1215, 0,null);
        parent.setChildren(effects);

        AnimeBase seq = AnimeBase.createMoveAnime(battleFlags,parent);

        this.battleFlags.addEffectToPlayer(owner, seq);
    }

    private void sendSkill(byte orderPos,byte[] targets)
    {
        if (targets == null)
        {
            return;
        }
        byte owner = orderPos;
        byte[] targetPoses = targets;
        int animeStartType = 1;
        int anime1 = 1305;
        int anime2 = 0;

        // Targets follow the same random rules as the test attack; anime 1305 always plays first
        // and, with a 10% chance, also second.
        if (Logger.random(100)<10)
        {
            anime2 = 1305;
        }

        Logger.info("testSkill() animeStartType=" + animeStartType +
                                   ",anime1=" + anime1 + ",anime2=" + anime2);
        Vector ups = new Vector();

        for (int i = 0; i < targetPoses.length; i++)
        {
            boolean found = true;
            boolean dodge = false;
            boolean miss = false;
            byte target = targetPoses[i];
            Player3 p;

            if(Logger.random(100)<20){
                found = false;
            }
            if (found)
            {
                if(Logger.random(100)<20){
                    dodge = true;
                }
                if(Logger.random(100)<20){
                    miss = true;
                    if((p= this.battle.getUnit(target))!=null){
                        p.hp=0;
                    }
                }
            }
            int value = Logger.random(-999, -50);
            byte effectType = 0;

            if (found)
            {
                effectType = 2;
            }
            if (dodge)
            {
                effectType |= 4;
            }
            if (miss)
            {
                effectType |= 8;
            }
            Command2 effect = Command2.createEffect(target,value,effectType,0);
            ups.addElement(effect);
        }
        Command2[] effects = toCbArray(ups);

        Command2 parent = Command2.serialize(owner, targets[0],
                                   (byte) 0,
                                   (byte) 0, 1, anime1, anime2,null);
        parent.setChildren(effects);
        AnimeBase seq = AnimeBase.createMoveAnime(battleFlags,parent);
        this.battleFlags.addEffectToPlayer(owner, seq);
    }

    private static Command2[] toCbArray(final Vector vec)
    {
        // The result has the Vector's size and order, as setChildren expects an array.
        Command2[] result = new Command2[vec.size()];

        for (int i = 0; i < vec.size(); i++)
        {
            result[i] = (Command2)vec.elementAt(i);
        }

        return result;
    }

    private final boolean doMenuAction(int type){
        Logger.info("doMenuAction() eventType = " + type);
        // Returns false when an event is refused. Under flag 2048 only events 9, 8, 959, 10 and
        // 932 pass, and anything else also drops targeting. Otherwise a paused battle lets only 9,
        // 8 and 933 through, and without flag 1 only 9, 8, 932 and 11319 pass, so skip is refused
        // while paused.
        if(battleFlags.hasFlag(2048)){
            if(type!=9&&
                type != 8&&
                type != 959&&
                    type != 10&&
                    type != 932
                    ){
                clearTargetState();
                return false;
            }

        }else{
            if(battle.isPaused()&&
                type!=9&&
                type!=8&&
                type != 933){
               return false;
            }
            if( !battleFlags.hasFlag(1)&&
                    type!=9&&
                    type!=8&&
                    type!=932&&
                    type!=11319){
                return false;
            }
        }

        switch (type)
        {
        // 普攻
        case 2:
            // In the guide, the first attack press swaps flag 512 for 1024, which onMenuChoice
            // then uses to point at a monster.
            if(GameWorld.enabled&&
                        battleFlags.hasFlag(512)){
                battleFlags.setFlag(512,false);
                battleFlags.setFlag(1024,true);
                onMenuChoice((byte)1);
                return true;
            }

            // A second attack press while already picking an attack target confirms the current
            // one by marking the panel changed; showUnitInfo then issues the order.
            if(getPlanType()==1&&manualMode&&targetSelectPanel!=null){
                /* 已经在选择普攻目标 确认当前目标 */
                targetSelectPanel.setChanged(true);
                return true;
            }
            onMenuChoice((byte)1);
            break;
        // 技能
        case 3:
            onMenuChoice((byte)2);
            break;
        // 物品
        case 4:
            // Items are refused on the pet's turn with a dialog.
            if(isPetTurn()){
                UiHandler.openDialog(Strings.get(15),"Tr\u00e2n th\u00fa kh\u00f4ng th\u1ec3 d\u00f9ng v\u1eadt ph\u1ea9m!", false);
                return false;
            }
            onMenuChoice((byte)3);
            break;
        // 自动战斗
        case 6:

            // Turning auto battle on sets both GameWorld.busy2 and flag 4096 and plans at once; a
            // second press only posts a message, and cancelling goes through event 11319.
            if (!battleFlags.hasFlag(4096))
            {
                GameWorld.busy2 = true;
                battleFlags.setFlag(4096,true);
                setSkipLabel();
                performAutoBattle();
            }
            else
            {
                Message.postSystemMessage("[\u81ea\u52a8\u6218\u6597]-\u91cd\u53d1\u64cd\u4f5c\uff01");
            }
            break;
        // 逃跑
        case 7:
            // Flee is refused for the pet. For the player it is ordered at once, the plan type is
            // reset to -1, and in test mode the battle result becomes 1.
            if(isPetTurn()){
                 UiHandler.openDialog(Strings.get(15),"Tr\u00e2n th\u00fa kh\u00f4ng th\u1ec3 ch\u1ee7 \u0111\u1ed9ng b\u1ecf ch\u1ea1y!", false);
                 return false;
            }
            executeOrder((byte)6, null);
            setPlanType((byte)( -1));

            if(testMode){
                battle.result = 1;
            }
            break;
        case 8:
            openBattleChatRoom();
            break;
        case 9:
            openBattleChat();
            break;
        // 查看
        case 10:
            onMenuChoice((byte)5);
            break;
        // 返回
        case 12:
            gotoBattleMenu2();
            break;
        // 跳过
        case 932:
            // Skip closes the current animation and disables skip until getSequenceList enables it
            // again.
            battleFlags.closeAnimation();
            this.setSkipButtonsEnabled(false);
            break;
        case 934:
        case 940:
            if (this.myPlayer == null)
            {
                break;
            }

            //切换宠物自动出手
            boolean auto = this.isPetAutoMode();

            // Both toggle events flip the same player flag 1024, whichever was pressed: it is
            // cleared, then set again only when auto mode was off before, so off becomes on and on
            // becomes off.
            int bit = 1024;

            if (auto)
            {
                auto = false;
            }
            else
            {
                auto = true;
            }

            this.myPlayer.clearFlag(bit);

            if (auto)
            {
                this.myPlayer.setFlag(bit);
            }

            refreshPetButtons();

            // When the toggle just turned auto mode on during the pet's turn, with the battle
            // running and flag 1 set, the pet is planned at once (skill or empty) and
            // checkAllReady runs.
            if(this.isPetTurn() && this.isPetAutoMode() && this.myPet != null
                    && !battle.isPaused() && battleFlags.hasFlag(1))
            {
                if (!Battle.isActive(this.myPet))
                {
                    Logger.error("doChangePetAutoHand() \u5ba0\u7269\u6b7b\u4e86\u8fd8\u6267\u884c\u56de\u5408???");
                }
                if (!tryAutoUseSkill(this.myPet))
                {
                    setPlan(this.myPet.pos, buildPlanData((byte)0, (short)( -1)));
                }
                checkAllReady();
            }
            break;
        case 959:
            // Event 959 asks the engine to check the battle result.
            battleFlags.checkResult();
            break;

        case 11319:
            /* 取消自动战斗 */
            if (battleFlags.hasFlag(4096))
            {
                // Event 11319 only turns auto battle off; an inactive auto battle leaves
                // everything unchanged.
                battleFlags.setFlag(4096,false);
                GameWorld.busy2 = false;
                setSkipLabel();
                UiHandler.updateNoticeIcons(WorldHud.mainDialog);
            }
            break;
        default:
            break;
        }
        return true;
    }
    private void openBattleChatRoom(){
        Entity owner = null;
        if ((owner = this.myPlayer) == null)
        {
            Logger.error("BattlePanel.doBattleChatRoom() player is null!!!!!!!!!!!!!!!!");
            return;
        }
        // Chat mode 4 is used inside a team and -1 otherwise; openBattleChat makes the same
        // choice.
        int mode =  - 1;

        if (owner.isInTeam())
        {
            mode = 4;
        }
        UiHandler.createChatMsgUI(mode);
    }

    public final void openBattleChat()
    {
        Entity owner = null;
        if ((owner = this.myPlayer) == null)
        {
            Logger.error("BattlePanel.doBattleChat() player is null!!!!!!!!!!!!!!!!");
            return;
        }
        int mode = -1;
        if (owner.isInTeam())
        {
            UiHandler.createChatMsgUI(4);
        }
        else
        {
            UiHandler.createChatMsgUI(mode);
        }
    }

    /** 菜单事件处理 */
    public final void onEvent(UiHandler menu, int range)
    {
        if(menu==null){
            return;
        }
        // Dispatches on the window's mode: 15 for the skill and item lists, 100 for the main menu
        // and 101 for the action popup; 16 and other modes are ignored.
        int winType = menu.getMode();
        switch (winType)
        {
        case 15:
        {
            //技能或道具列表
            GridWindow lb = null;
            if ((lb =
                 (GridWindow)menu.getChildById(2)) ==
                null)
            {
                return;
            }
            Vector data;

            // The focused row's object is read from the grid's user data; missing data or a null
            // entry ends handling.
            if ((data = (Vector)lb.getUserData()) == null)
            {
                return;
            }
            final Object obj ;
            if((obj = data.elementAt(lb.focusIndex))==null){
                return;
            }
            // Ranges 4 and 5 record the focused row as lastFocusIndex and show its description as
            // the window title.
            if (range == 4 || range == 5)
            {
                String title ="";
                if (obj instanceof Skill)
                {
                    Skill skill = (Skill)obj;
                    lb.lastFocusIndex = lb.focusIndex;
                    title = skill.getDescription(false);
                }
                else if (obj instanceof GameItem)
                {
                    GameItem item = (GameItem)obj;
                    lb.lastFocusIndex = lb.focusIndex;
                    title = item.buildDescription(null, -1,false);
                }
                UiHandler.setTitle(menu,title);
                return;
            }
            // Range 0 only accepts the row already recorded as lastFocusIndex; any other row
            // re-dispatches as range 4, so the first confirm on a new row shows its description
            // and a later confirm on it selects it.
            if (range == 0)
            {
                if (obj instanceof Skill)
                {
                    Skill skill = (Skill)obj;
                    if (lb.focusIndex == lb.lastFocusIndex)
                    {
                        //检查使用条件
                        StringBuffer sb = new StringBuffer();

                        // The skill is checked again for the acting unit; a refusal shows the
                        // reason and keeps the list open.
                        if (!Skill.canUse(getOrderPlayer(), skill,sb))
                        {
                            UiHandler.openDialog(Strings.get(14),sb.toString(), true);
                            return;
                        }
                        // The selection is stored for whoever's turn it is before the target panel
                        // is built from it.
                        if(isPetTurn()){
                            this.petSelectedSkill = skill;
                        }else{
                            this.selectedSkill = skill;
                        }
                        this.targetSelectPanel = createTargetSelectPanel();
                        menu.markReady();
                        return;
                    }

                    menu.notifyHandler(4);
                    return;
                }
                if (obj instanceof GameItem)
                {
                    GameItem item = (GameItem)obj;
                    if (lb.focusIndex == lb.lastFocusIndex)
                    {
                        if(isPetTurn()){
                            this.petSelectedItem = item;
                        }else{
                            this.selectedItem = item;
                        }
                        this.targetSelectPanel = createTargetSelectPanel();
                        menu.markReady();
                        return;
                    }

                    menu.notifyHandler(4);
                }
            }
            return;
        }
        case 16:
            break;
        case 100:
        {
            //战斗主菜单
            GWidget sel;
            if (range == 0 && (sel = menu.getCurrentWindow()) != null)
            {
                GridWindow parent;
                if ((parent = sel.getPanel()) != null)
                {
                    parent.focusWidget(sel);
                }
                int eid;
                // Event 9 (chat) keeps the windows open; every other event closes them before
                // doMenuAction runs.
                if ((eid = sel.getEvent()) != 9)
                {
                    UiHandler.clearAll();
                }
                doMenuAction(eid);
            }
            return;
        }
        case 101:
        {
            //行动选择弹出菜单
            GridWindow grid;
            GWidget focused;
            if (range == 0 && (grid = menu.getMenuAt(20)) != null
                    && (focused = grid.focused) != null)
            {
                // After a pet toggle, the entry's label switches between text 148 and 149 to match
                // the new auto mode, the same choice gotoBattleMenu2 makes.
                int eid = focused.getEvent();
                doMenuAction(eid);
                Label label;
                if ((eid == 934 || eid == 940) && focused instanceof Menu
                        && (label = (Label)((Menu)focused).findChild(24)) != null)
                {
                    label.setText(isPetAutoMode() ? Strings.get(148) : Strings.get(149));
                }
            }
            return;
        }
        default:
            break;
        }
    }

    public final void onEvent(UiHandler menu)
    {
        // Any window reported through this overload is simply marked ready.
        menu.markReady();
    }

    /**
     * 根据目标的状态返回一个详细说明
     */
    private static String buildStatusText(Player3 p)
    {

        if (p == null)
        {
            return "";
        }

        // Statuses 1 to 30, skipping 25 and 26, are split into a normal section and an inborn
        // section, each a line per status.
        String body = "";
        String body2 = "";

        for (int i = 1; i <= 30; i++)
        {

            if (i == 25 || i == 26)
            {
                continue;
            }

            boolean has = p.hasStatus(ItemUtil.statusBit(i));

            if (has)
            {
                int realStatus = BattleAniEngine.getColumnType(i);
                boolean isBornStatus =false;

                // A status counts as inborn for a monster with a non-zero bornStatus holding its
                // bit, or for a pet with non-zero talentFlags whose hasFlag accepts the bit.
                Monster m;
                if ((p instanceof Monster) &&
                    (m = (Monster)p).bornStatus != 0 &&
                    m.hasBornStatus(ItemUtil.statusBit(i)))
                {
                    isBornStatus = true;
                }

                Pet pet;
                if ((p instanceof Pet) &&(pet = (Pet)p).talentFlags != 0 &&
                    pet.hasFlag(ItemUtil.statusBit(i)))
                {
                    isBornStatus = true;
                }

                if(isBornStatus){
                    body2 += formatStatusLine(realStatus, i) + "\n";
                }else{
                    body +=  formatStatusLine(realStatus, i) + "\n";
                }
            }
        }

        // Each header is added only when its section has text, so a unit without statuses yields
        // an empty string.
        if (!body.trim().equals(""))
        {
            body = "Tr\u1ea1ng th\u00e1i \n" + body;
        }
        if (!body2.trim().equals(""))
        {
            body2 =
                "Tr\u1ea1ng th\u00e1i b\u1ea9m sinh \n" + body2;
        }
        return body + body2;
    }

    private static String formatStatusLine(int icon,int status){
        String line = "";
        // The icon tag from set 10 comes first, then the name in 0x00FF00 green for type-25
        // statuses or 0xFF0000 red otherwise.
        line += RichText.encodeIconTag(10,icon);
        //附加状态名 类型25为绿色 其他为红色
        if(ItemUtil.getStatusType(status)==25){
            line += RichText.wrapWithColor("(" +
                          ItemUtil.getStatusName(status)+
                              ")",65280);
        }else{
            line += RichText.wrapWithColor("("+
                          ItemUtil.getStatusName(status)+
                              ")",16711680);
        }
        return line;
    }

    private static String buildDetailText(Player3 p)
    {
        StringBuffer body = new StringBuffer();

        // The buff header appears only when buffs exist, and each buff is coloured the same way as
        // formatStatusLine.
        if (p != null && p.buffs!=null)
        {

            if(p.buffs.size()>0){
                body.append("====[Buffer\u5217\u8868]====\n");
            }

            for (int i = 0; i < p.buffs.size(); i++)
            {
                StatusEffect s = (StatusEffect)p.buffs.elementAt(i);
                if(s==null) continue;
                String statusName = s.toString();
                if(ItemUtil.getStatusType((int)s.getStatus())==25){
                    body.append(RichText.wrapWithColor(statusName,65280)+"\n");
                }else{
                    body.append(RichText.wrapWithColor(statusName,16711680)+"\n");
                }
            }

            // Any status bit set on the unit without a matching buff is listed with a marker line,
            // so the flags and the buff list can be compared.
            for (int i = 1; i <= 30; i++)
            {
                boolean hasStatus = p.hasStatus(ItemUtil.statusBit(i));
                if(hasStatus&&!hasBuff(p,i)){
                    body.append("\u9519\u8bef\u72b6\u6001\uff1a "+ItemUtil.getStatusName(i)+"\n");
                }
            }
        }

        Monster m;
        // A monster's born statuses are listed too, type 26 under one label and all others under
        // another.
        if ((p instanceof Monster) && (m = (Monster)p).bornStatus != 0)
        {
            body.append("====[\u602a\u7269bornStatus]====\n");

            for (int i = 1; i <= 30; i++)
            {

                boolean valid = m.hasBornStatus(ItemUtil.statusBit(i));
                //生效才显示
                if (valid)
                {
                    if(ItemUtil.getStatusType(i)==26){
                        body.append("\u5929\u751f\u514d\u75ab:" +ItemUtil.getStatusName(i)+"\n");
                    }else{
                        body.append("\u5929\u751f\u83b7\u5f97:" +ItemUtil.getStatusName(i)+"\n");
                    }
                }
            }
        }
        return body.toString();
    }

    private final static boolean hasBuff(Player3 owner,int status_){
        if(owner ==null) return false;

        // Linear search comparing each buff's status number to the status index, not its bit; null
        // buffs are skipped, and the caller has already checked that buffs exists.
        for (int j = 0; j < owner.buffs.size(); j++)
        {
            StatusEffect seff = (StatusEffect)owner.buffs.elementAt(j);
            if(seff==null) continue;
            if(seff.getStatus()==status_){
                return true;
            }
        }
        return false;
    }

}
