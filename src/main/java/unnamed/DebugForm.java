/*
 * Builds an LCDUI input form whose title and fields depend on the form id, shows it at once and,
 * when confirmed, reads the values back to run a game action: a map jump, a test UI, a battle
 * animation, an appearance change, a mail or attribute packet, a message or a typed command.
 * commandAction only stores the chosen command, and dispatchPendingCommand later turns it into a
 * key code for runCommand. runCommand parses the fields, switches on the same form id and then
 * closes the form. Each constructor case appends fields in the order runCommand reads them by
 * index, so both switches must change together.
 */
package unnamed;

import com.hz.GameMIDlet;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public final class DebugForm extends InputBox
  implements CommandListener
{
  /**
   * Command type 4 is Command.OK in MIDP, with priority 1; dispatchPendingCommand maps it to key
   * -6, which runs the form's action.
   */
  private Command confirmCommand = new Command("确定", 4, 1);
  /**
   * Type 2 is Command.BACK; it maps to key -7, which only closes the form.
   */
  private Command backCommand = new Command("返回", 2, 1);
  /**
   * Last command reported by commandAction, held until dispatchPendingCommand consumes and clears
   * it.
   */
  private Command pendingCommand;

  /**
   * formId is stored by the InputBox constructor. An id with no case gets no fields but still
   * receives both commands and is shown.
   */
  public DebugForm(int formId)
  {
    super(formId);
    String text;
    ChoiceGroup group;
    switch (this.formId)
    {
    case 100:
      setTitle("地图跳转");
      // On confirm, all four values go through Logger.parseInt and are cast to short, and mini is
      // only tested for being nonzero.
      append(new TextField("地图ID", "5", 20, 0));
      append(new TextField("GX", "10", 20, 0));
      append(new TextField("GY", "10", 20, 0));
      append(new TextField("mini", "0", 20, 0));
      break;
    case 101:
      setTitle("脚本UI测试");
      append(new TextField("脚本ID(*.xml):", "", 20, 0));
      break;
    case 102:
      setTitle("作弊指令");
      append(new TextField("请输入指令内容", "", 100, 0));
      break;
    case 104:
      setTitle("技能商店");
      append(new TextField("技能商店ID:", "", 20, 0));
      break;
    case 105:
      setTitle("商店");
      append(new TextField("商店ID:", "", 20, 0));
      break;
    case 106:
      setTitle("动画调试");
      append(new TextField("怪物ID(.xml)", "", 20, 0));
      // runCommand turns an entered 0 into standOnLeft 1, which puts the player in slot 25 and the
      // monster in slot 5.
      append(new TextField("方式(0=近身,1=远程)", "0", 20, 0));
      append(new TextField("站位(0=左边,1=右边)", "0", 20, 0));
      break;
    case 109:
      setTitle("背部精灵调试");
      append(new TextField("精灵ID(sprite_110*.xml)", "", 20, 0));
      // The sex field defaults to the current player's sex, or 0 when no player exists; the mount
      // and pet forms repeat this.
      text = "0";
      if (GameWorld.currentPlayer != null)
        text = "" + GameWorld.currentPlayer.getSex();
      append(new TextField("性别(0=男,1=女)", text, 20, 0));
      append(new TextField("换色(0=不换，1,2,3=换色)", "0", 20, 0));
      break;
    case 110:
      setTitle("坐骑调试");
      append(new TextField("图片ID:", "14001", 20, 0));
      text = "0";
      if (GameWorld.currentPlayer != null)
        text = "" + GameWorld.currentPlayer.getSex();
      append(new TextField("性别(0=男,1=女)", text, 20, 0));
      break;
    case 111:
      setTitle("宠物调试");
      append(new TextField("宠物ID:(xxx.xml)", "501", 20, 0));
      append(new TextField("附体(0=不附体，1=附体)", "0", 20, 0));
      text = "0";
      if (GameWorld.currentPlayer != null)
        text = "" + GameWorld.currentPlayer.getSex();
      append(new TextField("性别(0=男,1=女)", text, 20, 0));
      break;
    case 107:
      setTitle("发邮件");
      // Type 1 is ChoiceGroup.EXCLUSIVE, so exactly one recipient kind stays selected, and the
      // name entry starts selected.
      group = new ChoiceGroup("收件人:", 1);
      group.append("收件人ID", null);
      int nameIndex = group.append("收件人名字", null);
      group.append("收件人UID", null);
      group.setSelectedIndex(nameIndex, true);
      append(group);
      append(new TextField("", "", 20, 0));
      // The implementation may grant a smaller maximum size than the Integer.MAX_VALUE requested
      // here.
      append(new TextField("内容:", "", 2147483647, 0));
      append("赠送:");
      // Constraint 2 is TextField.NUMERIC, which limits these amount fields to integers.
      append(new TextField("金:", "0", 20, 2));
      append(new TextField("银:", "0", 20, 2));
      append(new TextField("铜:", "0", 20, 2));
      append("付费:");
      append(new TextField("金:", "0", 20, 2));
      append(new TextField("银:", "0", 20, 2));
      append(new TextField("铜:", "0", 20, 2));
      break;
    case 108:
      setTitle("发客服邮件");
      group = new ChoiceGroup("标签:", 1);
      int bugIndex = group.append("BUG", null);
      group.append("充值", null);
      group.setSelectedIndex(bugIndex, true);
      append(group);
      append(new TextField("内容:", "", 2147483647, 0));
      break;
    case 112:
      setTitle("发送系统邮件");
      append(new TextField("接收者(ID)", "", 20, 0));
      // runCommand needs exactly six comma-separated values here, read as three [ID, amount]
      // pairs. Any other count makes sendSystemMail log a warning and send nothing.
      append(new TextField("附件物品(以,分隔;最多3个 [ID,数量])", "0,0,0,0,0,0", 20, 0));
      append(new TextField("赠送金钱(以,分隔)", "0,0,0", 20, 0));
      append(new TextField("内容", "", 20, 0));
      // Only an entered 1 marks the mail as a recharge mail; any other number sends a system mail.
      append(new TextField("(0=系统邮件,1=充值邮件)", "0", 20, 0));
      break;
    case 114:
      setTitle("测试公告信息");
      append(new TextField("输入信息", "[测试公告]", 100, 0));
      break;
    case 113:
      setTitle("测试简报信息");
      append(new TextField("输入信息", "[测试提示信息]", 100, 0));
      break;
    case 115:
      text = "属性点测试";
      if (GameWorld.currentPlayer != null)
        text = text + "(剩余" + GameWorld.currentPlayer.getAttrPoints(4) + ")";
      setTitle(text);
      // These five numeric fields are sent as attribute ids 6 through 10, in this order.
      append(new TextField("力量", "", 20, 2));
      append(new TextField("体质", "", 20, 2));
      append(new TextField("敏捷", "", 20, 2));
      append(new TextField("智力", "", 20, 2));
      append(new TextField("感知", "", 20, 2));
      break;
    default:
      break;
    }
    // Commands and the listener are set for every id, including unmatched ones, so any form can be
    // closed.
    addCommand(this.confirmCommand);
    addCommand(this.backCommand);
    setCommandListener(this);
    // closeForm clears this reference again when the form is dismissed.
    InputBox.currentForm = this;
    GameMIDlet.display.setCurrent(this);
  }

  /**
   * Takes the stored command and clears the field before acting, so each press is handled once. A
   * null command, or one this form did not create, does nothing.
   */
  public final void dispatchPendingCommand()
  {
    Command command = this.pendingCommand;
    this.pendingCommand = null;
    if (command == this.confirmCommand)
    {
      runCommand(-6);
      return;
    }
    if (command == this.backCommand)
    {
      runCommand(-7);
      return;
    }
  }

  /**
   * Key -7 only closes the form. Any key other than -6 is ignored and leaves the form open. For
   * -6, each case skips its action when too few fields were parsed. Every path that reaches the
   * end of the switch closes the form, including a break from inside the try block.
   */
  private void runCommand(int key)
  {
    if (key == -7)
    {
      closeForm();
      return;
    }
    if (key != -6)
      return;
    String[] fields;
    switch (this.formId)
    {
    case 100:
      fields = TextFormat.parseFields(this);
      if (fields.length >= 4)
      {
        short mapId = (short)Logger.parseInt(fields[0], 0);
        short gx = (short)Logger.parseInt(fields[1], 0);
        short gy = (short)Logger.parseInt(fields[2], 0);
        short mini = (short)Logger.parseInt(fields[3], 0);
        // Any nonzero mini value, such as 3, becomes true.
        GameWorld.doJumpMap(mapId, gx, gy, mini != 0);
      }
      break;
    case 101:
      fields = TextFormat.parseFields(this);
      if (fields.length >= 1)
      {
        int uiId = Logger.parseInt(fields[0], 0);
        // Id 7 opens a dialog with a fixed long text instead of loading a UI with that id.
        if (uiId == 7)
        {
          UiHandler.openDialog("提示信息", "\u7684\u770b\u6cd5\u5065\u5eb7\u7684\u623f\u95f4\u5361\u7684\u4e86\u8282\u5feb\u4e50\u53d1\u9001\u7684\u5f00\u7684\u98de\u5feb\u89c9\u5f97\u623f\u4ef7\u5feb\u9012\u8d39\u662f\u6d6a\u8d39\u7684\u770b\u89c1\u4e86\u5f00\u7684\u98de\u5feb\u89c9\u5f97\u623f\u4ef7\u5feb\u9012\u8d39\u662f\u6d6a\u8d39\u7684\u770b\u89c1\u4e86\u5f00\u7684\u98de\u5feb\u89c9\u5f97\u623f\u4ef7\u5feb\u9012\u8d39\u662f\u6d6a\u8d39\u7684\u770b\u89c1\u4e86\u5f00\u7684\u98de\u5feb\u89c9\u5f97\u623f\u4ef7\u5feb\u9012\u8d39\u662f\u6d6a\u8d39\u7684\u770b\u89c1\u4e86\u5f00\u7684\u98de\u5feb\u89c9\u5f97\u623f\u4ef7\u5feb\u9012\u8d39\u662f\u6d6a\u8d39\u7684\u770b\u89c1\u4e86\u5f00\u7684\u98de\u5feb\u89c9\u5f97\u623f\u4ef7\u5feb\u9012\u8d39\u662f\u6d6a\u8d39\u7684\u770b\u89c1\u4e86\u5f00\u7684\u98de\u5feb\u89c9\u5f97\u623f\u4ef7\u5feb\u9012\u8d39\u662f\u6d6a\u8d39\u7684\u770b\u89c1\u4e86\u5f00\u7684\u98de\u5feb\u89c9\u5f97\u623f\u4ef7\u5feb\u9012\u8d39\u662f\u6d6a\u8d39\u7684\u770b\u89c1\u4e86\u5f00\u7684\u98de\u5feb\u89c9\u5f97\u623f\u4ef7\u5feb\u9012\u8d39\u662f\u6d6a\u8d39\u7684\u770b\u89c1\u4e86\u5f00\u7684\u98de\u5feb\u89c9\u5f97\u623f\u4ef7\u5feb\u9012\u8d39\u662f\u6d6a\u8d39\u7684\u770b\u89c1\u4e86\u5f00\u7684\u98de\u5feb\u89c9\u5f97\u623f\u4ef7\u5feb\u9012\u8d39\u662f\u6d6a\u8d39\u7684\u770b\u89c1\u4e86\u5f00\u7684\u98de\u5feb\u89c9\u5f97\u623f\u4ef7\u5feb\u9012\u8d39\u662f\u6d6a\u8d39\u7684\u770b\u89c1\u4e86\u5f00\u7684\u98de\u5feb\u89c9\u5f97\u623f\u4ef7\u5feb\u9012\u8d39\u662f\u6d6a\u8d39\u7684\u770b\u89c1\u4e86\u5f00\u7684\u98de\u5feb\u89c9\u5f97\u623f\u4ef7\u5feb\u9012\u8d39\u662f\u6d6a\u8d39\u7684\u770b\u89c1\u4e86\u5f00\u7684\u98de\u5feb\u89c9\u5f97\u623f\u4ef7\u5feb\u9012\u8d39\u662f\u6d6a\u8d39\u7684\u770b\u89c1\u4e86\u5f00\u7684\u98de\u5feb\u89c9\u5f97\u623f\u4ef7\u5feb\u9012\u8d39\u662f\u6d6a\u8d39\u7684\u770b\u89c1\u4e86\u5f00\u7684\u98de\u5feb\u89c9\u5f97\u623f\u4ef7\u5feb\u9012\u8d39\u662f\u6d6a\u8d39\u7684\u770b\u89c1\u4e86\u4f1a\u8ba1\u5e08\u8d39\u53ca\u8def\u53e3\u7684\u75af\u72c2\u4e86\u51cf\u80a5\u7684", false);
          break;
        }
        UiHandler uiHandler;
        // A handler without a root window is reported on the console, and nothing is pushed.
        if ((uiHandler = UiHandler.create(uiId)).getRootWindow() == null)
        {
          System.out.println("fail to create XML UI, id = " + uiId);
          break;
        }
        // Icons get random stack counts before initHandler runs. The root panel is then centred
        // and the handler pushed.
        refreshItems(uiHandler.getRootWindow());
        uiHandler.enabled = true;
        uiHandler.initHandler();
        uiHandler.centerRootPanel();
        UiHandler.push(uiHandler);
      }
      break;
    case 106:
      fields = TextFormat.parseFields(this);
      if (fields.length >= 3 && GameWorld.currentPlayer != null)
      {
        int monsterSpriteId = Logger.parseInt(fields[0], 0);
        int isRange = Logger.parseInt(fields[1], 0);
        // An entered 0 yields standOnLeft 1, and any other value yields 0.
        int standOnLeft = Logger.parseInt(fields[2], 0) == 0 ? 1 : 0;
        Logger.debug("TestForm.processBattleAni(): monsterSpriteID = " + monsterSpriteId + ", isRange = " + isRange);
        // BattlePanel.debugFlag records whether the range field was nonzero.
        if (isRange != 0)
          BattlePanel.debugFlag = true;
        else
          BattlePanel.debugFlag = false;
        // Slots are indexed by pos, so both positions used below (5 and 25) must stay under 34.
        Player3[] fighters = new Player3[34];
        Monster monster = new Monster();
        if (standOnLeft == 1)
        {
          GameWorld.currentPlayer.pos = 25;
          monster.pos = 5;
        }
        else
        {
          GameWorld.currentPlayer.pos = 5;
          monster.pos = 25;
        }
        monster.setSpriteId(monsterSpriteId);
        monster.maxHp = 200;
        monster.hp = monster.maxHp;
        fighters[monster.pos] = monster;
        fighters[GameWorld.currentPlayer.pos] = GameWorld.currentPlayer;
        // forcedPlayerPos is set to the monster's slot, not the player's.
        BattlePanel.forcedPlayerPos = monster.pos;
        // The battle gets the current time as its first argument and is stored in
        // GameCanvas.battle before the stage changes.
        GameCanvas.battle = Battle.newBattle(System.currentTimeMillis(), fighters, null);
        GameWorld.changeStage(34);
      }
      break;
    case 107:
      // the mail form only reads its fields and sends nothing
      fields = TextFormat.parseFields(this);
      if (fields.length != 9)
      {
      }
      break;
    case 110:
      fields = TextFormat.parseFields(this);
      if (fields.length >= 2)
      {
        int spriteId = Logger.parseInt(fields[0], 0);
        int sex = Logger.parseInt(fields[1], 0);
        Logger.debug("TestForm.processHouseSpriteChange(): spriteID = " + spriteId + ", sex = " + sex);
        Entity entity;
        if ((entity = GameWorld.currentPlayer) != null)
        {
          // setSex updates the player's sex and the low bit of its sprite id before the icon word
          // is rebuilt.
          setSex((byte)sex);
          // clear the mount bits (22-27 and 29) before packing the new mount
          int appearance = entity.getIcon3() & 0xFC3FFFFF & 0xF3FFFFFF & 0xDFFFFFFF;
          int offset;
          // Ids at or below 14000 leave the mount bits cleared. For example, 14005 gives offset 5,
          // mountId 2 and variant 0, so bits 22-25 hold 2 and bits 26-27 hold 0. The form default
          // 14001 gives mountId 1 and variant 0.
          if (spriteId > 0 && (offset = spriteId - 14000) > 0)
          {
            int mountId = 1 + (offset - 1) / 4;
            int variant = (offset - 1) % 4;
            // Bit 29 holds the bit of mountId at the position given by Logger.bitWidth(15); the
            // mask keeps it to 0 or 1.
            appearance = appearance | (mountId & 0xF) << 22 | (variant & 0x3) << 26 | (mountId >> Logger.bitWidth(15) & 0x1) << 29;
          }
          entity.setIcon3(appearance);
          // The sprite is rebuilt from the new icon word and the entity refreshed.
          entity.setSprite(entity.createSprite(false));
          entity.refresh();
        }
      }
      break;
    case 109:
      fields = TextFormat.parseFields(this);
      if (fields.length >= 3)
      {
        int spriteId = Logger.parseInt(fields[0], 0);
        int sex = Logger.parseInt(fields[1], 0);
        int color = Logger.parseInt(fields[2], 0);
        Logger.debug("TestForm.processBackSpriteChange(): spriteID = " + spriteId + ", sex = " + sex);
        Entity entity;
        if ((entity = GameWorld.currentPlayer) != null)
        {
          setSex((byte)sex);
          // back sprite id goes to bits 0-3 and 28, its colour to bits 4-5
          int appearance = entity.getIcon3();
          // Only the low four bits of spriteId land in bits 0-3, and colour keeps only its low two
          // bits, so a colour of 4 acts as 0. For example, spriteId 5 and colour 2 give a low byte
          // of 0x25.
          appearance = (appearance & 0xEFFFFFFF) & 0xFFFFFFF0 | spriteId & 0xF | (spriteId >> Logger.bitWidth(15) & 0x1) << 28;
          appearance = appearance & 0xFFFFFFCF | (color & 0x3) << 4;
          entity.setIcon3(appearance);
          entity.setSprite(entity.createSprite(false));
          entity.refresh();
        }
      }
      break;
    case 111:
      fields = TextFormat.parseFields(this);
      if (fields.length >= 3)
      {
        // Fields are read out of order: the attach flag is the second field and sex the third,
        // matching the form's layout.
        int petIcon = Logger.parseInt(fields[0], 0);
        int sex = Logger.parseInt(fields[2], 0);
        int isInner = Logger.parseInt(fields[1], 0);
        Logger.debug("TestForm.processPetSpriteChange(): petIcon = " + petIcon + ", sex = " + sex + "," + "isInner = " + isInner);
        Player3 player;
        // Nothing changes unless the player already has a companion; the non-attached branch casts
        // it to Pet.
        if (((player = GameWorld.currentPlayer) != null) && (player.getCompanion() != null))
        {
          setSex((byte)sex);
          Entity pet = new Pet(player);
          // Pet ids are offset from 500, so the default 501 gives sprite id 2.
          pet.setSpriteId(petIcon - 500 + 1);
          pet.setSprite(pet.createSprite(false));
          player.setActivePet(pet);
          pet.setPosition(player.getX(), player.getY());
          // A nonzero attach value sets player flag 256. Zero clears the flag and resets the
          // companion's talent to 0.
          if (isInner != 0)
          {
            player.setFlag(true, 256);
          }
          else
          {
            ((Pet) player.getCompanion()).talent = 0;
            player.setFlag(false, 256);
          }
          player.refresh();
        }
      }
      break;
    case 108:
      fields = TextFormat.parseFields(this);
      // Exactly two parsed fields are required, the tab value and the content; the tab is narrowed
      // to a byte.
      if (fields.length == 2)
      {
        int tab = Logger.parseInt(fields[0], 0);
        String content = fields[1];
        Logger.debug("TestForm.processSendGMMail() tab=" + tab + " content=" + content);
        MailMessage.sendCsMail((byte)tab, content);
      }
      break;
    case 112:
      fields = TextFormat.parseFields(this);
      if (fields.length >= 4)
        sendSystemMail(fields);
      break;
    case 113:
      fields = TextFormat.parseFields(this);
      // The message and notice forms each have one field, so any other count sends nothing.
      if (fields.length == 1)
        MessageManager.addMessage(fields[0]);
      break;
    case 114:
      fields = TextFormat.parseFields(this);
      if (fields.length == 1)
        MessageManager.addNotice(fields[0]);
      break;
    case 115:
      fields = TextFormat.parseFields(this);
      if (fields.length >= 5)
        sendAttributePoints(fields);
      break;
    case 102:
      fields = TextFormat.parseFields(this);
      if (fields.length >= 1)
      {
        try
        {
          String cheatCode = fields[0];
          Logger.debug("processCheatCode(): " + cheatCode);
          // The raw command text is echoed to the event text before it is split on spaces.
          MessageManager.addEventText(cheatCode);
          String[] args = Logger.splitString(cheatCode, " ");
          if (args == null)
          {
            Logger.warn("processCommand:cmd is null");
            break;
          }
          if (args.length < 1)
          {
            Logger.warn("processCommand:cmd.length < 1");
            break;
          }
          Player3 player;
          if ((player = GameWorld.currentPlayer) != null)
          {
            // The battle word is handled locally whenever a player exists. A missing or
            // non-numeric ground id throws and is caught below.
            if (args[0].equals("battle"))
            {
              short groundId = Short.parseShort(args[1]);
              Logger.debug("goto Battle: groundID = " + groundId);
              GameWorld.startBattle(groundId);
            }
            else if (!GameWorld.busy)
            {
              PacketBuffer gmPacket = MsgHandler.createGmTextCommand(cheatCode);
              MsgHandler.sendPacket(gmPacket);
              PacketBuffer worldPacket = MsgHandler.createWorldDataDefault();
              MsgHandler.sendAndWait(worldPacket);
            }
            else if (args[0].equals("additem"))
            {
              // additem needs exactly an item id and a count. The found item is copied before
              // going into the bag.
              if ((args.length == 3) && (player.bag != null))
              {
                int itemId = Logger.parseInt(args[1], 0);
                short count = (short)Logger.parseInt(args[2], 0);
                GameItem item = GameWorld.getItem(itemId);
                if (item != null)
                {
                  GameItem itemCopy = item.copy();
                  player.bag.addItemToBag(itemCopy, count);
                }
              }
            }
            else if (args[0].equals("addskill"))
            {
              Skill skill;
              // addskill takes two numbers, the second narrowed to a byte, and adds a copy of the
              // skill GameWorld returns.
              if ((args.length == 3) && (player.skills != null)
                  && ((skill = GameWorld.getSkill(Logger.parseInt(args[1], 0), (byte)Logger.parseInt(args[2], 0))) != null))
              {
                player.addSkill(skill.copy());
              }
            }
            else if (args[0].equals("addhp"))
            {
              // addhp applies the same amount to the companion, if there is one.
              player.addStat(2, Integer.parseInt(args[1]));
              if (player.getCompanion() != null)
                player.getCompanion().addStat(2, Integer.parseInt(args[1]));
            }
            else if (args[0].equals("addmp"))
            {
              player.addStat(3, Integer.parseInt(args[1]));
            }
            else if (args[0].equals("addlevel"))
            {
              player.addStat(106, Integer.parseInt(args[1]));
            }
            else if (args[0].equals("addmoney"))
            {
              // addmoney adds the same amount to stats 11, 12 and 13, while addmoney1 to addmoney3
              // each change only one of them.
              int amount = Integer.parseInt(args[1]);
              player.addStat(11, amount);
              player.addStat(12, amount);
              player.addStat(13, amount);
            }
            else if (args[0].equals("addmoney1"))
            {
              player.addStat(11, Integer.parseInt(args[1]));
            }
            else if (args[0].equals("addmoney2"))
            {
              player.addStat(12, Integer.parseInt(args[1]));
            }
            else if (args[0].equals("addmoney3"))
            {
              player.addStat(13, Integer.parseInt(args[1]));
            }
            else if (args[0].equals("addhonor"))
            {
              player.addStat(16, Integer.parseInt(args[1]));
            }
            else if (args[0].equals("changesex"))
            {
              setSex(Byte.parseByte(args[1]));
            }
            else if (args[0].equals("cleartask"))
            {
              short taskId = Short.parseShort(args[1]);
              // Task 0 replaces finishedFlags with a new 1000-byte array of zeros; any other id
              // clears only that task.
              if (taskId == 0)
                player.finishedFlags = new byte[1000];
              else
                Mission.setFinished(player, taskId, false);
            }
            else if (args[0].equals("finishtask"))
            {
              short taskId = Short.parseShort(args[1]);
              // finishtask ignores ids of zero or below.
              if (taskId > 0)
                Mission.setFinished(player, taskId, true);
            }
          }
        }
        catch (Exception e)
        {
          // Missing words, such as addhp with no amount, throw ArrayIndexOutOfBoundsException, and
          // bad numbers throw NumberFormatException. Both end here, and the form still closes.
          Logger.debug("processCheatCode() error, ex =" + e);
          e.printStackTrace();
        }
      }
      break;
    case 104:
      fields = TextFormat.parseFields(this);
      if (fields.length >= 1)
      {
        int teacherId = Logger.parseInt(fields[0], 0);
        Logger.debug("TestForm.processSkillShop():  " + teacherId);
        GameWorld.openSkillTeacher((short)teacherId);
      }
      break;
    case 105:
      fields = TextFormat.parseFields(this);
      if (fields.length >= 1)
      {
        // Unlike the other cases, the shop id passes 1 as the second argument to Logger.parseInt.
        int shopId = Logger.parseInt(fields[0], 1);
        Logger.debug("TestForm.processShop():  " + shopId);
        GameWorld.browseShop((short)shopId, null);
      }
      break;
    default:
      break;
    }
    // Reached after every case of the confirm key, whether or not it acted.
    closeForm();
  }

  /**
   * Walks the widget tree depth-first. It recurses into nested menus and gives each GIcon a stack
   * count from Logger.random(1, 99). Null children and other widgets are skipped.
   */
  private static final void refreshItems(Menu menu)
  {
      if (menu == null)
          return;
      for (int i = 0; i < menu.getChildCount(); ++i)
      {
          GWidget widget = menu.getChild(i);
          if (widget == null)
              continue;
          if (widget instanceof Menu)
              refreshItems((Menu)widget);
          else
              if (widget instanceof GIcon)
                  ((GIcon)widget).setStackCount(Logger.random(1, 99));
      }
  }

  /**
   * Each value maps to attribute id i + 6, and zero entries are dropped. Packet 11003 holds a
   * count byte, then a short id and an int amount per entry. For example, values 3,0,0,2,0 send
   * count 2, then (6,3) and (9,2). Exceptions are only printed.
   */
  private static void sendAttributePoints(String[] values)
  {
    try
    {
      Vector entries = new Vector();
      for (int i = 0; i < values.length; ++i)
      {
          short attributeId = (short)(i + 6);
          int points = Logger.parseInt(values[i], 0);
          if (points == 0)
              continue;
          entries.addElement(new int[] { attributeId, points });
      }
      PacketBuffer packet = new PacketBuffer(11003);
      packet.writeByte((byte)entries.size());
      for (int i = 0; i < entries.size(); ++i)
      {
          int[] entry = (int[])entries.elementAt(i);
          if (entry == null)
              continue;
          Logger.debug("processAttribute() " + entry[0] + "," + entry[1]);
          packet.writeShort((short)entry[0]);
          packet.writeInt(entry[1]);
      }
      MsgHandler.sendAndWait(packet);
    }
    catch (Exception e)
    {
        e.printStackTrace();
    }
  }

  /**
   * Builds packet 16003 only when the item string splits into exactly six parts. The layout is:
   * the first field as a string, a type byte, the title, the content, one int per money part
   * present (up to three), an item count byte, an int id and a byte amount per item, and a closing
   * 0 byte.
   */
  private static void sendSystemMail(String[] fields)
  {
    String receiverName = fields[0];
    String itemString;
    String[] itemFields;
    if ((itemFields = Logger.splitString(itemString = fields[1], ",")) != null && itemFields.length == 6)
    {
      String moneyString = fields[2];
      String title = "系统邮件";
      String content = fields[3];
      String[] moneyFields = Logger.splitString(moneyString, ",");
      boolean isRecharge = Logger.parseInt(fields[4], 0) == 1;

      Logger.debug("TestForm.processSystemMail(): " + "reciveName=" + receiverName + ",itemString=" + itemString + "," + "itemMoney=" + moneyString + " ->" + isRecharge);

      PacketBuffer packet = new PacketBuffer(16003);
      packet.writeString(receiverName);
      if (isRecharge)
      {
          // Type byte 2 with its own title marks a recharge mail; otherwise type 1 goes with the
          // default title.
          packet.writeByte((byte)2);
          title = "\u5145\u503C\u90AE\u4EF6";
      } else
      {
          packet.writeByte((byte)1);
      }
      packet.writeString(title);
      packet.writeString(content);
      if (moneyFields != null)
      {
          if (moneyFields.length >= 1)
              packet.writeInt(Logger.parseInt(moneyFields[0], 0));
          if (moneyFields.length >= 2)
              packet.writeInt(Logger.parseInt(moneyFields[1], 0));
          if (moneyFields.length >= 3)
              packet.writeInt(Logger.parseInt(moneyFields[2], 0));
      }
      Vector itemIDs = new Vector();
      Vector itemAmounts = new Vector();
      // the item list holds pairs of [ID, amount]
      int index = 0;
      // For example, 101,2,0,0,5,1 yields the pairs (101,2), (0,0) and (5,1). The middle pair
      // fails the positive check, so the count written is 2.
      while (index < itemFields.length)
      {
          int itemId = Logger.parseInt(itemFields[index++], 0);
          int itemAmount = Logger.parseInt(itemFields[index++], 0);
          if (itemId > 0 && itemAmount > 0)
          {
              itemIDs.addElement(new Integer(itemId));
              itemAmounts.addElement(new Integer(itemAmount));
          }
      }

      int count = itemIDs.size();
      Logger.debug(" 附件个数： " + count);
      packet.writeByte((byte)count);
      for (int i = 0; i < count; i++)
      {
          int id = ((Integer)itemIDs.elementAt(i)).intValue();
          int amount = ((Integer)itemAmounts.elementAt(i)).intValue();
          packet.writeInt(id);
          // The amount is written as a single byte, so only its low 8 bits reach the packet.
          packet.writeByte((byte)amount);
          Logger.debug(" ->： (" + id + "," + amount + ")");
      }

      packet.writeByte((byte)0);
      MsgHandler.sendAndWait(packet);
      return;
    }
    Logger.warn("TestForm.processSystemMail(): itemListString.length!=6, " + (itemFields == null ? 0 : itemFields.length));
  }

  /**
   * Does nothing without a current player. Any nonzero sex is stored as 1, and it replaces the
   * sprite id's lowest bit: sprite id 10 with sex 1 becomes 11, and 11 with sex 0 becomes 10.
   */
  private static void setSex(byte sex)
  {
      Entity entity;
      if ((entity = GameWorld.currentPlayer) == null)
          return;
      if (sex != 0)
          sex = 1;
      entity.setSex(sex);
      entity.setSpriteId(entity.getSpriteId() & 0xFFFFFFFE | entity.getSex() & 0x1);
      entity.refresh();
  }

  /**
   * Hands the display back to GameCanvas.instance and clears InputBox.currentForm, undoing what
   * the constructor set.
   */
  protected final void closeForm()
  {
    GameMIDlet.display.setCurrent(GameCanvas.instance);
    InputBox.currentForm = null;
  }

  /**
   * Only records the command. A second press before dispatch replaces the first.
   */
  public final void commandAction(Command command, Displayable displayable)
  {
    this.pendingCommand = command;
  }
}
