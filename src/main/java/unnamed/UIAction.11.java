package unnamed;
import java.util.Vector;

public final class UIAction implements EventHandler {
  private static UIAction instance;

  /**
   * Handles events on the lottery screen. It does nothing unless the handler is in mode 209 and
   * both a paged list and a draw exist. Only 902 and 903 are passed on to handleAction; any other
   * unknown ID is dropped.
   */
  public static void doLotteryEvent(UiHandler doLotteryEvent,int eventid) {
    if(doLotteryEvent == null) return;
    if(doLotteryEvent.getMode() != 209) return;
    PagedList dataAs = doLotteryEvent.getPagedList();
    if(dataAs == null)return;
    LotteryDraw _draw = dataAs.getPageStyle();
    if(_draw == null)return;
    switch (eventid) {
      case 11307:
        // A draw with grade -3 shows the warning and returns before sendResultMessage, so no
        // result request goes out for it.
        if(_draw.grade == -3){
          UiHandler.openWarningDialog(" Ch\u01b0a t\u1edbi gi\u1edd ");
          return;
        }
        _draw.sendResultMessage(doLotteryEvent, false);
        return;
      case 20905:
        if (_draw.item != null)
          _draw.item.openDetail();
        return;
      case 20908:
        // getListIndex falls back to 0 when menu 20911 is missing, so the first player is used.
        int index = getListIndex(doLotteryEvent);
        if (_draw != null) {
          Player2 player = _draw.getPlayer(index);
          if (player == null) {
            Logger.log(
              "doSeeLotteryDrawNowPlayerInfo() curListPlayer is null!!!!!!!!!");
            return;
          }
          Player2.showPlayerMenu(doLotteryEvent, (Player3) player, 17);
        }
        return;
      case 21002:
        GridWindow menuAt = doLotteryEvent.getMenuAt(21005);
        // This case reads focus from menu 21005, not 20911. If that menu is missing, it uses the
        // first prize winner.
        int focusedIndex = menuAt == null ? 0 :menuAt.focusIndex;
        if(doLotteryEvent == null || _draw == null) return;
        dataAs = doLotteryEvent.getPagedList();
        if(dataAs == null)return;
        Player2 _player=_draw.getPrizeWinner(focusedIndex);
        if (_player == null) {
          Logger.log(
            "doSeeLotteryDrawHistoryPlayerInfo() curListPlayer is null!!!!!!!!!");
          return;
        }
        StringBuffer sb = new StringBuffer();
        if(_player.rewardItem != null){
          sb.append(_player.rewardItem.describeLine() + "\n");
        }
        // Amounts of zero or less are left out of the reward text.
        if(_player.rewardLeaves > 0)
          sb.append("L\u00e1" + _player.rewardLeaves + " ");
        if(_player.rewardSilver > 0)
          sb.append("B\u1ea1c" + _player.rewardSilver + " ");
        Vector strings = new Vector();
        Vector commands = new Vector();
        Logger.addMenuOption(strings, Strings.get(4), commands, -1);
        // The three placeholders are filled in order: extraInfo, the reward text and title.
        String result = TextFormat.format("%U\nPh\u1ea7n th\u01b0\u1edfng: \n%U\nNg\u01b0\u1eddi tr\u00fang th\u01b0\u1edfng: %U",
                                     new String[] {
                                     _player.extraInfo, sb.toString(),
                                     _player.title
        });
        // The single option has command -1. Choices come back to this class's instance, tagged 37.
        UiHandler.openResultDialog(result, Logger.toArray(strings), commands, getInstance(), (byte) 37, doLotteryEvent);
        return;
      case 20903:
      case 20902:
        UiHandler.updateLotteryDrawHistoryUI(doLotteryEvent, true);
        // The history UI is updated first. Then eventid itself is passed to loadPage, so 20902 and
        // 20903 give different loads.
        dataAs.loadPage(eventid, true);
        return;
      case 20910:
        int index2 = getListIndex(doLotteryEvent);
        _player = _draw==null? null: _draw.getPlayer(index2);
        String showText ="";
        // If no player is found, the dialog still opens, with empty text.
        if (_player == null) {
          Logger.log(
            "===doSeeHistoryReward() curListPlayer is null!!!!!!!!!");
        }else{
          sb = new StringBuffer();
          sb.append(TextFormat.format("S\u1ed1 tr\u00fang th\u01b0\u1edfng: %U\nPh\u1ea7n th\u01b0\u1edfng: \n",
                                 _player.winningNumber + ""));
          if (_draw.rewardItem != null) {
            sb.append(_draw.rewardItem.describeLine() + "\n");
          }
          if(_draw.rewardLeaves > 0)
            sb.append(_draw.rewardLeaves + "L\u00e1" + " ");
          if(_draw.rewardSilver > 0)
            sb.append(_draw.rewardSilver + "B\u1ea1c" + " ");
          showText = sb.toString();
        }
        UiHandler.openWarningDialog(showText);
        return;
      case 902:
      case 903:
        handleAction(doLotteryEvent, eventid, null);
        return;
      default:
        return;
    }
  }

  private static int getListIndex(UiHandler doLotteryEvent) {
    GridWindow window=doLotteryEvent.getMenuAt(20911);
    int result = window == null ? 0 :window.focusIndex;
    return result;
  }

    /**
     * Acts only when menu 20809 and the data are present and eventID is 0. The real event is then
     * read from the current window, and IDs not listed here fall through to handleAction.
     */
    private static void dispatchMasterEvent(UiHandler doMasterList,int eventID) {
    if(doMasterList == null) return;
    GridWindow menu = doMasterList.getMenuAt(20809);
    if(menu == null)return;
    PagedList dataAs = (PagedList)doMasterList.getData();
    if(dataAs == null)return;
    if(eventID == 0){
      GWidget oLastWin = doMasterList.getCurrentWindow();
      if(oLastWin == null)return;
      eventID = oLastWin.getEvent();
      Logger.log("UIACtion.doMasterList() eventID = " + eventID);
      if(doMasterList == null) return;
      dataAs = doMasterList.getPagedList();
      if(dataAs == null)return;
      Player2 _masterListActorData = dataAs.getPageMenu();
      switch (eventID) {
        case 20802:
          Player2.showMasterJobFilter(doMasterList, _masterListActorData, doMasterList.getChildById(20802));
          return;
        case 20804:
          Player2.showMasterStatusFilter(doMasterList, _masterListActorData, doMasterList.getChildById(20804));
          return;
        case 11304:
          Player2.showMasterRules(doMasterList);
          return;
        case 20805:
          GridWindow masterMenu = doMasterList.getMenuAt(20809);
          // With no menu the focus falls back to 0, so the first entry is shown.
          Player2.showMasterInfo(doMasterList, _masterListActorData, masterMenu == null ? 0 : masterMenu.focusIndex);
          return;
        default:
          handleAction(doMasterList, eventID, null);
          return;
      }
    }
  }


  /**
   * Needs child 20209 and data to be present before forwarding. A zero eventID is replaced by the
   * current window's event, and a non-zero eventID is not forwarded.
   */
  private static void dispatchRankEvent(UiHandler doRankEvent,int eventID) {
    if(doRankEvent == null) return;
    GridWindow menu = (GridWindow)doRankEvent.getChildById(20209);
    if(menu == null)return;
    PagedList dataAs = (PagedList)doRankEvent.getData();
    if(dataAs == null)return;
    if(eventID == 0){
      GWidget oLastWin = doRankEvent.getCurrentWindow();
      if(oLastWin == null)return;
      eventID = oLastWin.getEvent();
      doRankEvent(doRankEvent, eventID);
    }
  }

  /**
   * _rankInfoData may be null. The select cases still pass it on, while the player and my-info
   * cases skip their work when it is null.
   */
  public static void doRankEvent(UiHandler doRankEvent, int eventID) {
    Logger.log("UIAction.doRankEvent() eventID = " + eventID);
    if(doRankEvent == null) return;
    PagedList dataAs = doRankEvent.getPagedList();
    if(dataAs == null)return;
    InfoData _rankInfoData=dataAs.getRankInfo();
    switch (eventID) {

      case 20210:
        GridWindow menuAt = doRankEvent.getMenuAt(20209);
        int focusedIndex = menuAt == null ? 0 :menuAt.focusIndex;
        if(_rankInfoData != null) {
          InfoData rankInfoThis=_rankInfoData.getListItem(focusedIndex);
          if (rankInfoThis == null) {
            Logger.log(
              "doSeeRankPlayer() curInfoData is null!!!!!!!!!");
            return;
          }
          // The menu gets a fresh Player3 that carries only the name and actor ID from the rank
          // entry.
          Player3 player=new Player3();
          player.setName(rankInfoThis.actorName);
          player.setActorId(rankInfoThis.actorId);
          Player2.showPlayerMenu(doRankEvent, player, 14);
        }

        return;
      case 20206:
        if(_rankInfoData != null) {
          // The request carries the rank type ID for selectedIndex. The reply's leading string is
          // shown only when the send succeeds and a reply is pending.
          PacketBuffer pk = new PacketBuffer(13543);
          pk.writeInt(_rankInfoData.getRankTypeId(_rankInfoData.selectedIndex));
          if (MsgHandler.sendAndWait(pk)) {
            PacketBuffer page = MsgHandler.getPending();
            if (page != null) {
              String myInfo = page.readString();
              Logger.log("myInfo=" + myInfo);
              UiHandler.openWarningDialog(myInfo);
            }
          }
        }
        return;
      case 20204:
        InfoData.showRankSubSelect(doRankEvent, _rankInfoData, doRankEvent.getChildById(20205));
        return;
      case 20202:
        InfoData.showRankSelect(doRankEvent, _rankInfoData, doRankEvent.getChildById(20203));
        return;
      default:
        handleAction(doRankEvent, eventID, null);
        return;
    }
  }

  private static void dispatchSkyArenaEvent(UiHandler doSkyArenaEvent,int eventID) {
    if(doSkyArenaEvent == null) return;
    if(eventID == 0){
      GWidget oLastWin = doSkyArenaEvent.getCurrentWindow();
      if(oLastWin == null)return;
      eventID = oLastWin.getEvent();
      doSkyArenaEvent(doSkyArenaEvent, eventID);
    }
  }

  public static void doSkyArenaEvent(UiHandler doSkyArenaEvent, int eventID) {
    Logger.log("UIAction.doSkyArenaEvent() eventID = " + eventID);
    if(doSkyArenaEvent == null) return;
    PagedList dataAs = doSkyArenaEvent.getPagedList();
    if(dataAs == null)return;
    SkyArena eventsSkyArena=dataAs.getSkyArena();
    if(eventsSkyArena == null) return;
    PacketBuffer pk;
    PacketBuffer page;
    byte rs;
    switch (eventID) {
      case 11713:
        short opt = UiHandler.selectOption("R\u1eddi \u0110\u1ea5u Tr\u01b0\u1eddng Thi\u00ean Kh\u00f4ng","Ba\u0323n \u0111\u1ed3ng \u00fd r\u1eddi \u0110\u1ea5u Tr\u01b0\u1eddng Thi\u00ean Kh\u00f4ng kh\u00f4ng?",3);
        // Only choice 10 confirms the exit. The reply's first byte is a status: a negative value
        // means a message string follows and is shown, and any other value exits the arena.
        if (opt == 10) {
          pk = new PacketBuffer(12514);
          if (MsgHandler.sendAndWait(pk)) {
            page = MsgHandler.getPending();

            if (page != null) {
               rs = page.readByte();
              Logger.log("==SkyArena.doSkyArenaExit()  rs = " + rs);
              if (rs < 0) {
                UiHandler.openWarningDialog(page.readString());
              } else {
                SkyArena.exit(false);
              }
            }

          }
        }
        return;

      case 11709:
       pk = new PacketBuffer(12510);
        // A successful entry reply needs no action here. Only a negative status shows the message
        // string that follows it.
        if (MsgHandler.sendAndWait(pk)) {
          page = MsgHandler.getPending();
          if (page != null) {
            rs = page.readByte();
            Logger.log("==SkyArena.doSkyArenaEntry()  rs = " + rs);
            if (rs < 0) {
              UiHandler.openWarningDialog(page.readString());
            }
          }
        }
        return ;
      case 11710:
        SkyArena.requestWatch((byte) 2);
        return;
      case 11711:
        SkyArena.requestWatch((byte) 1);
        return;
      default:
        handleAction(doSkyArenaEvent, eventID, null);
        return;
    }

  }

  private static void dispatchArenaEvent(UiHandler doArenaEvent,int eventID) {
    if(doArenaEvent == null) return;
    if(eventID == 0){
      GWidget oLastWin = doArenaEvent.getCurrentWindow();
      if(oLastWin == null)return;
      eventID = oLastWin.getEvent();
      doArenaEvent(doArenaEvent, eventID);
    }
  }

  public static void doArenaEvent(UiHandler doArenaEvent, int eventID) {
    Logger.log("UIAction.doArenaEvent() eventID = " + eventID);
    if(doArenaEvent == null) return;
    PagedList dataAs = doArenaEvent.getPagedList();
    if(dataAs == null)return;
    Arena eventsArena=dataAs.getPageModel();
    if(eventsArena == null) return;
    Player3 arenaInfo = null;
    switch (eventID) {
      case 20506:
        arenaInfo = getArenaInfo(doArenaEvent);
        // The player menu opens only for entries whose arenaState is non-zero.
        if(arenaInfo != null && arenaInfo.arenaState != 0)
          Player2.showPlayerMenu(doArenaEvent, (Player3) arenaInfo, 18);
        return;
      case 20502:
        Arena.showArenaScore(eventsArena);
        return;
      // Only 0 and STATE_ACTIVE are swapped. Any other value is left as it is, but reset() still
      // runs.
      case 20518:
        // toggle between the active state and 0, then refresh
        if(dataAs.totalItems == 0)
          dataAs.totalItems = Arena.STATE_ACTIVE;
        else if(dataAs.totalItems == Arena.STATE_ACTIVE)
          dataAs.totalItems = 0;
        dataAs.reset();
        return;
      case 20503:
        Arena.leaveArena();
        return;
      case 20513:
        arenaInfo = getArenaInfo(doArenaEvent);
        if(arenaInfo != null) {
          // State 0 challenges the focused actor and STATE_ACTIVE opens its arena window. Any
          // other state does nothing.
          if(arenaInfo.arenaState == 0)
            Arena.challengeActor(arenaInfo, arenaInfo.getArenaId());
          else if(arenaInfo.arenaState == Arena.STATE_ACTIVE)
            GameWorld.openWindow(arenaInfo.getArenaId());
        }
        return;
      case 20515:
        Arena.refreshArena();
        return;
      case 20516:
        // Called with no target and -1 as the ID.
        Arena.challengeActor(null, -1);
        return;
      case 20517:
        Arena.watchArena();
        return;
      default:
        handleAction(doArenaEvent, eventID, null);
        return;
    }

  }

  /**
   * Returns null when there is no handler, no menu 20501 or no focused entry. The focused value
   * must be a Player3, because the cast throws ClassCastException for any other type.
   */
  private static Player3 getArenaInfo(UiHandler getArenaInfo) {
    if(getArenaInfo == null) return null;
    GridWindow menu = getArenaInfo.getMenuAt(20501);
    if (menu == null || menu.focused == null)
      return null;
    Player3 arenaInfo = (Player3)menu.focused.getValue();

    return arenaInfo;
  }

  private static void dispatchTeamBossEvent(UiHandler doTeamBossEvent,int eventID) {
    if(doTeamBossEvent == null) return;
    if(eventID == 0){
      GWidget oLastWin = doTeamBossEvent.getCurrentWindow();
      if(oLastWin == null)return;
      eventID = oLastWin.getEvent();
      doTeamBossEvent(doTeamBossEvent, eventID);
    }
  }

  public static void doTeamBossEvent(UiHandler doTeamBossEvent, int eventID) {
    Logger.log("UIAction.doTeamBossEvent() eventID = " + eventID);
    if(doTeamBossEvent == null) return;
    PagedList dataAs = doTeamBossEvent.getPagedList();
    if(dataAs == null)return;
    TeamBoss eventsTeamBoss=dataAs.getPageView();
    if(eventsTeamBoss == null) return;
    switch (eventID) {
      case 30203:
        // The request is sent and its result is ignored.
        PacketBuffer pk = MsgHandler.createTeamBossNotFight();
        MsgHandler.sendAndWait(pk);
        return;
      // 30201 and 30202 both start the battle with the focused entry, which may be null.
      case 30202:
        TeamBoss.startBattle(eventsTeamBoss, getTeamBossInfo(doTeamBossEvent));
        return;
      case 30201:
        TeamBoss.startBattle(eventsTeamBoss, getTeamBossInfo(doTeamBossEvent));
        return;
      case 20007:
        BossInfo teamBossInfo = getTeamBossInfo(doTeamBossEvent);
        if(teamBossInfo != null) {
          if(teamBossInfo.isDefeated())
            UiHandler.openWarningDialog("Qu\u00e2n \u0111o\u00e0n qu\u00e1i v\u1eadt \u0111\u00e3 b\u1ecb ti\u00eau di\u1ec7t, h\u00e3y ch\u1ecdn qu\u00e2n \u0111o\u00e0n qu\u00e1i kh\u00e1c!");


          else {
            String showText = TextFormat.format("Qu\u00e1i v\u1eadt \u1edf \u0111\u00e2y c\u1ea5p %U\nC\u00f2n %U nh\u00f3m qu\u00e1i", new String[] {
              teamBossInfo.level + "",
              teamBossInfo.groupCount + ""
            });
            Vector strings = new Vector();
            Vector commands = new Vector();
            // Picking the first option sends 30201 back into doTeamBossEvent through this
            // instance, tagged 30.
            Logger.addMenuOption(strings, "V\u00e0o chi\u1ebfn \u0111\u1ea5u", commands, 30201);
            Logger.addMenuOption(strings, Strings.get(147), commands, -1);
            UiHandler.openResultDialog(showText, Logger.toArray(strings), commands, getInstance(), (byte) 30, doTeamBossEvent);

          }
        }
        return;
      case 20003:
        short opt = UiHandler.selectOption("R\u1eddi ph\u00f3 b\u1ea3n", "Ngu ng\u01b0\u01a1\u0300i!", 3);
        // Any choice other than 20 confirms the quit. TeamBoss.close runs only if sendAndWait
        // reports success.
        if (opt != 20) {
          PacketBuffer pack = MsgHandler.createTeamBossQuit();
          if (MsgHandler.sendAndWait(pack)) {
            TeamBoss.close(false);
          }
        }
        return;
      case 20002:
        String info = eventsTeamBoss.getInfoText();
        UiHandler.openWarningDialog(info);
        return;
      default:
        handleAction(doTeamBossEvent, eventID, null);
        return;
    }

  }

  /**
   * The argument is dereferenced without a null check, so callers must pass a non-null handler.
   * The focused value is cast to BossInfo.
   */
  private static BossInfo getTeamBossInfo(UiHandler getTeamBossInfo) {
    BossInfo teamBossInfo = null;
    GridWindow listMenuControl = getTeamBossInfo.getMenuAt(20001);
    if (listMenuControl != null && listMenuControl.focused != null) {
      teamBossInfo = (BossInfo)listMenuControl.focused.getValue();
    }
    return teamBossInfo;
  }

    private static void dispatchCountryBossEvent(UiHandler doCountryBossEvent,int eventID) {
    if(doCountryBossEvent == null) return;
    if(eventID == 0){
      GWidget oLastWin = doCountryBossEvent.getCurrentWindow();
      if(oLastWin == null)return;
      eventID = oLastWin.getEvent();
      doCountryBossEvent(doCountryBossEvent, eventID);
    }
  }

  public static void doCountryBossEvent(UiHandler doCountryBossEvent, int eventID) {
    Logger.log("UIAction.doCountryBossEvent() eventID = " + eventID);
    if(doCountryBossEvent == null) return;
    PagedList dataAs = doCountryBossEvent.getPagedList();
    if(dataAs == null)return;
    CountryBoss eventCountryBoss=dataAs.getCountryBoss();
    if(eventCountryBoss == null) return;
    switch (eventID) {
      case 30203:
        PacketBuffer pk = MsgHandler.createCountryBossNotFight();
        MsgHandler.sendAndWait(pk);
        return;
      // 30201 and 30202 both attack with the focused entry, which may be null.
      case 30202:
        CountryBoss.attackBoss(eventCountryBoss, getCountryBossInfo(doCountryBossEvent));
        return;
      case 30201:
        CountryBoss.attackBoss(eventCountryBoss, getCountryBossInfo(doCountryBossEvent));
        return;
      case 12013:
        BossInfo bossInfo = getCountryBossInfo(doCountryBossEvent);
        if(bossInfo != null) {
          Logger.log("Country.doFightAsk() boss.id= " + bossInfo.id);
          if(bossInfo.isDefeated())
            UiHandler.openWarningDialog(
              "Qu\u00e2n \u0111\u1ed9i c\u1ee7a mi \u0111\u00e3 th\u00e0nh c\u00f4ng c\u00f4ng h\u1ea1 th\u00e0nh tr\u00ec n\u00e0y!\nH\u00e3y t\u1edbi c\u1ee9 \u0111i\u1ec3m kh\u00e1c ti\u1ebfp t\u1ee5c chi\u1ebfn \u0111\u1ea5u, qu\u00e2n \u0111\u1ed3ng minh c\u1ea7n chi vi\u1ec7n!");


          else {
            // Each resource is listed only when it is positive. Every line after iron starts with
            // " \n", so if iron is 0 the text begins with a space and a line break.
            StringBuffer sb = new StringBuffer();
            if(bossInfo.iron > 0)
              sb.append("S\u1eaft" + bossInfo.iron);
            if(bossInfo.stone > 0)
              sb.append(" \n\u0110\u00e1" + bossInfo.stone);
            if(bossInfo.wood > 0)
              sb.append(" \nG\u1ed7" + bossInfo.wood);
            if(bossInfo.knb > 0)
              sb.append(" \nKNB" + bossInfo.knb);
            if(bossInfo.silver > 0)
              sb.append(" \nB\u1ea1c" + bossInfo.silver);

            String showText =
              TextFormat.format("T\u00e0i nguy\u00ean c\u1ee7a c\u1ee9 \u0111i\u1ec3m n\u00e0y: \n%U\n c\u00f2n l\u1ea1i %U quan \u0111\u1ed9i tr\u1ea5n th\u1ee7",
                           new String[] {
                           sb.toString(),
                           bossInfo.groupCount + ""
            });
            Vector strings = new Vector();
            Vector commands = new Vector();
            // The confirm option sends 30201 back to this handler, tagged 53.
            Logger.addMenuOption(strings, "C\u00f4ng chi\u1ebfm c\u1ee9 \u0111i\u1ec3m", commands, 30201);
            Logger.addMenuOption(strings, Strings.get(147), commands, -1);
            UiHandler.openResultDialog(showText, Logger.toArray(strings), commands, getInstance(), (byte) 53, doCountryBossEvent);

          }
        }
        return;
      case 12003:
        short opt = UiHandler.selectOption("R\u1eddi Qu\u1ed1c Gia C\u00f4ng Th\u00e0nh",
                                         "\u0110\u1ed3ng \u00fd thoa\u0301t C\u00f4ng Th\u00e0nh?", 3);
        // Any choice other than 20 confirms leaving. closeCountryBoss runs only after the send
        // succeeds.
        if (opt != 20) {
          PacketBuffer pack = MsgHandler.createCountryBossQuit();
          if (MsgHandler.sendAndWait(pack)) {
            CountryBoss.closeCountryBoss(false);
          }
        }
        return;
      case 12002:
        String info = eventCountryBoss.getSummaryText();
        UiHandler.openWarningDialog(info);
        return;
      case 12014:
        String bossible = "T\u00e0i nguy\u00ean chi\u1ebfn tr\u01b0\u1eddng:\nS\u1eaft %U/%U\n \u0110\u00e1 %U/%U\n G\u1ed7 %U/%U\n V\u00e0ng %U/%U\n \u0110\u1ed3ng  %U/%U";
        // Each resource becomes a remaining/total pair, where remaining is the total minus its
        // count. Iron pairs with bonusThird, stone with bonusFifth, wood with bonusFourth, the
        // fourth line with bonusFirst, and silver with bonusSecond. Java evaluates a - b + "" left
        // to right, so the subtraction happens before the string is built: bonusThird 10 and
        // ironCount 3 give "7/10".
        String showText = TextFormat.format(bossible,
          new String[] {
          eventCountryBoss.bonusThird -
          eventCountryBoss.ironCount + "",
          eventCountryBoss.bonusThird + "",
          eventCountryBoss.bonusFifth -
          eventCountryBoss.rockCount + "",
          eventCountryBoss.bonusFifth + "",
          eventCountryBoss.bonusFourth -
          eventCountryBoss.woodCount + "",
          eventCountryBoss.bonusFourth + "",
          eventCountryBoss.bonusFirst -
          eventCountryBoss.knbCount + "",
          eventCountryBoss.bonusFirst + "",
          eventCountryBoss.bonusSecond -
          eventCountryBoss.silverCount + "",
          eventCountryBoss.bonusSecond + ""
        });
        UiHandler.openWarningDialog(showText);
        return;
      default:
        handleAction(doCountryBossEvent, eventID, null);
        return;
    }

  }

  private static BossInfo getCountryBossInfo(UiHandler getCountryBossInfo) {
    BossInfo bossInfo = null;
    GridWindow listMenuControl = getCountryBossInfo.getMenuAt(12001);
    if (listMenuControl != null && listMenuControl.focused != null) {
      bossInfo = (BossInfo)listMenuControl.focused.getValue();
    }
    return bossInfo;
  }

    /**
     * Event 151 hides the shop window before anything else is checked. Event 0 is resolved from
     * the current window. Any other ID is ignored.
     */
    private static void dispatchShopEvent(UiHandler doShopEvent, int eventID) {
    if(doShopEvent == null) return;
    if(eventID == 151) {
      UiHandler.setWindowVisible(doShopEvent, false);
      return;
    }
    if(eventID == 0) {
      GWidget oLastWin = doShopEvent.getCurrentWindow();
      if(oLastWin == null)
        return;
      eventID = oLastWin.getEvent();
      doShopEvent(doShopEvent, eventID);
    }
  }

  private static void doShopEvent(UiHandler doShopEvent, int eventID) {
    Logger.log("UIAction.doShopEvent() eventID = " + eventID);
    if(doShopEvent == null) return;
    // Shop events act only while the handler is in mode 201.
    if(doShopEvent.getMode() != 201) return;
    switch (eventID) {
      case 20108:
        UiHandler.setWindowVisible(doShopEvent, false);
        return;
      case 11195:
        PetComposite petComposite = null;
        GridWindow menu = doShopEvent.getMenuAt(20102);
        Object value;
        // If the focused value is not a PetComposite, showCompositeResult receives null.
        if(menu != null && menu.focused != null &&
           ((value = menu.focused.getValue()) instanceof PetComposite))
          petComposite = (PetComposite)value;
        PetComposite.showCompositeResult(doShopEvent, petComposite);
        return;
      case 11187:
        BonusItem shopInfo = getShopInfo(doShopEvent);
        GameWorld.exchangeForPoints(doShopEvent, shopInfo);
        return;
      case 11184:
        shopInfo = getShopInfo(doShopEvent);
        GameWorld.selectCombineItem(doShopEvent, shopInfo);
        return;
      case 11183:
        shopInfo = getShopInfo(doShopEvent);
        GameWorld.confirmCombine(doShopEvent, shopInfo);
        return;
      case 903:
      case 902:
        handleAction(doShopEvent, eventID, null);
        return;
      default:
        return;
    }

  }

  /**
   * Returns null unless the focused entry of menu 20102 holds a ShopItem.
   */
  private static BonusItem getShopInfo(UiHandler getShopInfo) {
    BonusItem shopInfo = null;
    GridWindow menu = getShopInfo.getMenuAt(20102);
    if(menu != null && menu.focused != null &&
       (menu.focused.getValue() instanceof BonusItem))
      shopInfo = (BonusItem)menu.focused.getValue();
    return shopInfo;
  }

    /**
     * Event 1 saves the config before calling markReady. Event 0 is resolved from the current
     * window. Other non-zero IDs are ignored.
     */
    private static void dispatchSystemEvent(UiHandler doSystemEvent, int eventID) {
    if(eventID == 1) {
      Config.save();
      doSystemEvent.markReady();
      return;
    }
    if(eventID == 0) {
      GWidget oLastWin = doSystemEvent.getCurrentWindow();
      if(oLastWin == null)
        return;
      eventID = oLastWin.getEvent();
      if(doSystemEvent == null) return;
      switch (eventID) {
        case 11308:
          // Event 11308 is taken in here with no action, so it never reaches handleAction.
          return;
        default:
          handleAction(doSystemEvent, eventID, null);
          return;
      }
    }
  }
}
