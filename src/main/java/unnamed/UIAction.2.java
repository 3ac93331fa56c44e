package unnamed;
import java.util.Vector;

/**
 * A static dispatcher for UI action codes. Its single held instance is used as the event handler
 * for menus it builds, such as the one in action 11288.
 */
public final class UIAction implements EventHandler {
    private static UIAction instance;

    /** Dispatches a UI action code to the screen or request that handles it. */
    public static final void handleAction(UiHandler ui, int actionId, Entity entity) {
        // Owner and model are set only when the ui's owner is a StorageScreen. Actions 902/903,
        // 11250, 11251 and 11286 depend on them and do nothing when they are null.
        StorageScreen owner = null;
        if (ui != null && ui.getOwner() instanceof StorageScreen) {
            owner = (StorageScreen) ui.getOwner();
        }
        StorageModel model = null;
        if (owner != null) {
            model = owner.getModel();
        }
        // Several cases end in break rather than return. Since no code follows the switch, both
        // simply end the call. Code added after the switch would run only for the break paths and
        // for unknown codes.
        switch (actionId) {
            case 51:
                // Action 51 acts only while a link is pending. Both link fields are cleared after
                // opening, so a repeat of the action does not reopen it.
                if (GameState.pendingLink != null) {
                    Logger.openUrl(GameState.pendingLink.url);
                    GameState.pendingLink = null;
                    GameState.linkNotified = false;
                    UiHandler.showScreen(ScreenKind.defaultScreen);
                    return;
                }
                break;
            case 53:
                // Action 53 discards the pending link without opening it. Both fields are reset
                // together so the notification state matches.
                GameState.pendingLink = null;
                GameState.linkNotified = false;
                UiHandler.showScreen(ScreenKind.defaultScreen);
                return;
            case 902:
            case 903:
                {
                    if (owner == null) {
                        return;
                    }
                    // The action code itself is passed on, so 902 and 903 each select their own
                    // tab.
                    owner.selectTab(actionId);
                    return;
                }
            case 935:
            case 11209:
                {
                    UiHandler.openPlayerTab(GameWorld.currentPlayer, -1);
                    return;
                }
            case 936:
            case 11204:
                UiHandler.openShopPanel((byte) 0);
                return;
            case 937:
                {
                    // The prefix text must be in the buffer before appendDamaged writes to it,
                    // because the whole buffer is shown as one message.
                    StringBuffer buffer;
                    (buffer = new StringBuffer())
                            .append("H\u00e3y v\u00e0o ti\u1ec7m trang b\u1ecb s\u1eeda trang b\u1ecb!\nC\u00e1c trang b\u1ecb h\u1ecfng");
                    GameWorld.currentPlayer.equipment.appendDamaged(false, buffer);
                    UiHandler.showMessage(buffer.toString());
                    return;
                }
            case 938:
                UiHandler.openEquipTab(1);
                return;
            case 941:
            case 11249:
                UiHandler.openMailbox();
                return;
            case 942:
                UiHandler.openBag(5);
                return;
            case 944:
                GameWorld.openTeamPanel();
                return;
            case 945:
                GameWorld.inspect(GameWorld.currentPlayer);
                return;
            case 946:
                UiHandler.openPlayerMenu(GameWorld.getSelectedPlayer(), (UiHandler) null);
                return;
            case 947:
                GameWorld.inspect(GameWorld.getSelectedPlayer());
                return;
            case 11000:
                {
                    InputBox.openForEntity(entity, false);
                    return;
                }
            case 11001:
                {
                    if (entity == null) {
                        return;
                    }
                    UiHandler panel;
                    // Short-circuit order matters here. The panel with id 60 is looked up and
                    // notified only after sendRequest succeeds. If the panel is not open, the
                    // request still stands, but the case falls through to the end.
                    if (Companion.sendRequest((byte) 0, (byte) 1, new Integer(entity.getId())) && (panel = UiHandler.findById(60)) != null) {
                        panel.notifyHandler(120);
                        return;
                    }
                    break;
                }
            case 11002:
                {
                    if (entity == null) {
                        return;
                    }
                    UiHandler panel;
                    if (Companion.sendRequest((byte) 1, (byte) 1, new Integer(entity.getId())) && (panel = UiHandler.findById(60)) != null) {
                        panel.notifyHandler(120);
                        return;
                    }
                    break;
                }
            case 11003:
                if (entity != null) {
                    PacketBuffer request;
                    MsgHandler.send(request = MsgHandler.createDuelRequest(entity.getId()));
                    UiHandler.showMessage("\u0110\u00e3 g\u1eedi y\u00eau c\u1ea7u quy\u1ebft \u0111\u1ea5u...");
                    return;
                }
                break;
            case 11004:
                if (entity != null) {
                    // The target request is sent only after the safe lock is verified. A failed
                    // check ends the action with no request sent.
                    if (!SafeLock.verifySafeLock()) {
                        return;
                    }
                    PacketBuffer request;
                    MsgHandler.send(request = MsgHandler.createTargetRequest(entity.getId()));
                    return;
                }
                break;
            case 11005:
                {
                    PlayerProfile profile;
                    UiHandler.showProfile(profile = PlayerProfile.forId(entity.getId()));
                    return;
                }
            case 11006:
                if (entity != null) {
                    UiHandler.openEntityPanel(entity.getViewId(), (byte) 2);
                    return;
                }
                break;
            case 11007:
                {
                    ChatLauncher.openFor(entity);
                    return;
                }
            case 11008:
                {
                    Companion.equip(GameWorld.currentPlayer, entity);
                    return;
                }
            case 11009:
                {
                    Companion.unequip(GameWorld.currentPlayer, entity);
                    return;
                }
            case 11010:
                // Kind 3 is copied into a fresh Companion. The panel opens only if the copy
                // succeeds, but the action ends either way. Kind 5 must also be an ItemEntity that
                // passes canUse. Any other entity falls through.
                if (entity != null && entity.getKind() == 3) {
                    Companion companion = new Companion();
                    if (Companion.copyInto(entity, companion)) {
                        UiHandler.openCompanionPanel(companion, Companion.getMode(ui));
                    }
                    return;
                }
                if (entity != null && entity.getKind() == 5 && entity instanceof GameItem && GameItem.canUse((GameItem) entity, entity.getId(), false)) {
                    UiHandler.openItemPanel((GameItem) entity, (short) 3, null);
                    return;
                }
                break;
            case 11011:
                {
                    if (entity == null) {
                        return;
                    }
                    UiHandler panel = UiHandler.findById(60);
                    // Panel mode maps to request mode: 2 gives 0, 3 gives 1, and any other mode
                    // keeps the default 0. The panel may be null. It is notified only when the
                    // request succeeds and the panel exists.
                    int requestMode = 0;
                    int mode;
                    if ((mode = Companion.getMode(panel)) == 2) {
                        requestMode = 0;
                    } else if (mode == 3) {
                        requestMode = 1;
                    }
                    if (Companion.sendModeRequest((byte) requestMode, entity.getId()) && panel != null) {
                        panel.notifyHandler(120);
                        return;
                    }
                    break;
                }
            case 11012:
                // Actions 11012–11015 notify the ui only when the companion operation succeeds and
                // a ui was given.
                if (Companion.summon(GameWorld.currentPlayer) && ui != null) {
                    ui.notifyHandler(116);
                    return;
                }
                break;
            case 11013:
                if (Companion.recall(GameWorld.currentPlayer) && ui != null) {
                    ui.notifyHandler(116);
                    return;
                }
                break;
            case 11014:
                if (Companion.release(GameWorld.currentPlayer, entity) && ui != null) {
                    ui.notifyHandler(116);
                    return;
                }
                break;
            case 11015:
                if (Companion.rename(GameWorld.currentPlayer, entity) && ui != null) {
                    ui.notifyHandler(116);
                    return;
                }
                break;
            case 11018:
                {
                    Group.showMemberMenu(ui, entity);
                    return;
                }
            case 11036:
                UiHandler.openEntityMenu(entity, EntityMenu.buildOptions(entity));
                return;
            case 11038:
                UiHandler.openEntityInfo(entity);
                return;
            case 11161:
                Group.promote(ui, entity);
                return;
            case 11162:
                Group.demote(ui, entity);
                return;
            case 11182:
                {
                    GameWorld.openFromUi(ui);
                    return;
                }
            case 11198:
                {
                    SubMenu.open(ui, (byte) 2);
                    return;
                }
            case 11200:
                UiHandler.openCharacterPanel();
                return;
            case 11201:
                UiHandler.openPlayerOverview(GameWorld.currentPlayer, (byte) 0, null, null, null);
                return;
            case 11202:
                UiHandler.openSkillPanel();
                return;
            case 11203:
                UiHandler.openPlayerPanel(GameWorld.currentPlayer, (byte) 2);
                return;
            case 11205:
                {
                    int filter = -1;
                    // Flag 32768 (1 << 15) limits the bag to filter 5. Otherwise -1 opens it
                    // unfiltered.
                    if (GameWorld.currentPlayer.hasFlag(32768)) {
                        filter = 5;
                    }
                    UiHandler.openBag(filter);
                    return;
                }
            case 11206:
                {
                    InputBox.openForId(-1, true);
                    return;
                }
            case 11207:
                {
                    UiHandler.openHelp((byte) 0, 12);
                    return;
                }
            case 11208:
                UiHandler.openPlayerStats(GameWorld.currentPlayer, 0);
                return;
            case 11210:
            case 11225:
                {
                    GameWorld.currentPlayer.resetView();
                    UiHandler.openEquipTab(0);
                    return;
                }
            case 11211:
                {
                    Group.openInfo(GameWorld.currentPlayer.getGroupId());
                    return;
                }
            case 11212:
                {
                    PlayerProfile profile;
                    UiHandler.showProfile(profile = PlayerProfile.forId(GameWorld.currentPlayer.getId()));
                    return;
                }
            case 11213:
                UiHandler.openPlayerPanel(GameWorld.currentPlayer, (byte) 1);
                return;
            case 11214:
                {
                    Group.openMembers(GameWorld.currentPlayer.getGroupId());
                    return;
                }
            case 11216:
                {
                    UiHandler.openHelp((byte) 0, 13);
                    return;
                }
            case 11217:
                UiHandler.openSocialPanel((byte) 1);
                return;
            case 11218:
                UiHandler.openFriendPanel();
                return;
            case 11219:
                UiHandler.openSettingsPanel((byte) 0, ui);
                return;
            case 11220:
                UiHandler.openGuildPanel();
                return;
            case 11221:
                UiHandler.openQuestPanel();
                return;
            case 11222:
                UiHandler.openEntityInfo((Entity) GameWorld.currentPlayer);
                return;
            case 11223:
                {
                    UiHandler.openPlayerTab(GameWorld.currentPlayer, 34);
                    return;
                }
            case 11224:
                UiHandler.openPlayerStats(GameWorld.currentPlayer, 1);
                return;
            case 11226:
                UiHandler.openSystemPanel();
                return;
            case 11227:
                {
                    UiHandler.showNotice("Th\u00f4ng b\u00e1o game", GameState.gameNotice);
                    return;
                }
            case 11228:
                GameWorld.openRanking((byte) 1, true);
                return;
            case 11229:
                UiHandler.openPlayerInfo(GameWorld.currentPlayer);
                return;
            case 11230:
                GameWorld.openRankings();
                return;
            case 11231:
                GameWorld.openRanking((byte) 3, true);
                return;
            case 11232:
                {
                    // All panels are closed before the reset request is sent and awaited.
                    UiHandler.closeAllPanels();
                    PacketBuffer request;
                    MsgHandler.sendAndWait(request = MsgHandler.createResetRequest());
                    return;
                }
            case 11233:
                {
                    String[] labels;
                    // The menu width is the measured label width plus 10. For example, labels
                    // measuring 80 give a menu 90 wide.
                    int width = TextFormat.measure(labels = OptionsMenu.labels) + 10;
                    UiHandler.createMenu(labels, null, width, new OptionsMenu(), (short) 0, null);
                    return;
                }
            case 11234:
                {
                    GameWorld.openShopFor(ui);
                    return;
                }
            case 11235:
                {
                    GameWorld.openStorageFor(ui);
                    return;
                }
            case 11236:
                {
                    GameWorld.openCalendar();
                    return;
                }
            case 11237:
                {
                    UiHandler.openPlayerTab(GameWorld.currentPlayer, 31);
                    return;
                }
            case 11241:
                {
                    if (ui == null) {
                        return;
                    }
                    GWidget widget;
                    // Widget 5 must carry an Integer as its data, since the cast throws on any
                    // other type. With no widget or no data, the action ends silently.
                    if ((widget = ui.getWidget(5)) != null && widget.getData() != null) {
                        int targetId;
                        InputBox.openForId(targetId = ((Integer) widget.getData()).intValue(), false);
                        return;
                    }
                    return;
                }
            case 11242:
                UiHandler.openRankingPanel();
                return;
            case 11244:
                NoticeBoard.open(null);
                return;
            case 11245:
                {
                    OptionsScreen.show();
                    return;
                }
            case 11246:
                if (entity != null) {
                    UiHandler.openEntityPanel(entity.buildView(false), (byte) 3);
                    return;
                }
                break;
            case 11247:
                GameWorld.closeInventory();
                return;
            case 11248:
                GameWorld.useItem(entity);
                return;
            case 11250:
                if (model != null) {
                    model.onPrimaryAction(entity);
                    return;
                }
                break;
            case 11251:
                if (model != null) {
                    model.onSecondaryAction(entity);
                    return;
                }
                break;
            case 11252:
                {
                    Companion.showDetails(entity);
                    return;
                }
            case 11253:
                {
                    UiHandler panel;
                    // The panel is notified only after the feed request succeeds and the panel is
                    // open; otherwise the case falls through.
                    if (Companion.sendFeed(entity) && (panel = UiHandler.findById(60)) != null) {
                        panel.notifyHandler(120);
                        return;
                    }
                    break;
                }
            case 11254:
                {
                    GameWorld.openAuction();
                    return;
                }
            case 11255:
                GameWorld.openAuctionSales();
                return;
            case 11256:
                UiHandler.openPlayerInfo(GameWorld.currentPlayer);
                return;
            case 11258:
                {
                    Logger.openUrl("http://portal.example");
                    return;
                }
            case 11259:
                GameWorld.openForum();
                return;
            case 11260:
                UiHandler.openPlayerInfo(GameWorld.currentPlayer);
                return;
            case 11261:
                {
                    UiHandler.showMessage("Li\u00ean h\u1ec7 CS:  C\u00f3 th\u1ec3 v\u00e0o game \u2013H\u1ec7 th\u1ed1ng - Li\u00ean h\u1ec7 CS. Li\u00ean l\u1ea1c th\u01b0 v\u1edbi CS, CS th\u00f4ng qua th\u01b0 tr\u1ea3 l\u1eddi c\u00e1c v\u1ea5n \u0111\u1ec1 c\u1ee7a b\u1ea1n.\nEmail: hotro@support.example\nHotline: 1900 0000");
                    return;
                }
            case 11262:
                {
                    int unused = 0;
                    GameWorld.openGiftCode();
                    return;
                }
            case 11264:
                {
                    GameWorld.openTopUp();
                    return;
                }
            case 11265:
                {
                    GameWorld.openTopUpHistory();
                    return;
                }
            case 11266:
                {
                    GameWorld.openVipPanel();
                    return;
                }
            case 11270:
                {
                    GameWorld.openVipRewards();
                    return;
                }
            case 11279:
                return;
            case 11280:
                if (entity != null) {
                    GameWorld.openEntityById(entity.getId());
                    return;
                }
                break;
            case 11281:
                HelpScreen.show();
                return;
            case 11282:
                UiHandler.openExchangePanel((byte) 0);
                return;
            case 11283:
                UiHandler.openGroupPanel(new Group(-1), (byte) 1);
                return;
            case 11284:
                GameWorld.openTransfer();
                return;
            case 11285:
                return;
            case 11286:
                if (model != null) {
                    Group.openMembers(model.groupId);
                    return;
                }
                break;
            case 11287:
                UiHandler.openEventPanel();
                return;
            case 11288:
                {
                    Vector items = new Vector<>();
                    Vector values = new Vector<>();
                    Vector tags = new Vector<>();
                    // Items and values are parallel lists. The first item has value -1. Mode 2
                    // adds items with values 2, 3 and 4; any other mode adds one item with value
                    // 1. The menu is handled by this class's instance under id 37.
                    Logger.addMenuItem(items, Strings.getString(4), values, -1);
                    if (GameWorld.isMode(2)) {
                        Logger.addMenuItemWithTag(items, Strings.getString(162), values, 2, tags, -1);
                        Logger.addMenuItemWithTag(items, Strings.getString(163), values, 3, tags, -1);
                        Logger.addMenuItemWithTag(items, Strings.getString(164), values, 4, tags, -1);
                    } else {
                        Logger.addMenuItemWithTag(items, Strings.getString(161), values, 1, tags, -1);
                    }
                    UiHandler.createMenu(Logger.toArray(items), values, -1, getInstance(), (short) 37, null);
                    return;
                }
            case 11289:
                openNationMenu(ui, 11289);
                return;
            case 11290:
            case 11291:
                // Both codes open a trade with the entity. Only 11291 passes true.
                UiHandler.openTradeWith(entity, actionId == 11291);
                return;
            case 11292:
                Companion.doOperation(entity, (byte) 1, null);
                return;
            case 11293:
                Companion.doOperation(entity, (byte) 2, null);
                return;
            case 11294:
                Companion.doOperation(entity, (byte) 4, null);
                return;
            case 11295:
                Companion.doOperation(entity, (byte) 6, null);
                return;
            case 11296:
                Companion.doOperation(entity, (byte) 7, null);
                return;
            case 11297:
                Companion.doOperation(entity, (byte) 8, null);
                return;
            case 11299:
                if (entity != null) {
                    // The entity is cast to Companion, so this action must only be raised for
                    // Companion entities. The preview is a new kind-3 entity built from the
                    // companion's template id.
                    Entity preview;
                    (preview = new Entity((byte) 3)).setData(((Companion) entity).getTemplateId());
                    UiHandler.openEntityPanel(preview.buildView(false), (byte) 3);
                    return;
                }
                break;
            case 11301:
                {
                    GameWorld.toggleAuto(false);
                    return;
                }
            case 11302:
                Companion.openList((Selection) null, (UiHandler) null);
                return;
            case 11305:
                UiHandler.openTitlePanel();
                return;
            case 11306:
                UiHandler.openAchievementPanel((byte) 0);
                return;
            case 11309:
                {
                    Player3 player;
                    short choice;
                    PacketBuffer request;
                    PacketBuffer response;
                    // The && chain keeps a fixed order: a current player, a prompt answer other
                    // than 20, then a passed safe lock. Only after all three is packet 13544 sent
                    // and awaited. The reply is shown only when a pending response exists, so a
                    // declined prompt or failed lock never reaches the server.
                    if ((player = GameWorld.currentPlayer) != null && (choice = UiHandler.selectOption(Strings.getString(15),
                            "C\u00f3 \u0111\u1ed3ng \u00fd tham gia s\u1ef1 ki\u1ec7n li\u00ean server kh\u00f4ng? ", 3))
                            != 20 && SafeLock.verifySafeLock() && MsgHandler.sendAndWait(request = new PacketBuffer(13544)) && (response = MsgHandler.getPending()) != null) {
                        UiHandler.showMessage(response.readString());
                    }
                    return;
                }
            case 11310:
                {
                    Player3 player;
                    short choice;
                    PacketBuffer request;
                    // Same order as action 11309, but with packet 13545. The success text is fixed
                    // and no response is read.
                    if ((player = GameWorld.currentPlayer) != null && (choice = UiHandler.selectOption(Strings.getString(15),
                            "C\u00f3 h\u1ee7y b\u00e1o danh s\u1ef1 ki\u1ec7n li\u00ean server kh\u00f4ng? ", 3)) != 20
                            && SafeLock.verifySafeLock() && MsgHandler.sendAndWait(request = new PacketBuffer(13545))) {
                        UiHandler.showMessage("H\u1ee7y b\u00e1o danh th\u00e0nh c\u00f4ng!");
                    }
                    return;
                }
            case 11311:
                {
                    Player3 player;
                    short choice;
                    PacketBuffer request;
                    PacketBuffer response;
                    // Same flow as action 11309 with packet 13546. The server's string is shown as
                    // the result.
                    if ((player = GameWorld.currentPlayer) != null && (choice = UiHandler.selectOption(Strings.getString(15),
                            "C\u00f3 \u0111\u1ed3ng \u00fd tham gia s\u1ef1 ki\u1ec7n qu\u1ed1c gia li\u00ean server kh\u00f4ng? ",
                            3)) != 20 && SafeLock.verifySafeLock() && MsgHandler.sendAndWait(request = new PacketBuffer(13546)) && (response = MsgHandler.getPending()) != null) {
                        UiHandler.showMessage(response.readString());
                    }
                    return;
                }
            case 11312:
                {
                    Player3 player;
                    short choice;
                    PacketBuffer request;
                    // Same flow as action 11310 with packet 13547. The fixed success text is shown
                    // without reading a response.
                    if ((player = GameWorld.currentPlayer) != null && (choice = UiHandler.selectOption(Strings.getString(15),
                            "C\u00f3 h\u1ee7y b\u00e1o danh s\u1ef1 ki\u1ec7n qu\u1ed1c gia li\u00ean server kh\u00f4ng?",
                            3)) != 20 && SafeLock.verifySafeLock() && MsgHandler.sendAndWait(request = new PacketBuffer(13547))) {
                        UiHandler.showMessage("H\u1ee7y b\u00e1o danh th\u00e0nh c\u00f4ng!");
                    }
                    return;
                }
            case 11314:
                UiHandler.openMarriagePanel();
                return;
            case 11315:
                Companion.doOperation(entity, (byte) 9, null);
                return;
            case 11317:
                {
                    UiHandler.showMessage("Ch\u1ee9c n\u0103ng n\u00e0y ch\u01b0a m\u1edf!");
                    return;
                }
            case 11318:
                RankBoard.open((byte) 2, null, null);
                return;
            case 11319:
                GameWorld.overlayVisible = false;
                UiHandler.showScreen(ScreenKind.defaultScreen);
                return;
            case 11321:
                GameWorld.openScreen((short) 4, (ScreenCallback) null);
                return;
            case 11322:
                EventScreen.open(null, true);
                return;
            case 11324:
                GiftScreen.open(true, null);
                return;
            case 11325:
                return;
            case 11326:
                {
                    PacketBuffer request;
                    PacketBuffer response;
                    // Action 11326 is a two-step exchange. Packet 14550 returns a status byte and
                    // then a string, and they must be read in that order. A negative status means
                    // the string is an error to show. Otherwise the string becomes the
                    // confirmation prompt. Only choice 10 goes on to the safe-lock check and
                    // packet 14549, whose reply has the same byte-then-string layout.
                    if (MsgHandler.sendAndWait(request = new PacketBuffer(14550)) && (response = MsgHandler.getPending()) != null) {
                        byte status = response.readByte();
                        Logger.log((Object) new StringBuffer().append("CountryBoss.doCountryBossActivity() rssee = ")
                                .append(status).toString());
                        if (status < 0) {
                            UiHandler.showMessage(response.readString());
                            // This break leaves the switch, and nothing follows the switch, so it
                            // ends the call just like return.
                            break;
                        }
                        String message = response.readString();
                        short choice;
                        PacketBuffer confirmRequest;
                        PacketBuffer confirmResponse;
                        // Unlike the event sign-ups, this prompt proceeds only on result 10, not
                        // on anything other than 20.
                        if ((choice = UiHandler.selectOption(Strings.getString(15), message, 3)) == 10 && SafeLock.verifySafeLock() && MsgHandler.sendAndWait(confirmRequest = new PacketBuffer(14549))
                                && (confirmResponse = MsgHandler.getPending()) != null) {
                            byte result = confirmResponse.readByte();
                            Logger.log((Object) new StringBuffer().append("CountryBoss.doCountryBossActivity() rsreq = ")
                                    .append(result).toString());
                            if (result < 0) {
                                UiHandler.showMessage(confirmResponse.readString());
                                break;
                            }
                            UiHandler.showMessage("Qu\u1ed1c gia \u0111\u00e3 k\u00edch ho\u1ea1t Qu\u1ed1c Gia C\u00f4ng Th\u00e0nh, sau khi h\u1ec7 th\u1ed1ng m\u1edf s\u1ef1 ki\u1ec7n n\u00e0y, m\u1ecdi th\u00e0nh vi\u00ean h\u00e3y t\u1edbi tham chi\u1ebfn \u0111\u00fang gi\u1edd.");
                        }
                    }
                    return;
                }
            case 11330:
                UiHandler.openRaidPanel();
                return;
            case 11331:
                UiHandler.openRaidRankPanel();
                return;
            case 11332:
                UiHandler.openRaidRewardPanel();
                return;
            case 11333:
                {
                    InputBox dialog;
                    // The dialog is created first, and the hint is attached to it before waiting
                    // for input. A null input sends nothing. The text is trimmed once for the log
                    // and again for packet 16012. In the reply, the result byte comes before the
                    // message string.
                    InputBox.setHint(dialog = InputBox.create(65, "Y\u00eau c\u1ea7u c\u00f4ng l\u01b0\u1ee3c ngh\u1ec1",
                            "Nh\u1eadp h\u01b0\u1edbng tu luy\u1ec7n c\u1ee7a nh\u00e2n v\u1eadt, vd: B\u1ea1o L\u1ef1c Xu\u1ea5t Th\u1ee7 (Kh\u00f4ng qu\u00e1 7 t\u1eeb).",
                            "", 100, 0),
                            "B\u1ea5t lu\u1eadn l\u00e0 m\u00f4n ph\u00e1i n\u00e0o, ch\u1ec9 c\u1ea7n \u0111\u1ee7 m\u1ea1nh v\u00e0 t\u1ef1 nguy\u1ec7n \u0111\u1ec1 c\u1eed, s\u1ebd c\u00f3 c\u01a1 h\u1ed9i tr\u1edf th\u00e0nh \"Ng\u00f4i Sao \u0110\u1ec1 C\u1eed\", \u0111\u01b0\u1ee3c v\u1ea1n ng\u01b0\u1eddi y\u00eau m\u1ebfn.\nCh\u00fa \u00fd: sau khi GM \u0111\u1ec1 c\u1eed, ng\u01b0\u1eddi ch\u01a1i kh\u00e1c c\u00f3 th\u1ec3 xem t\u00ecnh h\u00ecnh h\u1ecdc skill v\u00e0 \u0111i\u1ec3m c\u1ee7a b\u1ea1n.Gi\u1edbi h\u1ea1n TOP50 ng\u01b0\u1eddi ch\u01a1i t\u1ef1 \u0111\u1ec1 c\u1eed trong BXH l\u1ecbch s\u1eed thu\u1ed9c t\u00ednh chi\u1ebfn \u0111\u1ea5u.");
                    PacketBuffer input;
                    if ((input = InputBox.waitForInput(dialog)) != null) {
                        String text = input.readString();
                        Logger.log((Object) new StringBuffer().append("PlayerRaiders.doApplyPlayerRaiders() str = ")
                                .append(text.trim()).toString());
                        PacketBuffer request;
                        (request = new PacketBuffer(16012)).writeString(text.trim());
                        PacketBuffer response;
                        if (MsgHandler.sendAndWait(request) && (response = MsgHandler.getPending()) != null) {
                            byte result = response.readByte();
                            Logger.log((Object) new StringBuffer().append("PlayerRaiders.doApplyPlayerRaiders() rs = ")
                                    .append(result).toString());
                            UiHandler.showMessage(response.readString());
                        }
                    }
                    return;
                }
            case 11334:
                GameWorld.openCountryPanel();
                return;
            case 11335:
                GameWorld.openCountryRank();
                return;
            case 11336:
                if (entity != null) {
                    Companion.openHistory(entity);
                    return;
                }
                break;
            case 11340:
                GameWorld.openCountryWar();
                return;
            case 11341:
                GameWorld.openScreen((short) 10007, (ScreenCallback) null);
                return;
            case 11344:
                TaskScreen.open();
                return;
            case 11346:
                ProfileViewer.show(entity.getId());
                return;
            case 11348:
                UiHandler.openBonusPanel();
                return;
            case 11350:
                ArenaScreen.open((byte) 1);
                return;
            case 11351:
                ArenaScreen.open((byte) 2);
                return;
            case 11353:
                BonusScreen.open();
                return;
            case 11354:
                return;
            case 11355:
                DailyScreen.refresh();
                // Unlike its neighbours, this case refreshes and then breaks. That has the same
                // effect as return, since nothing follows the switch.
                break;
            case 30104:
                dispatchSpecialEvent(ui, actionId);
                return;
            default:
                break;
        }
    }

    /**
     * Connects to the server in a fixed order: reject null, reject status 4, divert to a code
     * dialog, open the socket, then check the version. Returns true only when every step passes.
     * Only then is the server recorded as current.
     */
    public static final boolean connectToServer(UiHandler ui, ServerInfo server, boolean loadCharacters) {
        if (server == null) {
            UiHandler.showMessage("Server tr\u1ed1ng!");
            return false;
        }
        if (server.status == 4) {
            UiHandler.showMessage("Server \u0111ang b\u1ea3o tr\u00ec!");
            return false;
        }
        ServerInfo codeServer;
        // When the code server demands a code, no connection is made here and the result is always
        // false. The dialog is opened only if a ui is given and the dialog is created; either way
        // the caller sees false.
        if ((codeServer = server.getCodeServer()) != null && codeServer.requiresCode) {
            InputBox dialog;
            if (ui != null && (dialog = InputBox.createCodeDialog("M\u00e3 ki\u1ec3m tra")) != null) {
                dialog.setParent(ui);
                dialog.setServer(codeServer);
            }
            return false;
        }
        if (!MsgHandler.connect(server.host, server.port)) {
            UiHandler.showMessage("Ca\u0301 m\u00e2\u0323p c\u0103\u0301n ca\u0301p r\u00f4\u0300i...");
            return false;
        }
        // The status text is set before the blocking send, so it describes the step being waited
        // on.
        MsgHandler.statusText = "Ki\u1ec3m tra phi\u00ean b\u1ea3n...";
        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.createVersionCheck())) {
            return false;
        }
        // The character-list outcome is not checked. The server becomes current once the version
        // check succeeds, even if that request fails.
        if (loadCharacters) {
            requestCharacterInfo();
        }
        // The current server is set last, so any earlier failure leaves the previous current
        // server in place.
        ServerInfo.setCurrent(server);
        return true;
    }

    /**
     * Requests the character list. The world state moves to 6 only when the request and wait
     * succeed. On failure the status text stays as set.
     */
    public static final void requestCharacterInfo() {
        MsgHandler.statusText = "L\u00e2\u0301y th\u00f4ng tin nh\u00e2n v\u1eadt...";
        PacketBuffer request;
        if (!MsgHandler.sendAndWait(request = MsgHandler.createCharacterListRequest())) {
            return;
        }
        GameWorld.setState(6);
    }
}
