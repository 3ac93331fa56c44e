/*
 * Runs an escort map screen built from a server packet: route points linked to neighbours, an own
 * piece standing on one point and, in type 2, an enemy piece on another. draw paints the scene,
 * the links, the point icons, both pieces and a phase countdown or status text. tick turns pointer
 * press, drag and release into taps on points, eases the scroll offset, walks the own piece one
 * pixel per step, and requests a refresh every five seconds. Refresh replies go through
 * onRefreshPosMsg, which updates positions and timers and plans the walk. A tap goes through
 * dispatchEvent to issueCommand, which sends a move request. Positions are only meaningful once
 * offsets rows 1 and 2 are filled.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Escort
  extends Escort2
{
  /**
   * Points are found by their index field through rowOf, not by array slot; only the array order
   * decides which points get the first and last frames and which wins an overlapping tap.
   */
  private EscortPoint[] points = null;
  /**
   * Row 1 holds the item width and height used for hit boxes and the y shift; row 2 holds the size
   * passed to widthFor/heightFor. Until they are set, positions come from a zero size.
   */
  public int[][] offsets = new int[3][2];

  /**
   * Index of the point where the own piece stands, compared with EscortPoint.index in rowOf.
   */
  private byte myPosId;

  /**
   * For non-type-2 escorts this stays -1, so getHunPos returns -1 unless some point has index -1.
   */
  private byte hunPosId;

  /**
   * getMyPos and getHunPos declare locals with these names that shadow the fields and read offsets
   * row 2 instead.
   */
  private int screenWidth = 320;
  private int screenHeight = 480;

  /**
   * Scroll offset added to every drawn position and subtracted from a release point before hit
   * testing; tick eases it toward targetX and targetY.
   */
  private int offsetX = 0;
  private int offsetY = 0;
  private int targetX = 0;
  private int targetY = 0;

  /**
   * dragDistance sums the absolute x and y moves since the last press; a release counts as a tap
   * only while it is under 30.
   */
  private int lastTouchX = 0;
  private int lastTouchY = 0;
  private int dragDistance = 0;

  private int mode = -1;

  private static int instanceCount = 0;

  /**
   * Reads the packet strictly in this order: point count, move wait, hun wait, key, current point
   * id, each point, escort type, then either the four rob values and hun order (type 2) or a path
   * for the current player. Returns null when there is no current player or when any read or build
   * step throws; the exception is printed and swallowed.
   */
  public static Escort2 createFromMsg(PacketBuffer msg, GameSprite icon)
  {
    try {
      if (GameWorld.currentPlayer == null) {
        return null;
      }

      // The view size of this handler drives the portrait scaling below; a zero size leaves
      // coordinates unscaled.
      UiHandler adaptHelper = UiHandler.create(111);
      int width = 0;
      int height = 0;

      width = adaptHelper.getRootWindow().getViewWidth();
      height = adaptHelper.getRootWindow().getViewHeight();

      byte pointCount = msg.readByte();
      int moveWaitTime = msg.readInt();
      int hunWaitTime = msg.readInt();
      short escortKey = msg.readShort();
      byte moveCurPointID = msg.readByte();
      EscortPoint[] serPoint = new EscortPoint[pointCount];

      for (int i = 0; i < pointCount; i++) {
        EscortPoint cp = new EscortPoint();
        cp.index = msg.readInt();
        cp.level = msg.readByte();
        short posX = msg.readShort();
        short posY = msg.readShort();

        cp.visible = msg.readBoolean();
        // in rotated mode the server coordinates are used with the axes swapped
        if (Config.landscape) {
          cp.baseWidth = posY;
          cp.baseHeight = posX;
        }
        else {
          // scale the 320x480 layout down to smaller screens
          if ((width < 320) && (width != 0)) {
            // Multiplying before dividing keeps precision: a width of 240 turns posX 160 into 160
            // * 240 / 320 = 120. Larger widths are never scaled up.
            posX = (short)(posX * width / 320);
          }
          if ((height < 480) && (height != 0)) {
            posY = (short)(posY * height / 480);
          }
          cp.baseWidth = posX;
          cp.baseHeight = posY;
        }

        // Neighbour ids are point indices, resolved through rowOf when links are drawn.
        int neighborCount = msg.readByte();
        cp.data = new byte[neighborCount];
        for (int j = 0; j < cp.data.length; j++) {
          cp.data[j] = msg.readByte();
          Logger.debug(new StringBuffer().append("==point.fromNewEscortPoint() connectID[] = ").append(cp.data[j]).toString());
        }
        serPoint[i] = cp;
      }

      int robIcon1 = 0;
      int robIcon2 = 0;
      int robIcon3 = 0;
      byte robIcon4 = 0;
      byte escortType = msg.readByte();

      byte hunOrder = -1;
      if (escortType == 2)
      {
        robIcon1 = msg.readInt();
        robIcon2 = msg.readInt();
        robIcon3 = msg.readInt();
        robIcon4 = msg.readByte();
        hunOrder = msg.readByte();
      }
      else {
        // Non-type-2 packets carry a path for the current player instead, as pairs of shorts;
        // arguments evaluate left to right, so the first short of each pair is the first argument.
        GameWorld.currentPlayer.beginPath();
        byte count = msg.readByte();
        for (int i = 0; i < count; i++)
        {
          GameWorld.currentPlayer.addPathPoint(msg.readShort(), msg.readShort());
        }
        GameWorld.currentPlayer.endPath();
      }

      Logger.debug(new StringBuffer().append(" NewEscort.fromBytes  type=").append(escortType).append(" robIcon1= ").append(robIcon1).append(" ,robIcon2= ").append(robIcon2).append(" ,robIcon3= ").append(robIcon3).append(" ,hunOrder= ").append(hunOrder).toString());

      // A missing icon only posts a red system message; building continues and draw skips a null
      // sprite.
      if (icon == null) {
        String str = "\u62bc\u9556\u5f62\u8c61\u4e3a\u7a7a\uff0c\u5feb\u544a\u8bc9\u5ba2\u6237\u7aef";
        Message.postSystemMessage(RichText.wrapWithColor(str, 16711680));
      }

      Escort e1 = new Escort();
      e1.points = serPoint;
      e1.myPosId = moveCurPointID;
      e1.hunPosId = hunOrder;
      e1.kind = escortType;
      e1.missionId = escortKey;

      // In type 2 the passed icon, with a cloak, goes to enemyPiece, and ownPiece gets a sprite
      // built from the three rob icon values instead.
      if (escortType == 2)
      {
        // In type 2 the enemy position is taken here, so it depends on offsets already holding the
        // sizes; currentCol can place it again later.
        e1.setState(robIcon4);
        e1.enemyPiece = new Player2();
        e1.enemyPiece.setDirection((byte)1);
        e1.enemyPiece.setSprite(GameSprite.copySprite(icon, true));

        e1.enemyPiece.setMoving(false);
        e1.enemyPiece.setPosition(e1.getHunPos(true), e1.getHunPos(false));
        icon = GameSprite.createSpriteByIcon2(robIcon1, robIcon2, robIcon3, false);
      }

      // The own piece gets no position here; currentRow places it on myPosId.
      e1.ownPiece = new Player2();
      e1.ownPiece.setDirection((byte)0);
      e1.ownPiece.setSprite(icon);

      e1.ownPiece.setMoving(false);

      e1.icon = ImageSet.load("/common/", (short)5);

      // The server sends remaining milliseconds; they are stored as absolute deadlines, in the
      // same order as setTimes: the move wait ends the wait phase, the hun wait the move phase.
      e1.waitEndTime = (System.currentTimeMillis() + moveWaitTime);
      e1.moveEndTime = (System.currentTimeMillis() + hunWaitTime);
      // The first periodic refresh request goes out five seconds after creation.
      e1.refreshTime = (System.currentTimeMillis() + 5000L);
      return e1;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Snaps the own piece onto the point named by myPosId; if that point is missing, both
   * coordinates become -1.
   */
  public final void currentRow()
  {
    int x = getMyPos(true);int y = getMyPos(false);
    if (this.ownPiece != null) {
      this.ownPiece.setPosition(x, y);
    }
  }

  /**
   * Same as currentRow for the enemy piece and hunPosId.
   */
  public final void currentCol() {
    int x = getHunPos(true);int y = getHunPos(false);
    if (this.enemyPiece != null) {
      this.enemyPiece.setPosition(x, y);
    }
  }

  /**
   * Returns -1 when myPosId matches no point. Half the item height is added to y only, because the
   * ternary groups it with heightFor.
   */
  private int getMyPos(boolean xEscIsHun) {
    EscortPoint ep = rowOf(this.myPosId);
    if (ep == null) {
      return -1;
    }
    int screenWidth = this.offsets[2][0];
    int screenHeight = this.offsets[2][1];
    return xEscIsHun ? ep.widthFor(screenWidth) : ep.heightFor(screenHeight) + this.offsets[1][1] / 2;
  }

  /**
   * Same calculation as getMyPos for hunPosId: with offsets[1][1] = 40 the y value gets 20 added
   * and x gets nothing.
   */
  private int getHunPos(boolean xEscIsHun)
  {
    EscortPoint ep = rowOf(this.hunPosId);
    if (ep == null) {
      return -1;
    }
    int screenWidth = this.offsets[2][0];
    int screenHeight = this.offsets[2][1];
    return xEscIsHun ? ep.widthFor(screenWidth) : ep.heightFor(screenHeight) + this.offsets[1][1] / 2;
  }

  /**
   * Layer order matters: full-screen fill, scene, links, point icons on top of links, pieces, then
   * text. Without a current scene no map layers are drawn, but the pieces and text still are.
   */
  public final void draw(Graphics g)
  {
    Config.resetGraphics(g);
    Config.fillRect(g, Integer.MIN_VALUE, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

    if (GameWorld.getCurrentScene() != null) {
      GameWorld.getCurrentScene().paint(g);
      drawEscortPointConnection(g);
      drawEscortPoint(g);
    }

    if ((this.ownPiece != null) && (this.ownPiece.getSprite() != null)) {
      this.ownPiece.getSprite().draw(g, this.ownPiece.getX() + this.offsetX, this.ownPiece.getY() + this.offsetY);
    }

    if ((this.enemyPiece != null) && (this.enemyPiece.getSprite() != null)) {
      this.enemyPiece.getSprite().draw(g, this.enemyPiece.getX() + this.offsetX, this.enemyPiece.getY() + this.offsetY);
    }

    int baseX = this.posX;
    int baseY = this.posY;
    g.setColor(0);

    // Type 2 shows centered status text only while not engaged; anchor 17 is HCENTER|TOP in MIDP.
    if (this.kind == 2) {
      if (isEngaged()) {
        return;
      }
      Config.drawText(g, 0, 16777215, getStatusText(), GameCanvas.centerX, GameCanvas.centerY, 17);
      return;
    }

    // Other types draw a label 5 pixels in from posX and posY, then a countdown placed after the
    // label's width plus 5 pixels; anchor 20 is TOP|LEFT.
    baseX += 5;
    baseY += 5;
    g.setColor(16730112);

    // Phases are checked in order: waiting until waitEndTime, then timing until moveEndTime, then
    // over.
    if (!isWaitOver())
    {
      g.drawString("Ch\u1edd \u0111\u1ee3i:", baseX, baseY, 20);
      TextFormat.drawCountdown(g, this.waitEndTime, baseX + TextFormat.font.stringWidth("Ch\u1edd \u0111\u1ee3i:") + 5, baseY, 20); return;
    }

    if (!isMoveOver()) {
      g.drawString("T\u00ednh gi\u1edd:", baseX, baseY, 20);

      TextFormat.drawCountdown(g, this.moveEndTime, baseX + TextFormat.font.stringWidth("T\u00ednh gi\u1edd:") + 5, baseY, 20);

      return;
    }

    g.drawString("Qu\u00e1 gi\u1edd", baseX, baseY, 20);
  }

  /**
   * Linear search that returns the first point whose index equals id; null for a null array or no
   * match. It runs once per neighbour per frame while drawing links.
   */
  private EscortPoint rowOf(int id)
  {
    if (this.points == null) {
      return null;
    }

    for (int i = 0; i < this.points.length; i++) {
      EscortPoint ep = this.points[i];
      if ((ep != null) && (ep.index == id)) {
        return ep;
      }
    }

    return null;
  }

  /**
   * Draws one line per neighbour entry, so a pair listing each other is drawn twice over the same
   * pixels; ids with no matching point are skipped.
   */
  private void drawEscortPointConnection(Graphics g) {
    if ((this.points == null) || (this.points.length <= 0)) {
      return;
    }

    int w = this.offsets[2][0];

    int h = this.offsets[2][1];

    for (int i = 0; i < this.points.length; i++) {
      EscortPoint ep = this.points[i];
      if (ep != null)
      {
        byte[] connectIDs = ep.data;
        if (connectIDs != null)
        {
          for (int j = 0; j < connectIDs.length; j++) {
            EscortPoint connectEP = rowOf(connectIDs[j]);
            if (connectEP != null)
            {
              TextFormat.drawLine(ep.widthFor(w) + this.offsetX, ep.heightFor(h) + this.offsetY,
                connectEP.widthFor(w) + this.offsetX, connectEP.heightFor(h) + this.offsetY, 16730112, g);
            }
          }
        }
      }
    }
  }

  /**
   * Paints each point's frame from the shared icon set at its scaled, scrolled position.
   */
  private void drawEscortPoint(Graphics g) {
    if ((this.points == null) || (this.points.length <= 0)) {
      return;
    }

    int w = this.offsets[2][0];

    int h = this.offsets[2][1];

    for (int i = 0; i < this.points.length; i++) {
      EscortPoint ep = this.points[i];
      if (ep != null)
      {
        int posX = ep.widthFor(w) + this.offsetX;
        int posY = ep.heightFor(h) + this.offsetY;
        // the first and last points use their own frames
        ImageSet arrowImages; byte frameIndex; if (i == 0) {
          // With a single point, i == 0 wins, so it gets frame 7 rather than frame 8.
          arrowImages = this.icon;
          frameIndex = 7;
        } else if (i == this.points.length - 1)
        {
          arrowImages = this.icon;
          frameIndex = 8;
        } else {
          arrowImages = this.icon;
          // Middle points show their own icon only after visible is set, which onRefreshPosMsg
          // does for the reached point; otherwise frame 0.
          frameIndex = ep.visible ? ep.level : 0;
        }

        arrowImages.paint(g, frameIndex, posX, posY, 0, 3);
      }
    }
  }

  /**
   * Press and drag positions are consumed by resetting them to Integer.MIN_VALUE, so each is
   * handled once. A drag from (100,100) to (110,95) adds 15 to dragDistance.
   */
  public final void tick() {
    int px = GameCanvas.getPointerX(GameCanvas.pointerPressPos);
    int py = GameCanvas.getPointerY(GameCanvas.pointerPressPos);
    if ((px != -1) && (py != -1)) {
      this.lastTouchX = px;
      this.lastTouchY = py;
      this.dragDistance = 0;
      GameCanvas.pointerPressPos = Integer.MIN_VALUE;
    }

    int dx = GameCanvas.getPointerX(GameCanvas.pointerDragPos);
    int dy = GameCanvas.getPointerY(GameCanvas.pointerDragPos);
    if ((dx != -1) && (dy != -1)) {
      int moveX = dx - this.lastTouchX;
      int moveY = dy - this.lastTouchY;
      this.dragDistance += Math.abs(moveX) + Math.abs(moveY);

      this.lastTouchX = dx;
      this.lastTouchY = dy;
      GameCanvas.pointerDragPos = Integer.MIN_VALUE;
    }

    // a release after little dragging counts as a tap on a point
    int rx = GameCanvas.getPointerX(GameCanvas.pointerReleasePos);
    int ry = GameCanvas.getPointerY(GameCanvas.pointerReleasePos);
    if ((rx != -1) && (ry != -1) && (this.dragDistance < 30)) {
      // Converts the release point to map coordinates, then tests a box of the item size centred
      // on each point; the first hit in array order dispatches event 9002.
      rx -= this.offsetX; ry -= this.offsetY;

      int w = this.offsets[2][0];

      int h = this.offsets[2][1];

      int itemWidth = this.offsets[1][0];

      int itemHeight = this.offsets[1][1];

      for (int i = 0; i < this.points.length; i++) {
        EscortPoint ep = this.points[i];
        if (ep != null)
        {
          if (Logger.inRect(ep.widthFor(w) - itemWidth / 2, ep.heightFor(h) - itemHeight / 2, itemWidth, itemHeight, rx, ry)) {
            dispatchEvent(9002, this, ep);
            break;
          }
        }
      }
    }

    // Eases the scroll offset toward its target each tick until both axes match.
    if ((this.targetX != this.offsetX) || (this.targetY != this.offsetY)) {
      this.offsetX = Logger.approach(this.offsetX, this.targetX, false);
      this.offsetY = Logger.approach(this.offsetY, this.targetY, false);
    }

    // A pending message is shown once in a dialog and then cleared.
    if (!Logger.isEmpty(this.pendingMessage)) {
      UiHandler.openDialog(Strings.get(32), this.pendingMessage);
      this.pendingMessage = null;
    }

    if (this.ownPiece != null) {
      this.ownPiece.tick();

      // advance the escort one step at a time towards its current point
      if ((this.role < this.stepTotal) && (this.stepStartTime + this.role * this.stepInterval < System.currentTimeMillis()))
      {
        this.role += 1;

        byte direction = Constants.getDirection(this.stepDx, this.stepDy, false);
        if (this.ownPiece.getDirection() != direction) {
          this.ownPiece.setDirection(direction);
        }

        this.ownPiece.setMoving(true);
        int sx = this.stepDx;int sy = this.stepDy;
        // Each axis stops moving once it reaches the target coordinate, so a diagonal walk turns
        // straight when the shorter axis arrives.
        if (this.ownPiece.getX() == getMyPos(true))
        {
          sx = 0;
        }

        if (this.ownPiece.getY() == getMyPos(false))
        {
          sy = 0;
        }

        this.ownPiece.moveBy(sx, sy);
        // After the last step the piece stops animating and the step state is cleared.
        if (this.role == this.stepTotal)
        {
          this.ownPiece.setMoving(false);
          resetStep();
        }
      }

      // Flag 8 is held only during the move phase, after the wait ends and before the move
      // deadline.
      if ((isWaitOver()) && (!isMoveOver())) {
        if (!hasFlag(8)) {
          setFlag(true, 8);
        }
      }
      else {
        setFlag(false, 8);
      }
    }

    if (this.enemyPiece != null) {
      this.enemyPiece.tick();
    }

    // While the connection is busy the refresh is skipped without advancing refreshTime, so it is
    // retried on the next tick.
    if (MsgHandler.httpConn != null) {
      if (MsgHandler.httpConn.isBusy()) {
        return;
      }
    }

    if (System.currentTimeMillis() < this.refreshTime) {
      return;
    }

    MsgHandler.sendPacket(MsgHandler.createEscortSelect(this.missionId));
    this.refreshTime = (System.currentTimeMillis() + 5000L);
  }

  /**
   * Returns false if the preconditions fail or no reply arrives. A team member is always refused.
   * With an enemy piece, the escort must be engaged and have no flag 1; without one, the wait must
   * be over and flag 1 unset. Otherwise it sends a move request for ep.index and waits.
   */
  private static boolean issueCommand(Escort escort, EscortPoint ep) {
    if ((escort == null) || (ep == null)) {
      return false;
    }
    boolean canIssueCommand = false;
    Escort2 escort1 = escort;
    if (GameWorld.currentPlayer.isTeamMember()) {
      UiHandler.openWarningDialog("\u0110\u1ed9i vi\u00ean kh\u00f4ng th\u1ec3 thao t\u00e1c chuy\u1ec3n ch\u1ec9 l\u1ec7nh!");
    }
    else {
      if (escort1.getEnemyPiece() != null) {
        if (!escort1.isEngaged()) {
          UiHandler.openWarningDialog("Ch\u01b0a t\u1edbi hi\u1ec7p c\u1ee7a mi, c\u1ea7n \u0111\u1ee3i \u0111\u1ed1i ph\u01b0\u01a1ng d\u1ecbch chuy\u1ec3n m\u1edbi c\u00f3 th\u1ec3 h\u00e0nh \u0111\u1ed9ng!");
        }
        else
        {
          if (escort1.hasFlag(1)) {
            UiHandler.openWarningDialog("Mi \u0111\u00e3 truy\u1ec1n ch\u1ec9 l\u1ec7nh, h\u00e3y \u0111\u1ee3i server c\u1eadp nh\u1eadt!");
          }
          else
          {
            canIssueCommand = true; } }
      }
      else {
        if (!escort1.isWaitOver()) {
          UiHandler.openWarningDialog("CD di d\u1ed9ng \u0111ang ch\u1edd, h\u00e3y \u0111\u1ee3i!");
        }
        else if (escort1.hasFlag(1)) {
          UiHandler.openWarningDialog("Mi \u0111\u00e3 truy\u1ec1n ch\u1ec9 l\u1ec7nh, h\u00e3y \u0111\u1ee3i server c\u1eadp nh\u1eadt!");
        } else {
          canIssueCommand = true;
        }
      }
    }

    if (canIssueCommand == false) {
      return false;
    }

    PacketBuffer sendMsg = MsgHandler.createEscortMove(ep.index, -1);
    if (!MsgHandler.sendAndWait(sendMsg)) {
      return false;
    }

    // Two pending packets are taken in turn; each must be present, and only the second is parsed.
    PacketBuffer resultMsg = MsgHandler.getPending();
    if (resultMsg == null) {
      return false;
    }

    PacketBuffer receiveMsg = MsgHandler.getPending();
    if (receiveMsg == null) {
      return false;
    }

    // A count of zero or less expires the refresh so tick asks again. Otherwise the reply holds a
    // title, count pairs of short id and string, then two ints for setTimes; a menu is built with
    // the ids boxed as Integer.
    byte iItemCount = receiveMsg.readByte();
    if (iItemCount <= 0) {
      Escort2.expireRefresh(escort);
    }
    else {
      String sTitle = receiveMsg.readString();
      int[] iId = new int[iItemCount];
      String[] sItems = new String[iItemCount];

      System.out.println(new StringBuffer().append("\u5185\u5bb9:").append(sTitle).toString());

      for (int i = 0; i < iItemCount; i++) {
        iId[i] = receiveMsg.readShort();

        sItems[i] = receiveMsg.readString();

        System.out.println(new StringBuffer().append("(ID:").append(iId[i]).append(",INFO:").append(sItems[i]).append(")").toString());
      }

      escort.setTimes(receiveMsg.readInt(), receiveMsg.readInt());

      Vector node = new Vector();
      for (int i = 0; i < iId.length; i++) {
        node.addElement(new Integer(iId[i]));
      }

      UiHandler menu = UiHandler.createNamedMenu(sTitle, sItems, node, UIAction.getInstance(), (byte)10, null);

      if (menu != null) {
        menu.setFlag(false, 16);
      }
    }

    // A result flag of 1 is followed by the new current point id.
    byte resultFlag = receiveMsg.readByte();
    if (resultFlag == 1)
    {
      escort.myPosId = receiveMsg.readByte();
    }

    return true;
  }

  /**
   * Reads point id, two waits, key and hun state; the three hun bytes follow only when that state
   * is true. The whole message is read before the null check, so a null escort still consumes it.
   */
  public static void onRefreshPosMsg(PacketBuffer msg, Escort escort) {
    byte moveCurPointID = msg.readByte();
    int moveWaitTime = msg.readInt();
    int hunWaitTime = msg.readInt();
    short escortKey = msg.readShort();
    boolean hunState = msg.readBoolean();

    if (hunState) {
      byte hunSatus = msg.readByte();
      byte curPointNewID = msg.readByte();
      byte hunLandItem = msg.readByte();
      if (escort != null) {
        escort.status = hunLandItem;

        escort.setState(hunSatus);
        escort.hunPosId = curPointNewID;
      }
    }

    if (escort == null) {
      return;
    }

    escort.myPosId = moveCurPointID;

    Entity escorter = escort.ownPiece;
    if (escorter != null)
    {
      int longDistance = 0;

      escort.role = 0;
      int px = 0; int py = 0; int dx = 0; int dy = 0;

      // px and py are the signed distance from the target to the piece; each step moves opposite
      // to them by one pixel. A piece at (100,200) heading for (130,190) gives px -30 and py 10,
      // so dx 1, dy -1 and 30 steps.
      px = escort.ownPiece.getX() - escort.getMyPos(true);
      py = escort.ownPiece.getY() - escort.getMyPos(false);

      Logger.debug(new StringBuffer().append("xx == ").append(px).append(", escortModel.getPy() == ").append(escort.ownPiece.getY()).append(",getMyPosXY(false)").append(" == ").append(escort.getMyPos(false)).toString());

      if (Math.abs(px) >= Math.abs(py)) {
        longDistance = Math.abs(px);
      } else {
        longDistance = Math.abs(py);
      }

      if (px > 0) {
        dx = -1;
      } else if (px == 0) {
        dx = 0;
      }
      else if (px < 0) {
        dx = 1;
      }

      if (py > 0) {
        dy = -1;
      } else if (py == 0) {
        dy = 0;
      }
      else if (py < 0) {
        dy = 1;
      }

      Logger.debug(new StringBuffer().append("======= moveX==").append(dx).append("  ,moveY========").append(dy).append(" ,xx = ").append(px).append(" , yy = ").append(py).append(" ,longdistance= ").append(longDistance).toString());

      // spread the walk over the remaining wait time, one pixel per step
      if (((dx != 0) || (dy != 0)) && (longDistance > 0)) {
        escort.stepTotal = longDistance;
        // The interval uses waitEndTime as it stands before setTimes runs below; if that deadline
        // has passed, the interval is zero or negative and a step becomes due on every tick.
        escort.stepInterval = ((int)((escort.waitEndTime - System.currentTimeMillis()) / longDistance));
        escort.stepStartTime = System.currentTimeMillis();
        escort.stepDx = dx;
        escort.stepDy = dy;
      }
      else {
        // With no distance the piece is placed directly on its point.
        escort.ownPiece.setPosition(escort.getMyPos(true), escort.getMyPos(false));
      }
    }

    // The reached point becomes visible, so drawEscortPoint shows its level frame from then on.
    EscortPoint ep = escort.rowOf(escort.myPosId);

    if (ep != null) {
      ep.visible = true;
    }

    escort.missionId = escortKey;

    escort.setTimes(moveWaitTime, hunWaitTime);

    Entity horse = escort.enemyPiece;
    if (horse != null) {
      horse.setPosition(escort.getHunPos(true), escort.getHunPos(false));
    }

    Logger.debug(new StringBuffer().append("NewEscort.doEscrotRefreshPosMsg() escort.myPosID=").append(escort.myPosId).append(" , waitTime=").append(moveWaitTime).append(" escort.hunPosID,").append(escort.hunPosId).toString());

    UiHandler.updateEscortLayout(false);
  }

  /**
   * Sends a list request for batch and num and returns null if sending or the reply fails.
   * Otherwise it returns a two-element array: a Vector of escorts and the total count as an
   * Integer. Each entry reads four ints, then its members.
   */
  public static Object[] parseRobList(int batch, int num) {
    PacketBuffer sendMsg = null;
    sendMsg = MsgHandler.createNewEscortRobList(batch, num);
    if (!MsgHandler.sendAndWait(sendMsg)) {
      return null;
    }
    PacketBuffer receiveMsg = null;
    receiveMsg = MsgHandler.getPending();
    if (receiveMsg == null) {
      return null;
    }

    Object[] count = null;

    short allSize = receiveMsg.readShort();
    byte size = receiveMsg.readByte();

    Logger.debug(new StringBuffer().append("NewEscort.doEscortRobListMsg() allSize = ").append(allSize).append(" size = ").append(size).toString());

    Vector list = new Vector();
    for (int i = 0; i < size; i++) {
      Escort2 chengZhun = new Escort();

      chengZhun.setEscortId(receiveMsg.readInt());
      chengZhun.setRewardKnb(receiveMsg.readInt());
      chengZhun.setRewardLeaf(receiveMsg.readInt());
      chengZhun.setRewardSilver(receiveMsg.readInt());

      byte count2 = receiveMsg.readByte();

      Vector members = new Vector();
      for (int j = 0; j < count2; j++) {
        Entity member = new Entity((byte)3);
        member.setName(receiveMsg.readString());
        member.setLevel(receiveMsg.readByte());
        member.setJob(receiveMsg.readByte());
        member.setSex(receiveMsg.readByte());

        members.addElement(member);

        // the list entry is named after the first member
        if (j == 0) {
          // The display name is formatted from the member count and the first member's name; an
          // entry with no members gets no name.
          String sName = new StringBuffer().append(count2).append("").toString();

          String displayName = TextFormat.format("[%U ng\u01b0\u1eddi]%U", new String[] { sName, member.getName() });
          chengZhun.setName(displayName);
        }
      }
      chengZhun.setTeamInfo(Escort2.buildMemberText(members));
      list.addElement(chengZhun);
    }

    count = new Object[] { list, new Integer(allSize) };
    return count;
  }

  /**
   * 11204 clears the UI only when canAttack allows; 11202 opens a dialog with the team info; all
   * other ids are ignored.
   */
  public static void handleEscortEvent(int iActionID, Escort2 escort)
  {
    switch (iActionID)
    {
    case 11204:
      if (Escort2.canAttack(escort)) {
        UiHandler.clearAll();
      }
      break;
    case 11202:
      if (escort != null) {
        String title = "\u0110\u1ed9i ng\u0169 nhi\u1ec7m v\u1ee5";
        String info = escort.getTeamInfo();

        UiHandler.openDialog(title, info, 6, true);
      }
      break;

    default:
      break;
    }
  }

  /**
   * Routes screen events: 9002 comes from taps in tick, the 112xx ids go to UIAction, and any
   * unknown id is logged as an error.
   */
  public static void dispatchEvent(int event, Escort escort, EscortPoint ep) {
    switch (event) {
    case 9005:
      Escort2.handleListPlayers(escort);

      break;
    case 9002:
      issueCommand(escort, ep);
      break;
    case 9003:
      Escort2.quitMission();
      break;
    case 11203:
    case 11204:
    case 11205:
    case 11206:
    case 11208:
    case 11209:
      UIAction.handleAction(null, event, null);
      break;
    default:
      Logger.error("\u62bc\u9556\u6709\u4e0d\u53ef\u9884\u77e5\u7684\u4e8b\u4ef6\u53d1\u751f\uff01");
      break;
    }
  }
}
