/*
 * Runs the battle screen: the constructor loads shared images and sprites, works out a screen
 * position for each of the 34 battle slots, builds each unit's battle and shadow sprites and files
 * the units into four column arrays for drawing. updateAnimation is the per-frame step. It
 * advances unit sprites, per-unit effect queues and screen-wide effects, then starts the next
 * round from the queue that prepareRoundAnimation fills. After that it hands keys to the
 * BattlePanel, counts down to leaving the screen, and syncs remote battles with the server. draw
 * reads the same state to paint the background, units, effects, turn counter and result text. The
 * flags bit field is the state shared between updating, input handling and drawing.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BattleAniEngine {
    // bit flags: 1 idle, 2 animation step done, 4 background rendered, 8 update sent,
    // 16 pet controlled, 64 waiting for server, 2048 spectating, 8192 waiting for next battle
    private int flags;
    
    private GameMap battleScreen;
    private Battle battle;
    
    /**
     * Stays -1 until a result exists. draw shows the result once it is 0 or more. updateAnimation
     * lowers it one step per idle frame down to 1, and acts on the frame where it is 1.
     */
    private int countdown = -1;

    public BattlePanel actionPlanner;
    
    /**
     * The four column arrays hold units by column for drawing. The constructor picks the column
     * from Battle.getSlotType and the index from the slot number. Left columns hold 10 entries and
     * right columns hold 7.
     */
    private Player3[] column1Players = new Player3[10];
    private Player3[] column2Players = new Player3[10];
    private Player3[] column3Players = new Player3[7];
    private Player3[] column4Players = new Player3[7];

    private int scrollX;
    private int scrollY;
    
    int screenWidth;
    int screenHeight;

    /**
     * Drawn above a unit's sprite while battle.getPlan returns a plan for that unit's slot.
     */
    private Image okImage; // shown over players who have made their plan
    public Image bgImage;
    private Image winImage;
    private Image lostImage;
    
    public ImageSet commonSprites;
    
    private GameSprite shadowTemplate;
    public GameSprite markSprite;
    public GameSprite hitSprite;
    
    /**
     * Index [0] is x and [1] is y, for slots 0 to 33. layoutRow fills them, and they are used as
     * sprite offsets in the constructor and in closeAnimation.
     */
    private short[][] slotCoords = new short[2][34]; // screen position of slots
    private short[] slotSpacing = new short[4]; // 0/1: row spacing left/right, 2/3: column offset left/right
    
    /**
     * Screen-wide animations. Each one updates and paints every frame until isFinished, so several
     * run side by side, unlike the per-unit effect queues.
     */
    private Vector effects = new Vector();
    
    // hp and mp of the current player when the battle started
    private int playerX;
    private int playerY;
    
    /**
     * Earliest time of the next periodic remote update. Starting at 0 lets the first sync go out
     * at once; after each send it is set 5000 ms ahead.
     */
    private long nextSyncTime = 0;
    /**
     * Deadline of the wait-for-next-battle mode (flag 8192). It is set 10000 ms ahead when a won
     * battle with a turn limit ends, and set to the current time after an enter-remote-battle
     * request so the next idle frame dispatches.
     */
    private long waitUntil;
    
    /**
     * A Vector of rounds, each a Vector of Command2. updateAnimation removes and starts the head
     * round only on a frame where flag 2 is still set.
     */
    private Vector animQueue;
    /**
     * Rebuilt every frame from units whose battle sprite reports isHidden. drawRow skips those
     * units, and draw paints them afterwards sorted by vertical offset, so they end up above the
     * column rows.
     */
    private Vector visiblePlayers = new Vector();
    
    /**
     * Sets or clears every bit in the mask, so combined masks such as 1|2 work. Other bits are
     * left alone.
     */
    public final void setFlag(int flag, boolean set) {
	if (set) {
	    flags |= flag;
	    return;
	}
	flags &= ~flag;
    }
    
    public final boolean hasFlag(int f) {
	return (this.flags & f) != 0;
    }
    
    public final Battle getBattle() {
	return this.battle;
    }
    
    /**
     * True only while frames are still being counted down. At 1 it is still true, because the
     * countdown holds at 1 after the final step.
     */
    public final boolean isCountingDown() {
	return countdown > 0;
    }

    /**
     * Returns null for any slot when there is no battle. Otherwise the slot lookup is left to
     * Battle.getUnit.
     */
    public final Player3 getPlayer(int addPos) {
	if (this.battle == null) {
	    return null;
	}

	return this.battle.getUnit(addPos);
    }
    
    /**
     * Maps a skill id to a category number. Ids not listed, such as 0 or 25, fall into the default
     * and get 0, the same as 11 to 13. For example, 30 gives 4 and 21 gives 7.
     */
    public static int getColumnType(int skillID) {
	switch (skillID) {
	case 1:
	    return 5;
	case 2:
	    return 6;
	case 3:
	    return 3;
	case 4:
	    return 1;
	case 5:
	case 6:
	case 7:
	case 8:
	case 9:
	case 10:
	case 30:
	    return 4;
	case 11:
	case 12:
	case 13:
	    return 0;
	case 14:
	    return 2;
	case 15:
	case 16:
	case 17:
	case 18:
	case 19:
	case 20:
	case 22:
	case 23:
	case 24:
	    return 8;
	case 21:
	    return 7;
	default:
	    return 0;
	}
    }
    
    /**
     * The panel is created before the null check, so it exists even when battle is null. In that
     * case every image, sprite and slot position stays unset.
     */
    public BattleAniEngine(Battle battle, GameMap battleScreen) {
	// init battle info
	this.battleScreen = battleScreen;
	this.battle = battle;
	// Create new Action Plan (include battle menu)
	this.actionPlanner = new BattlePanel(this);
	
	if (this.battle == null) {
	    Logger.log("BattleAniEngine() init ERROR: battle is null!!!!!!!!!!!!!!!!!!!!!");
	    return;
	}
	
	// ======init tools=================
	this.bgImage = TextFormat.loadImage("/common/bo.png");
	this.winImage = TextFormat.loadImage("/common/bwin.png");
	this.lostImage = TextFormat.loadImage("/common/blost.png");
	this.okImage = TextFormat.loadImage("/common/ok.png");
	
	// Loaded once here and reached through the public fields by the panel and the animations that
	// receive this engine.
	this.commonSprites = ImageSet.load("/common/", (short) 10);
	
	this.shadowTemplate = GameSprite.createSprite(1207, true);
	markSprite = GameSprite.createSprite(1303, true);
	hitSprite = GameSprite.createSprite(1225, true);

	scrollX = 0;
	scrollY = 0;

	// Screen size is taken once at construction, so the slot layout below does not follow later
	// size changes.
	this.screenWidth = GameCanvas.screenWidth;
    	this.screenHeight = GameCanvas.screenHeight;

	// calculate player position on screen
	int rowLeft = this.battle.leftSize;
	int rowRight = this.battle.rightSize;
	
	Logger.log(
		"BattleAniEngine() rowLeft = " + rowLeft + ", rowRight = "
			+ rowRight);
        
        // In portrait the margins grow to cover the top and bottom bars. In landscape they stay at
        // 40/30, and the side panels are reserved instead, each at least 80 wide. For example,
        // width 320 with panels 60 and 90 gives startX 80 and a usable width of 320 - (80 + 90) =
        // 150.
        int topMargin = 40;
        int bottomMargin = 30;
        if (!Config.landscape) {
            if (Config.topBarHeight > topMargin) topMargin = Config.topBarHeight; 
            if (Config.bottomBarHeight > bottomMargin) bottomMargin = Config.bottomBarHeight;
        }
        
        int screenStartX = 0;
        int screenWidth1 = screenWidth;
        if (Config.landscape) {
            if ((screenStartX = Config.leftPanelWidth) < 80) {
                screenStartX = 80;
            }
            int minuxWidth = Config.rightPanelWidth;
            if (minuxWidth < 80) minuxWidth = 80;
            screenWidth1 -= screenStartX + minuxWidth;
        }
        int screenStartY = 0 + topMargin;
        int screenHeight1 = screenHeight - topMargin - bottomMargin;
        
        // players at left side
        int spaceY = calcSlotOffset(screenHeight1, rowLeft);
        layoutRow(screenStartX, screenStartY, screenWidth1, screenHeight1, spaceY, rowLeft, false);
        // players at right side
        spaceY = calcSlotOffset(screenHeight1, rowRight);
        layoutRow(screenStartX, screenStartY, screenWidth1, screenHeight1, spaceY, rowRight, true);

	// create player sprite
	Player3 pe;
	// Walks all 34 slots and skips empty ones. Every non-null unit gets fresh effect and
	// extra-sprite vectors, which later code adds to without null checks.
	for (int i = 0; i < 34; i ++) {
	    pe = getPlayer(i);
	    
	    if (pe != null) {
		pe.effectQueue = new Vector();
		pe.extraSprites = new Vector();
		pe.pos = (byte) i;
		
                // store by column
		int slotType = Battle.getSlotType(i);
		Player3[] arr = null;
                int slotIndex = 0;
		switch (slotType) {
		case 1:
		    arr = column1Players;
		    slotIndex = i / 2;
		    break;
		case 2:
		    arr = column2Players;
		    slotIndex = (i - 1) / 2;
		    break;
		case 3:
		    arr = column3Players;
		    slotIndex = (i - 20) / 2;
		    break;
		case 4:
		    arr = column4Players;
		    slotIndex = (i - 20 - 1) / 2;
		    break;
		default:
		    break;
		}

		if (arr != null) {
                    if (slotIndex >= 0 && slotIndex < arr.length) {
                        arr[slotIndex] = pe;
                    } else {
                        Logger.log("setColumnPlayer() ERROR: addPos out of size, addPos =" + slotIndex);
                    }
		}

                // Type 2 units with a big sprite use the cached copy only when SpriteCache already
                // has it. Otherwise they fall back to sprite template 1232, and other units fall
                // back to that same template when their own sprite fails.
                if (pe.getType() == 2) {
                    int id = pe.getModelId();
                    if (!SpriteCache.isBigSprite(id)) {
                        pe.battleSprite = pe.createSprite(true);
                    } else {
                        SpriteCache sp = SpriteCache.getSprite(id);
                        if (sp != null) {
                            pe.battleSprite = GameSprite.createCachedSprite(id, true);
                        } else {
                            pe.battleSprite = GameSprite.createSprite(1232, false);
                            if (pe.battleSprite == null) {
                                Logger.error("createBattlePlayerSprite() sprite is null,name=" + pe.getName());
                            }
                        }
                    }
                } else {
                    pe.battleSprite = pe.createSprite(true);
                    if (pe.battleSprite == null) {
                        pe.battleSprite = GameSprite.createSprite(1232, false);
                    }
                    if (pe.battleSprite == null) {
                        Logger.error("createBattlePlayerSprite() sprite is null,name=" + pe.getName());
                    }
                }
		
		// Units that are Monster instances skip prepareForBattle.
		if (!(pe instanceof Monster)) {
		    pe.prepareForBattle();
		}
		
		// Saves the current player's starting hp and mp. sendBattleReward sends these next to the
		// final values.
		if (pe == GameWorld.currentPlayer) {
		    playerX = pe.hp;
		    playerY = pe.mp;
		}
		
		// Shown values start equal to the real ones so the display does not animate from zero.
		pe.shownHp = pe.hp;
		pe.shownMp = pe.mp;
		
		// init shadow
		pe.shadowSprite = GameSprite.copySprite(this.shadowTemplate, true);
		pe.shadowSprite.setAnimationAndFrame(2, -1);
		
		// set sprite side
		if (Battle.isLeftSide(i)) {
		    if (pe.battleSprite != null) {
			pe.battleSprite.setMirrored(true);
		    }
		} else {
		    pe.shadowSprite.setMirrored(true);
		}
		
		if (pe.battleSprite != null) {
		    pe.battleSprite.setOffset(getSlotCoord(i, 0),	getSlotCoord(i, 1));
		}
		
		pe.shadowSprite.setOffset(getSlotCoord(i, 0), getSlotCoord(i, 1));
		
		// caught or invisible players are not shown
		if ((pe.hasState(1) || pe.isInvisible()) && pe.battleSprite != null) {
		    pe.battleSprite.setVisible(false);
		}
	    }
	}
	
	// Must run after the panel exists and before pet detection, since it may set the spectating
	// flag that later code checks.
	checkWatchStart();
	
	// Flag 16 is cleared and then set only when a type 4 unit sits next to the current player.
	// Left side checks pos+1 and right side pos-1; for example, a player at slot 4 on the left
	// looks at slot 5.
	setFlag(16, false);

	Player3 petPlayer = GameWorld.currentPlayer;
	if (petPlayer != null) {
	    byte petP = petPlayer.pos;
	    Player3 player = getPlayer(petP);

	    // Compares ids so a stale pos on the current player does not pick up someone else's
	    // neighbour.
	    if (player != null && player.getId() == petPlayer.getId()) {
		int petPos = 0;
		if (Battle.isLeftSide(petP)) {
		    petPos = petP + 1;
		} else {
		    petPos = petP - 1;
		}

		petPlayer = getPlayer(petPos);
		if (petPlayer != null && petPlayer.getType() == 4) {
		    setFlag(16, true);

            if (actionPlanner != null) {
                actionPlanner.setPetPlayer(petPlayer);
                actionPlanner.refreshPetButtons();
            }
		}
	    }
	}
	
	if (GameCanvas.arena != null && !hasFlag(2048)) {
            MessageManager.addMessage("Thi đấu bắt đầu, hãy chú ý chiến đấu.");
	}
    }
    
    /**
     * Cancel is disabled first. Local battles (mode 0) stop there. In other modes, the player is a
     * spectator unless some type 3 unit in the 34 slots has the current player's id; a spectator
     * gets flag 2048, a message, and cancel enabled again.
     */
    private final void checkWatchStart() {
	if (this.actionPlanner != null) {
	    this.actionPlanner.setCancelEnabled(false);
	}
	if (this.battle.getMode() == 0) {
	    return;
	}
	
	Player3 me = GameWorld.currentPlayer;
	if (me == null) {
	    return;
	}
	
	Player3 pe = null;
	for (int i = 0; i < 34; i ++) {
	    if ((pe = getPlayer(i)) != null && pe.getType() == 3 && pe.getId() == me.getId()) {
		return;
	    }
	}
	
	setFlag(2048, true);
	MessageManager.addMessage(RichText.wrapWithColor("Mi vào xem chiến ", 65280));
	if (this.actionPlanner != null) {
	    this.actionPlanner.setCancelEnabled(true);
	}
    }
    
    /**
     * Gives the extra vertical shift for staggered slots: 40 px per unit, spare height shared out
     * among them and capped at 12. Counts of 0 or 10 and more give 0. For example, height 250 with
     * 4 units gives (250-160)/4 = 22, capped to 12; height 180 gives 20/4 = 5.
     */
    private static int calcSlotOffset(int height, int numItems) {
        int offset = 0;
        if (numItems == 0 || numItems >= 10) return 0;
        
        int hMax = numItems * 40;
        if (height > hMax) {
            offset = (height - hMax) / numItems;
            if (offset < 0) offset = 0;
            if (offset >= 12) offset = 12;
        }
        return offset;
    }

    /**
     * Slots outside 0 to 33 read as 0, so a unit with a bad pos is drawn at the origin instead of
     * failing.
     */
    public final short getSlotCoord(int addPos, int axis) {
	return (addPos >= 0 && addPos < 34) ? this.slotCoords[axis][addPos]
		: 0;
    }

    /**
     * Writes outside 0 to 33 are dropped. This limits a full right side, whose loop reaches slot
     * 39, to the slots that exist.
     */
    private void setSlotCoord(int addPos, int axis, int num2) {
	if (addPos < 0 || addPos >= 34) {
	    return;
	}

	this.slotCoords[axis][addPos] = (short) num2;
    }

    /**
     * Index 0/1 is the row spacing and index 2/3 the column offset, left and right as noted on
     * slotSpacing. Other indexes read as 0.
     */
    public final int getSpacing(int i) {
	return (i >= 0 && i < slotSpacing.length) ? slotSpacing[i] : 0;
    }
    
    /**
     * Lays out count ranks with two slots each. Rank r sits at startY + r*scoreSpaceY, so rank 1
     * is already one step below the top. For example, width 320, height 250, count 4 and spaceY 12
     * give screenW 160, row step (250-12)/4 = 59, baseSpaceX 10 and column offset 90*3/10 = 27. A
     * left type 2 slot of rank 2 then lands at x = 10+15+27+30 = 82 and y = startY+118+12.
     */
    private final void layoutRow(int screenStartX, int startY, int width, int height, int spaceY, int count, boolean right) {
	int screenW = width / 2;
	int scoreSpaceY = (height - spaceY) / count;
	int baseSpaceX = (screenW - 60) / 10;
	if (baseSpaceX < 5) baseSpaceX = 5;
	
	int scoreSpaceX = (screenW - 60) - baseSpaceX;
	if (scoreSpaceX < 0) scoreSpaceX = 0;
	int scoreSpaceX2 = scoreSpaceX * 3 / 10;
        
	// The computed spacing is stored per side for getSpacing.
	if (right) {
	    slotSpacing[1] = (short) scoreSpaceY;
	    slotSpacing[3] = (short) scoreSpaceX2;
	} else {
	    slotSpacing[0] = (short) scoreSpaceY;
	    slotSpacing[2] = (short) scoreSpaceX2;
	}

	int startX = screenStartX + baseSpaceX;
	
        int x;
        int y;
	int slot = 0;
        // The right side counts inward from the right edge and starts at slot 20. Its x offsets
        // are then subtracted instead of added.
        if (right) {
            slot = 20;
            startX = screenStartX + width - baseSpaceX;
        } 
        
        int end = slot + (count << 1);
        
	for(; slot < end; slot++) {
	    int slotType = Battle.getSlotType(slot);
            
	    int currRanking = (slot - (right ? 20 : 0)) / 2 + 1;
            
            x = startX;
            y = startY + currRanking * scoreSpaceY;
            // Slots of type 2 and 3 are moved down by spaceY and inward by the column offset plus
            // 30. This puts the second slot of each rank beside and slightly below the first.
            if (slotType == 2 || slotType == 3) {
                y += spaceY;
            }
	    // x position
            if (right) {
                x -= 15;
                if (slotType == 3) {
                    x -= scoreSpaceX2 + 30;
                }                
            } else {
                x += 15;
                if (slotType == 2) {
                    x += scoreSpaceX2 + 30;
                }                 
            }
            
            // stagger every second rank when the side is full
            if (count >= 10 && (currRanking & 1) == 0) {
                // Shifts even ranks by two thirds of the column offset; for example, 27 gives
                // (54)/3 = 18 px.
                if (right){
                    x -= (scoreSpaceX2 << 1) / 3;
                } else {
                    x += (scoreSpaceX2 << 1) / 3;
                }
            }
            
	    setSlotCoord(slot, 0, x);
	    setSlotCoord(slot, 1, y);
	}
    }
    
    /**
     * Per-unit effects are queued, and updateAnimation runs only the head of each queue. A unit's
     * effects therefore play one after another. Null effects and empty slots are ignored.
     */
    public final void addEffectToPlayer(int i, AnimeBase aniEffect) {
        if (aniEffect == null) return;
        
	Player3 pe = getPlayer(i);
        if (pe == null) return;        
        
        pe.effectQueue.addElement(aniEffect);
    }
    
    /**
     * Screen effects all update together; see updateAnimation.
     */
    public final void addEffect(AnimeBase aniEffect) {
        if (aniEffect == null) return;
        
	this.effects.addElement(aniEffect);
    }
    
    /**
     * Runs only for local battles (mode 0) while online. The packet carries start hp/mp and
     * current hp/mp as ints, the seed and group id as shorts (-1 when there is no group), the pet
     * flag, a plan count byte, and then the plan bytes.
     */
    private void sendBattleReward() {
        if (this.battle.getMode() != 0) {
            return;
        }
        
        if (GameWorld.offlineMode) {
            return;
        }
        
        Logger.log("&&&&&&&&&&&&&&&&&&&&&&&&&&BattleAniEngine.sendBattleReward() !!!!!!!!!!!!!!!!!!!!!");

        // Runs first so linked mercenary records hold the final hp/mp before the result is sent.
        this.updateMercenaryStats();
        
        PacketBuffer packet = new PacketBuffer(12502);
        
        // hp and mp at battle start
        packet.writeInt(playerX);
        packet.writeInt(playerY);
        // current hp and mp
        packet.writeInt(GameWorld.currentPlayer.hp);
        packet.writeInt(GameWorld.currentPlayer.mp);

        // write battle seed
        packet.writeShort((short) battle.seed);

        // write group id
        MonsterGroup group = battle.getContext();
        int groupID = (group != null) ? group.groupId : -1;
        packet.writeShort((short) groupID);
        
        boolean doubleBattle = hasFlag(16);
        
        packet.writeBoolean(doubleBattle);
        
        // write size, then plans one by one
        Vector plans = this.actionPlanner.plans;
        int size = plans.size();
        // With a pet, plans are stored as pairs of player plan then pet plan, so the count sent is
        // half. For example, 6 plans are sent as 3.
        if (doubleBattle) {
            if ((size % 2) == 1) {
                Logger.error("sendLocalBattleReward() 单数 planList,size=" + size);
            }

            size = size / 2;
        }

        packet.writeByte((byte) size);
        
        // In pet mode the inner ++i takes the pair's second entry, so the loop moves two plans per
        // pass.
        for (int i = 0; i < plans.size(); i++) {
            packet.writeBytes((byte[]) plans.elementAt(i));
            if (!doubleBattle) {
                continue;
            }

            byte[] plan = null;
            if (++i < plans.size()) {
                plan = (byte[]) plans.elementAt(i);
            }

            packet.writeBytes(plan);
        }
        
        MsgHandler.sendPacket(packet);
    }
    
    /**
     * A finished battle only disables cancel. Otherwise it sends the quit-watching request and
     * waits on it.
     */
    public final void checkResult() {
	
	if (this.battle.isFinished()) {
	    if (this.actionPlanner != null) {
		this.actionPlanner.setCancelEnabled(false);
	    }
	    return;
	}
        
        PacketBuffer fightSeeQuit;
        if (!MsgHandler.sendAndWait(fightSeeQuit = MsgHandler.createFightSeeQuitMsg())) return;        
        
    }
    
    // =============init count down=================
    public final void startCountdown() {
	// Sets 23 frames and dispatches at once. draw treats any value of 0 or more as having a
	// result.
	countdown = 23;
	this.dispatchNextAction();
    }
    
    /**
     * Copies each battle mercenary's hp and mp onto its linked record. Mercenaries without a link
     * are skipped.
     */
    public final void updateMercenaryStats() {
        Logger.log("BattleAniEngine.updateMercenaryHpMP() !!!!!!!!!!!!!!!!!!!!!!!!!");
        Player3 pe;
        
        for (int i = 0; i < 34; i++) {
            if ((pe = getPlayer(i)) != null) {
                if (pe instanceof Mercenary) {
                    Mercenary mr = (Mercenary) pe;
                    
                    if (mr.linkedMercenary != null) {
                        mr.linkedMercenary.hp = mr.hp;
                        mr.linkedMercenary.mp = mr.mp;
                    }
                }
            }
        }
    }
    
    // reset the animation of all players
    public final void closeAnimation() {
	Logger.log("closePlayerAnimation()!!!!!!!!!!!!");
	
        visiblePlayers.removeAllElements();
        
	Player3 unit;
	final Player3[] gameObjects = this.battle.units;
	GameSprite lastSprite;
	
	for(int i = 0; i < 34; i ++) {
	    if ((unit = gameObjects[i]) == null) {
		continue;
	    }
	    
	    unit.shownHp = unit.hp;
	    unit.shownMp = unit.mp;
	    
	    unit.extraSprites.removeAllElements();
	    unit.effectQueue.removeAllElements();
	    unit.skillLabel = null;
	    
	    if ((lastSprite = unit.battleSprite) != null) {
		lastSprite.setHidden(false);
		lastSprite.setAnimationAndFrame(4, -1);
		lastSprite.setOffset(getSlotCoord(unit.pos, 0),
			getSlotCoord(unit.pos, 1));
		
		// Visibility is reset to true and then hidden again for state 1 or invisible units,
		// following the constructor's rule.
		lastSprite.setVisible(true);
		if (unit.hasState(1) || unit.isInvisible()) {
                    lastSprite.setVisible(false);
		}
		
		if (unit.shadowSprite != null) {
		    unit.shadowSprite.setAnimating(true);
		    unit.shadowSprite.setOffset(lastSprite.offsetX, lastSprite.offsetY);
		}
	    }
	}
	
	// no effect any more
	this.effects.removeAllElements();
	
	// clear old animations in the queue
	if (animQueue != null) {
	    animQueue.removeAllElements();
	}
	
	System.gc();
	this.setFlag(1, true);
	this.updatePlayerInfo((byte) 2);
    }
    
    // dispatch next action
    private final void dispatchNextAction() {
	if(GameCanvas.countryWar != null) {
	    GameWorld.changeStage( 51 );
	    return;
	    
	} else if (GameCanvas.teamBoss != null) {
	    GameCanvas.teamBoss.setFlag(!isPlayerWinning(), 8);
	    GameCanvas.teamBoss.setFlag(true,4);
	    
	    GameWorld.changeStage(53);
	    return;
	    
	} else if (GameCanvas.countryBoss != null) {
	    GameCanvas.countryBoss.setFlag(!isPlayerWinning(), 8);
	    GameCanvas.countryBoss.setFlag(true, 4);
	    
	    GameWorld.changeStage(62);
	    return;
	    
	} else if (GameCanvas.arena != null) {
	    // Arena spectators set bit 2, while players set 1 on a loss and 4 on a win. Sky arena sets
	    // nothing for spectators.
	    if (this.hasFlag(2048)) {
		GameCanvas.arena.setFlag(true,2);
	    } else {
		if (!isPlayerWinning()) {
		    GameCanvas.arena.setFlag(true,1);
		} else {
		    GameCanvas.arena.setFlag(true,4);
		}
	    }
	    
	    GameWorld.changeStage(55);
	    return;
	    
	} else if (GameCanvas.skyArena != null) {
	    if (!this.hasFlag(2048)) {
		if (!isPlayerWinning()) {
		    GameCanvas.skyArena.setFlag(true,1);
		} else {
		    GameCanvas.skyArena.setFlag(true,2);
		}
	    }
	    
	    GameWorld.changeStage(59);
	    return;
	    
	}
	
	if (this.battle.getMode() != 0 && GameCanvas.getCurrentScreen() == null) {
	    GameWorld.changeStage(13);
	    return;
	}
	    
	// quit stage normally
	final long minTime = System.currentTimeMillis() + 1200;
	if (GameWorld.lastTime < minTime) {
	    GameWorld.lastTime = minTime;
	}
	GameWorld.changeStage(20);
    }
    
    /**
     * The battle's wave value, or -1 without a battle. A value above 0 makes a won battle enter
     * the wait-for-next-battle mode.
     */
    private int getTurnLimit() {
	if (battle == null) {
	    return -1;
	}
	return battle.wave;
    }

    // update animation one frame.
    public final void updateAnimation(int key) {

	this.setFlag(1, true);
	this.setFlag(2, true);

        visiblePlayers.removeAllElements();
        
        final Player3[] allPlayers = this.battle.units;
	GameSprite skillSprite;
	// player animation
        Player3 p;
	for (int i = 0; i < 34; i++) {
            if ((p = allPlayers[i]) == null) {
                continue;
            }
            
            if ((skillSprite = p.battleSprite) == null) {
                continue;
            }
            
            skillSprite.updateAnimation();
            if (p.skillLabel != null && p.skillLabel.isExpired()) {
                p.skillLabel = null;
            }
            
            // update player animation
            if (p.effectQueue.size() > 0) {
                AnimeBase aniSkill = (AnimeBase) p.effectQueue.elementAt(0);
                if (aniSkill == null) {
                    p.effectQueue.removeElement(aniSkill);
                    
                } else {
                    this.setFlag(1, false);
                    this.setFlag(2, false);
                    aniSkill.update();

                    if (aniSkill.isFinished()) {
                        p.effectQueue.removeElement(aniSkill);
                    }
                }
            }
            
            // Units whose sprite is hidden are gathered for the later draw pass.
            if (skillSprite.isHidden()) {
                visiblePlayers.addElement(p);
            }
            
            int size = p.extraSprites.size();
            
            // Walks backwards so removing a finished sprite does not skip the next one. A finished
            // shadow is restarted and moved back under the battle sprite instead of staying lost.
            for (int j = size - 1; j >= 0; j --) {
                skillSprite = (GameSprite) p.extraSprites.elementAt(j);
                
                if (skillSprite != null) {
                    this.setFlag(1, false);

                    skillSprite.updateAnimation();

                    if (!skillSprite.isAnimating()) {
                        p.extraSprites.removeElement(skillSprite);

                        if (skillSprite == p.shadowSprite) {
                            skillSprite.setAnimating(true);
                            skillSprite.setOffset(p.battleSprite.offsetX, p.battleSprite.offsetY);
                        }
                    }
                }
            }
	}
	
	// update skill animation
        AnimeBase sk;
	// Every screen effect clears the idle flag, but only one in stage 5 also clears flag 2.
	// Effects in other stages therefore let the next queued round start while they are still
	// playing.
	for (int i = this.effects.size() - 1; i >= 0; i --) {
	    if ((sk = (AnimeBase) this.effects.elementAt(i)) != null) {
		if (sk.stage == 5) {
		    this.setFlag(2, false);
		}
		
		this.setFlag(1, false);
		sk.update();
		if (sk.isFinished()) {
		    this.effects.removeElement(sk);
		}
	    }
	}
	
	// Starts one round per frame. Moves (type 31) get staggered delays of 0, 8, 16 for the first,
	// second and third move. Unit animations (32) join the unit's queue. Screen animations (33)
	// share the steps array across the whole round.
	if (animQueue != null && animQueue.size() > 0 && this.hasFlag(2)) {
            
            Logger.log("BattleAniEngine.makeBattleAnim()!!!!!!!!!!!!!!!!!!!!!!");
	    Vector animes = (Vector) animQueue.elementAt(0);
	    animQueue.removeElementAt(0);
            
            if (animes.size() <= 0) {
                Logger.log("BattleAniEngine.makeBattleAnim(): animeList.size = 0, why ???!!!");
                
            } else {
                Command2 c = null;
                AnimeBase skill = null;
                byte[] steps = new byte[34];
                int battleEffect_order = 0;
                Vector diyEfs;

                for (int i = 0; i < animes.size(); i++) {
                    if ((c = (Command2) animes.elementAt(i)) == null) {
                        continue;
                    }

                    int addPos = c.param1;

                    switch (c.type) {
                        
                    case 31: {
                        skill = AnimeBase.createMoveAnime(this, c);
                        this.addEffectToPlayer(addPos, skill);
                        skill.delay = battleEffect_order;
                        battleEffect_order += 8;
                        
                    }
                    break;

                    case 32:
                        skill = AnimeBase.createPlayerAnime(this, c);
                        this.addEffectToPlayer(addPos, skill);
                        break;

                    case 33:
                        diyEfs = new Vector();
                        AnimeBase.createScreenAnimes(this, c, steps, diyEfs);
                        
                        for (int j = 0; j < diyEfs.size(); j++) {
                            this.addEffect((AnimeBase) diyEfs.elementAt(j));
                        }
                        
                        break;

                    default:
                        break;
                    }
                }
                
                // Clearing idle here keeps this frame from taking input or moving the countdown on
                // while the round has just started.
                this.setFlag(1, false);
            }
	}
	
	if (!this.hasFlag(1)) {
	    this.actionPlanner.onKeyPressed(key);
	    return;
	}

	// In the wait-for-next-battle mode, leave once the deadline passes. In auto mode only pump an
	// existing connection. Otherwise send an enter-remote-battle request and set the deadline to
	// now, so the next frame dispatches.
	if (hasFlag(8192)) {
            if (GameWorld.isStageChanging(81)) {
                return;
            }
            
	    if (System.currentTimeMillis() >= this.waitUntil) {
		dispatchNextAction();
		return;
	    }

	    // Player flag 8192 is the auto mode (MessageManager.addEvent drops events while it is set).
	    if (GameWorld.currentPlayer != null && GameWorld.currentPlayer.hasFlag(8192)) {
		if (MsgHandler.httpConn != null) {
		    MsgHandler.tick();
		    return;
		}
	    } else {
		MsgHandler.sendAndWait(MsgHandler.createEnterRemoteBattle(getTurnLimit()));
		this.waitUntil = System.currentTimeMillis();
	    }

	    return;
	}

	// Counts idle frames. From 23 the value drops to 1 over 22 frames, and the 23rd frame acts.
	// The value then holds at 1, so the action repeats on later frames while a stage change to 81
	// is pending.
	if (countdown > 0) {
	    if (countdown > 1) {
		countdown--;
		return;
	    }

            if (GameWorld.isStageChanging(81)) {
                return;
            }
            
            // An offline win of result 2 counts type 2 units by id. For example, ids 5, 5 and 9
            // become {5:2, 9:1}. These are passed as parallel id and count arrays, filled in the
            // same enumeration pass so entries stay matched.
            if (GameWorld.offlineMode && battle.result == 2) {
                Hashtable hTable = new Hashtable();
                Integer number;
                
                for (int i = 0; i < battle.units.length; i++) {
                    Entity entity = battle.units[i];
                    if (entity == null) continue;
                    if (entity.getType() != 2) continue;
                    
                    if ((number = (Integer) hTable.get(new Integer(entity.getId()))) == null ) {
                        hTable.put(new Integer(entity.getId()), new Integer(1));
                        
                    } else {
                        hTable.put(new Integer(entity.getId()), new Integer(number.intValue() + 1));
                    }
                }
                
                if (hTable.size() > 0) {
                    int index = 0;
                    final int monsterCount = hTable.size();
                    int[] mIDs = new int[monsterCount];
                    int[] mCounts = new int[monsterCount];
                    
                    final Enumeration keys = hTable.keys();
                    Integer mKey;
                    while (keys.hasMoreElements()) {
                        mKey = (Integer) keys.nextElement();                        
                        number = (Integer) hTable.get(mKey);
                        
                        mIDs[index] = mKey.intValue();
                        mCounts[index] = number.intValue();
                        index++;
                    }
                    
                    Player3 p1 = GameWorld.currentPlayer;
                    if (p1 != null) {
                        p1.recordKills(mIDs, mCounts , new StringBuffer());
                    }
                    
                }
            }
            
            // A win with a turn limit above 0 waits 10 s in the next-battle mode instead of
            // leaving. Spectators always leave.
            if (getTurnLimit() > 0 && isPlayerWinning() && !hasFlag(2048)) {
        	    this.setFlag(8192, true);
                this.waitUntil = System.currentTimeMillis() + 10000;
                return;
            }
            
            dispatchNextAction();
	    return;
	}

	// battle is paused
	if (this.battle.isPaused()) {

	    if (this.hasFlag(2048)) {
		this.actionPlanner.onKeyAction(key);
	    } else {
		this.actionPlanner.onKeyRelease(key);
	    }

	} else {

	    // A remote battle that ends before any update was sent (flag 8 clear) pauses instead of
	    // ending. Otherwise UI is cleared, the 23-frame countdown starts, and the result is sent;
	    // sendBattleReward itself returns early for remote modes.
	    if (this.battle.isFinished()) {
		if (this.battle.getMode() != 0 && !this.hasFlag(8)) {
		    this.battle.setPaused(true);
		    return;
		}

		UiHandler.clearAll();
		    
		this.countdown = 23;

		// send reward to server
		this.sendBattleReward();
		return;
	    }
		
	    if (hasFlag(2048)) {
		this.actionPlanner.onKeyAction(key);
	    } else {
		this.actionPlanner.onCommand(key);
	    }
	}

	// Local battles only pump messages. Remote battles sync when no request is pending (flag 64),
	// the client is online and the connection is idle, and either 5 s have passed or the panel has
	// enough plans. A plan packet goes out before the update, and while flag 64 stays set no
	// further sync is sent.
	switch (this.battle.getMode()) {
	case 0:
	    MsgHandler.tick();
	    return;
	default:
	    if (!hasFlag(64)) {
		if (!GameWorld.offlineMode && (MsgHandler.httpConn == null || !MsgHandler.httpConn.isBusy())) {
		    final boolean hasAction = this.actionPlanner.hasEnoughPlans();
		    
		    // sync when the interval elapses or plans are ready
		    if (System.currentTimeMillis() >= this.nextSyncTime || hasAction) {
			if (this.battle.isFinished()) {
                            Logger.error("sendRemoteBattleUpdate() battle.result != Battle.RESULT_NONE, result = " + this.battle.result);
			}
			
			final byte wave = this.battle.turn;
			PacketBuffer pb;
			if (hasAction) {
                            MsgHandler.send(pb = MsgHandler.createBattlePlan(wave,
                                    this.actionPlanner.getPlan(0),
                                    this.actionPlanner.getPlan(1)));
			    this.actionPlanner.clearPlans();
			}
			
			MsgHandler.sendPacket(pb = MsgHandler.createBattleUpdate(wave));
			this.setFlag(8, true);
			this.setFlag(64, true);
			
			this.nextSyncTime = System.currentTimeMillis() + 5000;
		    }
		}
	    }
	    return;
	}
    }

    /**
     * A spectator still mid-animation is snapped to rest first so rounds do not overlap. A new
     * round list replaces the queue only when non-empty. Battle events are cleared either way.
     */
    public final void prepareRoundAnimation() {
	if (hasFlag(2048) && !hasFlag(1)) {
	    closeAnimation();
	}
	Vector animes;
	if ((animes = this.actionPlanner.getSequenceList()) != null && animes.size() > 0) {
	    animQueue = animes;
	}
	this.battle.events.removeAllElements();
    }

    // ///////////////////drawing stuff////////////////////

    public final void draw(Graphics g) {

        Config.resetGraphics(g);
	if (this.battleScreen != null) {

	    if (!hasFlag(4)) {
		this.battleScreen.renderBuffer();
		this.battleScreen.setFlag((byte) 2,true);
		setFlag(4, true);
	    }
	    
	    if (this.battleScreen.buffer != null) {
		if (Config.landscape) {
		    g.drawImage(this.battleScreen.buffer, Config.leftPanelWidth, 0, Graphics.TOP | Graphics.LEFT);
		} else {
		    g.drawImage(this.battleScreen.buffer, 0,
			    Config.topBarHeight,
			    Graphics.TOP | Graphics.LEFT);
		}
	    }
	    TextFormat.drawImage(g, Config.frameTopImage,
		    0,0,
		    0);
	    if (Config.landscape) {
		TextFormat.drawImage(g, Config.frameBottomImage,
		    GameCanvas.screenWidth,0,
		    Graphics.TOP | Graphics.RIGHT);
	    } else {
		TextFormat.drawImage(g, Config.frameBottomImage,
			    0,GameCanvas.screenHeight,
			    Graphics.BOTTOM | Graphics.LEFT);
	    }
	}

	
	Player3 mainPlayer = GameWorld.currentPlayer;
	// The current player's status sprite is centered on screen, except for spectators. Statuses
	// above 6 use the extra set at index status-7 and the rest the main set at status-1; for
	// example, status 8 uses extra frame 1.
	if (null != mainPlayer && !this.hasFlag(2048) && null != mainPlayer.statusEffect) {
            if (mainPlayer.statusEffect.getStatus() > 6) {
                if (null != Config.statusSpritesExtra) {
                    Config.statusSpritesExtra.paint(g, mainPlayer.statusEffect.getStatus() - 1 - 6,
                            GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2,
                            false, 0, Graphics.HCENTER | Graphics.VCENTER);
                }

            } else {
                if (null != Config.statusSprites) {
                    Config.statusSprites.paint(g, mainPlayer.statusEffect.getStatus() - 1,
                            GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2,
                            false, 0, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }
	
	if (this.actionPlanner != null) {
	    this.actionPlanner.paintTargets(g);
	}
	
	// 重新修改绘制顺序
	////////////////////////////
        sortVisibleObject();
        
	drawRow(g, column1Players);
	drawRow(g, column2Players);
	drawRow(g, column4Players);
	drawRow(g, column3Players);
        
        for (int i = 0; i < visiblePlayers.size(); i++) {
            drawPlayer(g, (Player3) visiblePlayers.elementAt(i));
        }
	////////////////////////////
        
	// draw action panel
	if (this.actionPlanner != null) {
	    this.actionPlanner.paint(g);
	}

	// draw effect
	for (int i = 0; i < this.effects.size(); i ++) {
	    AnimeBase sk;
	    if ((sk = (AnimeBase) this.effects.elementAt(i)) != null) {
		sk.paint(g);
	    }
	}

	// draw turn
	byte turn = battle.turn;
	// The turn counter always shows 30 as the maximum, whatever the battle's own limit.
	String turnText = TextFormat.format("Hiệp %U", turn + "/" + 30);
	g.setColor(16709814);
	int turnX = GameCanvas.screenWidth - 1;
	if (Config.landscape) {
	    turnX -= Config.rightPanelWidth;
	}
	g.drawString(turnText, turnX, 0, Graphics.TOP | Graphics.RIGHT);
	
        //===========输出本方输入倒计时===========================
        if (this.hasFlag(2) && this.hasFlag(1) && this.battle != null) {
	    TextFormat.drawCountdown(g, this.battle.deadline,
		    GameCanvas.centerX, 0,
		    Graphics.HCENTER | Graphics.TOP);
        }
        
        // 观战类型
	if (this.hasFlag(2048)) {
            if (!battle.isFinished()) {
        	    Config.drawText(g, 0, 16777215, "Đang xem chiến..." , GameCanvas.centerX, GameCanvas.centerY - 10, Graphics.HCENTER | Graphics.TOP);
            }
	    
        } else if (battle.isPaused()) {
            Config.drawText(g, 0, 16777215, "Đang đợi..." , GameCanvas.centerX, GameCanvas.centerY - 10, Graphics.HCENTER | Graphics.TOP);
            
        }else if (hasFlag(8192)) {
        	String vsWord = "Đợi trận sau...";
        	long delta = (waitUntil - System.currentTimeMillis());
        	int second = (int)(delta/ 1000);
        	Config.drawText(g, 0, 16777215, 
        			vsWord + "("+second+")" , GameCanvas.centerX, GameCanvas.centerY - 10, Graphics.HCENTER | Graphics.TOP);
        	return;
        }

    	
        // 胜负文字提示
    	if (this.countdown >= 0) {
            byte result = this.battle.result;
            final int side = Battle.sideOf(GameWorld.currentPlayer.pos);
            boolean victory = false;

            if (side == 1) {
                if (result == 1) {
                    victory = true;
                }
            } else {
                if (result == 2) {
                    victory = true;
                }
            }
            
    		final Image img = (victory) ? this.winImage : this.lostImage;
    		if (img != null) {
    		    int y = GameCanvas.centerY - 20;
    		    
                    if (hasFlag(2048)) {
                        String rs = null;
                        if (result == 1) {
                            rs = "Bên trái thắng";

                        } else if (result == 2) {
                            rs = "Bên phải thắng";
                        }
                        
                        if (rs != null) {
        	    	    Config.drawText(g, 0, 16777215, rs, GameCanvas.centerX, y, Graphics.HCENTER | Graphics.BOTTOM);
                        }
                        
                    } else {
        	    	    g.drawImage(img, GameCanvas.centerX, y, Graphics.HCENTER | Graphics.VCENTER);
                    }

    	    	    y += img.getHeight() / 2;
    	    	    if (result == 3) {
    			Config.drawText(g, 0, 16777215, "Vượt số hiệp tối đa" , GameCanvas.centerX, y, Graphics.HCENTER | Graphics.TOP);
    			return;
    	    	    	
    	    	    } else if (result == 8) {
    			Config.drawText(g, 0, 16777215, "Thời gian Quốc Chiến đã hết" , GameCanvas.centerX, y, Graphics.HCENTER | Graphics.TOP);
    			return;
                        
                    } else if (result == 10) {
        	    	    Config.drawText(g,0, 16777215, "Thời gian thi đấu đã hết " , GameCanvas.centerX, y, Graphics.HCENTER | Graphics.TOP);    
    	    	    }

    		}
    	}
    }
    
    // 绘制一排
    private final void drawRow(Graphics g, Player3[] list) {
	Player3 player;
	for (int i = 0; i < list.length; i ++) {
	    if ((player = list[i]) != null && player.battleSprite != null) {
		if (!player.battleSprite.isHidden()) {
		    drawPlayer(g, player);
		}
	    }
	}
    }
    
    
    /**
     * Positions come from the sprite offsets, so the screen origin stays at 0,0. The shadow is
     * drawn only for invisible units whose sprite is not visible. Extra sprites are drawn
     * last-first.
     */
    private final void drawPlayer(Graphics g, Player3 pe) {
	GameSprite skillSprite = pe.battleSprite;
	if (skillSprite == null) {
	    return;
	}
	
        int screenX = 0;
        int screenY = 0;
	skillSprite.draw(g, screenX, screenY);

	// 绘制隐身影
	if (!skillSprite.isVisible() && pe.isInvisible()) {
	    pe.shadowSprite.draw(g, screenX, screenY);
	}

	int size = pe.extraSprites.size();
	// 逆向绘制
	for (int i = size - 1; i >= 0; i--) {
	    GameSprite sprite = (GameSprite) pe.extraSprites.elementAt(i);

	    sprite.draw(g, screenX, screenY);
	}
        
	// 技能文字
	if (pe.skillLabel != null) {
	    int dy = 0;
	    // Labels sit 60 px above the sprite. For types 4 and 7 they are also moved 30 px right on
	    // the left side and 30 px left on the right, and anchored 3 on the left and 1 on the
	    // right.
	    if (pe.getType() == 4 ||
	    	(pe.getType() == 7))  {
	    	if (Battle.isLeftSide(pe.pos)) {
	    		dy = 30;
		} else  {
			dy = -30;
		}
	    }
	    int tx = screenX + skillSprite.offsetX + dy;
	    int ty = screenY + skillSprite.offsetY - 60;
	    
	    pe.skillLabel.showAtPosition(tx, ty, (Battle.isLeftSide(pe.pos) ? 3 : 1));
	}

	// 发出命令指示符
	if (battle.getPlan(pe.pos) != null) {
	    TextFormat.drawImage(g, this.okImage, screenX
		    + skillSprite.offsetX, screenY
		    + skillSprite.offsetY - 10, Graphics.HCENTER | Graphics.BOTTOM);
	}
    }
    
    protected final void updatePlayerInfo(byte checksum) {
	Logger.log("BattleAniEngine.updateBattlePlayerInfo() !!!!!!!!!!!!!!!!!!");
	// Passes the pet flag so the stats panel can include the pet.
	UiHandler.updatePlayerStats(actionPlanner.battleMenu, checksum, hasFlag(16));
    }

    /**
     * False whenever the battle or the current player is missing. Otherwise side 1 wins on result
     * 1 and the other side on result 2.
     */
    private boolean isPlayerWinning() {
        boolean b = false;
        if (this.battle != null && GameWorld.currentPlayer != null) {
            if (Battle.sideOf(GameWorld.currentPlayer.pos) == 1) {
                if (this.battle.result == 1) {
                    b = true;
                }
            } else {
                if (this.battle.result == 2) {
                    b = true;
                }
            }
        }
        return b;
    }
    
    // sort by vertical position so lower players are drawn later
    private void sortVisibleObject() {
        int size = visiblePlayers.size();
        Vector ret = new Vector(size);
        Player3 o1, o2;
        
        for (int i = 0; i < visiblePlayers.size(); i++) {
            o1 = (Player3) visiblePlayers.elementAt(i);
            
            int index = 0;
            
            for (; index < ret.size(); index++) {
                o2 = (Player3) ret.elementAt(index);
                if (o1.battleSprite.offsetY < o2.battleSprite.offsetY) {
                    ret.insertElementAt(o1, index);
                    break;
                }
            }
            
            if (index == ret.size()) {
                ret.addElement(o1);
            }
        }
        
        visiblePlayers = ret;
    }

}
