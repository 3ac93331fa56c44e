/*
 * Runs the country-boss siege screen. openCountryBoss obtains a server snapshot, either by
 * requesting one or from a packet it is given. It parses the snapshot through readCountryBossData
 * into resource counters and a BossInfo array, builds the UI and a copy of the leader's sprite,
 * publishes the instance as GameCanvas.countryBoss and switches to stage 61. update() runs every
 * tick: it reacts to bits in flags (first-visit dialog, result menu after a fight), routes pointer
 * and key input to the screen, and sends a keep-alive at most every five seconds. attackBoss and
 * receiveScore set those bits from network replies for update() to consume; closeCountryBoss
 * clears the shared instance.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class CountryBoss
{
    /**
     * Tests one bit of flags; the bits used in this class are 1, 2, 4, 8 and 16.
     */
    private boolean hasFlag(int i)
    {
        return Logger.hasFlag(i, flags);
    }

    public final void setFlag(boolean flag, int i)
    {
        flags = Logger.setFlag(flag, i, flags);
    }

    /**
     * Returns null for no data or an out-of-range index; callers pass myPos - 1, so a myPos of 0
     * gives -1 and yields null.
     */
    public final BossInfo getBoss(int i)
    {
        if(bosses == null)
            return null;
        if(i < 0 || i >= bosses.length)
            return null;
        else
            return bosses[i];
    }

    /**
     * With flag true a fresh snapshot is requested with packet 14541 and read from the response.
     * Otherwise the given packet is parsed, and a null packet means nothing is opened. Any failed
     * send or parse returns before the UI or the shared instance is touched.
     */
    public static void openCountryBoss(boolean flag, PacketBuffer received)
    {
        Logger.log((new StringBuffer()).append("CountryBoss.processCountryBoss() isactive = ").append(flag).toString());
        CountryBoss instance = new CountryBoss();
        if(flag)
        {
            PacketBuffer packet = new PacketBuffer(14541);
            if(!MsgHandler.sendAndWait(packet))
                return;
            packet = MsgHandler.getResponse();
            if(packet == null)
                return;
            if(!instance.readCountryBossData(packet))
                return;
        } else
        if(received != null)
        {
            if(!instance.readCountryBossData(received))
                return;
        } else
        {
            return;
        }
        Weather.setWeather((byte)Logger.random(1, 5));
        // UI setup failures are only printed, so the instance is still published and the stage
        // still changes.
        try
        {
            instance.screen = UiHandler.create(120);
            PagedList.create(instance.screen).setPageCountryBoss(instance);
            instance.screen.initHandler();
            instance.screen.centerRootPanel();
            instance.resources = ImageSet.load("/common/", (short)12);
            Config.startMusic(2001);
            UiHandler.clearAll();
            MessageManager.loadLayout(instance.screen, false);
            UiHandler.updateCountryBossUi(instance.screen, true);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        try
        {
            Entity leader;
            if((leader = GameWorld.currentPlayer) != null)
            {
                // The leader model's sprite is preferred, with the entity's own sprite as a
                // fallback; a system message is posted when neither exists.
                GameSprite sprite = null;
                Entity model;
                if((model = GameWorld.getModel(leader.getLeaderId())) != null)
                    sprite = model.getSprite();
                if(sprite == null)
                    sprite = leader.getSprite();
                if(sprite == null)
                    Message.postSystemMessage(RichText.wrapWithColor((new StringBuffer()).append("\u961F\u957F\u5F62\u8C61\u4E3A\u7A7A\uFF0C\u5FEB\u544A\u8BC9\u5BA2\u6237\u7AEF\u3002leadID=").append(leader.getLeaderId()).toString(), 0xff0000));
                instance.army = new Entity((byte)3);
                instance.army.setDirection((byte)1);
                instance.army.setSprite(GameSprite.copySprite(sprite, true));
                instance.army.setFlag(false, Entity.FLAG_ACTIVE);
            }
        }
        catch(Exception exception1)
        {
            exception1.printStackTrace();
        }
        // Publishing here is what receiveScore and the result path of update() read.
        GameCanvas.countryBoss = instance;
        GameWorld.changeStage(61);
    }

    /**
     * Snapshot layout: a result byte comes first. A positive result returns false silently, a
     * negative one is followed by a message string that is shown, and zero continues. Next comes a
     * boolean for whether a boss exists. After that: an int of remaining milliseconds (made
     * absolute by adding the current time), eleven ints for contribution, the five resource counts
     * and the five bonuses, the myPos byte and a boss count byte. Each boss record holds a byte
     * id, a byte level, a short count, a byte icon and five ints.
     */
    public final boolean readCountryBossData(PacketBuffer packet)
    {
        Logger.log("Country.doEntryCountryBoss() rs \u83B7\u53D6\u6570\u636E ");
        byte result = packet.readByte();
        Logger.log((new StringBuffer()).append("Country.doEntryCountryBoss() rs = ").append(result).toString());
        if(result > 0)
            return false;
        if(result < 0)
        {
            UiHandler.openWarningDialog(packet.readString());
            return false;
        }
        boolean hasBoss = packet.readBoolean();
        if(!hasBoss)
            return false;
        Logger.log((new StringBuffer()).append("Country.doEntryCountryBoss() ishascountryboss = ").append(hasBoss).toString());
        endTime = (long)packet.readInt() + System.currentTimeMillis();
        contribution = packet.readInt();
        knbCount = packet.readInt();
        silverCount = packet.readInt();
        ironCount = packet.readInt();
        woodCount = packet.readInt();
        rockCount = packet.readInt();
        bonusFirst = packet.readInt();
        bonusSecond = packet.readInt();
        bonusThird = packet.readInt();
        bonusFourth = packet.readInt();
        bonusFifth = packet.readInt();
        myPos = packet.readByte();
        byte size;
        // A count of zero or below keeps the previous bosses array rather than clearing it.
        if((size = (packet.readByte())) > 0)
        {
            bosses = new BossInfo[size];
            for(int i = 0; i < size; i++)
            {
                BossInfo list[] = bosses;
                PacketBuffer buffer = packet;
                BossInfo boss;
                (boss = new BossInfo()).id = buffer.readByte();
                boss.level = buffer.readByte();
                boss.count = buffer.readShort();
                boss.icon = buffer.readByte();
                boss.money1 = buffer.readInt();
                boss.money3 = buffer.readInt();
                boss.iron = buffer.readInt();
                boss.wood = buffer.readInt();
                boss.rock = buffer.readInt();
                boss.slot = -1;
                Logger.log((new StringBuffer()).append("Boss.fromBytesByCountryBoss() id=").append(boss.id).append(" level=").append(boss.level).append(" num=").append(boss.count).append(" , boss.icon= ").append(boss.icon).append(" ,boss.money1= ").append(boss.money1).append(" ,boss.money3= ").append(boss.money3).append(" ,boss.iron= ").append(boss.iron).append(" ,boss.wood= ").append(boss.wood).append(" ,boss.rock= ").append(boss.rock).toString());
                list[i] = boss;
            }

        }
        Logger.log((new StringBuffer()).append("Country.doEntryCountryBoss() endTime = ").append(endTime).append(" ,strdevote: ").append(contribution).append(" ,countrymoney1= ").append(knbCount).append(" ,countrymoney3= ").append(silverCount).append(" ,countryIron= ").append(ironCount).append(" ,countryWood= ").append(woodCount).append(" ,countryRock= ").append(rockCount).append(" , myPos: ").append(myPos).append(" ,datasize: ").append(size).toString());
        return true;
    }

    /**
     * The army sprite is drawn at the bottom centre of row myPos - 1 of positions, read as x, y,
     * width, height; for example a row {10, 20, 40, 30} gives x 30 and y 50. The sprite is skipped
     * when myPos is outside 1..positions.length or positions is null.
     */
    public final void draw(Graphics graphics)
    {
        if(screen != null)
            screen.paint(graphics);
        int i = 0;
        int j = 0;
        if(army != null && army.getSprite() != null)
        {
            byte index = (byte)(myPos - 1);
            if(myPos >= 1 && positions != null && myPos <= positions.length)
            {
                i = positions[index][0] + positions[index][2] / 2;
                j = positions[index][1] + positions[index][3];
                army.getSprite().draw(graphics, i, j);
            }
        }
        // Once endTime has passed, fixed text replaces the countdown at the same spot.
        int k = textPos[0][0];
        int l = textPos[0][1];
        if(System.currentTimeMillis() > endTime)
            Config.drawText(graphics, 0, 0xffffff, "K\u1EBFt th\u00FAc", k, l, 20);
        else
            TextFormat.drawCountdown(graphics, endTime, k, l, 20, true);
    }

    public final void update(int i)
    {
        if(army != null)
            army.tick();
        CountryBoss self = this;
        // Bit 1 marks the intro dialog as shown, so it appears once per instance.
        if(!self.hasFlag(1))
        {
            Logger.log("\u7B2C\u4E00\u6B21\u63D0\u793A");
            String s;
            UiHandler.openDialog("V\u00E0o ph\u00F3 b\u1EA3n", s = "H\u00E3y ch\u1ECDn c\u1EE9 \u0111i\u1EC3m \u0111\u1ECBch ti\u1EBFn h\u00E0nh t\u1EA5n c\u00F4ng. Chi\u1EBFn th\u1EAFng s\u1EBD nh\u1EADn \u0111\u01B0\u1EE3c c\u1ED1ng hi\u1EBFn qu\u1ED1c gia. C\u00F4ng h\u1EA1 th\u00E0nh tr\u00EC \u0111\u1ECBch s\u1EBD nh\u1EADn \u0111\u01B0\u1EE3c t\u00E0i nguy\u00EAn qu\u1ED1c gia!");
            self.setFlag(true, 1);
        }
        // The result is shown only when bits 2 and 4 are both set; both are cleared afterwards, so
        // it appears once per fight. Bit 8 swaps the result for a warning.
        if(self.hasFlag(2) && self.hasFlag(4))
        {
            CountryBoss flagHolder = self;
            if(self.hasFlag(8))
                UiHandler.openWarningDialog("Chi\u1EBFn \u0111\u1EA5u th\u1EA5t b\u1EA1i! Mi b\u1ECB bu\u1ED9c r\u1EDDi kh\u1ECFi c\u1EE9 \u0111i\u1EC3m \u0111\u1ECBch! H\u00E3y v\u00E0o l\u1EA1i!");
            else
            {
                CountryBoss active = GameCanvas.countryBoss;
                BossInfo boss;
                if(active != null && (boss = active.getBoss(active.myPos - 1)) != null)
                {
                    String s1 = "";
                    // Bit 16 and pendingScore are set by receiveScore; both are reset here so the
                    // score line is shown once, and a score of 0 adds no line.
                    if(flagHolder.hasFlag(16))
                    {
                        if(active.pendingScore > 0)
                            s1 = TextFormat.format("Nh\u1EADn \u0111\u01B0\u1EE3c %U \u0111i\u1EC3m c\u1ED1ng hi\u1EBFn qu\u1ED1c gia.\n", RichText.wrapWithColor((new StringBuffer()).append(active.pendingScore).append("").toString(), 0xff00));
                        flagHolder.setFlag(false, 16);
                        active.pendingScore = 0;
                    }
                    String s4 = null;
                    // An undefeated boss reports its remaining count; a defeated one reports the
                    // resources gained instead.
                    if(!boss.isDefeated())
                    {
                        s4 = TextFormat.format("Mi \u0111\u00E1nh b\u1EA1i qu\u00E2n \u0111\u1ED9i \u0111\u1ECBch, c\u1EE9 \u0111i\u1EC3m \n%U c\u00F2n /cFFFFFF%U/p nh\u00F3m qu\u00E2n \u0111\u1ECBch.", new String[] {
                            s1, (new StringBuffer()).append(boss.count).append("").toString()
                        });
                    } else
                    {
                        String s3;
                        if(!Logger.isEmpty(s3 = active.buildResourceText()))
                            s3 = TextFormat.format("\u0110o\u1EA1t \u0111\u01B0\u1EE3c t\u00E0i nguy\u00EAn: \n%U\n", s3);
                        s4 = TextFormat.format("Qu\u00E2n \u0111\u1ED9i c\u1EE7a mi \u0111\u00E3 th\u00E0nh c\u00F4ng c\u00F4ng h\u1EA1 th\u00E0nh c\u1EE7a \u0111\u1ECBch!\n%UT\u1EDBi c\u1EE9 \u0111i\u1EC3m ti\u1EBFp theo chi\u1EBFn \u0111\u1EA5u, qu\u00E2n \u0111\u1ED3ng minh c\u1EA7n chi vi\u1EC7n!", (new StringBuffer()).append(s1).append(s3).toString());
                    }
                    Vector vector = new Vector();
                    Vector vector1 = new Vector();
                    // The continue option (30202) is offered only while the boss is undefeated;
                    // option 30203 is always added.
                    if(!boss.isDefeated())
                        Logger.addMenuItem(vector, "Ti\u1EBFp t\u1EE5c c\u00F4ng chi\u1EBFm", vector1, 30202);
                    Logger.addMenuItem(vector, Strings.get(147), vector1, 30203);
                    UiHandler uiHandler;
                    if((uiHandler = UiHandler.createNamedMenu(s4, Logger.toStringArray(vector), vector1, UIAction.getInstance(), (byte)54, active.screen)) != null)
                        uiHandler.setFlag(false, 16);
                }
            }
            self.setFlag(false, 2);
            self.setFlag(false, 4);
        }
        CountryBoss inputOwner = this;
        if(inputOwner.screen != null)
        {
            // A coordinate of -1 means no pointer release happened this tick.
            int k = GameCanvas.getPointerX(GameCanvas.pointerReleasePos);
            int j = GameCanvas.getPointerY(GameCanvas.pointerReleasePos);
            if(k != -1 && j != -1)
            {
                GWidget widget;
                Config.showTouchEffect(k, j, 1);
                Menu menu;
                if((menu = inputOwner.screen.getRootWindow()) != null && (widget = menu.getWidgetAt(k, j)) != null)
                {
                    inputOwner.screen.pushWindow(widget);
                    UiHandler.dispatchWidgetEvent(widget);
                    inputOwner.screen.notifyHandler(0);
                }
            }
        }
        CountryBoss screenOwner = this;
        if(screenOwner.screen != null)
            screenOwner.screen.handleKey(i);
        // No keep-alive is sent while the HTTP connection is busy; the five-second window starts
        // only after a send.
        if(MsgHandler.httpConn != null && MsgHandler.httpConn.isBusy())
            return;
        // poll the server at most every five seconds
        if(System.currentTimeMillis() < nextActionTime)
            return;
        MsgHandler.sendPacket(MsgHandler.createKeepAlive());
        nextActionTime = System.currentTimeMillis() + 5000L;
    }

    /**
     * Bit 8 blocks the attack with a warning before anything is checked or sent. Bit 2 is set only
     * after a response has arrived and been handled, which arms the result path in update().
     */
    public static void attackBoss(CountryBoss countryBoss, BossInfo boss)
    {
        if(countryBoss != null && countryBoss.hasFlag(8))
        {
            UiHandler.openWarningDialog("Chi\u1EBFn \u0111\u1EA5u th\u1EA5t b\u1EA1i! Mi b\u1ECB bu\u1ED9c r\u1EDDi kh\u1ECFi c\u1EE9 \u0111i\u1EC3m \u0111\u1ECBch! H\u00E3y v\u00E0o l\u1EA1i!");
            return;
        }
        if(countryBoss == null || boss == null)
            return;
        PacketBuffer packet;
        if(!MsgHandler.sendAndWait(packet = MsgHandler.createCountryBossFight(boss.id)))
            return;
        if((packet = MsgHandler.getResponse()) == null)
        {
            return;
        } else
        {
            MsgHandler.handleCode12504(packet);
            countryBoss.setFlag(true, 2);
            return;
        }
    }

    /**
     * The packet carries an int score followed by the same snapshot that readCountryBossData
     * parses. The score and bit 16 are stored even if that parse fails, but the page and UI are
     * refreshed only when parsing succeeds and a paged list exists.
     */
    public static void receiveScore(PacketBuffer packet)
    {
        if(packet == null)
            return;
        int i = packet.readInt();
        Logger.log((new StringBuffer()).append("============\u63A8\u9001\u56FD\u5BB6\u653B\u57CE\u83B7\u5F97\u56FD\u5BB6\u8D21\u732E\u5EA6CountryBoss.doCountryBossGetScore()=").append(i).toString());
        if(GameCanvas.countryBoss != null)
        {
            GameCanvas.countryBoss.pendingScore = i;
            GameCanvas.countryBoss.setFlag(true, 16);
            PagedList list;
            if(GameCanvas.countryBoss.readCountryBossData(packet) && GameCanvas.countryBoss.screen != null && (list = GameCanvas.countryBoss.screen.getPagedList()) != null)
            {
                list.setPageCountryBoss(GameCanvas.countryBoss);
                UiHandler.updateCountryBossUi(GameCanvas.countryBoss.screen, false);
            }
        }
    }

    /**
     * When flag is true and the current stage is 31, only a message is queued and the stage is
     * left as is; otherwise the game returns to stage 13.
     */
    public static void closeCountryBoss(boolean flag)
    {
        Logger.log("CountryBoss.clearCountryBoss()");
        GameCanvas.countryBoss = null;
        Weather.setWeather((byte)0);
        Config.stopMusic();
        if(flag && GameCanvas.stage == 31)
        {
            MessageManager.addMessage("Qu\u1ED1c Gia C\u00F4ng Th\u00E0nh \u0111\u00E3 k\u1EBFt th\u00FAc, tr\u1EADn chi\u1EBFn tr\u01B0\u1EDBc \u0111\u00F3 c\u1EE7a mi kh\u00F4ng th\u1EC3 nh\u1EADn c\u1ED1ng hi\u1EBFn, h\u00E3y r\u1EDDi ph\u00F3 b\u1EA3n!");
            return;
        } else
        {
            GameWorld.changeStage(13);
            return;
        }
    }

    /**
     * Adds an entry only for each positive count, in a fixed order. Every entry after the first
     * position starts with " \n", so a zero iron count makes the text begin with that break. The
     * result is empty when all five counts are zero.
     */
    private String buildResourceText()
    {
        String s = "";
        if(ironCount > 0)
            s = (new StringBuffer()).append(s).append("S\u1EAFt").append(ironCount).toString();
        if(rockCount > 0)
            s = (new StringBuffer()).append(s).append(" \n\u0110\u00E1").append(rockCount).toString();
        if(woodCount > 0)
            s = (new StringBuffer()).append(s).append(" \nG\u1ED7").append(woodCount).toString();
        if(knbCount > 0)
            s = (new StringBuffer()).append(s).append(" \nKNB").append(knbCount).toString();
        if(silverCount > 0)
            s = (new StringBuffer()).append(s).append(" \nB\u1EA1c").append(silverCount).toString();
        return s;
    }

    /**
     * Fills three placeholders in order: the total boss count, the contribution and the resource
     * text.
     */
    public final String getSummaryText()
    {
        String s2;
        if(!Logger.isEmpty(s2 = buildResourceText()))
            s2 = TextFormat.format("\u0110o\u1EA1t \u0111\u01B0\u1EE3c t\u00E0i nguy\u00EAn: \n%U\n", s2);
        String s1;
        return s1 = TextFormat.format("Qu\u00E2n \u0111\u1ED9i \u0111\u1ECBch: %U\n nh\u1EADn \u0111\u01B0\u1EE3c c\u1ED1ng hi\u1EBFn qu\u1ED1c gia %U \u0111i\u1EC3m\n%U", new String[] {
            (new StringBuffer()).append(countAllBosses()).append("").toString(), (new StringBuffer()).append(contribution).append("").toString(), s2
        });
    }

    /**
     * Sums count over the non-null bosses, giving 0 with no data; for example counts 3 and 5 give
     * 8.
     */
    private int countAllBosses()
    {
        int i = 0;
        if(bosses != null)
        {
            for(int j = 0; j < bosses.length; j++)
            {
                BossInfo boss;
                if((boss = bosses[j]) != null)
                    i += boss.count;
            }

        }
        Logger.log((new StringBuffer()).append("CountryBoss.getAllBossNum() count = ").append(i).toString());
        return i;
    }

    /**
     * Starts at 0, so the first update() sends a keep-alive unless the connection is busy.
     */
    private long nextActionTime;
    private int flags;
    /**
     * Absolute time in milliseconds, set from the snapshot's remaining time.
     */
    private long endTime;
    private int contribution;
    private int pendingScore;
    /**
     * One-based index into bosses and positions; values below 1 select no boss and draw no army.
     */
    private byte myPos;
    public int knbCount;
    public int silverCount;
    public int ironCount;
    public int woodCount;
    public int rockCount;
    public int bonusFirst;
    public int bonusSecond;
    public int bonusThird;
    public int bonusFourth;
    public int bonusFifth;
    private BossInfo bosses[] = null;
    public UiHandler screen;
    public ImageSet resources;
    private Entity army;
    /**
     * Rows of x, y, width, height; while it is null, draw() skips the army sprite.
     */
    public int positions[][];
    /**
     * Single x, y pair for the end-time text or countdown.
     */
    public int textPos[][] = new int[1][2];
}
