/*
 * Runs a VIP lottery wheel of 16 cells. A server push says whether the wheel is open and how many
 * spins remain. doEnter fetches the wheel contents into GameCanvas.dungeon and switches the stage,
 * doPlay fetches a spin result, and update moves the highlight round the wheel until it stops on
 * the winning cell. One class serves both as the whole draw (texts, counts, entries) and as each
 * prize entry, which is either an item or a typed value with text. Spin progress and pending
 * messages are static fields shared by doPlay and update, so a spin only animates after doPlay has
 * set them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class LoginLotteryDraw {
    public int type;
    /**
     * Spins left as shown on the draw; doPlay lowers it at once and update replaces it with the
     * server's figure when the spin stops.
     */
    public int count;
    public int allCount;
    public String desc;
    public boolean isItem;
    public GameItem item;
    /**
     * Prize entries; only the draw object built by doEnter fills this, and it stays null on the
     * entries themselves.
     */
    private Vector entries;
    private int value;
    public String vipDesc;
    public String desc2;
    public String drawDescMsg1;
    public String drawDescMsg2;
    public String drawDescMsg3;
    public String drawTimeMsg1;
    public String drawTimeMsg2;
    public String drawTimeMsg3;
    /**
     * Text shown in a warning dialog when a spin stops or, when messageReady is set, on the next
     * update.
     */
    private static String message;
    private static int newCount;
    private static int newAllCount;
    private static boolean messageReady;
    /**
     * Spins left according to the push, refreshed by doPlay; every canPlay check needs it above
     * zero.
     */
    private static int leftCount;
    public static boolean isOpen;
    public static boolean pushDone;
    public static boolean hasPushed;
    /**
     * Steps taken in the current spin, counted from 0 up to maxFocusIndex.
     */
    private static int focusIndex;
    /**
     * Cell the next step will highlight, 0 to 15; a value of 16 wraps to 0 on the next update, and
     * the value is not reset between spins.
     */
    public static int stepIndex;
    private static int maxFocusIndex;
    private static int targetIndex;
    /**
     * Value frameTick must reach before the next step; it is larger near the start and end of a
     * spin.
     */
    private static byte focusState;
    public static boolean playing;
    /**
     * Set once focusIndex reaches maxFocusIndex; from then on, the spin stops on the step that
     * shows targetIndex.
     */
    private static boolean reachedMax;
    /**
     * Frames since the last step; doPlay sets it to -1 so that the first step waits one extra
     * frame.
     */
    private static byte frameTick;
    private UiHandler window;

    /**
     * Reads the spin count and then the open flag, in that order, and records that a push has
     * arrived.
     */
    public static void applyPush(PacketBuffer packet) {
        leftCount = packet.readInt();
        isOpen = packet.readBoolean();
        hasPushed = true;
        pushDone = false;
        Logger.log((Object) new StringBuffer().append("LoginLotteryDraw.doPushIsOpen() leftCount= ").append(leftCount).append(" ,isOpen= ").append(isOpen).toString());
    }

    /**
     * The four checks differ only in what they require. This one needs a player, the open flag,
     * spins left, a push received but not done, and a VIP level of at least 3. canPlayUnpushed
     * drops the push requirement, canPlayAny also drops pushDone, and isOpenForVip needs only the
     * open flag and the VIP level.
     */
    public static boolean canPlay() {
        Entity player = GameWorld.currentPlayer;
        if (null == player) {
            return false;
        } else if (isOpen && leftCount > 0 && hasPushed && false == pushDone && player.getVipLevel() >= 3) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean canPlayUnpushed() {
        Entity player = GameWorld.currentPlayer;
        if (null == player) {
            return false;
        } else if (isOpen && leftCount > 0 && false == pushDone && player.getVipLevel() >= 3) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean canPlayAny() {
        Entity player = GameWorld.currentPlayer;
        if (null == player) {
            return false;
        } else if (isOpen && leftCount > 0 && player.getVipLevel() >= 3) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isOpenForVip() {
        Entity player = GameWorld.currentPlayer;
        if (null == player) {
            return false;
        } else if (isOpen && player.getVipLevel() >= 3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Blocks on the request and then reads the reply in a fixed field order; a negative result
     * byte shows the server's text instead. On success, the new draw replaces GameCanvas.dungeon
     * and the stage changes.
     */
    public static void doEnter() {
        Player3 player = GameWorld.currentPlayer;
        if (null == player) {
            return;
        }
        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = new PacketBuffer(11106))) {
            return;
        }
        PacketBuffer packet;
        if ((packet = MsgHandler.getPending()) == null) {
            return;
        }
        byte result = packet.readByte();
        Logger.log((Object) new StringBuffer().append("LoginLotteryDraw.doEnter() rs= ").append(result).toString());
        if (result < 0) {
            UiHandler.openWarningDialog(packet.readString());
        } else {
            LoginLotteryDraw draw;
            (draw = new LoginLotteryDraw()).desc = packet.readString();
            draw.vipDesc = packet.readString();
            // One byte is read and discarded to keep the following fields aligned.
            packet.readByte();
            draw.allCount = packet.readInt();
            draw.count = packet.readInt();
            draw.drawDescMsg1 = packet.readString();
            draw.drawTimeMsg1 = packet.readString();
            draw.drawDescMsg2 = packet.readString();
            draw.drawTimeMsg2 = packet.readString();
            draw.drawDescMsg3 = packet.readString();
            draw.drawTimeMsg3 = packet.readString();
            draw.entries = new Vector();
            Logger.log((Object) new StringBuffer().append("desc=").append(draw.desc).append("vipdesc=").append(draw.vipDesc).append("allCount").append(draw.allCount).append("count=").append(draw.count).append("drawDescMsg1=").append(draw.drawDescMsg1).append("drawTimeMsg1=").append(draw.drawTimeMsg1).append("drawDescMsg2=").append(draw.drawDescMsg2).append("drawDescMsg3=").append(draw.drawDescMsg3).append("drawTimeMsg3=").append(draw.drawTimeMsg3).toString());
            byte size = packet.readByte();
            Logger.log((Object) new StringBuffer().append("LoginLotteryDraw.doEnter() size= ").append(size).toString());

            // An item entry whose second flag is false takes no further bytes and adds nothing, so
            // the entries list can be shorter than size.
            for (int i = 0; i < size; ++i) {
                boolean isItemEntry = packet.readBoolean();
                Logger.log((Object) new StringBuffer().append("LoginLotteryDraw.doEnter() isItemtemp= ").append(isItemEntry).append(" ,i= ").append(i).toString());
                if (isItemEntry) {
                    boolean hasItem;
                    if (hasItem = packet.readBoolean()) {
                        LoginLotteryDraw entry;
                        (entry = new LoginLotteryDraw()).isItem = true;

                        try {
                            entry.item = new GameItem();
                            GameItem.decodeDetail(entry.item, packet);
                            // The short after the item detail is stored in slot and logged as the
                            // quantity; durability is then set to its maximum.
                            entry.item.slot = packet.readShort();
                            Logger.log((Object) new StringBuffer().append("loginLotteryDrawdata.item.quantity(\u6570\u91cf)---->").append(entry.item.slot).toString());
                            entry.item.durability = entry.item.durMax;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        draw.entries.addElement(entry);
                    }
                } else {
                    LoginLotteryDraw entry;
                    (entry = new LoginLotteryDraw()).isItem = false;
                    entry.type = packet.readInt();
                    entry.value = packet.readInt();
                    entry.desc2 = packet.readString();
                    Logger.log((Object) new StringBuffer().append("type---->").append(entry.type).append("value---->").append(entry.value).append("desc2---->").append(entry.desc2).toString());
                    draw.entries.addElement(entry);
                }
            }

            GameCanvas.dungeon = draw;
            // A positive bonus byte means a reward follows; its text is flagged so that the next
            // update shows it in a dialog.
            byte bonus = packet.readByte();
            Logger.log((Object) new StringBuffer().append("LoginLotteryDraw.doEnter() bonus= ").append(bonus).toString());
            String text = "";
            if (bonus > 0) {
                messageReady = true;
                boolean isItemBonus;
                if (isItemBonus = packet.readBoolean()) {
                    try {
                        text = new StringBuffer().append("Ch\u00fac m\u1eebng\uff0cNg\u01b0\u01a1i quay \u0111\u01b0\u1ee3c \uff1a").append(MsgHandler.processAddItemMsg(packet, 2)).toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Rewards that are not items arrive as four ints stored on the player,
                    // followed by the message text.
                    player.rewardA = packet.readInt();
                    player.rewardB = packet.readInt();
                    player.rewardC = packet.readInt();
                    player.rewardD = packet.readInt();
                    text = packet.readString();
                }

                message = text;
            } else {
                messageReady = false;
            }

            GameWorld.changeStage(66);
        }
    }

    /**
     * Requests a spin for the draw opened by doEnter. On success, it sets the shared spin state
     * that update animates and keeps the result text for when the wheel stops.
     */
    public static void doPlay() {
        Player3 player = GameWorld.currentPlayer;
        if (null == player) {
            return;
        }
        if (null == GameCanvas.dungeon) {
            return;
        }

        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = new PacketBuffer(11107))) {
            return;
        }
        PacketBuffer packet;
        if ((packet = MsgHandler.getPending()) == null) {
            return;
        }
        byte result = packet.readByte();
        Logger.log((Object) new StringBuffer().append("LoginLotteryDraw.doPlay() rs= ").append(result).toString());
        if (result < 0) {
            UiHandler.openWarningDialog(packet.readString());
        } else {
            int target = packet.readInt();
            Logger.log((Object) new StringBuffer().append("LoginLotteryDraw.doPlay()\u7b2c\u51e0\u4e2a\u683c\u5b50 temindex= ").append(target).toString());
            playing = true;
            reachedMax = false;
            targetIndex = target;
            focusIndex = 0;
            // offset first brings the highlight round to cell 0, then three laps and the target
            // follow. Example: stepIndex 5 and target 9 give offset 11 and maxFocusIndex 9 + 48 +
            // 11 = 68; the step with focusIndex 68 shows cell (5 + 68) mod 16 = 9 and ends the
            // spin.
            int offset = 0;
            if (stepIndex != 0) {
                offset = 16 - stepIndex;
            }

            // three full laps of the 16 cells, then on to the target cell
            maxFocusIndex = targetIndex + 48 + offset;
            frameTick = -1;
            Logger.log((Object) new StringBuffer().append("LoginLotteryDraw.doPlay()\u7b2c\u51e0\u4e2a\u683c\u5b50 maxfocusIndex= ").append(maxFocusIndex).toString());
            String text = "";
            boolean isItemReward;
            if (isItemReward = packet.readBoolean()) {
                try {
                    text = new StringBuffer().append("Ch\u00fac m\u1eebng\uff0cNg\u01b0\u01a1i quay \u0111\u01b0\u1ee3c \uff1a").append(MsgHandler.processAddItemMsg(packet, 2)).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                newCount = packet.readInt();
                newAllCount = packet.readInt();
                leftCount = newCount;
            } else {
                player.rewardA = packet.readInt();
                player.rewardB = packet.readInt();
                player.rewardC = packet.readInt();
                player.rewardD = packet.readInt();
                newCount = packet.readInt();
                newAllCount = packet.readInt();
                text = packet.readString();
                leftCount = newCount;
            }

            // The shown count drops by one at once; when update stops the spin, newCount and
            // newAllCount replace the draw's figures.
            --GameCanvas.dungeon.count;
            message = text;
        }
    }

    /**
     * Creates the UI handler from 160 and binds a paged list to this draw, then shows the wheel
     * with cell 0 highlighted; it returns without a window if the handler has no root.
     */
    public final void init() {
        UiHandler handler;
        if ((handler = UiHandler.create(160)).getRootWindow() == null) {
            return;
        }
        PagedList list = PagedList.create(handler);
        handler.initHandler();
        handler.centerRootPanel();
        list.setPageFeature(this);
        this.window = handler;
        UiHandler.updateLoginLotteryUI(this.window, 0);
    }

    public final void paint(Graphics graphics) {
        if (this.window != null) {
            this.window.paint(graphics);
        }

    }

    /**
     * While no spin runs, a pointer release is routed to the widget under it and the key goes to
     * the window; during a spin, input is ignored and the highlight advances.
     */
    public final void update(int key) {
        if (false == playing) {
            if (this.window != null) {
                int pointerX = GameCanvas.getPointerX(GameCanvas.pointerReleasePos);
                int pointerY = GameCanvas.getPointerY(GameCanvas.pointerReleasePos);
                if (pointerX != -1 && pointerY != -1) {
                    Config.showTouchEffect(pointerX, pointerY, 1);
                    Menu root;
                    GWidget widget;
                    if ((root = this.window.getRootWindow()) != null && (widget = root.getWidgetAt(pointerX, pointerY)) != null) {
                        this.window.pushWindow(widget);
                        UiHandler.dispatchWidgetEvent(widget);
                        this.window.notifyHandler(0);
                    }
                }
            }

            if (this.window != null) {
                this.window.handleKey(key);
            }
        }

        if (playing) {
            // frames per step: the spin is slower right after the start and before the end
            if (focusIndex == 0) {
                // After a step frameTick is 1, so focusState 0 or 1 means one frame per step, 2
                // means two and 3 means three. With maxFocusIndex 68, the steps to focusIndex 1,
                // 67 and 68 wait three frames, the steps to 2 and 66 wait two, and all the others
                // wait one.
                focusState = 2;
            } else if (focusIndex == maxFocusIndex) {
                focusState = 3;
            } else if (focusIndex != 1 && focusIndex != maxFocusIndex - 1) {
                if (focusIndex != 2 && focusIndex != maxFocusIndex - 2) {
                    if (focusIndex != 3 && focusIndex != maxFocusIndex - 3) {
                        focusState = 0;
                    } else {
                        focusState = 1;
                    }
                } else {
                    focusState = 2;
                }
            } else {
                focusState = 3;
            }

            if (stepIndex == 16) {
                stepIndex = 0;
            }

            if (focusIndex >= maxFocusIndex) {
                reachedMax = true;
            }

            if (focusIndex > maxFocusIndex) {
                focusIndex = 0;
            }

            if (frameTick >= focusState) {
                // The stop is checked before the step shows stepIndex, so the stopping cell is
                // still displayed; stepIndex then moves one past it.
                if (reachedMax && stepIndex == targetIndex) {
                    playing = false;
                    UiHandler.openWarningDialog(message);
                    message = "";
                    GameCanvas.dungeon.allCount = newAllCount;
                    GameCanvas.dungeon.count = newCount;
                }

                if (this.window != null) {
                    UiHandler.updateLoginLotteryUI(this.window, stepIndex);
                }

                ++stepIndex;
                ++focusIndex;
                frameTick = 0;
            }

            ++frameTick;
        }

        // Bonus text from doEnter is shown on the next update, whether or not a spin is running.
        if (messageReady) {
            UiHandler.openWarningDialog(message);
            messageReady = false;
        }

    }

    /**
     * Returns null when there are no entries or when Logger.isOutOfRange rejects the index.
     */
    public final LoginLotteryDraw getEntry(int index) {
        if (this.entries == null) {
            return null;
        }
        if (this.entries.size() <= 0) {
            return null;
        }
        if (Logger.isOutOfRange(index, this.entries)) {
            return null;
        } else {
            return (LoginLotteryDraw) this.entries.elementAt(index);
        }
    }

    static {
        message = "";
        messageReady = false;
        stepIndex = 0;
        reachedMax = false;
        leftCount = 0;
        isOpen = pushDone = hasPushed = false;
        stepIndex = maxFocusIndex = 0;
        // focusIndex starts at 1 here, but doPlay resets it to 0 before each spin.
        focusIndex = 1;
        focusState = frameTick = 0;
        playing = false;
    }
}
