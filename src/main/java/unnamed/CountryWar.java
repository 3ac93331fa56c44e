package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class CountryWar {

    public int originX;

    public int originY;

    private long phaseEndTime;

    // 1－准备，2－战斗
    private byte phase;

    private long nextUpdateTime;

    public UiHandler uiHandler;

    public EquipInfo[] builds;
    public ImageSet imageSet;

    private short defensePoints;
    private short attackPoints;
    private byte round;


    private int flags;

    private boolean inBattle;

    private Entity banner;

    private int retryCount = 0;

    public int[][] buildRects;

    private byte maxRound;

    private boolean isTest;

    public int[][] hudPositions;


    //队伍的列表，查看队伍时用到
    public Vector teamList;

    public Vector messageList;

    public Vector history;

    //同盟队伍列表
    public Vector allyTeams;

    public Vector reportLines;

    // Army strength and its cap, both read with the battlefield command list.
    public int strength;
    public int strengthMax;

    //当前所在的建筑位置，-1 表示未选择
    private byte selectedBuild = -1;

    /**
     * 12 build rects as {x, y, width, height}. Three HUD anchors: round and phase text, attack
     * points, defense points.
     */
    public CountryWar() {
        hudPositions = new int[3][2];
        buildRects = new int[12][4];
    }

    /**
     * Positions 0–5 are the attacking side and 6–11 the defending side. Position n and n + 6 are
     * the same building on opposite sides.
     */
    public static boolean isAttackSide(int buildPos) {
        if (buildPos >= 0 && buildPos <= 5) {
            return true;
        }

        return false;
    }

    //建筑是否属于敌方阵营
    public final boolean isSideMismatched(int buildPos) {
        boolean isAttack = hasFlag(2);
        boolean side = isAttackSide(buildPos);
        if (isAttack && !side || !isAttack && side) {
            return true;
        }

        return false;
    }

    /**
     * Positions n and n + 6 share a name, and unknown positions get the generic name. The side
     * suffix is added only when side is true.
     */
    public static String getBuildName(int buildPos, boolean side) {
        String str = "Ki\u1ebfn tr\u00fac";

        switch (buildPos) {
            case 0:
            case 6:
                str = "Ho\u00e0ng Cung ";
                break;
            case 1:
            case 7:
                str = " T\u01b0\u1eddng Th\u00e0nh Tr\u00ean";
                break;
            case 2:
            case 8:
                str = "T\u01b0\u1eddng Th\u00e0nh D\u01b0\u1edbi";
                break;
            case 3:
            case 9:
                str = " Ti\u1ec5n Th\u00e1p Tr\u00ean ";
                break;
            case 4:
            case 10:
                str = " Ti\u1ec5n Th\u00e1p Gi\u1eefa ";
                break;
            case 5:
            case 11:
                str = " Ti\u1ec5n Th\u00e1p D\u01b0\u1edbi ";
        }

        if (side) {
            str += isAttackSide(buildPos) ? "(C\u00f4ng)" : "(Th\u1ee7)";
        }

        return str;
    }

    private void setFlag(int type, boolean active) {
        flags = Logger.setFlag(active, type, flags);
    }

    public final boolean hasFlag(int type) {
        return Logger.hasFlag(type, flags);
    }

    /**
     * Flag 4 is armed here so the first preparation phase also gets the 10-second warning.
     */
    public final void startBattleView() {
        setFlag(4, true);

        loadResources();

        try {
            Entity entity = GameWorld.currentPlayer;
            if (entity == null) {
                return;
            }

            GameSprite sprite = entity.getSprite();
            // The leader's sprite is used when present, otherwise the local player's own.
            // Exceptions below are printed and swallowed.
            Entity leader = GameWorld.getModel(entity.getLeaderId());
            if (leader != null) {
                if (leader.getSprite() != null) {
                    sprite = leader.getSprite();
                } else {
                    Message.postSystemMessage(RichText.wrapWithColor("队长形象为空，快告诉客户端。leadID=" + entity.getLeaderId(), 0xFF0000));
                }
            }

            banner = new Entity((byte) 3);
            // Side 0 when attacking (flag 2), 1 otherwise.
            banner.setSide((byte) 0);
            if (!hasFlag(2)) {
                banner.setSide((byte) 1);
            }

            banner.setSprite(GameSprite.copySprite(sprite, true));
            banner.setLocked(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the full war state in this order: isTest, inBattle, maxRound, isAttack, build records,
     * a snapshot via readUpdate, then per-build bonuses. Any exception returns false with flag 1
     * left unset.
     */
    public final boolean loadFromMessage(PacketBuffer req) {
        try {
            isTest = req.readBoolean();
            inBattle = req.readBoolean();
            maxRound = req.readByte();

            boolean isAttack = req.readBoolean();
            setFlag(2, isAttack);
            System.out.print("init() isTest=" + isTest + " isNotViewWar=" + inBattle + " isAttack=" + isAttack);

            //建筑
            byte count = req.readByte();
            builds = new EquipInfo[count];

            if (count <= 0) {
                MessageManager.addMessage("CountryWar.fromMsg() buildSize = " + count + "????");
            }

            for (byte i = 0; i < count; i++) {
                byte buildPos = req.readByte();
                short buff2 = (short) req.readByte();
                short buildRank = (short) req.readByte();
                byte durabilityMax = req.readByte();
                System.out.print(" " + buildPos + "=(" + buff2 + "," + buildRank + "," + durabilityMax + ")");

                EquipInfo em = new EquipInfo(buildPos, buff2, buildRank);
                // The fourth byte of each record goes into rank, not into the constructor.
                em.rank = durabilityMax;

                builds[i] = em;
            }

            System.out.println();
            for (int i = 0; i < 12; i++) {
                EquipInfo build = findBuild(i);

                if (build == null) {
                    MessageManager.addMessage("CountryWar.fromMsg() build == null?? buildPos = " + i);
                }
            }

            readUpdate(req);

            byte counter = req.readByte();
            for (int i = 0; i < counter; i++) {
                byte buildPos = req.readByte();

                short bonusValue = 0;
                short bonus2Value = 0;

                // Each bonus value follows only when its kind byte is positive. A kind of 0 takes
                // one byte and no short.
                short bonusKind = (short) req.readByte();

                if (bonusKind > 0) {
                    bonusValue = req.readShort();
                }

                short bonus2Kind = (short) req.readByte();
                if (bonus2Kind > 0) {
                    bonus2Value = req.readShort();
                }

                EquipInfo equipInfo = findBuild(buildPos);

                if (equipInfo != null) {
                    equipInfo.selfBonusKind = bonusKind;
                    equipInfo.selfBonusValue = bonusValue;
                    equipInfo.selfBonus2Kind = bonus2Kind;
                    equipInfo.selfBonus2Value = bonus2Value;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        setFlag(1, true);

        return true;
    }

    private final boolean loadResources() {
        try {
            uiHandler = UiHandler.create(130);
            PagedList.create(uiHandler).setPageCountry(this);
            uiHandler.initHandler();
            uiHandler.centerRootPanel();

            imageSet = ImageSet.load("/common/", (short) 12);

            UiHandler.queueEventFour();
            MessageManager.loadLayout(uiHandler, false);

            return UiHandler.updateCountryArmyUi(uiHandler, true);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }


    private void readUpdate(PacketBuffer req) {
        round = req.readByte();
        phase = req.readByte();

        // Phase 1 arms flag 32 so the battle hint shows when battle starts. Phase 2 arms flag 16
        // so the round report shows when preparation returns.
        if (phase == 1) {
            setFlag(32, true);
        } else if (phase == 2) {
            setFlag(16, true);
        }

        // The value read is added straight to the millisecond clock, so phaseEndTime is an
        // absolute millisecond time that update and draw compare with currentTimeMillis.
        int phaseSeconds = req.readInt();
        phaseEndTime = System.currentTimeMillis() + phaseSeconds;

        attackPoints = req.readShort();
        defensePoints = req.readShort();
        selectedBuild = req.readByte();

        // Every build is zeroed first, so a build missing from the list below shows no rank icons
        // after this update.
        if (builds != null) {
            for (int i = 0; i < builds.length; i++) {
                EquipInfo build = builds[i];
                if (build != null) {
                    build.minRank = 0;
                    build.maxRank = 0;
                }
            }
        }

        byte count = req.readByte();
        for (int i = 0; i < count; i++) {
            byte buildPos = req.readByte();
            byte buildRank = req.readByte();
            byte durabilityMax = req.readByte();

            EquipInfo em = findBuild(buildPos);

            if (em != null) {
                em.minRank = buildRank;
                em.maxRank = durabilityMax;
            }
        }

        // Phase 2 arms flag 4 again, so the next preparation phase gets its 10-second warning.
        if (phase == 2) {
            setFlag(4, true);
        }
    }

    public final void update(int delta) {
        if (banner != null) {
            banner.tick();
        }

        // This is 1 when less than 10000 ms remain. Together with flag 4, the warning posts only
        // once per preparation phase.
        int time = phaseEndTime - System.currentTimeMillis() < 10000L ? 1 : 0;
        if (phase == 1 && time != 0 && hasFlag(4)) {
            MessageManager.addNotice("/c00FF00C\u00e1ch chi\u1ebfn \u0111\u1ea5u ch\u01b0a t\u1edbi 10s, h\u00e3y chu\u1ea9n b\u1ecb!/p");
            setFlag(4, false);
        }

        // Flag 8 is never cleared here, so the victory-conditions dialog opens once per instance.
        // The third condition is added only when flag 2 is clear (defending).
        if (!hasFlag(8)) {
            String title = Strings.get(15);
            String contenttxt = !hasFlag(2) ? "3. Trong 10 hi\u1ec7p Ho\u00e0ng Cung c\u1ee7a ta kh\u00f4ng b\u1ecb h\u1ea1 \n\n" : "";
            contenttxt = "\u0110i\u1ec1u ki\u1ec7n th\u1eafng ( \u0110\u1ea1t 1 trong c\u00e1c \u0111i\u1ec1u ki\u1ec7n\uff09: \n1. Trong 10 hi\u1ec7p c\u00f4ng h\u1ea1m \u0111\u01b0\u1ee3c ho\u00e0ng cung \u0111\u1ed1i ph\u01b0\u01a1ng \n2.Trong 10 hi\u1ec7p khi\u1ebfn \u0111i\u1ec3m binh l\u1ef1c c\u1ee7a \u0111\u1ed1i ph\u01b0\u01a1ng gi\u1ea3m l\u00e0 0\n" + contenttxt + "Th\u00e2n ph\u1eadn c\u1ee7a mi l\u00e0 qu\u00e2n d\u1ef1 b\u1ecb, h\u00e3y ch\u1ecdn c\u1ee9 \u0111i\u1ec3m c\u00f3 th\u1ec3 v\u00e0o. Ch\u1ec9 c\u1ea7n gia nh\u1eadp qu\u00e2n \u0111\u1ed9i s\u1ebd c\u00f3 th\u1ec3 tham gia qu\u1ed1c chi\u1ebfn. T\u01b0\u1edbng qu\u00e2n ho\u1eb7c tr\u00ean t\u01b0\u1edbng qu\u00e2n c\u00f3 th\u1ec3 d\u00f9ng quy\u1ec1n \u0111i\u1ec7u khi\u1ec3n \u0111\u1ed9i ng\u0169.";
            UiHandler.openDialog(title, contenttxt, 6, true);
            setFlag(8, true);
        }

        // Flag 32 was set by a phase-1 update, so this hint shows once on each switch from
        // preparation to battle.
        if (phase == 2 && hasFlag(32)) {
            UiHandler.openWarningDialog("V\u00e0o giai \u0111o\u1ea1n chi\u1ebfn \u0111\u1ea5u, c\u00f3 th\u1ec3 m\u1edfi qu\u00e2n quy\u1ec1n-> Ki\u1ec3m tra t\u00ecnh h\u00ecnh ->Xem chi\u1ebfn \u0111\u1ec3 xem t\u00ecnh h\u00ecnh chi\u1ebfn \u0111\u1ea5u c\u1ee7a ng\u01b0\u1eddi ch\u01a1i kh\u00e1c!");
            setFlag(32, false);
        }

        // Flag 16 was set by a phase-2 update. When preparation is seen again, round has already
        // moved on, so the title uses round - 1. Each row pairs position n with n + 6.
        if (phase == 1 && hasFlag(16)) {
            String title = TextFormat.format("Chi\u1ebfn b\u00e1o hi\u1ec7p \u0111\u1ea5u %U", Integer.toString(round - 1));
            StringBuffer cnt = new StringBuffer();
            cnt.append("              B\u00ean c\u00f4ng   :    B\u00ean th\u1ee7\n");
            cnt.append("\u0110i\u1ec3m binh l\u1ef1c   " + attackPoints + "   :   " + defensePoints + "\n");
            cnt.append("Ho\u00e0ng Cung   " + getBuildLevel(0) + "   :   " + getBuildLevel(6) + "\n");
            cnt.append(" T\u01b0\u1eddng Th\u00e0nh Tr\u00ean   " + getBuildLevel(1) + "   :   " + getBuildLevel(7) + "\n");
            cnt.append("T\u01b0\u1eddng Th\u00e0nh D\u01b0\u1edbi   " + getBuildLevel(2) + "   :   " + getBuildLevel(8) + "\n");
            cnt.append(" Ti\u1ec5n Th\u00e1p Tr\u00ean    " + getBuildLevel(3) + "   :   " + getBuildLevel(9) + "\n");
            cnt.append(" Ti\u1ec5n Th\u00e1p Gi\u1eefa    " + getBuildLevel(4) + "   :   " + getBuildLevel(10) + "\n");
            cnt.append(" Ti\u1ec5n Th\u00e1p D\u01b0\u1edbi   " + getBuildLevel(5) + "   :   " + getBuildLevel(11) + "\n");

            UiHandler.openDialog(title, cnt.toString(), 6, true);
            setFlag(16, false);
        }

        if (uiHandler != null) {
            int touchX = GameCanvas.getPointerX(GameCanvas.pointerReleasePos);
            int touchY = GameCanvas.getPointerY(GameCanvas.pointerReleasePos);

            // -1 in either coordinate means no pointer release this frame.
            if (touchX != -1 && touchY != -1) {
                Config.showTouchEffect(touchX, touchY, 1);
                Menu mainMenu = uiHandler.getRootWindow();

                if (mainMenu != null) {
                    GWidget selectedItem = mainMenu.getWidgetAt(touchX, touchY);
                    if (selectedItem != null) {
                        uiHandler.pushWindow(selectedItem);
                        UiHandler.dispatchWidgetEvent(selectedItem);
                        uiHandler.notifyHandler(0);
                    }
                }
            }

            if(uiHandler!=null)
            uiHandler.handleKey(delta);

        }

        // The poll is skipped while a request is in flight, and is otherwise sent at most every
        // 5000 ms. nextUpdateTime starts at 0, so the first eligible call sends at once.
        if (MsgHandler.httpConn != null && MsgHandler.httpConn.isBusy()) {
            return;
        }

        if (System.currentTimeMillis() < nextUpdateTime) {
            return;
        }

        MsgHandler.sendPacket(MsgHandler.createCountryWarUpdate());
        nextUpdateTime = System.currentTimeMillis() + 5000L;
    }

    public final void draw(Graphics g) {
        if (uiHandler != null) {
            uiHandler.paint(g);
        }

        if (banner != null && banner.getSprite() != null) {
            int centerX = 0;
            // The banner sits at the bottom centre of the selected build. With no selection it
            // uses the own palace: 0 when attacking, 6 otherwise. Example: rect {40, 60, 30, 20}
            // gives (55, 80).
            byte buildPos = selectedBuild >= 0 && selectedBuild < 12 ? selectedBuild : (hasFlag(2) ? (byte) 0 : (byte) 6);
            centerX = buildRects[buildPos][0] + buildRects[buildPos][2] / 2;
            int centerY = buildRects[buildPos][1] + buildRects[buildPos][3];
            GameSprite sprite = banner.getSprite();
            sprite.draw(g, centerX, centerY);
        }

        int x = 0;
        int y = 0;

        x = hudPositions[0][0];
        y = hudPositions[0][1];

        Config.drawText(g, 0, 0xFFFFFF, TextFormat.format("S\u1ed1 hi\u1ec7p: %U", round + "/" + maxRound), x, y, 20);

        y += TextFormat.lineHeight + 1;

        String txt = "Ch\u01b0a bi\u1ebft";
        if (phase == 1) {
            txt = "Chu\u1ea9n b\u1ecb";
        } else if (phase == 2) {
            txt = "Chi\u1ebfn \u0111\u1ea5u";
        }

        txt += ":";
        Config.drawText(g, 0, 0xFFFFFF, txt, x, y, 20);

        x += 5 + TextFormat.font.stringWidth(txt);
        if (System.currentTimeMillis() > phaseEndTime) {
            Config.drawText(g, 0, 0xFFFFFF, "H\u00e3y \u0111\u1ee3i ", x, y, 20);
        } else {
            TextFormat.drawCountdown(g, phaseEndTime, x, y, 20);
        }

        x = hudPositions[1][0];
        y = hudPositions[1][1];
        Config.drawText(g, 0, 0xFFFFFF, attackPoints + "", x, y, 20);

        x = hudPositions[2][0];
        y = hudPositions[2][1];
        Config.drawText(g, 0, 0xFFFFFF, defensePoints + "", x, y, 20);

        drawBuilds(g);

        if (!inBattle) {
            Config.drawText(g, 0, 0xFFFF00, "Trong h\u00ecnh th\u1ee9c xem chi\u1ebfn ", GameCanvas.centerX, GameCanvas.centerY, 17);
        }
    }

    private void drawBuilds(Graphics g) {
        if (builds != null && imageSet != null) {
            for (int i = 0; i < builds.length; i++) {
                EquipInfo em = builds[i];
                if (em != null) {
                    int buildPos = em.type;
                    if (buildPos >= 0 && buildPos < buildRects.length) {
                        int x;
                        int iy;
                        // Rank icons (frame 6) start 5 px inside the left edge at two-thirds of
                        // the height and overlap by 2 px. Only the fourth icon (j == 3) wraps, so
                        // icons from the fifth on all stay on the second row. Example: with frame
                        // width 10, the first four sit at x+5, x+13, x+21 and x+29.
                        if (em.minRank > 0) {
                            iy = x = buildRects[buildPos][0] + 5;
                            int y = buildRects[buildPos][1] + 2 * (buildRects[buildPos][3] / 3) - 10;
                            int w = imageSet.getWidth(6);
                            int h = imageSet.getHeight(6);

                            for (int j = 0; j < em.minRank; j++) {
                                imageSet.paint(g, 6, iy, y, 0, 20);
                                iy += w - 2;
                                if (j == 3) {
                                    y += h - 2;
                                    iy = x;
                                }
                            }
                        }

                        // The durability column sits near the right edge and is hidden at
                        // durability 0. A white and then a black outline frame maxDurability
                        // cells. Empty cells (frame 8) come on top and filled ones (frame 7)
                        // below. Example: max 5 with durability 3 draws 2 empty, then 3 filled.
                        if (em.durability > 0) {
                            iy = x = buildRects[buildPos][0] + buildRects[buildPos][2] - 15;
                            int y = buildRects[buildPos][1] + 5;
                            int w = imageSet.getWidth(7);
                            int h = imageSet.getHeight(7);
                            g.setColor(16777215);
                            g.drawRect(iy - 1, y - 1, w + 1, h * em.maxDurability + 1);
                            g.setColor(0);
                            g.drawRect(iy - 2, y - 2, w + 3, h * em.maxDurability + 3);

                            for (int j = 0; j < em.maxDurability - em.durability; j++) {
                                imageSet.paint(g, 8, iy, y, 0, 20);
                                y += h;
                            }

                            for (int j = 0; j < em.durability; j++) {
                                imageSet.paint(g, 7, iy, y, 0, 20);
                                y += h;
                            }
                        }
                    }
                }
            }
        } else {
            Message.postSystemMessage(RichText.wrapWithColor("建筑数组和图片集合为空，快告诉客户端", 0xFF0000));
        }
    }

    public static void requestWarData(boolean flag) {
        if (!MsgHandler.sendAndWait(MsgHandler.createCountryWarEnter(flag))) {
            return;
        }
    }

    public static void handleUpdate(PacketBuffer req) {
        if (req == null) {
            return;
        }

        byte result = req.readByte();
        Logger.log("CountryWar.doCountryWarUpdate() result = " + result);

        // A negative result carries a message string instead of a state snapshot.
        if (result < 0) {
            UiHandler.openInfoDialog(req.readString());
        } else {
            CountryWar war = GameCanvas.countryWar;
            if (war == null) {
                Logger.warn("doRefresh() war is null!!!!!!!!!!!!");
                return;
            }

            // Result 1 counts consecutive refusals. The fourth in a row resets the count and
            // requests the default world data. Any other result resets the count.
            if (result == 1) {
                war.retryCount++;
                MessageManager.addEventText("【错误】CountryWar.doRefresh() 怎么会在战斗中?");
                if (war.retryCount > 3) {
                    war.retryCount = 0;
                    MsgHandler.sendAndWait(MsgHandler.createWorldDataDefault());
                }
            } else {
                war.retryCount = 0;
                // Result 2 leaves the war without the forced-exit notice. Every other non-negative
                // result carries a snapshot.
                if (result == 2) {
                    MessageManager.addEventText("CountryWar.doRefresh() 离开了战场?");
                    exitWar(false);
                } else {
                    war.readUpdate(req);
                }
            }
        }
    }

    public static void handleRoundNotice(PacketBuffer req) {
        byte result = req.readByte();
        Logger.log("CountryWar.doRoundNotice() result = " + result);

        // Results 1 and 2 both end the war with forceExit. Only result 0 carries a body.
        if (result == 1) {
            exitWar(true);
        } else if (result == 2) {
            exitWar(true);
        } else if (result == 0) {
            CountryWar war = GameCanvas.countryWar;
            if (war == null) {
                Logger.warn("doRoundNotice() countryWar is null!!!!!!!!!!!!");
                return;
            }

            byte count = req.readByte();

            for (int i = 0; i < count; i++) {
                byte buildPos = req.readByte();
                byte durabilityMax = req.readByte();
                EquipInfo em = war.findBuild(buildPos);
                if (em != null) {
                    // The mask and cast give back the same byte, so durability equals the value
                    // read.
                    em.durability = (byte) (durabilityMax & '\uffff');
                } else {
                    Message.postSystemMessage("CountryWar.doRoundNotice() 找不到建筑 buildPos=" + buildPos);
                }
            }

            int sa = req.readInt();
            int sb = req.readInt();
            Player3 player = GameWorld.currentPlayer;
            if (player != null) {
                player.warSideA = sa;
                player.warSideB = sb;
            }

            // The pet pair follows only when this value is not negative. A negative value is the
            // last field.
            int psa = req.readInt();
            if (psa >= 0) {
                int psb = req.readInt();
                Pet pet = player != null ? (Pet) player.getCompanion() : null;
                if (pet != null) {
                    pet.warSideA = psa;
                    pet.warSideB = psb;
                }
            }

            UiHandler.queueEventFour();
            UiHandler.updateCountryArmyUi(war.uiHandler, false);
        }
    }

    /**
     * Returns {teamList, Integer total}. total is the full count, while teamList holds only the
     * entries in this reply. Returns null when the request fails or no reply is pending.
     */
    public static Object[] loadBuildTeams(CountryWar war, int sideFilter, int buildFilter, int index) {
        if (!MsgHandler.sendAndWait(MsgHandler.createCountryWarArmyList(sideFilter, buildFilter, index))) {
            return null;
        }

        PacketBuffer req = MsgHandler.getPending();
        if (req == null) {
            return null;
        }

        short totalCount = req.readShort();
        byte size = req.readByte();
        Logger.log("CountryWar.doCountryWarBuildTeamList() allSize = " + totalCount + ",size = " + size);

        war.teamList = new Vector();

        for (int i = 0; i < size; i++) {
            war.teamList.addElement(HolderList.read(req));
        }

        return new Object[]{war.teamList, new Integer(totalCount)};
    }

    /**
     * On success, selectedBuild moves the banner to buildPos.
     */
    public static void joinTeam(UiHandler ui, CountryWar war, int buildPos) {
        if (!MsgHandler.sendAndWait(MsgHandler.createCountryWarOperArmy(buildPos, GameWorld.getPlayerLevel()))) {
            return;
        }
        if(ui!=null)
        ui.notifyHandler(121);
        if (war != null) {
            war.selectedBuild = (byte) buildPos;
        }


        String sideName = "Th\u1ee7 gi\u1eef";
        if (war != null) {
            sideName = war.getSideName(buildPos);
        }
        UiHandler.openWarningDialog(TextFormat.format("Mi \u0111\u00e3 gia nh\u1eadp qu\u00e2n \u0111o\u00e0n %U, h\u00e3y \u0111\u1ee3i m\u1ecdi qu\u00e2n \u0111\u1ed9i chu\u1ea9n b\u1ecb xong, qu\u1ed1c chi\u1ebfn s\u1ebd b\u1eaft \u0111\u1ea7u!", sideName + getBuildName(buildPos, false)));
    }


    public static void leaveWar(CountryWar war) {
        if (war == null) {
            return;
        }

        String title = "R\u1eddi chi\u1ebfn tr\u01b0\u1eddng ";
        String txt = war.inBattle ? "Mi \u0111\u1ed3ng \u00fd r\u1eddi kh\u1ecfi chi\u1ebfn tr\u01b0\u1eddng qu\u1ed1c chi\u1ebfn\uff1f" : "Mi \u0111\u1ed3ng \u00fd r\u1eddi xem chi\u1ebfn kh\u00f4ng? ";
        // Choice 20 cancels the leave.
        boolean result = UiHandler.selectOption(title, txt, 3) == 20;
        if (result) {
            return;
        }
        
        // -2 in the position slot is the leave request. The local exit happens only after the
        // server accepts it.
        if (!MsgHandler.sendAndWait(MsgHandler.createCountryWarOperArmy(-2, GameWorld.getPlayerLevel()))) {
            return;
        }
                
                
        exitWar(false);
    }

    public static void enlistTeam(UiHandler ui, int index, HolderList holderList) {
        if (!SafeLock.verifySafeLock()) {
            return;
        }

        if (holderList == null) {
            return;
        }

        // Only player levels 1–4 may move teams.
        if (!isValidWarLevel(GameWorld.currentPlayer)) {
            UiHandler.openWarningDialog("Ch\u1ec9 c\u00f3 T\u01b0\u1edbng Qu\u00e2n ho\u1eb7c tr\u00ean T\u01b0\u1edbng Qu\u00e2n m\u1edbi c\u00f3 th\u1ec3 thao t\u00e1c qu\u00e2n \u0111\u1ed9i ");
            return;
        }

        if (!MsgHandler.sendAndWait(MsgHandler.createCountryWarOperArmy(index, holderList.getFirstId()))) {
            return;
        }

        holderList.toggleFlag(1, true);
        holderList.level = (byte) index;
        if(ui!=null)
        ui.notifyHandler(122);

        UiHandler.openWarningDialog("Th\u00e0nh c\u00f4ng v\u00e0o qu\u00e2n \u0111\u1ed9i ");
    }

    public static void loadJoinableTeams(CountryWar war) {
        if (war == null) {
            return;
        }

        // Flag 2048 is set before the request, so a failed or empty load is not retried until
        // clearLists clears it.
        if (war.hasFlag(2048)) {
            return;
        }

        war.setFlag(2048, true);
        war.allyTeams = new Vector();

        if (!MsgHandler.sendAndWait(MsgHandler.createWarBattleList())) {
            return;
        }

        PacketBuffer req = MsgHandler.getPending();
        if (req == null) {
            return;
        }

        byte count = req.readByte();

        for (int i = 0; i < count; i++) {
            byte type = req.readByte();

            // Entries with type 0 or below carry no further fields.
            if (type > 0) {
                byte rank = req.readByte();
                int holderKey = req.readInt();
                String teamName = req.readString();

                HolderList holderList = new HolderList();
                holderList.rank = type;
                holderList.level = rank;
                holderList.holder = new Entity(holderKey, teamName);
                war.allyTeams.addElement(holderList);
            }
        }
    }

    public static void loadReportList(CountryWar war) {
        if (war == null) {
            return;
        }

        // Same one-shot guard as the ally list, using flag 4096.
        if (war.hasFlag(4096)) {
            return;
        }

        war.setFlag(4096, true);
        if (!MsgHandler.sendAndWait(MsgHandler.createWarTextInfo(-1))) {
            return;
        }

        PacketBuffer req = MsgHandler.getPending();
        if (req == null) {
            return;
        }

        war.reportLines = new Vector();

        byte count = req.readByte();
        Logger.log("CountryWar.doGetReportList() size = " + count);

        // Each round adds a header line for its number, then its text lines, all in one flat
        // vector.
        for (int i = 0; i < count; i++) {
            byte round = req.readByte();

            byte size = req.readByte();
            war.reportLines.addElement(TextFormat.format("Hi\u1ec7p %U: ", Integer.toString(round)));

            for (int j = 0; j < size; j++) {
                String txt = req.readString();
                war.reportLines.addElement(txt);
            }
        }
    }

    public final boolean isPreparing() {
        if (phase == 1) {
            return true;
        }
        return false;
    }


    /**
     * Dropping both lists and their flags makes the next load fetch again.
     */
    public final void clearLists() {
        allyTeams = null;
        setFlag(2048, false);
        reportLines = null;
        setFlag(4096, false);
    }

    public final boolean isBuildUnlocked(int buildPos) {
        EquipInfo em = findBuild(buildPos);
        if (em == null) {
            return false;
        }


        // Unlock chain: the palace needs either wall broken. The upper wall needs tower 3 or 4,
        // and the lower wall needs 5 or 4, so the middle tower opens both. Positions 6–11 follow
        // the same rules. Towers are open whenever the build exists.
        switch (buildPos) {

            case 0:
                return anyBuildReady(new int[]{1, 2});
            case 1:
                return anyBuildReady(new int[]{3, 4});
            case 2:
                return anyBuildReady(new int[]{5, 4});
            case 6:
                return anyBuildReady(new int[]{7, 8});
            case 7:
                return anyBuildReady(new int[]{9, 10});
            case 8:
                return anyBuildReady(new int[]{11, 10});
        }


        return true;
    }

    private boolean anyBuildReady(int[] buildPositions) {
        for (int i = 0; i < buildPositions.length; i++) {
            EquipInfo em = findBuild(buildPositions[i]);

            // One broken build in the list is enough.
            if (em != null && em.isBroken()) {
                return true;
            }
        }

        return false;
    }

    public final EquipInfo findBuild(int buildPos) {
        for (int i = 0; i < builds.length; i++) {
            EquipInfo em = builds[i];

            if (em != null && em.type == buildPos) {
                return em;
            }
        }

        return null;
    }


    public final String getSideName(int index) {
        if (isSideMismatched(index)) {
            return "Ti\u1ebfn c\u00f4ng";
        }
        return "Th\u1ee7 gi\u1eef";
    }

    private String getBuildLevel(int buildPos) {
        EquipInfo em = findBuild(buildPos);
        if (em != null) {
            return em.getDurabilityText();
        }
        return "0";
    }

    /**
     * Clearing GameCanvas.countryWar first makes later update and round packets return early. On stage
     * 31, a forced exit only posts a notice. Every other case changes to stage 13.
     */
    private static void exitWar(boolean forceExit) {
        GameCanvas.countryWar = null;
        Config.reset();
        if (forceExit && GameCanvas.stage == 31) {
            MessageManager.addMessage("Qu\u1ed1c chi\u1ebfn \u0111\u00e3 k\u1ebft th\u00fac!");
        } else {
            GameWorld.changeStage(13);
        }
    }

    public static int getCountryId(GridWindow ui) {
        if (ui != null && ui.focused != null) {
            // The focused entry's event id minus 1. -1 is also returned when nothing is focused.
            int index = ui.focused.getEvent() - 1;
            return index;
        }

        return -1;
    }

    public static boolean isValidWarLevel(Player3 holder) {
        if (holder != null) {
            byte level = holder.getLevel();
            if (level >= 1 && level <= 4) {
                return true;
            }
        }

        return false;
    }
}
