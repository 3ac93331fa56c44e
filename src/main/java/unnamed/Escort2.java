/*
 * Builds and drives an escort or rob mission shown on a small grid of cells. createFromMsg decodes
 * the start message into a 4x4 walkable mask, a tile-type table, one or two pieces and the wait
 * and move deadlines. The refresh reply, read by handleRefreshMsg and then handlePosMsg, moves
 * those pieces, and tick then animates the own piece pixel by pixel and asks the server for new
 * state every five seconds. Player commands come in through handleCommand and handleEscortEvent
 * and are checked against the shared flags and timers before doEscortTurnMove or the rob, quit and
 * list requests are sent.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// ------------------------------------------------------------------------
// Escort mission: grid terrain, the pieces on it, move timers and the
// server messages of the escort and rob modes.
// ------------------------------------------------------------------------
public class Escort2 {
    /**
     * Mode of the mission; 1 makes the own piece the active one, ROB2 (2) makes the enemy piece
     * the active one in currentRow, currentCol, draw and handleListPlayers.
     */
    public byte kind = 1;//1=押镖 2=劫镖
    public static final byte ROB2      = 2;
    public int posX;
    public int posY;
    /**
     * Opponent state copied from the enemy block of a position message; it picks the waiting text
     * in getStatusText.
     */
    public byte status;
    private int escortId;//押镖的id
    private String name;//押镖人的名字
    private String teamInfo;//押镖队伍
    private int rewardKnb;//奖励结晶币
    private int rewardLeaf;//奖励树叶币
    private int rewardSilver;//奖励银币
    /**
     * Bit set read and written only through setFlag and hasFlag. The code uses bit 1 (IS_BUTTON),
     * bit 2 (IS_DRAW_ITEM_ENGAGED) and bit 8, which tick uses as a one-shot latch.
     */
    private int flags;
    /**
     * Set once a move command has gone out; handleCommand refuses further moves until handlePosMsg
     * or setState clears it.
     */
    public static final byte IS_BUTTON  = 1;
    /**
     * Set by setState(2); in two-piece mode handleCommand allows a move only while it is set, and
     * draw shows the board countdown only while it is set.
     */
    public static final byte IS_DRAW_ITEM_ENGAGED = 2;
    /**
     * Sub-state byte from the last type-0 refresh reply, kept statically so that it outlives any
     * one Escort2.
     */
    public static byte subResult = -1;
    public ImageSet icon;
    /**
     * Holds 4x4 entries after createFromMsg; cells beyond the server's rows and columns hold -1,
     * which getTileAt reports as 9.
     */
    private byte[][] tileTypes;//地形（7=起点 8=终点）
    /**
     * Holds 4x4 entries; rowOf and colOf divide by its dimensions, so a cell index is row * 4 +
     * col.
     */
    private boolean[][] walkable;//能否行走区域（是否可以走）
    public long waitEndTime;//cd等待完毕的时间
    public long moveEndTime;//移动完毕的时间
    /**
     * Earliest time tick may send the next refresh request; expireRefresh sets it to 0 to force a
     * request on the next tick.
     */
    public long refreshTime;//刷新的时间
    public int missionId;//任务ID
    private String content;
    private int[] itemIds;//道具ID
    private String[] itemInfos;//道具名字
    public Entity ownPiece;//角色形象
    public Entity enemyPiece;//敌人形象
    /**
     * Despite its name, counts the pixel steps already taken by the current animation; it ranges
     * from 0 up to stepTotal.
     */
    public int role;
    /**
     * Number of one-pixel steps in the running animation; 0 (after resetStep) means no animation.
     */
    public int stepTotal;
    /**
     * Milliseconds between steps, set so that the walk ends near waitEndTime.
     */
    public int stepInterval;
    public long stepStartTime;
    /**
     * Horizontal sign of each step (-1, 0 or 1); stepDy is the vertical sign.
     */
    public int stepDx;
    public int stepDy;
    public String pendingMessage;//动态信息

    protected Escort2() {
    }

    /**
     * Fields are read in strict wire order: rows, columns, wait and arrive durations, a walkable
     * bitmask, the mission id, the current cell, a row-major tile table, then the mode and its own
     * block. The shown code returns null on any exception, which includes a read error or a grid
     * that does not fit the 4x4 tables.
     */
    public static Escort2 createFromMsg(PacketBuffer packet, GameSprite icon) {
        try {
            //初始地形相关
            final byte allRow         = packet.readByte();//行
            final byte allCol         = packet.readByte();//列
            final int waitTime       = packet.readInt();//cd结束时间
            final int arriveTime     = packet.readInt();//到达目的地时间
            // One bit per cell in row-major order: bit index = row * allCol + col. On a 3x3 grid,
            // for example, row 1 col 2 uses bit 5 (mask 32).
            final int terrainBits    = packet.readInt();//地形数据
            final boolean[][] xTerrain = new boolean[allRow][allCol];
            int bitIndex = 0;
            System.out.print("初始移动容器:");
            for (byte j = 0; j < allRow; ++j) {
                System.out.println();
                for (byte k = 0; k < allCol; ++k) {
                    final int i = 1 << bitIndex++;
                    System.out.print(((terrainBits & i) != 0) + " ");
                    xTerrain[j][k] = (terrainBits & i) != 0;
                }
            }
            System.out.println();
            final boolean[][] canWalk = xTerrain;

            // The board is always held as 4x4. Smaller server grids are padded with non-walkable
            // cells; larger ones are cut off here.
            final boolean[][] walkArea = new boolean[4][4];
            for (int b = 0; b < walkArea.length; ++b) {
                for (int c = 0; c < walkArea[b].length; ++c) {
                    walkArea[b][c] = false;
                    if (b >= 0 && b <= canWalk.length - 1 && c >= 0 && c <= canWalk[b].length - 1) {
                        walkArea[b][c] = canWalk[b][c];
                    }
                }
            }

            final short missionId = packet.readShort();//任务ID
            final int nowRow    = packet.readByte();//当前行
            final int nowCol    = packet.readByte();//当前列

            final byte[][] destTerrain = new byte[allRow][allCol];
            for (byte l = 0; l < allRow; ++l) {
                for (byte j = 0; j < allCol; ++j) {
                    destTerrain[l][j] = (byte)packet.readByte();
                }
            }

            // Padding cells get -1 so getTileAt can tell them apart from real tiles.
            final byte[][] terrainArea = new byte[4][4];
            for (int k2 = 0; k2 < terrainArea.length; ++k2) {
                for (int m2 = 0; m2 < terrainArea[k2].length; ++m2) {
                    terrainArea[k2][m2] = -1;
                    if (k2 >= 0 && k2 <= destTerrain.length - 1 && m2 >= 0 && m2 <= destTerrain[k2].length - 1) {
                        terrainArea[k2][m2] = destTerrain[k2][m2];
                    }
                }
            }
            final byte[][] terrain = terrainArea;
            byte    kind         = 0;
            byte    robState     = 0;
            int     robRow      = 0;
            int     robCol      = 0;
            int     robIcon1     = 0;
            int     robIcon2     = 0;
            int     robIcon3    = 0;

            // In rob mode the message carries the attacker's three icon ids, the turn state and
            // the cell where the escort stands; in escort mode it carries an auto-walk path.
            if ((kind = packet.readByte()) == ROB2) {//劫镖模式
                robIcon1     = packet.readInt();
                robIcon2     = packet.readInt();
                robIcon3    = packet.readInt();
                robState    = packet.readByte();
                robRow      = packet.readByte();
                robCol      = packet.readByte();
            } else {
                //自动寻路
                GameWorld.currentPlayer.beginPath();//自动走开始
                final int size = packet.readByte();
                for (byte n = 0; n < size; ++n) {
                    final short x = packet.readShort();
                    final short y = packet.readShort();
                    GameWorld.currentPlayer.addPathPoint(x, y);
                }
                GameWorld.currentPlayer.endPath();//自动走结束
            }

            Logger.log("MsgHandler.processEscortStartMsg()" + " allRow=" + allRow + " allCol=" + allCol + " type=" + kind
                    + " nowRow=" + nowRow + " nowCol=" + nowCol + " robRow=" + robRow + " robCol=" + robCol + " robIcon1="
                    + robIcon1 + " robIcon2=" + robIcon2 + " robIcon3" + robIcon3);
            if (icon == null) {
                Message.postSystemMessage(RichText.wrapWithColor("押镖形象为空，快告诉客户端", 0x00_FF_00_00));
            }

            final Escort2 escort = new Escort2();//创建押镖对象
            escort.kind = kind;
            escort.missionId = missionId;
            int x       = nowCol;
            int y       = nowRow;

            // 劫镖
            if (kind == ROB2) {
                escort.setState(robState);
                escort.enemyPiece = new Entity();
                escort.enemyPiece.setDirection((byte)1);
                escort.enemyPiece.setSprite(GameSprite.copySprite(icon, true));
                escort.enemyPiece.setMoving(false);
                // Ranges hold the column as the minimum and the row as the maximum; indexOf,
                // currentRow and currentCol read them back in that order.
                escort.enemyPiece.setRange(robCol, robRow);

                y = robRow;
                x = robCol;
                icon = GameSprite.createSpriteByIcon2(robIcon1, robIcon2, robIcon3, false);
            }

            escort.ownPiece = new Entity();
            escort.ownPiece.setDirection((byte)0);
            escort.ownPiece.setRange(nowCol, nowRow);
            escort.ownPiece.setSprite(GameSprite.copySprite(icon, true));
            escort.ownPiece.setMoving(false);

            escort.walkable = walkArea;
            // Marks the starting cell as walked so getTileAt shows its real type.
            escort.walkable[y][x] = true;

            escort.tileTypes = terrain;
            // The top-left cell is forced to the start tile (7) and the cell at the last server
            // row and column to the goal (8), overwriting the decoded values.
            escort.tileTypes[0][0] = 7;
            escort.tileTypes[allRow - 1][allCol - 1] = 8;

            escort.icon = ImageSet.load("/common/", (short)5);
            // Durations from the server are relative and become absolute deadlines on the local
            // clock.
            escort.waitEndTime = System.currentTimeMillis() + waitTime;
            escort.moveEndTime = System.currentTimeMillis() + arriveTime;
            // The first refresh poll is held off for five seconds.
            escort.refreshTime = System.currentTimeMillis() + 5000L;
            return escort;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Anchors the piece at the bottom centre of a cell. A cell at x=10, y=30, 20 wide and 16 high
     * puts the piece at (20, 46).
     */
    public static void placePiece(int x, int y, int w, int h, Entity piece) {
        if (piece != null) {
            piece.setPosition(x + w / 2, y + h);
        }
    }

    public final void setFlag(boolean on, int bit) {
        flags = Logger.setFlag(on, bit, flags);
    }

    public final boolean hasFlag(int bit) {
        return Logger.hasFlag(bit, flags);
    }

    /**
     * Only state 2 means the opponent has finished and it is this side's turn. It also clears
     * IS_BUTTON so a new move can be sent. Any other state only clears the turn flag.
     */
    public final void setState(int state) {
        if (state == 2) {
            setFlag(true, IS_DRAW_ITEM_ENGAGED);
            setFlag(false, IS_BUTTON);
        } else {
            setFlag(false, IS_DRAW_ITEM_ENGAGED);
        }
    }

    public final boolean isEngaged() {
        return hasFlag(IS_DRAW_ITEM_ENGAGED);
    }

    public final void setPosition(int posX, int posY) {
        this.posX = posX;
        this.posY = posY;
    }

    /**
     * True once the wait deadline has been reached or passed, judged by the remaining time
     * TextFormat reports.
     */
    public final boolean isWaitOver() {
        long ts = TextFormat.remainingTime(waitEndTime);
		if (ts <= 0) {
			return true;
		}
        return false;
    }

    /**
     * Same test as isWaitOver, against the move deadline.
     */
    public final boolean isMoveOver() {
        long ts = TextFormat.remainingTime(moveEndTime);
		if (ts <= 0) {
			return true;
		}
        return false;
    }

    /**
     * Stops the step animation in tick, because role < stepTotal is false when both are 0.
     */
    public final void resetStep() {
        stepTotal = 0;
        role = 0;
    }

    /**
     * Both deadlines are rebuilt from the current time, so a late reply shortens nothing that the
     * server did not already account for.
     */
    public final void setTimes(int waitTime, int moveTime) {
        waitEndTime = System.currentTimeMillis() + waitTime;
        moveEndTime = System.currentTimeMillis() + moveTime;
    }

    public final byte[][] getTileTypes() {
        return tileTypes;
    }

    // 9 = blocked cell; cells not yet walked show as 0 except the goal (8)
    public final byte getTileAt(int index) {
        // Index 5, for example, maps to row 1, col 1 on the 4x4 board.
        final int row = this.rowOf(index);
        final int col = this.colOf(index);
        if (this.tileTypes[row][col] < 0) return 9;
        byte type = this.tileTypes[row][col];
        if ((row >= 0 && row < this.walkable.length && col >= 0 && col < this.walkable[row].length) ? this.walkable[row][col] : false) {
        } else if (type != 8) {
            type = 0;
        }
        return type;
    }

    /**
     * Divides by the row count, which equals the column count only because both tables are 4x4.
     */
    private int rowOf(int index) {
        return index / this.walkable.length;
    }

    private int colOf(int index) {
        return index % this.walkable[0].length;
    }

    /**
     * Row-major index matching rowOf and colOf; a piece in row 2, col 3 gives 11. A null piece
     * gives -1, which callers treat as out of range.
     */
    public final int indexOf(Entity piece) {
        if (piece != null) {
            return piece.getRangeMax() * this.walkable[0].length + piece.getRangeMin();
        }
        return -1;
    }

    /**
     * Row of the piece the mode controls: the own piece in escort mode, the enemy piece in rob
     * mode, and 0 when that piece is missing or the mode is neither.
     */
    private int currentRow() {
        if (this.kind == 1 && this.ownPiece != null) {
            return this.ownPiece.getRangeMax();
        } else if (this.kind == 2 && this.enemyPiece != null) {
            return this.enemyPiece.getRangeMax();
        }
        return 0;
    }

    private int currentCol() {
        if (this.kind == 1 && this.ownPiece != null) {
            return this.ownPiece.getRangeMin();
        } else if (this.kind == 2 && this.enemyPiece != null) {
            return this.enemyPiece.getRangeMin();
        }
        return 0;
    }

    /**
     * Moves a piece's logical cell to (row, col) and finds its grid widget by index. The enemy
     * piece is always snapped into place. The own piece is animated when it moves straight left,
     * right, up or down by less than width + height pixels; otherwise it is snapped too. An index
     * outside the grid is logged and nothing moves.
     */
    private void updateEscortUi(int row, int col, boolean self, GridWindow grid) {
        Entity piece = null;
        int selfIndex = 0;
        if (self) {
            piece = this.ownPiece;
        } else {
            piece = this.enemyPiece;
        }
        if (piece == null) {
            return;
        }
        int oldCol = piece.getRangeMin();
        int oldRow = piece.getRangeMax();
        piece.setRange(col, row);
        selfIndex = this.indexOf(piece);
        if (selfIndex < 0 || selfIndex >= grid.getChildCount()) {
            Logger.error("Escort.updateDataToEscortUI() selfIndex out of array???");
            Logger.error("selfIndex=" + selfIndex + " nowRow=" + this.currentRow() + " nowCol=" + this.currentCol());
            return;
        }
        GWidget GWidget = grid.getChild(selfIndex);
        int absPx = GWidget.getAbsX();
        int absPy = GWidget.getAbsY();
        int width = GWidget.getViewWidth();
        int height = GWidget.getViewHeight();
        if (self) {
            // Nothing changes when the own piece is already in that cell; its pixel position is
            // left as it is.
            if (piece.getRangeMin() == oldCol && piece.getRangeMax() == oldRow) {
                return;
            }
            // Despite the names, py2 is the target anchor x (cell centre) and px1 the target
            // anchor y (cell bottom), the same point placePiece would use.
            int py2 = absPx + width / 2;
            int px1 = absPy + height;
            int distance = 0;
            int role = 0;
            int stepDy = 0;
            // Exactly one axis may differ. A diagonal offset leaves both signs 0 and falls through
            // to the snap below.
            if (py2 == piece.getX() && px1 < piece.getY()) {
                distance = Math.abs(piece.getY() - px1);
                stepDy = -1;
            } else if (py2 == piece.getX() && px1 > piece.getY()) {
                distance = Math.abs(px1 - piece.getY());
                stepDy = 1;
            } else if (py2 < piece.getX() && px1 == piece.getY()) {
                distance = Math.abs(piece.getX() - py2);
                role = -1;
            } else if (py2 > piece.getX() && px1 == piece.getY()) {
                distance = Math.abs(py2 - piece.getX());
                role = 1;
            }
            Logger.log("开始移动:absPx=" + py2 + " absPy=" + px1 + " Px=" + piece.getX() + " Py=" + piece.getY()
                    + " Gx=" + piece.getRangeMin() + " Gy=" + piece.getRangeMax() + " distance=" + distance);
            if (role != 0 || stepDy != 0) {
                // Example: the piece is at x=40, the target x is 60 and the cells are 20x20. Then
                // distance 20 < 40 gives 20 steps of +1 in x, and with 1000 ms of wait left each
                // step is 50 ms apart.
                if (distance < width + height) {
                    this.role = 0;
                    this.stepTotal = distance;
                    this.stepInterval = (int) ((this.waitEndTime - System.currentTimeMillis()) / distance);
                    this.stepStartTime = System.currentTimeMillis();
                    this.stepDx = role;
                    this.stepDy = stepDy;
                    return;
                }
            }
        }
        Escort2.placePiece(absPx, absPy, width, height, piece);
    }

    /**
     * Snaps the own piece onto its current cell in grid menu 9001 and ends any running animation.
     * tick calls it when a walk finishes and once when the wait period ends.
     */
    private void updateGridPos() {// 讲自己坐标抽正
        Entity piece = this.ownPiece;
        if (piece == null) {
            return;
        }
        piece.setMoving(false);
        this.resetStep();
        int selfIndex = this.indexOf(piece);
        UiHandler menu = GameWorld.currentMap.getEscortUi();
        GridWindow grid = menu.getMenuAt(9001);
        if (selfIndex < 0 || selfIndex >= grid.getChildCount()) {
            Logger.error("Escort.updateGirdPos() selfIndex out of array???");
            Logger.error("selfIndex=" + selfIndex + " nowRow=" + this.currentRow() + " nowCol=" + this.currentCol());
            return;
        }
        GWidget GWidget = grid.getChild(selfIndex);
        Escort2.placePiece(GWidget.getAbsX(), GWidget.getAbsY(), GWidget.getViewWidth(), GWidget.getViewHeight(), piece);
    }

    public final ImageSet getIcon() {
        return icon;
    }

    /**
     * Texts say that the opponent is acting (0), fighting (1) or offline (2); any other status
     * gives an empty string.
     */
    public final String getStatusText() {
        switch (status) {
            case 0:
                return "Đối phương đang hành động, hãy đợi...";
            case 1:
                return "Đối phương đang chiến đấu, hãy đợi...";
            case 2:
                return "Đối phương offline, hãy đợi...";
        }
        return "";
    }

    /**
     * Pieces are drawn first so the status text sits above them. Anchor 20 is TOP|LEFT in MIDP
     * Graphics.
     */
    public void draw(Graphics g) {
        if (ownPiece != null && ownPiece.getSprite() != null) { // 是否画角色
            ownPiece.getSprite().draw(g,ownPiece.getX(),ownPiece.getY());
        }
        if (enemyPiece != null && enemyPiece.getSprite() != null) { // 是否画第二个
            enemyPiece.getSprite().draw(g,enemyPiece.getX(),enemyPiece.getY());
        }
        int x = this.posX;
        int y = this.posY;
        final int anchor = 20;
        g.setColor(0);
        // In rob mode, when it is not this side's turn (flag 2 clear), only the opponent status is
        // drawn, centred on the screen in white with anchor TOP|HCENTER.
        if (this.kind == 2) {
            if (!this.hasFlag(2)) {
                Config.drawText(g, 0, 16777215, this.getStatusText(), GameCanvas.centerX, GameCanvas.centerY, 17);
                return;
            }
        } else {
            x += 5;
            y += 5;
            // Escort mode shows, in order of priority, the wait countdown, then the move
            // countdown, then an overdue label once both deadlines have passed.
            if (!this.isWaitOver()) {
                final String waitLabel = "Chờ đợi:";
                g.drawString(waitLabel, x, y, anchor);
                TextFormat.drawCountdown(g, this.waitEndTime, x + TextFormat.font.stringWidth(waitLabel) + 5, y, anchor);
            } else if (!this.isMoveOver()) {
                final String moveLabel = "Tính giờ:";
                g.drawString(moveLabel, x, y, anchor);
                TextFormat.drawCountdown(g, this.moveEndTime, x + TextFormat.font.stringWidth(moveLabel) + 5, y, anchor);
            } else {
                final String overLabel = "Quá giờ";
                g.drawString(overLabel, x, y, anchor);
            }
        }
    }

    /**
     * Called every frame. It shows a queued message once, advances the own-piece animation, snaps
     * the piece once when the move window opens, and polls the server for escort state at most
     * every five seconds.
     */
    public void tick() {
        if (!Logger.isEmpty(pendingMessage)) {
            UiHandler.openDialog(Strings.get(32), pendingMessage);
            pendingMessage = null;
        }
        if (ownPiece != null) {
            ownPiece.tick();
            // Step k is due once stepStartTime + k * stepInterval has passed. Each tick takes at
            // most one step, so a slow frame rate stretches the walk.
            if (role < stepTotal && stepStartTime + role * stepInterval < System.currentTimeMillis()) {
                role++;
                byte dir = Constants.getDirection(stepDx, stepDy, false);
                if (ownPiece.getDirection() != dir) {
                    ownPiece.setDirection(dir);
                }
                ownPiece.setMoving(true);
                ownPiece.moveBy(stepDx, stepDy);
                if (role == stepTotal) {
                    ownPiece.setMoving(false);
                    updateGridPos();
                }
            }
            // Bit 8 latches, so updateGridPos runs once on entering the window where the wait is
            // over but moving time remains. Leaving that window clears the latch for the next
            // cycle.
            if (isWaitOver() && !isMoveOver()) {
                if (!hasFlag(8)) {
                    setFlag(true, 8);
                    updateGridPos();
                }
            } else {
                setFlag(false, 8);
            }
        }
        if (enemyPiece != null) {
            enemyPiece.tick();
        }
        // No new request is queued while the HTTP connection is still busy; the refresh deadline
        // stays expired, so the next free tick sends it.
        if (MsgHandler.httpConn != null && MsgHandler.httpConn.isBusy()) {
            return;
        }
        if (System.currentTimeMillis() < refreshTime) {
            return;
        }
        PacketBuffer packet = MsgHandler.createEscortSelect(missionId);//镖信息
        MsgHandler.sendPacket(packet);
        refreshTime = System.currentTimeMillis() + 5000L;
    }

    public final void setEscortId(int id) { this.escortId = id; }
    public final void setName(String name) { this.name = name; }
    public final String getName() { return this.name; }
    public final String getTeamInfo() {
        return this.teamInfo;
    }
    public final void setTeamInfo(String teamInfo) {
        this.teamInfo = teamInfo;
    }

    //构建队伍成员信息
    public static String buildMemberText(Vector members) {
        // Only the element at index 0 gets the leader label. Members of kind 3 get the member
        // label, kind 5 gets string 88, and other kinds get no label. Null elements are skipped
        // without a line.
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < members.size(); ++i) {
            Entity m;
            if ((m = (Entity) members.elementAt(i)) != null) {
                buf.append(m.getName());
                if (i == 0) {
                    buf.append("(Đội trưởng )");
                } else if (m.getKind() == 3) {
                    buf.append("(Đội viên)");
                } else if (m.getKind() == 5) {
                    buf.append("(" + Strings.get(88) + ")");
                }
                buf.append("    ");
                buf.append(TextFormat.format(Strings.get(177), m.getLevel() + ""));
                buf.append(ItemUtil.formatAmount(m.getAmount()));
                buf.append("\n");
            }
        }
        return buf.toString();
    }

    //设置奖励结晶币
    public final void setRewardKnb(int rewardKnb) {
        this.rewardKnb = rewardKnb;
    }

    //设置奖励树叶币
    public final void setRewardLeaf(int rewardLeaf) {
        this.rewardLeaf = rewardLeaf;
    }

    //设置奖励银币
    public final void setRewardSilver(int rewardSilver) {
        this.rewardSilver = rewardSilver;
    }

    //设置动态信息
    public final void setPendingMessage(String pendingMessage) {
        this.pendingMessage = pendingMessage;
    }

    //取得押镖角色形象
    public final Entity getOwnPiece() {
        return ownPiece;
    }

    //取得对方角色形象
    public final Entity getEnemyPiece() {
        return enemyPiece;
    }

    /**
     * Sends the escort event op and waits for the reply. A positive short in the reply is a battle
     * id, which starts that battle; otherwise the next tick is made to poll at once. It returns
     * false only when sending or reading the reply fails.
     */
    public static boolean requestAction(Escort2 Escort2, int op) {
        final PacketBuffer packet = MsgHandler.createEscortEvent(op);
        if (!MsgHandler.sendAndWait(packet)) {
            return false;
        }
        final PacketBuffer pending = MsgHandler.getPending();
        if (pending == null) return false;
        final short f = pending.readShort();
        if (f > 0) {
            GameWorld.startBattle(f);
        } else {
            expireRefresh(Escort2);
        }
        return true;
    }

    public static void expireRefresh(Escort2 Escort2) {
        if (Escort2 == null) {
            return;
        }
        // Zero is always earlier than the current time, so tick's time check passes on its next
        // run.
        Escort2.refreshTime = 0L;
    }

    /**
     * Dispatches a refresh reply by its first byte: -1 shows the server text and closes the
     * screen, and 2 starts a battle. Anything else handles a list of pending items first, then 1
     * ends the mission and 0 reads a sub-state that picks the position reader. Each branch reads
     * the rest of the message in its own layout.
     */
    public static void handleRefreshMsg(PacketBuffer msg, Escort2 Escort2) {
        int result = msg.readByte();
        Logger.log("Escort.processEscortRefreshMsg() result = " + result);
        if (result == -1) {
            UiHandler.openInfoDialog(msg.readString());
            GameCanvas.closeScreen();
            // Resets the message handler's state byte to its login state.
            MsgHandler.flagByte = MsgHandler.loginState;
        } else if (result == 2) {
            short f = msg.readShort();
            GameWorld.startBattle(f);
        } else {
            int todoSize = msg.readByte();
            if (todoSize > 0) {
                UiHandler.clearAll();
            }
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < todoSize; i++) {
                // Each pending item is consumed from the same buffer, so they must all be read
                // before the result-specific fields that follow.
                MsgHandler.processPlayerEnchantShopStartMsg(msg);
            }
            if (!Logger.isEmpty(buf.toString())) {
                UiHandler.openDialog(Strings.get(32), buf.toString());
            }
            UiHandler.queueEventFour();
            if (result == 1) {
                UiHandler.clearAll();
                handleMissionEnd(msg, Escort2);
            } else if (result == 0) {
                byte stateCode = msg.readByte();
                subResult = stateCode;
                if (subResult == 1) {
                    // Sub-state 1 hands the message to Escort's position handler, with this object
                    // passed as an Escort.
                    Escort.onRefreshPosMsg(msg, (Escort) Escort2);
                } else if (stateCode == 0) {
                    handlePosMsg(msg, Escort2);
                }
            }
        }

    }

    // 任务结束：显示成功或失败的结果
    private static void handleMissionEnd(PacketBuffer msg, Escort2 escort) {
        // Reads the end-of-mission block. A success flag is followed by a player update; a failure
        // is followed by a reason byte and, in escort mode, a failure text. Then comes a
        // remaining-count byte, followed by the jump data. The screen is closed before the jump is
        // applied, and the result dialog is queued to show afterwards.
        if (msg != null) {
            String failText = "";
            boolean success = msg.readBoolean();
            byte reason = 0;
            if (success) {
                MsgHandler.applyPlayerUpdate(GameWorld.currentPlayer, -1, msg);
            } else {
                reason = msg.readByte();
                if (escort.kind == 1) {
                    failText = msg.readString();
                }
            }
            byte remaining = msg.readByte();
            GameCanvas.closeScreen();
            MsgHandler.handleJumpResponse(msg);
            UiHandler.queueEventTwo();
            // The remaining count is appended only in escort mode.
            String successText = (escort.kind == 2 ? "Cướp thành công" : "Nhiệm vụ thành công")
                    + ", hãy lưu ý thư phần thưởng!\n";
            if (escort.kind == 1) {
                successText = successText + TextFormat.format("Lưu ý loại vẫn còn %U lần!", remaining + "");
            }
            String failMessage = "Nhiệm vụ thất bại!";
            // In rob mode reason 4 and 7 get fixed explanations; any other reason is appended as a
            // bare number.
            if (escort.kind == 2) {
                if (reason == 4) {
                    failMessage = failMessage + "Người thực hiện đã chết trong nhiệm vụ!";
                } else if (reason == 7) {
                    failMessage = failMessage + "Người thực hiện hủy nhiệm vụ!";
                } else {
                    failMessage = failMessage + reason;
                }
            } else if (!Logger.isEmpty(failText)) {
                failMessage = failText;
            }
            GameCanvas.setPendingDialog("Nhiệm vụ kết thúc", success ? successText : failMessage);
        }
    }

    /**
     * Reads the escort's cell, both durations, the mission id and an optional enemy block (turn
     * state, cell, status). It then updates the board: the walked cell, the timers, both piece
     * positions and the turn flags.
     */
    public static void handlePosMsg(PacketBuffer msg, Escort2 Escort2) {
        final byte row = msg.readByte();
        final byte col = msg.readByte();
        final int waitTime = msg.readInt();
        final int moveTime = msg.readInt();
        final short mission = msg.readShort();
        int Enemyrow = row;
        int Enemycol = col;
        int EnemyState = 0;
        int ENrow = 0;
        int ENCol = 0;
        boolean hasEnemy = msg.readBoolean();
        if (hasEnemy) {
            EnemyState = msg.readByte();
            ENrow = msg.readByte();
            ENCol = msg.readByte();
            final byte status = msg.readByte();
            if (Escort2 != null) {
                Escort2.status = status;
            }
            Enemyrow = ENrow;
            Enemycol = ENCol;
        }
        Logger.log("Escort.doEscrotRefreshPosMsg() escortRow=" + row + " escortCol=" + col + " waitTime=" + waitTime);
        if (Escort2 == null) {
            return;
        }
        // The comparison has to run before updateEscortUi moves the ranges. The reported active
        // cell is the enemy's when an enemy block is present, otherwise the escort's. If it
        // differs from the active piece's cell, menus are closed and IS_BUTTON is cleared so a new
        // move can be sent.
        if (Enemyrow != Escort2.currentRow() || Enemycol != Escort2.currentCol()) {
            UiHandler.clearAll();
            Escort2.setFlag(false, 1);
        }
        // Walked cells stay marked for the rest of the mission, so getTileAt reveals their types.
        if (row >= 0 && row < Escort2.walkable.length && col >= 0 && col < Escort2.walkable[row].length) {
            Escort2.walkable[row][col] = true;
        }
        Escort2.missionId = mission;
        Escort2.setTimes(waitTime, moveTime);
        UiHandler menu = GameWorld.currentMap.getEscortUi();
        GridWindow grid = menu.getMenuAt(9001);
        Escort2.updateEscortUi(row, col, true, grid);
        if (Escort2.enemyPiece != null) {
            // When no enemy block came, ENrow and ENCol stay 0, so an existing enemy piece is
            // moved to row 0, col 0 and setState(0) clears the turn flag.
            Escort2.updateEscortUi(ENrow, ENCol, false, grid);
            Escort2.setState(EnemyState);
        }
        UiHandler.updateEscortUI(false);
    }

    /**
     * Asks for confirmation; a selection result of 20 leaves without sending anything. After a
     * reply arrives, the screen is closed, the jump data is applied and a dialog is queued saying
     * that the deposit is not returned.
     */
    public static boolean quitMission() {
        final String content = "Mi đồng ý thoát nhiệm vụ, tiền cọc không trả lại ";
        int result = UiHandler.selectOption("Thoát nhiệm vụ", content, 3);
        if (result == 20) {
            return false;
        }
        final PacketBuffer packet = MsgHandler.createEscortInfo();
        if (!MsgHandler.sendAndWait(packet)) {
            return false;
        }
        final PacketBuffer pending = MsgHandler.getPending();
        if (pending == null) {
            return false;
        }
        GameCanvas.closeScreen();
        MsgHandler.handleJumpResponse(pending);
        UiHandler.queueEventTwo();
        GameCanvas.setPendingDialog("Thoát nhiệm vụ", "Thoát nhiệm thành công, tiền cọc không trả lại.");
        return true;
    }

    /**
     * Requests the rob target list for the given arguments. It returns null when sending or
     * reading the reply fails. Otherwise it returns a two-element array: a Vector of Escort2
     * entries (id, three rewards, display name, team text) and the server's total count as an
     * Integer.
     */
    public static Object[] parseRobList(int row, int col) {
        final PacketBuffer packet = MsgHandler.createEscortRobList(row, col);
        if (!MsgHandler.sendAndWait(packet)) {
            return null;
        }
        final PacketBuffer pending = MsgHandler.getPending();
        if (pending == null) {
            return null;
        }
        short allSize = pending.readShort();
        // The count read here is a signed byte and may be smaller than the total; only this many
        // entries follow.
        byte size = pending.readByte();
        Logger.log("Escort.doEscortRobListMsg() allSize = " + allSize + " size = " + size);
        final Vector vector = new Vector();
        {
            for (int i = 0; i < size; ++i) {
                final Escort2 e = new Escort2();
                //押镖id
                e.setEscortId(pending.readInt());
                //奖励结晶币
                e.setRewardKnb(pending.readInt());
                //奖励树叶币
                e.setRewardLeaf(pending.readInt());
                //奖励银币
                e.setRewardSilver(pending.readInt());
                byte memSize = pending.readByte();
                Vector memVec = new Vector();
                {
                    for (int j = 0; j < memSize; ++j) {
                        final Entity ent = new Entity((byte) 3);
                        ent.setName(pending.readString());//玩家名字
                        ent.setLevel(pending.readByte());//玩家等级
                        ent.setJob(pending.readByte());//玩家职业
                        ent.setSex(pending.readByte());//玩家性别
                        //押镖队伍信息
                        memVec.addElement(ent);
                        // The display name is built from the member count and the first member's
                        // name, for example "[3 người]" followed by that name.
                        if (j == 0) {
                            final String ei = TextFormat.format("[%U người]%U", new String[] {memSize + "", ent.getName()});
                            //设置押镖人的名字
                            e.setName(ei);
                        }
                    }
                }
                final String mti = buildMemberText(memVec);
                //设置押镖的队伍信息
                e.setTeamInfo(mti);
                vector.addElement(e);
            }
        }

        return new Object[] { vector , new Integer(allSize) };
    }

    /**
     * Lists only the positive rewards, each in its own colour, inside the confirmation text. It
     * returns false when the player cancels (result 20) or the rob request fails to send and wait,
     * and true otherwise. The reply itself is not read here.
     */
    public static boolean canAttack(Escort2 Escort2) {
        if (Escort2 == null) {
            return false;
        }
        final StringBuffer buf = new StringBuffer();
        if (Escort2.rewardKnb > 0) {
            buf.append(RichText.wrapWithColor("KNB" + Escort2.rewardKnb, 0x00_FF_FF_00) + " ");
        }
        if (Escort2.rewardLeaf > 0) {
            buf.append(RichText.wrapWithColor("Lá" + Escort2.rewardLeaf, 0x00_9A_CA_FF) + " ");
        }
        if (Escort2.rewardSilver > 0) {
            buf.append(RichText.wrapWithColor("Bạc" + Escort2.rewardSilver, 0x00_C4_57_12) + " ");
        }
        buf.append("\n");
        final String content = TextFormat.format("Mi đồng ý muốn tấn công người chơi này sao? Y đang thực hiện nhiệm vụ phó bản.Nếu thành công đánh bại họ, mi sẽ nhận được một phần trong số thưởng nhiệm vụ của họ.\nNếu đồng ý cần giao tiền cọc: %UNếu thất bại sẽ trừ mọi tiền cọc. Nếu tấn công thành công tiền cọc sẽ gửi trả về thư của mi.", buf.toString());
        int result = UiHandler.selectOption("Nhiệm vụ tấn công", content, 6);
        if (result == 20) {
            return false;
        }
        final PacketBuffer packet = MsgHandler.createEscortRob(Escort2.escortId);
        if (!MsgHandler.sendAndWait(packet)) {
            return false;
        }
        return true;
    }

    /**
     * Escort mode only shows a warning and returns true. Rob mode reads the player list and passes
     * it to the team view, returning false on a failed request or an empty list.
     */
    public static boolean handleListPlayers(Escort2 Escort2) {
        if (Escort2 == null) return false;
        if (Escort2.kind == 1) {
            UiHandler.openWarningDialog("Tính năng quan sát áp tiêu tạm không mở!");
            return true;
        }
        final PacketBuffer packet = MsgHandler.createEscortListPlayer();
        if (!MsgHandler.sendAndWait(packet)) {
            return false;
        }
        final PacketBuffer pending = MsgHandler.getPending();
        if (pending == null) {
            return false;
        }
        final byte playerCount = pending.readByte();
        Logger.log("Escort.doEscortListPlayer() size = " + playerCount);
        final Player3[] players = new Player3[playerCount];
        int teamCount = 0;
        for (int k = 0; k < players.length; ++k) {
            players[k] = Player2.readActor(pending);
            if (players[k].getKind() == 3) {
                ++teamCount;
            }
        }
        // With more than one kind-3 player, every player gets the first player's team id, so the
        // view shows them as one group.
        if (teamCount > 1) {
            final int group = players[0].getTeamId();
            for (int m = 0; m < players.length; ++m) {
                players[m].setTeamId(group);
            }
        }
        if (players.length <= 0) {
            UiHandler.openWarningDialog("Đội ngũ nhiệm vụ không có dữ liệu!");
            return false;
        }
        UiHandler.updateEscortTeamUI(players, (byte)0);
        return true;
    }

    /**
     * Routes a board menu command. Ops 11203 to 11209 (except 11207) go to the shared action
     * handler. 9002 is a move to the grid cell menuIndex, 9003 quits and 9005 lists players. Other
     * ops are only logged.
     */
    public static void handleCommand(int op, Escort2 Escort2, int menuIndex) {
        switch (op) {
            case 11203:
            case 11204:
            case 11205:
            case 11206:
            case 11208:
            case 11209:
            {
                UIAction.handleAction((UiHandler) null, op, (Entity) null);
                return;
            }
            case 9002:
            {
                if (Escort2 != null) {
                    boolean bl;
                    // Checks run in a fixed order and the first failure shows its warning: team
                    // member, not this side's turn in two-piece mode, wait still running, move
                    // time over, command already sent, same cell, cell not adjacent.
                    if (GameWorld.currentPlayer.isTeamMember()) {
                        UiHandler.openWarningDialog("Đội viên không thể thao tác chuyển chỉ lệnh!");
                        bl = false;
                    } else if (Escort2.enemyPiece != null && !Escort2.hasFlag(IS_DRAW_ITEM_ENGAGED)) {
                        UiHandler.openWarningDialog("Chưa tới hiệp của mi, cần đợi đối phương dịch chuyển mới có thể hành động!");
                        bl = false;
                    } else if (Escort2.enemyPiece == null && !Escort2.isWaitOver()) {
                        UiHandler.openWarningDialog("CD di dộng đang chờ, hãy đợi!");
                        bl = false;
                    } else if (Escort2.enemyPiece == null && Escort2.isMoveOver()) {
                        UiHandler.openWarningDialog("Thời gian di động đã hết, game sẽ tự động giúp mi di chuyển!");
                        bl = false;
                    } else if (Escort2.hasFlag(IS_BUTTON)) {
                        UiHandler.openWarningDialog("Mi đã truyền chỉ lệnh, hãy đợi server cập nhật!");
                        bl = false;
                    } else {
                        final int row = Escort2.rowOf(menuIndex);
                        final int col = Escort2.colOf(menuIndex);
                        if (Escort2.currentRow() == row && Escort2.currentCol() == col) {
                            UiHandler.openWarningDialog("Hiện các ô không cần thao tác!");
                            bl = false;
                        } else if (Math.abs(Escort2.currentRow() - row) + Math.abs(Escort2.currentCol() - col) != 1) {
                            UiHandler.openWarningDialog("Không thể di chuyển vị trí vượt ô, hãy chọn ô bên cạnh!");
                            bl = false;
                        } else {
                            bl = true;
                        }
                    }

                    if (bl) {
                        Escort2.doEscortTurnMove(menuIndex);
                    }
                }
                break;
            }
            case 9003:
            {
                quitMission();
                break;
            }
            case 9005:
            {
                handleListPlayers(Escort2);
                break;
            }
            default: {
                Logger.error("押镖有不可预知的事件发生！");
                break;
            }
        }
    }

    /**
     * 8902 shows the team text in a dialog; 8904 asks to attack and closes all menus once the rob
     * request has been sent. Other ops are ignored.
     */
    public static void handleEscortEvent(int op, Escort2 escort) {
        switch (op) {
            case 8902:
            {
                if (escort != null) {
                    UiHandler.openDialog("Đội ngũ nhiệm vụ", escort.teamInfo, 6, true);
                }
                break;
            }
            case 8904:
            {
                if (canAttack(escort)) {
                    UiHandler.clearAll();
                    return;
                }
                break;
            }
            default:
                break;
        }
    }

    // 发送移动指令，并打开服务器返回的格子选项菜单
    private void doEscortTurnMove(int start) {
        // IS_BUTTON is set before the request, so a second move is refused even if this call
        // fails; it stays set until a position change or turn change clears it. A reply count of 0
        // or less forces a refresh; a positive count opens a menu of the server's options.
        int y = rowOf(start); //移动行
        int x = colOf(start); //移动列
        setFlag(true, IS_BUTTON);      //已发送指令

        final PacketBuffer packet = MsgHandler.createEscortMove(y, x);
        if (!MsgHandler.sendAndWait(packet)) {
            return;
        }
        final PacketBuffer response = MsgHandler.getPending();
        if (response == null) {
            return;
        }

        byte son = response.readByte();
        if (son <= 0) {
            expireRefresh(this);
            return;
        }

        this.content = response.readString();
        this.itemIds = new int[son];
        this.itemInfos = new String[son];
        // debug
        System.out.println("内容:" + this.content);

        for (byte i = 0; i < son; ++i) {
            this.itemIds[i] = response.readShort();
            this.itemInfos[i] = response.readString();
            // debug
            System.out.println("(ID:" + this.itemIds[i] + ",INFO:" + this.itemInfos[i] + ")");
        }

        // Both new durations follow the option list in the reply and restart the local deadlines.
        this.setTimes(response.readInt(), response.readInt());
        Vector mv = new Vector();
        for (int i = 0; i < this.itemIds.length; ++i) {
            mv.addElement(new Integer(this.itemIds[i]));
        }

        //打开点击格子选项菜单
        final UiHandler dialog = UiHandler.createNamedMenu(this.content, this.itemInfos, mv, UIAction.getInstance(), (byte)10, null);
        if (dialog != null) {
            dialog.setFlag(false, 16);
        }
    }
}
