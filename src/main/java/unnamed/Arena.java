/*
 * Runs the client's arena screen: entering it by request or by server push, loading pages of
 * nearby opponents, polling the server for status, drawing the countdown and score, and leaving,
 * challenging or watching. GameCanvas.arena holds the one live instance, and most static methods
 * read it instead of taking a parameter. The static pendingStatus carries a status reply from
 * entry until that instance is registered. update drives a status poll every 5 seconds and a full
 * page reload at most every 300 seconds, and onArenaRefresh turns each reply into a status update
 * or a close.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Arena {
    /**
     * Indexes into the page most recently loaded by fetchNearActorList; returns null when there is
     * no page, the page is empty, or Logger.isOutOfRange rejects the index.
     */
    public final Player3 getEntry(int index) {
        if (this.arenaEntries == null || this.arenaEntries.isEmpty()) {
            return null;
        }
        if (Logger.isOutOfRange(index, this.arenaEntries)) {
            return null;
        }
        return (Player3) this.arenaEntries.elementAt(index);
    }

    public static byte STATE_IDLE = 0, STATE_ACTIVE = 1;

    /**
     * Counts consecutive refresh replies with result 3; onArenaRefresh resets it to 0 on any other
     * result or once it passes 3.
     */
    private int retryCount = 0;
    /**
     * Score and remaining fights from the latest status; paint, the result dialog and
     * showArenaScore display them.
     */
    private short scoreSum;
    private byte fightCount;
    private ImageSet icon = null;
    /**
     * Absolute local time in milliseconds, built in applyArenaStatus from the server's
     * remaining-time offset; paint compares it with the current clock.
     */
    private long endTime;
    /**
     * Bits checked in update: bit 1 opens the defeat dialog and bit 4 the win dialog, and each bit
     * is cleared once its dialog is shown.
     */
    private int flags;
    /**
     * Row 0 is where paint draws the countdown and row 1 where it draws the icon and score; both
     * start at 0,0.
     */
    public int[][] positions = new int[2][2];
    /**
     * Set only by quick entry, so the welcome dialog appears once, on the first refreshArena that
     * finds a paged list.
     */
    private boolean justEntered = false;
    public UiHandler player = null;
    /**
     * Both times start at 0, so the first update sends a poll and also reloads the page.
     */
    private long nextPollTime;
    private long nextFullRefreshTime;
    /**
     * Replaced with a new Vector on every page fetch, so getEntry only sees the latest page.
     */
    private Vector arenaEntries = new Vector();
    /**
     * Status reply held until the new arena is registered, then applied to it.
     */
    private static PacketBuffer pendingStatus = null;

    /**
     * Logger.setFlag sets or clears the bit and returns the new mask, which is stored back.
     */
    public final void setFlag(boolean on, int flag) {
        this.flags = Logger.setFlag(on, flag, this.flags);
    }

    private boolean hasFlag(int flag) {
        return Logger.hasFlag(flag, this.flags);
    }

    /**
     * Quick entry asks the server first and gives up without building the screen if that fails.
     * The push path already carries its status, so it skips the request.
     */
    public static void enterArena(byte type, boolean isQuickEntry) {
        // Quick entry sends a request with just the arena type byte and waits for the reply before
        // building anything.
        if (isQuickEntry) {
            byte type2 = type;
            boolean success = false;
            PacketBuffer buffer = new PacketBuffer(14536);
            buffer.writeByte(type2);
            Logger.log((Object) ("Arena.doArenaEntryList() type= " + type2 + "\n"));
            if (MsgHandler.sendAndWait(buffer)) {
                PacketBuffer msg = MsgHandler.getPending();
                if (msg != null) {
                    byte rs = msg.readByte();
                    Logger.log((Object) ("Arena.doArenaEntryList() rs= " + rs + "\n"));
                    // A negative result is followed by an error text, which is shown, and entry is
                    // abandoned.
                    if (rs < 0) {
                        String str = msg.readString();
                        UiHandler.openWarningDialog(str);
                    } else {
                        // The reply is kept with its read position after the result byte, so
                        // applyArenaStatus can read the status fields once the arena exists.
                        pendingStatus = msg;
                        success = true;
                    }
                }
            }

            // Reached on send failure, a missing reply or a server error; no screen is built in
            // any of these cases.
            if (!success) {
                Logger.log((Object) "Vào đấu trường khởi tạo thất bại! ");
                return;
            }
        }

        Arena arena = new Arena();
        arena.player = UiHandler.create(205);
        // The paged list uses this arena as its page model, starting with zero items.
        PagedList bar = PagedList.create(arena.player);
        bar.setPageModel(arena);
        bar.totalItems = 0;
        Menu menu = arena.player.getMenuAt(20501);
        // Without menu 20501 the page size cannot be set, so entry stops here and any held status
        // is dropped so a later arena cannot pick it up; GameCanvas.arena is not set on this path.
        if (menu == null) {
            pendingStatus = null;
            return;
        }
        // One page holds as many entries as the menu has rows.
        bar.setPageDisplayNum(menu.getRowCount());
        arena.player.initHandler();
        arena.icon = Config.getImageSet((short) 2001);

        // An exception here is printed and entry still continues.
        try {
            UiHandler.queueEventFour();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Must come before applyArenaStatus, which writes into GameCanvas.arena rather than into a
        // passed instance.
        GameCanvas.arena = arena;
        if (pendingStatus != null) {
            applyArenaStatus(pendingStatus);
            pendingStatus = null;
        }
        GameWorld.changeStage(54);
        arena.player.centerRootPanel();
        UiHandler.updateArenaUi(arena.player, true);
        // Only quick entry marks the arena for the welcome dialog; pushed entry does not.
        if (isQuickEntry) {
            arena.justEntered = true;
        }

    }

    /**
     * The pushed message starts with the arena type, and its remaining status fields are read by
     * applyArenaStatus through pendingStatus; entering with isQuickEntry false skips the request.
     */
    public static void onArenaEnterPush(PacketBuffer msg) {
        Logger.log((Object) "Arena.doprocessEnteryArena（） 主动推送进入竞技场");
        if (msg == null) {
            return;
        }
        byte type = msg.readByte();
        pendingStatus = msg;
        enterArena(type, false);
        msg.readInt();
    }

    /**
     * Sends type, page size and page number as byte, byte and short, so large values wrap: a
     * pageSize of 300 goes out as 44. Returns the page Vector and the boxed total count, or null
     * when ui or arena is null, sending fails, no reply arrives or the server reports an error.
     */
    public static Object[] fetchNearActorList(UiHandler ui, Arena arena, int type, int pageSize, int currentPage) {
        if (ui != null && arena != null) {
            PacketBuffer msg = new PacketBuffer(14537);
            Logger.log((Object) ("Arena.doArenaNearActorList ()  请求列表数据 ,每页多少个 pageSize= " + pageSize + " ,第几页 pageNum= " + currentPage + "\n"));
            msg.writeByte((byte) type);
            msg.writeByte((byte) pageSize);
            msg.writeShort((short) currentPage);
            if (!MsgHandler.sendAndWait(msg)) {
                return null;
            } else {
                PacketBuffer msg2 = MsgHandler.getPending();
                if (msg2 == null) {
                    return null;
                } else {
                    byte rs = msg2.readByte();
                    Logger.log((Object) ("Arena.doArenaEntryList() rs= " + rs + "\n"));
                    if (rs < 0) {
                        String str = msg2.readString();
                        UiHandler.openWarningDialog(str);
                        return null;
                    } else {
                        // allSize is the total across all pages and size the count in this page; a
                        // size of zero or below leaves the new page empty.
                        int allSize = msg2.readInt();
                        byte size = msg2.readByte();
                        Logger.log((Object) ("Arena.doArenaEntryList() 总数量 allSize= " + allSize + " ,当前页数size " + size + "\n"));
                        arena.arenaEntries = new Vector();

                        for (int i = 0; i < size; ++i) {
                            Player3 pla = null;
                            if (msg2 != null) {
                                // Each record holds, in order: id, name, icon, job, level, arena
                                // score, PK win rate and arena state.
                                pla = new Player3();
                                pla.setId(msg2.readInt());
                                pla.setName(msg2.readString());
                                pla.setIcon1(msg2.readInt());
                                pla.setJob(msg2.readByte());
                                pla.setLevel(msg2.readByte());
                                pla.arenaScore = msg2.readInt();
                                pla.pkWinRate = msg2.readInt();
                                pla.arenaState = msg2.readByte();
                                String line = " 角色Id =" + pla.getId() + " ，角色名= " + pla.getName() + " ,图标1= " + pla.getIcon1() + " , 职业= " + pla.getJob() + " , 等级= " + pla.getLevel() + " , 本场积分= " + pla.arenaScore + " , pk胜率= " + pla.pkWinRate + " , 当前状态 = " + pla.arenaState + "\n";
                                Logger.log((Object) line);
                            }

                            if (pla != null) {
                                arena.arenaEntries.addElement(pla);
                            }
                        }

                        Object[] objs = new Object[]{arena.arenaEntries, new Integer(allSize)};
                        return objs;
                    }
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Reloads the current page through the paged list; if the arena has no paged list, justEntered
     * stays set for a later call.
     */
    public static void refreshArena() {
        Logger.log((Object) "===========刷新竞技场列表");
        Arena arena = GameCanvas.arena;
        if (arena == null) {
            Logger.log((Object) "Arena.doArenaRefresh() GameCanvas.arena == null ???");
            return;
        }
        PagedList pagedList = arena.player.getPagedList();
        if (pagedList != null) {
            pagedList.loadPageData();
            if (arena.justEntered) {
                arena.justEntered = false;
                UiHandler.openWarningDialog("Chào mừng tới đấu trường, mí có thể /cFFFF00khiêu chiến đối thủ trong đấu trường /p, thắng sẽ nhận được tích điểm để đổi phần thưởng phong phú!");
            }
        }
    }

    /**
     * Result 1 or 2 closes the arena, 3 counts a missed reply, and 0 applies the status that
     * follows. Any other value only resets the retry counter.
     */
    public static void onArenaRefresh(PacketBuffer msg) {
        if (msg == null) {
            Logger.log((Object) "Arena.doArenaRefresh() msg == null ???");
            return;
        }
        Arena arena = GameCanvas.arena;
        if (arena == null) {
            Logger.log((Object) "Arena.doArenaRefresh() GameCanvas.arena == null ???");
            return;
        }
        byte result = msg.readByte();
        if (result == 1) {
            closeArena(false);
            return;
        }
        if (result == 2) {
            closeArena(false);
            return;
        }
        if (result == 3) {
            // For example, the fourth 3 in a row takes the count to 4, which is above 3, so the
            // default world-data request is sent and counting restarts at 0.
            ++arena.retryCount;
            Logger.error((Object) "Arena.doArenaRefresh() 【错误】战斗推送没到???");
            if (arena.retryCount > 3) {
                arena.retryCount = 0;
                PacketBuffer msg2 = MsgHandler.createWorldDataDefault();
                MsgHandler.sendAndWait(msg2);
            }
        } else {
            // Any result other than 3 breaks the run of misses.
            arena.retryCount = 0;
            if (result == 0) {
                applyArenaStatus(msg);
            }

        }
    }

    /**
     * Reads remaining time as an int, score as a short and fight count as a byte, in that order.
     * For example, 60000 received at local time 1,000,000 gives an endTime of 1,060,000.
     */
    private static void applyArenaStatus(PacketBuffer msg) {
        if (msg == null) {
            Logger.log((Object) "Arena.doArenaRefresh() msg == null ???");
            return;
        }
        Arena arena = GameCanvas.arena;
        if (arena == null) {
            Logger.log((Object) "Arena.doArenaRefurbish() GameCanvas.arena == null ???");
            return;
        }
        arena.endTime = (long) msg.readInt() + System.currentTimeMillis();
        arena.scoreSum = msg.readShort();
        arena.fightCount = msg.readByte();
        String line = "Arena.doArenaRefurbish arena.endTime= " + arena.endTime + " , arena.scoreSum= " + arena.scoreSum + " , arena.fightCount= " + arena.fightCount;
        Logger.log((Object) line);
    }

    /**
     * Called with the frame's key code. It shows pending result dialogs, passes a pointer release
     * to the widget under it and the key to the UI, then polls the server if it is due.
     */
    public final void update(int keyCode) {
        if (this.hasFlag(1)) {
            Arena arena = this;
            // Remaining challenges are shown as fightCount minus one: a fightCount of 3 displays
            // 2.
            UiHandler.openWarningDialog(TextFormat.format("Mi chiến bại\nLần thì đấu này nhận được số điểm chiến đấu là /cff0000%U điểm/p\nMi còn /c00FF00%U lần/p khiêu chiến", new String[]{arena.scoreSum + "", arena.fightCount - 1 + ""}));
            this.setFlag(false, 1);
        }

        if (this.hasFlag(4)) {
            String message = null;
            message = "Chúc mừng mi chiến thắng! \nMi có thể tiếp tục chọn đối thủ, hoặc bị người chơi khác khiêu chiến, \nhãy luôn chuẩn bị chiến đấu!";
            UiHandler.openWarningDialog(message);
            this.setFlag(false, 4);
        }

        Arena arena = this;
        if (arena.player != null) {
            int x = GameCanvas.getPointerX(GameCanvas.pointerReleasePos);
            int y = GameCanvas.getPointerY(GameCanvas.pointerReleasePos);
            GWidget widget;
            // A coordinate of -1 means there was no pointer release this frame.
            if (x != -1 && y != -1) {
                Config.showTouchEffect(x, y, 1);
                Menu rootMenu = arena.player.getRootWindow();
                if (rootMenu != null) {
                    widget = rootMenu.getWidgetAt(x, y);
                    if (widget != null) {
                        arena.player.pushWindow(widget);
                        UiHandler.dispatchWidgetEvent(widget);
                        arena.player.notifyHandler(0);
                    }
                }
            }

            int key = keyCode;
            arena = this;
            if (arena.player != null) {
                arena.player.handleKey(key);
            }

        }

        // While the HTTP connection is busy, nextPollTime is not advanced, so the poll is retried
        // on the next call.
        if (MsgHandler.httpConn != null && MsgHandler.httpConn.isBusy()) {
            return;
        }
        if (System.currentTimeMillis() < this.nextPollTime) {
            return;
        }
        PacketBuffer reqPkt = MsgHandler.createArenaRefresh();
        MsgHandler.sendPacket(reqPkt);
        // The full-reload check runs only after a poll has been sent, so a reload happens on the
        // first poll at least 300 s after the previous reload.
        this.nextPollTime = System.currentTimeMillis() + 5000L;
        if (System.currentTimeMillis() < this.nextFullRefreshTime) {
            return;
        }
        this.nextFullRefreshTime = System.currentTimeMillis() + 300000L;
        refreshArena();
    }

    /**
     * Before any status is applied endTime is 0, so the ended text is drawn instead of a
     * countdown.
     */
    public final void paint(Graphics g) {
        if (this.player != null) {
            this.player.paint(g);
        }

        int x = this.positions[0][0];
        int y = this.positions[0][1];
        boolean ended = System.currentTimeMillis() > this.endTime;
        if (ended) {
            Config.drawText(g, 0, 0xFFFFFF, "Kết thúc", x, y, 20);
        } else {
            TextFormat.drawCountdown(g, this.endTime, x, y, 20, true);
        }

        x = this.positions[1][0];
        y = this.positions[1][1];
        Config.drawText(g, this.icon, 0, "" + this.scoreSum, x, y, 0, 20);
    }

    /**
     * Reads the total score, the arena score and a day-over flag. The arena score updates the
     * current player, and when the day is over a dialog showing the total is queued through
     * GameCanvas.setPendingDialog.
     */
    public static void onArenaDayInfo(PacketBuffer msg) {
        if (msg == null) {
            return;
        }
        int totalScore = msg.readInt();
        int arenaScore = msg.readInt();
        boolean dayOver = msg.readBoolean();
        Player3 player = GameWorld.currentPlayer;
        if (player != null) {
            player.arenaScore = arenaScore;
        }

        if (dayOver) {
            String message = null;
            message = "Thời gian mở đấu trường hôm nay đã kết thúc; mọi người chơi có thể tham gia vào ngày mai.\nTích điểm đấu trường nhận được có thể tới tiệm đổi phần thưởng.\nĐấu trường lần này nhận được /cFFFF00%U điểm!/p";
            message = TextFormat.format(message, totalScore + "");
            GameCanvas.setPendingDialog(Strings.get(15), message);
        }

    }

    /**
     * A selection result of 20 cancels. Any other result sends the exit request, and the arena
     * closes only after a reply arrives; a failed send leaves the player in the arena.
     */
    public static void leaveArena() {
        String title = null;
        title = "Rời trường đấu ";
        String question = null;
        question = "Mi đồng ý rời đấu trường không?";
        short result = UiHandler.selectOption(title, question, 3);
        if (result != 20) {
            PacketBuffer request = MsgHandler.createArenaExit();
            if (!MsgHandler.sendAndWait(request)) {
                return;
            }

            PacketBuffer reply = MsgHandler.getPending();
            if (reply == null) {
                return;
            }

            // The exit reply carries the player's updated arena score.
            int arenaScore = reply.readInt();
            Player3 player = GameWorld.currentPlayer;
            if (player != null) {
                player.arenaScore = arenaScore;
            }

            closeArena(false);
        }
    }

    /**
     * Clearing GameCanvas.arena makes onArenaRefresh and applyArenaStatus ignore any later
     * replies.
     */
    private static void closeArena(boolean closeAfterAction) {
        GameCanvas.arena = null;
        Config.reset();
        GameWorld.changeStage(13);
    }

    /**
     * On a negative result the error text is shown; for a positive actorId an updated state byte
     * follows, which is stored on the actor before the page reloads. A non-negative result returns
     * without reading anything further.
     */
    public static void challengeActor(Player3 actor, int actorId) {
        PacketBuffer msg = new PacketBuffer(14538);
        msg.writeInt(actorId);
        Logger.log("===竞技场挑战 Arena.doArenaPK()== actorID = " + actorId);
        if (!MsgHandler.sendAndWait(msg)) {
            return;
        }
        PacketBuffer msg2 = MsgHandler.getPending();
        if (msg2 == null) {
            return;
        }
        byte rs = msg2.readByte();
        if (rs < 0) {
            String str = null;
            str = msg2.readString();
            UiHandler.openWarningDialog(str);
            if (actorId > 0) {
                byte state = msg2.readByte();
                if (actor != null) {
                    actor.arenaState = state;
                    refreshArena();
                }
            }
            return;
        }
    }

    /**
     * Sends an empty request; only a negative result is handled, by showing its error text.
     */
    public static void watchArena() {
        PacketBuffer msg = new PacketBuffer(14539);
        if (!MsgHandler.sendAndWait(msg)) {
            return;
        }
        PacketBuffer msg2 = MsgHandler.getPending();
        if (msg2 == null) {
            return;
        }
        byte rs = msg2.readByte();
        Logger.log((Object) (" Arena.doArenaWatch() rs = " + rs));
        if (rs < 0) {
            String str = null;
            str = msg2.readString();
            UiHandler.openWarningDialog(str);
            return;
        }
    }

    /**
     * Shows fightCount as stored, unlike the defeat dialog in update, which subtracts one; nothing
     * is shown without a current player.
     */
    public static void showArenaScore(Arena arena) {
        if (arena == null) {
            return;
        }
        Player3 player = GameWorld.currentPlayer;
        if (player == null) {
            return;
        }
        short scoreSum = arena.scoreSum;
        String text = null;
        text = TextFormat.format("Tích điểm nhận được trong trận này là /cFFFF00%U điểm/p\nMi còn có /cFFFF00%U lần /p khiêu chiến ", new String[]{scoreSum + "", arena.fightCount + ""});
        String message = null;
        message = "" + text;
        UiHandler.openWarningDialog(message);
    }
}
