/*
 * Holds either one achievement entry or a player's achievement summary, and wraps the server
 * exchanges that fill these objects. Each static loader builds a PacketBuffer, blocks in
 * MsgHandler.sendAndWait, takes MsgHandler.getPending and reads fields in a fixed order, so the
 * read sequence must match the response layout exactly. The list loaders return a two-element
 * array: a Vector of new Achieve instances and a total count used for paging. handleOp and
 * requestAchieve react to menu operations by sending reward requests and refreshing the PagedList.
 * Title handling loads rows into titleRows, shows them as a menu, and applies the chosen row to
 * GameWorld.currentPlayer.
 */
package unnamed;

import java.util.Vector;

public final class Achieve
{
  /**
   * Holds the player's current title as read by loadInto; getTitle substitutes a prompt when it is
   * empty.
   */
  private String title;
  /**
   * Caches the rows from loadTitleList; show fills it lazily, and loadInto clears it so the next
   * show fetches a fresh list.
   */
  private Object[][] titleRows;
  private int count;
  private int level;
  private int rank;
  /**
   * Four rows of three values, filled row by row by loadInto; getBaseScore reads column 0 and
   * formatScore reads columns 1 and 2.
   */
  private int[][] scores = new int[4][3];
  
  private static int[] pointTable = {1, 2, 3, 4};
  
  private static String[] categoryNames = { 
    "Trưởng thành cá nhân", "Thành tựu nhiệm vụ ", "Vinh Dự", "Chung" };
    
    /**
     * Indexes 0 to 3 map to 1 to 4, so index 2 returns 3; any other index, such as 4 or -1,
     * returns -1.
     */
    public static int getPointValue(int index) {
    if ((index >= 0) && (index < pointTable.length)) {
      return pointTable[index];
    }
    return -1;
  }
    
  /**
   * Outside 0..3 this returns the four-letter text "null" rather than a null reference, so callers
   * can append the result directly.
   */
  public static String getCategoryName(int index) {
    if ((index >= 0) && (index < categoryNames.length)) {
      return categoryNames[index];
    }
    return "null";
  }
  
  /**
   * Maps three server response codes to 1, 2 and 3; every other value gives -1.
   */
  public static int toStatus(int response)	
  {
    if (response == 9207){
      return 1;		
    }
    else if (response == 9208){
      return 2;
    }
    else if (response == 9209){
      return 3;	
    }
    return -1;
  }
  
  /**
   * Bounds-checked read that returns -1 for any row outside 0..3 or any column outside 0..2, so an
   * out-of-range index never throws.
   */
  private int getScore(int row, int col)
  {
    if ((row < 0) || (row >= this.scores.length)) {
      return -1;
    }
    if ((col < 0) || (col >= this.scores[row].length)) {
      return -1;
    }
    return this.scores[row][col];
  }
  
  public final int getBaseScore(int index)
  {
    return getScore(index, 0);
  }
  
  /**
   * One category per score row; the rows line up with categoryNames.
   */
  public final int getCategoryCount()
  {
    return this.scores.length;
  }
  
  /**
   * Shows columns 1 and 2 as "a/b" after the prefix; an index of 5 yields "-1/-1" because both
   * reads fail the row check.
   */
  public final String formatScore(int index)
  {
    StringBuffer sb = new StringBuffer("Đạt: ");
    String score = getScore(index, 1) + "/" + getScore(index, 2);
    sb.append(score);
    return sb.toString();
  }
  
  /**
   * The fields below are filled per entry by listAchieve or readPayAchieve; typeId also selects
   * the list that listAchieve requests and is sent with reward requests.
   */
  private int typeId;
  private int achieveId;
  private String name;
  private String altDesc;
  private int points;
  private String titleName;
  private String description;
  private int exp;
  private int knb;
  private int power1;
  private int power2;
  private GameItem detail;
  /**
   * Set only after a successful reward request in handleOp; it adds a marker in getDisplayName and
   * blocks a second claim.
   */
  private boolean rewarded;
  /**
   * Both playType and checkType are sent as bytes by listSeeAchieve when another player's list is
   * viewed.
   */
  private byte playType = 1;
  public byte checkType = 1;
  public boolean enabled = true;
  /*成就列表  */
  private Vector achieveList = new Vector();
  /**
   * Replaced on each listPayAchieve call and read back by index through getPayAchieve.
   */
  private Vector payAchieveList = new Vector();
  /**
   * Read only when hasItem is set; the value 109 tells readPayAchieve that pet data follows.
   */
  public short power1Value;
  public Pet pet;
  /**
   * Controls whether readPayAchieve decodes an item block, and lets showDetail describe the item.
   */
  public boolean hasItem;
  /**
   * When set together with a non-null pet, showDetail describes the pet instead of the item.
   */
  public boolean hasPaypet;
  /**
   * Selects the label of the second menu entry in showDetail.
   */
  public boolean needRecharge;
  public String extra;
  
  public final String getDisplayName()
  {
    if (this.rewarded) {
      return this.name + "(" + "Đã đạt" + ")";
    }
    return this.name;
  }
  /**
   * altDesc is returned whenever Logger.isEmpty reports it non-empty; otherwise description is
   * returned, which stays null on entries built by listSeeAchieve.
   */
  public final String getDesc()
  {
    if (!Logger.isEmpty(this.altDesc)) {
      return this.altDesc;
    }
    return this.description;
  }
  
  public final int getPoints()
  {
    return this.points;
  }
  
  public final int getExp()
  {
    return this.exp;
  }
  
  public final int getPower1()
  {
    return this.power1;
  }
  
  public final int getPower2()
  {
    return this.power2;
  }
  
  public final GameItem getDetail()
  {
    return this.detail;
  }
  
  /**
   * An empty title becomes a bracketed prompt, so the caller always gets text to show.
   */
  public final String getTitle()
  {
    if (Logger.isEmpty(this.title)) {
      return "<" + "Chọn danh hiệu" + ">";
    }
    return this.title;
  }
  
  public final void setTitle(String title)
  {
    this.title = title;
  }
  
  public final int getCount()
  {
    return this.count;
  }
  
  /**
   * A level of -1 is shown as a fixed text instead of a number; any other value prints as digits,
   * so 57 becomes "57".
   */
  public final String getLevelText()
  {
    if (this.level == -1) {
      return "Ngoài 200";
    }
    return this.level + "";
  }
  
  public final int getRank()
  {
    return this.rank;
  }
  
  public final int getTypeId()
  {
    return this.typeId;
  }
  
  public final void setTypeId(int typeId)
  {
    this.typeId = typeId;
  }
  
  public final boolean isRewarded()
  {
    return this.rewarded;
  }
  
  public final void setPlayType(byte type)
  {
    this.playType = type;
  }
  
  public final void setCheckType(byte type)
  {
    this.checkType = type;
  }
  
  /**
   * Builds the multi-line text for the detail dialog. Name and description are always included.
   * The title name, EXP, KNB and the two money amounts are added only when set or positive. The
   * item line comes last, and it is the only line this method does not end with a newline.
   */
  private String buildDetail()
  {
     String detailText = new StringBuffer()
        .append(TextFormat.format("Tên thành tựu: %U", this.name)).append("\n").toString();
    
    detailText = new StringBuffer().append(detailText).append(TextFormat.format("Miêu tả: %U", this.description)).append("\n").toString();
    if (!Logger.isEmpty(this.titleName)) {
        detailText = new StringBuffer().append(detailText).append(TextFormat.format("Nhận danh hiệu thành tựu: %U", RichText.wrapWithColor(this.titleName, 65280))).append("\n").toString();
    }
    if (this.exp > 0) {
        detailText = new StringBuffer().append(detailText).append(TextFormat.format("EXP: %U", new StringBuffer().append(this.exp).append("").toString())).append("\n").toString();
    }
    if (this.knb > 0) {
        detailText = new StringBuffer().append(detailText).append("KNB:").append(this.knb).append("\n").toString();
    }
    if (this.power1 > 0) {
        detailText = new StringBuffer().append(detailText).append(Entity.getMoneyName(12)).append(":").append(this.power1).append("\n").toString();
    }
    if (this.power2 > 0) {
        detailText = new StringBuffer().append(detailText).append(Entity.getMoneyName(13)).append(":").append(this.power2).append("\n").toString();
    }
    if (this.detail != null) {
        detailText = new StringBuffer().append(detailText).append(this.detail.describeLine()).toString();
    }
    return detailText;    
  }
  
  /**
   * Creates a fresh summary; returns null when the request fails or no response is pending.
   */
  public static Achieve loadAchieve()	
  {
    return loadInto(null);
  }
  
  /**
   * Reads the summary in a fixed order: the title string, count as an int, level and rank as
   * shorts, then twelve shorts row by row into scores. On failure it returns null and leaves
   * target unchanged.
   */
  public static Achieve loadInto(Achieve target)
  {
    PacketBuffer request = MsgHandler.createAchieveGetInfo();
    if (!MsgHandler.sendAndWait(request)) {
      return null;
    }
    PacketBuffer response = MsgHandler.getPending();
    if (response == null) {
      return null;
    }
    if (target == null) {
      target = new Achieve();
    }
    target.title = response.readString();
    target.count = response.readInt();
    target.level = response.readShort();
    target.rank = response.readShort();
    for (int i = 0; i < target.scores.length; i++)
    {
      for (int j = 0; j < target.scores[i].length; j++)
      {
        target.scores[i][j] = response.readShort();
        System.out.print(target.scores[i][j] + " ");
      }
    }
    System.out.println();
    // Dropping the cached title rows forces show to request them again.
    target.titleRows = null;
    return target;
  }
  
  /**
   * Sends typeId with the page size, flags and page number, then reads the total count and this
   * page's entry count. Returns {Vector of Achieve, Integer total}, or null when source is null or
   * the exchange fails.
   */
  public static Object[] listAchieve(Achieve source, int pageSize, int pageNum, int pageFlags)
  {
    if (source == null) {
      return null;
    }
    PacketBuffer request = MsgHandler.createAchieveList(source.typeId, pageSize, pageFlags, pageNum);
    if (!MsgHandler.sendAndWait(request)) {
      return null;
    }
    PacketBuffer response = MsgHandler.getPending();
    if (response == null) {
      return null;
    }
    int allSize = response.readInt();
    short size = response.readShort();
    Logger.log(new StringBuffer().append("Achieve.doAchieveListMsg() allSize = ").append(allSize).append(" size = ").append(size).toString());
    Vector list = new Vector();
    for (int i = 0; i < size; i++)
    {
      Achieve item = new Achieve();
      item.achieveId = response.readShort();
      item.name = response.readString();
      // The alternative description is present only when this flag is true; reading it
      // unconditionally would shift every later field.
      boolean hasDesc = response.readBoolean();
      if (hasDesc) {
        item.altDesc = response.readString();
      }
      item.points = response.readInt();
      item.titleName = response.readString();
      item.description = response.readString();
      item.exp = response.readInt();
      item.knb = response.readInt();
      item.power1 = response.readInt();
      item.power2 = response.readInt();
      // A slot of -1 means no item follows; otherwise three item fields follow, and the slot byte
      // is kept as the item's slot.
      byte slot = response.readByte();
      if (slot != -1)
      {
        item.detail = new GameItem();
        item.detail.itemName = response.readString();
        item.detail.bagIcon = response.readShort();
        item.detail.grade = response.readByte();
        item.detail.slot = (short)slot;
      }
      list.addElement(item);
    }
    return new Object[] { list, new Integer(allSize) };
  }
  
  /**
   * Returns true as soon as any response arrives; the response content is not read, so success
   * means only that the server answered.
   */
  public static boolean requestCheck(int achieveId, int typeId)
  {
    PacketBuffer request = MsgHandler.createAchieveGainReward(achieveId, typeId);
    if (!MsgHandler.sendAndWait(request)) {
      return false;
    }
    PacketBuffer response = MsgHandler.getPending();
    if (response == null) {
      return false;
    }
    return true;
  }
  
  /**
   * Loads titles on first use and reuses the cached rows afterwards, until loadInto clears them.
   */
  public final void show(UiHandler owner)
  {
    if (this.titleRows == null) {
      this.titleRows = loadTitleList();
    }
    showTitleList(owner, this.titleRows);
  }
  
  public static void showTitleList(UiHandler owner, Object[][] titleRows)
  {
    // With no rows a warning is shown instead of a menu.
    if ((titleRows == null) || (titleRows.length <= 0))
    {
      UiHandler.openWarningDialog("Mi không có danh hiệu khác để đổi!");
      return;
    }
    Vector cn = new Vector();
    Vector cnData = new Vector();
    // Menu entry 0 carries null data and entry 1 carries {-1}, which useTitle treats as removing
    // the title; row i therefore lands at menu index i + 2.
    cn.addElement(Strings.get(4));
    cnData.addElement(null);
    cn.addElement("Title");
    cnData.addElement(new Object[] { new Integer(-1) });
    for (int i = 0; i < titleRows.length; i++)
    {
      cnData.addElement(titleRows[i]);
      cn.addElement(titleRows[i][1]);
    }
    UiHandler.createMenuWithDefault(Logger.toStringArray(cn), cnData, -1, UIAction.getInstance(), (short)21, owner);
  }
  
  public static Object[][] loadTitleList()
  {
    PacketBuffer request = MsgHandler.createAchieveTitleList();
    if (!MsgHandler.sendAndWait(request)) {
      return null;
    }
    PacketBuffer response = MsgHandler.getPending();
    if (response == null) {
      return null;
    }
    // The row count is a single signed byte, and each row then takes six reads in the order below;
    // useTitle indexes these same column positions.
    int size = response.readByte();
    Logger.log(new StringBuffer().append("Achieve.doAchieveTitleListMsg() title size = ").append(size).toString());
    Object[][] titleList = new Object[size][6];
    for (int i = 0; i < titleList.length; i++)
    {
      titleList[i][0] = new Integer(response.readShort());
      titleList[i][1] = response.readString();
      // Power types pass through Logger.toUnsigned, while their values are read as signed shorts.
      titleList[i][2] = new Integer(Logger.toUnsigned(response.readByte()));
      titleList[i][3] = new Integer(response.readShort());
      titleList[i][4] = new Integer(Logger.toUnsigned(response.readByte()));
      titleList[i][5] = new Integer(response.readShort());
    }
    return titleList;
  }
  
  /**
   * Expects a row from loadTitleList or the {-1} row from showTitleList. For any other aid, it
   * shows the title's bonuses (up to two) and its name before asking for confirmation.
   */
  public static boolean useTitle(Object[] data)
  {
    if (data == null) {
      return false;
    }
    Player3 player = GameWorld.currentPlayer;
    if (player == null) {
      return false;
    }
    int aid = ((Integer)data[0]).intValue();
    String msg = "";
    if (aid == -1)
    {
      msg = "Mi đồng ý hủy danh hiệu sao?";
    }
    else
    {
      String title = (String)data[1];
      int titleP1 = ((Integer)data[2]).intValue();
      int titlePV1 = ((Integer)data[3]).intValue();
      int titleP2 = ((Integer)data[4]).intValue();
      int titlePV2 = ((Integer)data[5]).intValue();
      // A bonus line is added only when its power type is positive, so a row with both types at 0
      // shows just the question.
      if (titleP1 > 0) {
        msg = new StringBuffer()
          .append(msg)
          .append(RichText.wrapWithColor(ItemUtil.formatPower(titleP1, (short)titlePV1), 65280))
          .append("\n").toString();
      }
      if (titleP2 > 0) {
        msg = new StringBuffer()
          .append(msg)
          .append(RichText.wrapWithColor(ItemUtil.formatPower(titleP2, (short)titlePV2), 65280))
          .append("\n").toString();
      }
      msg = new StringBuffer()
        .append(msg)
        .append(TextFormat.format("Mi đồng ý dùng danh hiệu %U nhé?", 
        RichText.wrapWithColor(title, 16776960)))
        .toString();

      }
    short command = UiHandler.selectOption("Dùng danh hiệu", msg, 3);
    // A selectOption result of 20 ends here without sending anything.
    if (command == 20) {
      return false;
    }
    PacketBuffer request = MsgHandler.createAchieveTitleSelect(aid);
    if (!MsgHandler.sendAndWait(request)) {
      return false;
    }
    PacketBuffer response = MsgHandler.getPending();
    if (response == null) {
      return false;
    }
    // The reply carries the title now in effect and its two power/value pairs; these, not the
    // values in data, are copied to the player.
    String title = response.readString();
    short titlePower1 = response.readShort();
    short titlePowerValue1 = response.readShort();
    short titlePower2 = response.readShort();
    short titlePowerValue2 = response.readShort();
    Logger.log(new StringBuffer()
      .append("Achieve.doAchieveUseTitleMsg() title=")
      .append(title).append(" titlePower1=").append(titlePower1)
      .append(" titlePowerValue1=").append(titlePowerValue1)
      .append(" titlePower2=").append(titlePower2)
      .append(" titlePowerValue2=")
      .append(titlePowerValue2).toString());
    player.setTitle(title);
    player.titlePower1 = titlePower1;
    player.titlePowerValue1 = titlePowerValue1;
    player.titlePower2 = titlePower2;
    player.titlePowerValue2 = titlePowerValue2;
    UiHandler.queueEventFour();
    return true;
  }
  
  /**
   * Dispatches menu operations for an achievement page whose UI data is a PagedList; any code
   * other than the three handled ones goes to UIAction.handleAction.
   */
  public static void handleOp(int op, Achieve ach, UiHandler ui)	
  {
    if (ui == null) {
      return;
    }
    PagedList list = (PagedList)ui.getData();
    if (list == null) {
      return;
    }
    switch (op)
    {
    case 9202: 
      // Claims with id -1 and the list's pageParam only when totalItems is exactly 1. On success
      // the list is limited to one page, cache 3 is cleared and the list is reset. Failing either
      // condition leaves the switch without reaching the default handler.
      if ((list.totalItems != 1) || (!requestCheck(-1, list.pageParam))) {
        break;
      }
      list.pageLimit = 1;
      list.clearCache(3);
      list.reset();
      return;
    case 9206: 
      if ((list.totalItems != 1) || (ach == null)) {
        break;
      }
      int flag = list.pageParam;
      boolean rst;
      if (ach == null)
      {
        rst = false;
      }
      else if (ach.rewarded)
      {
        // An entry that is already rewarded shows a warning and sends nothing.
        UiHandler.openWarningDialog("Thành tựu này đã nhận thưởng rồi!");
        rst = false;
      }
      else
      {
        rst = requestCheck(ach.achieveId, flag);
        if (rst) {
          // Marking the entry rewarded here makes getDisplayName show the marker even before the
          // page reload.
          ach.rewarded = true;
        }
      }
      if (!rst) {
        break;
      }
      list.pageLimit = 1;
      list.clearCache(3);
      // Reloads the current page instead of resetting the list as the 9202 branch does.
      list.loadPageData();
      return;
    case 9203: 
      if (ach != null) {
        UiHandler.openDialog("Thông tin thành tựu", 
          ach.buildDetail(), 6, true);
      }
      break;
    default: 
      UIAction.handleAction(ui, op, (Entity) null);
    }
  }
  
  public final void setAchieveId(int achieveId)
  {
    this.achieveId = achieveId;
  }
  
  /**
   * Requests another player's list with packet 11050: achieveId as an int, playType and checkType
   * as bytes, the page number as an int and the page size as a short. A negative total means the
   * next field is a message string, which goes to MessageManager, and null is returned.
   */
  public static Object[] listSeeAchieve(Achieve source, int pageSize, final int pageNum)	
  {
    if (source == null){return null;}
    Logger.log("doSeeAchieveListMsg() achieveID ===" + source.achieveId + "   achieve.playType ==" + source.playType + "  achieve.checkType===" + source.checkType + "   pageSize===" + pageSize + "  pageNum===" + pageNum);
    int achieveId = source.achieveId;
    int sendPageNum = pageNum;
    int sendPageSize = pageSize;
    byte sendCheckType = source.checkType;
    byte sendPlayType = source.playType;
    PacketBuffer request = new PacketBuffer(11050);
    request.writeInt(achieveId);
    request.writeByte((byte) sendPlayType);
    request.writeByte((byte) sendCheckType);
    request.writeInt(sendPageNum);
    request.writeShort((short) sendPageSize);
    if (!MsgHandler.sendAndWait(request)){return null;}
    PacketBuffer response = MsgHandler.getPending();
    if (response == null){return null;}
    int allSize = response.readInt();
    if (allSize < 0)
    {
      MessageManager.addMessage(response.readString());
      return null;
    }
    short size = response.readShort();
    source.achieveList = new Vector();
    for (int i = 0; i < size; i++)
    {
      Achieve achieve = null;
      if (response != null)
      {
        Achieve d = new Achieve();
        // Each entry carries only name, points and altDesc, so getDesc returns altDesc for these
        // whenever it is non-empty.
        d.name = response.readString();
        d.points = response.readInt();
        d.altDesc = response.readString();
        System.out.println(" 查看他人成就 " + " 成就名称:" + d.name + "  成就点:" + d.points + "  成就描述:" + d.altDesc);
        achieve = d;
      }
     if (achieve != null)
     {
     source.achieveList.addElement(achieve);
     }
    }
    return new Object[] { source.achieveList, new Integer(allSize) };
  }
  
  /**
   * Returns null for an empty list or for an index that Logger.isOutOfRange rejects.
   */
  public final Achieve getAchieve(int index)
  {
    if ((this.achieveList == null) || (this.achieveList.isEmpty())) {
      return null;
    }
    if (Logger.isOutOfRange(index, this.achieveList)) {
      return null;
    }
    return (Achieve)this.achieveList.elementAt(index);
  }
  
  /**
   * Only the page number and size are sent, with packet 11083. A negative first int means a
   * message string follows, which is shown as a warning. Otherwise that int is returned as the
   * total beside the Vector.
   */
  public static Object[] listPayAchieve(Achieve source, int pageSize, int pageNum)	
  {
    if (source == null){return null;}
    Logger.log("Achieve.doPayAchieveList() achieveID ===" + source.achieveId + "   achieve.playType ==" + source.playType + "  achieve.checkType===" + source.checkType + "   pageSize===" + pageSize + "  pageNum===" + pageNum);
    PacketBuffer request = new PacketBuffer(11083);
    request.writeInt(pageNum);
    request.writeShort((short) pageSize);
    if (!MsgHandler.sendAndWait(request)){return null;}
    PacketBuffer response = MsgHandler.getPending();
    if (response == null){return null;}
    int rs = response.readInt();
    Logger.log("Achieve.doPayAchieveList() rs === " + rs);
    if (rs < 0)
    {
      UiHandler.openWarningDialog(response.readString());
      return null;
    }
    short size = response.readShort();
    Logger.log("Achieve.doPayAchieveList() size === " + size);
    source.payAchieveList = new Vector();
    for (int i = 0; i < size; i++)
    {
      Achieve a = readPayAchieve(response);
      if (a != null) {
        source.payAchieveList.addElement(a);
      }
    }
    return new Object[] { source.payAchieveList, new Integer(rs) };
  }
  
  /**
   * Reads one entry: an optional item block, then the extra text, id, type, name, points, title
   * name, description, exp, knb, two power amounts and the recharge flag. The result is never null
   * when buffer is non-null.
   */
  private static Achieve readPayAchieve(PacketBuffer buffer)
  {
    if (buffer == null){return null;}
    Achieve achieve = new Achieve();
    achieve.hasItem = buffer.readBoolean();
    Logger.log("Achieve.doPayAchieveList() achieve.isHasItem === " + achieve.hasItem);
    
    if (achieve.hasItem)
    {
      achieve.power1Value = buffer.readShort();
      
      Logger.log ("Achieve.doPayAchieveList() achieve.power1 === " + achieve.power1Value);
      // A failure inside the item decoding is printed, and the method keeps reading the fields
      // after it.
      try
      {
        achieve.detail = new GameItem();
        GameItem.decodeDetail(achieve.detail, buffer);
        
        short itemBagId = buffer.readShort();

        achieve.detail.slot = itemBagId;
        // Durability is set to its maximum so the item displays as full.
        achieve.detail.durability = achieve.detail.durMax;
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
      // power type 109 is followed by pet data
      if (achieve.power1Value == 109)
      {
        achieve.hasPaypet = buffer.readBoolean();
        Logger.log("Achieve.doPayAchieveList() achieve.isHasPaypet=== " + achieve.hasPaypet);
        if (achieve.hasPaypet) {
          achieve.pet = Pet.readPet(buffer, GameWorld.currentPlayer);
        }
      }
    }
    achieve.extra = buffer.readString();
    achieve.achieveId = buffer.readShort();
    
    achieve.typeId = buffer.readByte();
    achieve.name = buffer.readString();
    achieve.points = buffer.readInt();
    achieve.titleName = buffer.readString();
    achieve.description = buffer.readString();
    achieve.exp = buffer.readInt();
    achieve.knb = buffer.readInt();
    achieve.power1 = buffer.readInt();
    achieve.power2 = buffer.readInt();
    achieve.needRecharge = buffer.readBoolean();
    
    return achieve;
  }
  
  public final Achieve getPayAchieve(int index)
  {
    if ((this.payAchieveList == null) || (this.payAchieveList.isEmpty())) {
      return null;
    }
    if (Logger.isOutOfRange(index, this.payAchieveList)) {
      return null;
    }
    return (Achieve)this.payAchieveList.elementAt(index);
  }
  
  /**
   * Picks the pet description before the item description; for a private player that text alone is
   * shown in a warning and nothing else happens.
   */
  public final void showDetail(UiHandler ui, boolean isPrivatePlayer)
  {
    if (ui == null) {
      return;
    }
    String str = "";
    if ((this.hasPaypet) && (this.pet != null)) {
      str = this.pet.describeDetail();
    } else if ((this.hasItem) && (this.detail != null)) {
      str = this.detail.buildDescription((Player3) null, -1, false);
    }
    if (isPrivatePlayer)
    {
      UiHandler.openWarningDialog(str);
      return;
    }
    String tip = buildDetail();
    Vector cn = new Vector();
    Vector cnData = new Vector();
    cn.addElement(Strings.get(4));
    // The second menu entry depends on needRecharge, and the menu is created with this object as
    // its data.
    if (this.needRecharge) {
      cn.addElement(Strings.get(67));
    } else {
      cn.addElement("Nạp thẻ ");
    }
    UiHandler.createNamedMenu(tip, Logger.toStringArray(cn), this, UIAction.getInstance(), (byte)51, ui);
  }
  
  /**
   * On a successful claim with the entry's own id and type, the current page of the UI's PagedList
   * is reloaded; a failure changes nothing and leaves rewarded untouched.
   */
  public static void requestAchieve(UiHandler ui, Achieve d)
  {
    if ((ui == null) || (d == null)) {
      return;
    }
    boolean rst = requestCheck(d.achieveId, d.typeId);
    if (rst)
    {
      PagedList list = ui.getPagedList();
      if (list == null) {
        return;
      }
      list.loadPageData();
    }
  }
}
