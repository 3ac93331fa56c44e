/*
 * Loads map NPCs from a binary stream, keeps each one's enabled and active state in step with
 * mission progress, moves it around its home cell, and builds the menus and dialogs that open when
 * the player talks to it. readNpcs, reached through loadNpcs or parseNpcs, decodes each record
 * with readNpc, copies the loaded state into flag bits 0x0400 and 0x0800, and then runs
 * checkConditions. initNpcs must run afterwards: it creates sprites and fills the three static
 * slots of watching NPCs that canInteract checks. interact may refresh an NPC's data and mission
 * list from the server, then opens either showMenu or a menu for the NPC's kind. Each menu entry
 * that interact and showMenu build carries an Object[] whose first Integer is handled by
 * runMenuAction. showMissionDialog builds mission dialogs, and its type argument picks the text
 * and the parallel lists of items and actions.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * A map NPC whose state lives mostly in the inherited flags word: 0x1 enabled, 0x2 active, 0x4
 * mission list loaded, 0x8 condition block present on load, 0x20 locked, 0x40 watching, 0x80
 * hidden, and 0x0400/0x0800 as latches for the enable and disable conditions.
 */
public final class Npc extends Entity {
    /**
     * Selects the record tail that readNpc reads, the menu interact opens, and whether tick and
     * showMenu act at all (kind 8 never wanders; kinds 1 and 4 get no menu).
     */
    public byte kind;
    /** 隶属阵营 */
    public byte faction;
    /**
     * Home cell row, copied from the loaded tile row; isNear and the wander check in tick measure
     * rangeY from it.
     */
    public int gridY;
    /** x坐标 */
    public int gridX;
    /**
     * Kind 1 stores a single battle id; kind 5 stores one per battle menu entry, parallel to
     * battleMenuNames.
     */
    public short[] battleIds;
    /**
     * Half-width of the wander box in cells; when it or rangeY is zero or negative, tick never
     * issues a move.
     */
    private byte rangeX;     // 移动范围
    private byte rangeY;
    /**
     * Read as an unsigned byte, so 0..255; setRespawn multiplies it by 10 to get the respawn
     * ticks, at most 2550, which fits a short.
     */
    private short delayFactor;  
    /**
     * The jump arrays are parallel: entry i holds a menu name, a target map, a target cell and a
     * required mission id/state. Kinds 3 and 8 fill only the map and cell arrays, each with one
     * entry.
     */
    private String[] jumpMenuNames;
    private short[] jumpMapIds;
    private byte[]  jumpMapGx;
    private byte[]  jumpMapGy;
    private short[] jumpReqMissionIds;
    private byte[]  jumpReqMissionStates;
    /**
     * Battle, shop and teacher entries use the same parallel layout as the jump arrays, with one
     * required mission id/state pair per entry.
     */
    private String[] battleMenuNames;
    
    private short[] battleReqMissionIds;
    private byte[]  battleReqStates;
    private String[] shopMenuNames;
    private short[] shopIds;
    private short[] shopReqMissionIds;
    private byte[]  shopReqStates;
    private String[] teacherMenuNames;
    private short[] teacherIds;
    private short[] teacherReqMissionIds;
    private byte[]  teacherReqStates;
    
    /**
     * Raw mission ids read by readMissionData; this is filled only when GameWorld.busy was set at
     * load time, and interact then passes it to Mission.loadMissions.
     */
    private short[] missionListData;
    /**
     * Null until interact loads it; findMission and showMenu treat null as no missions.
     */
    private Vector missions = null;
    
    private String mapFile;
    private String dataText;
    public String tag;

    // mission id/state pairs: [0],[1] enable this npc, [2],[3] disable it
    private short[] conditionIds;
    /**
     * -1 or 0 means no countdown is running; a positive value is the number of ticks left before
     * tick enables the NPC again.
     */
    private short respawnTimer = -1;
    /**
     * Wall-clock time in milliseconds before which tick makes no new move.
     */
    private long nextMoveTime = 0;

    /**
     * Up to three watching NPCs, filled in order by showRangeLabel and cleared by resetStatics;
     * canInteract reads them.
     */
    private static Npc firstOutlineNpc = null;
    private static Npc secondOutlineNpc = null;
    private static Npc thirdOutlineNpc = null;

   /**
    * Applies the NPC's enable and disable conditions once each: the 0x0400 and 0x0800 bits act as
    * latches, so a condition that has already fired (or a state that was already true on load) is
    * not applied again. Id zero or negative in either slot turns that half off.
    */
   public final void checkConditions() {
      if(conditionIds == null)
         return;
      
      boolean enabled;
      if(!hasFlag(0x0400)
            && conditionIds[0] > 0
            && (enabled = Mission.checkState(GameWorld.currentPlayer,
                  conditionIds[0], (byte)conditionIds[1])))
      {
         // Latching first means later calls skip the mission check, so the NPC stays enabled even
         // if the mission state changes back.
         setFlag(true, 0x0400);
         setEnabled(true);
         setActive(true);
      }
      
      // Runs after the enable half, so when both conditions hold on the same call the NPC ends up
      // disabled.
      boolean disabled;
      if(!hasFlag(0x0800)
            && conditionIds[2] > 0
            && (disabled = Mission.checkState(GameWorld.currentPlayer,
                  conditionIds[2], (byte) conditionIds[3])))
      {
         setFlag(true, 0x0800);
         setEnabled(false);
         setActive(false);
         // Cancels any pending respawn so tick cannot re-enable a disabled NPC.
         respawnTimer = -1;
      }
   }
   
    /**
     * Reports whether this NPC should take the big sprite spriteId and, on success, marks it with
     * flag 0x10000. It refuses a sprite that is not big or an NPC that already has a sprite. A
     * conditioned NPC that is disabled passes only when it is kind 1, its enable condition has
     * fired, and its disable condition has not.
     */
    public final boolean tryActivate(final int spriteId){
      if(!SpriteCache.isBigSprite(spriteId))
          return false;
      if(sprite !=null)
          return false;
      if(conditionIds != null && !isEnabled()){
          if(kind != 1)
              return false;
          if(!hasFlag(0x0400) || hasFlag(0x0800))
              return false;
          StringBuffer buffer = new StringBuffer().append("加载任务怪物：").append(npcId);
          buffer.append(",").append(name).append(",icon=").append(this.spriteId);
          Logger.log(buffer.toString());
      }
      setFlag(true, 0x10000);
      return true;
   }
     
    /**
     * Clears both condition latches so checkConditions can fire them again. Because both bits are
     * cleared first, setEnabled and setActive both receive false here.
     */
    public final void resetConditionState() {
        // An NPC without conditions keeps its state: no condition would set it again.
        if (conditionIds == null) {
            return;
        }
        setFlag(false, 0x0400);
        setFlag(false, 0x0800);
        setEnabled((flags & 0x0400) != 0);
        setActive((flags & 0x0800) != 0);
        respawnTimer = -1;
    }

   /**
    * Linear search of the loaded mission list by id; returns null when the list is not loaded,
    * when nothing matches, and skips null entries.
    */
   public final Mission findMission(short id){
      if(missions == null) {
         return null; 
      }
      
      Mission mission = null;
      for(int i=0; i<missions.size(); ++i) {
         mission = (Mission) missions.elementAt(i);
         if(mission == null)
            continue;
         
         if(mission.getId()==id) {
            return mission;
         }
      }
      
      return null;
   }

   /**
    * Starts with a zero home cell and zero range, so tick cannot wander until readNpc sets the
    * range from the stream.
    */
   public Npc(){
        super((byte) 1);
        respawnTimer = -1;
        nextMoveTime = 0;
        rangeX = 0;
        rangeY = 0;
        gridX = 0;
        gridY = 0;
    }

    /**
     * Disables an enabled NPC and starts a respawn countdown; an NPC that is already disabled is
     * left alone. With unLimit the countdown is delayFactor × 10 ticks (a delayFactor of 30 gives
     * 300 ticks), otherwise 150 ticks.
     */
    public final void setRespawn(boolean unLimit) {
        if(!isEnabled())
            return;
        setEnabled(false);
        setActive(false);
        if(unLimit)
            respawnTimer = (short)(delayFactor * 10);
        else
            respawnTimer = 150;
    }

   /**
    * Per-frame update. While a respawn countdown runs it only counts down and re-enables the NPC
    * at zero. Otherwise it runs the inherited update and, when no command is queued and the move
    * timer has expired, may queue one wander step.
    */
   public final void tick(){
      if(respawnTimer > 0)
      {
         --respawnTimer;
         if(respawnTimer <= 0)
         {
            setEnabled(true);
            setActive(true);
         }
         
         // Returning here skips super.tick on every counting frame, including the frame that
         // re-enables the NPC.
         return;
      }
      
      super.tick();
      
      // Waits for queued commands to finish so that moves never stack.
      if(!commands.isEmpty())
         return;
      
      long time = System.currentTimeMillis();
      if(time <= nextMoveTime)
         return;
      
      // Builds a 36×50 pixel box around the sprite, moved by the map offset, and wanders only when
      // that box overlaps the visible view. With offsets of 0 and spriteX=100, spriteY=200, the
      // box starts at (94, 174).
      int px = spriteX + GameMap.offsetX - 6;
      int py = spriteY + GameMap.offsetY + 24 - 50;
      if(Logger.rectsIntersect(px, py, 
            36, 50, 
            0, 0, GameMap.viewWidth, GameMap.viewHeight))
      {
         Npc npc = this;
         if(!isEnabled() || !npc.isActive() || npc.kind == 8)
            return;
                    
         if(rangeX <= 0 || rangeY <= 0)
            return;
                
         GameMap map = GameWorld.currentMap;
         if(map == null)
            return;
         
         int count = Logger.random(2, 5);
         // The next move is allowed 1000 ms times a random count from Logger.random(2, 5);
         // nextMoveTime is set before the direction search, so the delay applies even when no
         // direction is usable.
         nextMoveTime = System.currentTimeMillis() + count * 1000;
         
         // try the following directions for a passable cell inside the wander range
         int direction = Logger.random(0, 7);
         // Cells are 24 pixels square: spriteX=100 gives cell column 4.
         int 
         cx = spriteX / 24, 
         cy = spriteY / 24;
         // Each pass first steps direction on modulo 8, so the 7 passes try the 7 directions that
         // follow the random start, and the start value itself is not tried.
         for(int i=0; i<7; ++i)
         {
            direction = (direction + 1) % 8;
            if(direction == 8)
               continue;
            
            int packedPos = Constants.packCell(cx, cy, direction);
            int x = Logger.highPart(packedPos);
            int y = Logger.lowPart(packedPos);
            
            // A target cell is rejected when it lies off the map, is blocked, or is more than
            // rangeX/rangeY cells from the home cell. With gridX=10 and rangeX=2, only columns
            // 8..12 are accepted.
            if(x < 0 || x >= map.cols 
                  || y < 0 || y >= map.rows 
                  || !map.canPass(x, y)
                  || Math.abs(x - gridX) > rangeX
                  || Math.abs(y - gridY) > rangeY){
               continue;
            }
            
            byte dir = (byte)direction;
            byte spd = (byte)2;
            // Model type 1 finds the walker again among the map's NPCs (Command2.resolveModel).
            Command2 cmd = Command2.createTimedAction(npc.npcId, dir, spd, 
                  (byte) 1);
            npc.commands.addElement(cmd);
            // Only the first usable direction is queued.
            break;
         }
       
      }
   }

    public final int getSign() {
        return sign;
    }

    /**
     * Accepts signs 0..4 only; any other value is logged and stored as 0.
     */
    public final void setSign(byte s) {
        if(s < 0 || s > 4) {
            Logger.error("NPC.setSign() : wrong sign, sign = " + s);
            sign = 0;
            return;
        }
        sign = s;
    }

    /**
     * Decodes one NPC record in a fixed field order: optional sign byte, id, faction, kind, sprite
     * id, one skipped short, name, mapFile, tag, flags, direction, tile column and row, range,
     * optional condition block, then a tail chosen by kind. Any exception is printed and gives
     * null.
     */
    private static Npc readNpc(DataInputStream dis){
        try{
            Npc npc = new Npc();
            // The sign byte is present in the stream only when GameWorld.busy is false, so the
            // reader and the data source must agree on that flag.
            if(!GameWorld.busy)
               npc.setSign(dis.readByte());
            npc.npcId = dis.readByte();
            npc.faction = dis.readByte();
            npc.kind = dis.readByte();
            npc.spriteId = dis.readShort();
            dis.readShort();
            npc.name = dis.readUTF();
            npc.mapFile = dis.readUTF();
            npc.tag = dis.readUTF();
            // The flags byte is widened unsigned, so only bits 0x01..0x80 can come from the
            // stream; the higher latch bits are set later.
            npc.flags = Logger.toUnsigned(dis.readByte());
            npc.setDirection(dis.readByte());
            byte col = dis.readByte();
            byte row = dis.readByte();
            npc.setTile(col, row);
            npc.rangeX = dis.readByte();
            npc.rangeY = dis.readByte();
            // Flag bit 0x8 marks a 6-byte condition block: enable mission id (short), enable state
            // (byte), disable mission id (short), disable state (byte).
            boolean hasCondition = (npc.flags & 8) != 0;
            if(hasCondition) {
                npc.conditionIds = new short[4];
                npc.conditionIds[0] = dis.readShort();
                npc.conditionIds[1] = dis.readByte();
                npc.conditionIds[2] = dis.readShort();
                npc.conditionIds[3] = dis.readByte();
            }
            // Unlisted kinds, such as 4 and 6, read no tail at all.
            switch(npc.kind){
            case 0:
               readMissionData(npc, dis);
               break;

            case 1:
               npc.battleIds  = new short[1];
               npc.battleIds[0] = dis.readShort();
               npc.delayFactor = Logger.toUnsigned(dis.readByte());
               break;

            case 2:
               npc.dataText = dis.readUTF();
               npc.shopIds = new short[1];
               npc.shopIds[0] = dis.readShort();
               break;

            case 3:
            case 8:
               npc.dataText = dis.readUTF();
               npc.jumpMapIds = new short[1];
               npc.jumpMapIds[0] = dis.readShort();
               npc.jumpMapGx = new byte[1];
               npc.jumpMapGx[0] = dis.readByte();
               npc.jumpMapGy = new byte[1];
               npc.jumpMapGy[0] = dis.readByte();
               break;

            case 7:
               npc.dataText = dis.readUTF();
               npc.teacherIds = new short[1];
               npc.teacherIds[0] = dis.readShort();
               break;

            // Kind 5 reads its mission data and then four blocks (jump, battle, shop, teacher),
            // each with a signed count byte. A count of zero or less leaves that block's arrays
            // null, and addJumpOptions then skips the block.
            case 5:
               readMissionData(npc, dis);
               byte count = dis.readByte();
               if(count > 0) {
                   npc.jumpMenuNames = new String[count];
			       npc.jumpMapIds = new short[count];
			       npc.jumpMapGx = new byte[count];
			       npc.jumpMapGy = new byte[count];
			       npc.jumpReqMissionIds = new short[count];
			       npc.jumpReqMissionStates = new byte[count];
			       for(int i = 0; i < count; i++) {
				        npc.jumpMenuNames[i] = dis.readUTF();
				        npc.jumpMapIds[i] = dis.readShort();
				        npc.jumpMapGx[i] = dis.readByte();
				        npc.jumpMapGy[i] = dis.readByte();
				        npc.jumpReqMissionIds[i] = dis.readShort();
				        npc.jumpReqMissionStates[i] = dis.readByte();
				        Logger.log("NPC.readPowerNPCData 跳转详细: menuJumpMap = " 
				                + npc.jumpMenuNames[i] + " jumpMapID = " 
				                + npc.jumpMapIds[i] + " jumpMapGx = " 
				                + npc.jumpMapGx[i] + " jumpMapGy = " 
				                + npc.jumpMapGy[i] + " jumpMapReqMissionID = " 
				                + npc.jumpReqMissionIds[i] + " jumpMapReqMissionState = " 
				                + npc.jumpReqMissionStates[i]);
			       }
               }
               count = dis.readByte();
               if(count > 0)
               {
                  npc.battleMenuNames = new String[count];
                  npc.battleIds = new short[count];
                  npc.battleReqMissionIds = new short[count];
                  npc.battleReqStates = new byte[count];
                  for(int i = 0; i < count; i++) {
                     npc.battleMenuNames[i] = dis.readUTF();
                     npc.battleIds[i] = dis.readShort();
                     npc.battleReqMissionIds[i] = dis.readShort();
                     npc.battleReqStates[i] = dis.readByte();
                     Logger.log("NPC.readPowerNPCData 战斗详细: menuBattle = " + npc.battleMenuNames[i] + " battleID = " + npc.battleIds[i] + " battleReqMissionID = " + npc.battleReqMissionIds[i] + " battleReqMissionState = " + npc.battleReqStates[i]);
                  }

               }
               count = dis.readByte();
               if(count > 0)
               {
                  npc.shopMenuNames = new String[count];
                  npc.shopIds = new short[count];
                  npc.shopReqMissionIds = new short[count];
                  npc.shopReqStates = new byte[count];
                  for(int i = 0; i < count; i++) {
                     npc.shopMenuNames[i] = dis.readUTF();
                     npc.shopIds[i] = dis.readShort();
                     npc.shopReqMissionIds[i] = dis.readShort();
                     npc.shopReqStates[i] = dis.readByte();
                     Logger.log("NPC.readPowerNPCData 商店详细: menuShop = " + npc.shopMenuNames[i] + " shopID = " + npc.shopIds[i] + " shopReqMissionID = " + npc.shopReqMissionIds[i] + " shopReqMissionState = " + npc.shopReqStates[i]);
                  }

               }
               count = dis.readByte();
               if(count > 0)
               {
                  npc.teacherMenuNames = new String[count];
                  npc.teacherIds = new short[count];
                  npc.teacherReqMissionIds = new short[count];
                  npc.teacherReqStates = new byte[count];
                  for(int i = 0; i < count; i++) {
                     npc.teacherMenuNames[i] = dis.readUTF();
                     npc.teacherIds[i] = dis.readShort();
                     npc.teacherReqMissionIds[i] = dis.readShort();
                     npc.teacherReqStates[i] = dis.readByte();
                     Logger.log("NPC.readPowerNPCData 教官详细: menuTeacher = " + npc.teacherMenuNames[i] + " teacherId = " + npc.teacherIds[i] + " teacherReqMissionID = " + npc.teacherReqMissionIds[i] + " teacherReqMissionState = " + npc.teacherReqStates[i]);
                  }
               }
               break;

            case 9:
               npc.dataText = dis.readUTF();
               break;
            default:
               break;
            }
            // The home cell is recorded only after the whole record is read; an exception on the
            // way returns null instead of a half-filled NPC.
            npc.gridX = col;
            npc.gridY = row;
            return npc;
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    /**
     * Reads a count byte and that many mission id shorts, but only when GameWorld.busy is set;
     * otherwise the stream holds no mission list for this NPC and nothing is consumed.
     */
    private static void readMissionData(final Npc npc, DataInputStream dis) throws IOException{
        if(npc == null) return;
        Logger.log("NPC.readMissionNPCData() !!!!!!!!!!!!!");
        if(GameWorld.busy){
            int count = dis.readByte();
            short data[] = new short[count];
            for(int i = 0; i < data.length; i++)
                data[i] = dis.readShort();
            npc.missionListData = data;
        }
    }
    public final boolean isHidden() {
        if((flags & 0x80) != 0){
            return true;
        }
        return false;
    }

    /**
     * Clears only bit 0x80 and keeps all other flag bits.
     */
    public final void unhide() {
        flags &= 0xffffff7f;
    }
    public final boolean isActive(){
        if((flags & 0x2) != 0){
           return true;
        }
        return false;
    }

    private void setActive(boolean enabled)
    {
       if(enabled) {
          flags |= 0x2;
       }
       else {
          flags &= (~0x2);
       }
    }

    /**
     * Keeps the sprite's visibility in step with the enabled bit; with no sprite only the bit
     * changes.
     */
    public final void setEnabled(boolean enabled)
    {
       if(enabled) {
          flags |= 0x1;
       }
       else {
          flags &= (~0x1);
       }
       
       if(sprite != null){
          sprite.setVisible(enabled);
       }
    }
    
    public final boolean isEnabled()
    {
       if((flags & 0x1) != 0){
          return true;
       }
       
       return false;
    }

    public final boolean isLocked()
    {
       if((flags & 0x20) != 0){
          return true;
       }
       
       return false;
    }

    /**
     * Must run before a new NPC set registers itself, or NPCs from the previous set would keep
     * blocking canInteract; initNpcs calls it first.
     */
    public static void resetStatics()
    {
       firstOutlineNpc = null;
       secondOutlineNpc = null;
       thirdOutlineNpc = null;
    }

    private boolean isWatching()
    {
       if((flags & 0x40) != 0){
          return true;
       }
       
       return false;
    }
    
    /**
     * Registers an enabled, watching NPC in the first free static slot and logs it. Once all three
     * slots are full, further NPCs are not registered and do not affect canInteract.
     */
    public final void showRangeLabel()
    {
       if(!isEnabled())
          return;
       
       if(!isWatching())
          return;

       if(firstOutlineNpc == null)
       {
          firstOutlineNpc = this;
          StringBuffer buffer = new StringBuffer();
          buffer.append("设置不显示周围(1): (").append(npcId);
          buffer.append(",").append(name).append(")");
          Logger.log(buffer.toString());
          return;
       }
       
       if(secondOutlineNpc == null)
       {
          secondOutlineNpc = this;
          StringBuffer buffer = new StringBuffer();
          buffer.append("设置不显示周围(2): (").append(npcId);
          buffer.append(",").append(name).append(")");
          Logger.log(buffer.toString());
          return;
       }
       
       if(thirdOutlineNpc == null)
       {
          thirdOutlineNpc = this;
          StringBuffer buffer = new StringBuffer();
          buffer.append("设置不显示周围(3): (").append(npcId);
          buffer.append(",").append(name).append(")");
          Logger.log(buffer.toString());
          return;
       }
    }

    /**
     * False when any registered watching NPC is enabled and within 72 pixels (three 24-pixel
     * cells) of the entity on both axes. A null entity also gives false.
     */
    public static boolean canInteract(Entity other){
        if(other == null) return false;
        if(isInRange(firstOutlineNpc, other)) return false;
        if(isInRange(secondOutlineNpc, other)) return false;
        if(isInRange(thirdOutlineNpc, other)) return false;
        return true;
    }

    private static boolean isInRange(final Npc npc, final Entity other){
       if(npc == null) return false;
       if(!npc.isEnabled()) return false;
       if(!npc.isWatching()) return false;
       // A 72-pixel offset still counts as in range: dx=72, dy=10 blocks, while dx=50, dy=80 does
       // not.
       int dx = Math.abs(npc.spriteX - other.spriteX);
       int dy = Math.abs(npc.spriteY - other.spriteY);
       if(dx > 72 || dy > 72)
          return false;
       return true;
    }
    
    /**
     * Reads the NPC list of a map from the resource "/map/<id>.n". A missing resource or a read
     * failure gives an empty array, never null, and both streams are closed in every case.
     */
    public static Npc[] loadNpcs(int mapid){
        InputStream in = null; DataInputStream dis = null;
        try{
            String fileName = "/map/" + mapid + ".n";
            in = TextFormat.openStream(fileName);
            if(in==null){
                return new Npc[0];
            }
            dis = new DataInputStream(in);
            return readNpcs(dis);
        } catch(Exception ex){
            ex.printStackTrace();
        } finally{
            Logger.close(dis); Logger.close(in);
        }
        return new Npc[0];
    }
    /**
     * Completes loading: clears the watching slots, creates small sprites, registers watching NPCs
     * and may start a guide. The loop stops at the first null entry, so NPCs after it are not
     * initialised.
     */
    public static void initNpcs(Npc npcs[]){
       resetStatics();
       if(npcs == null) {
           return;
       }
       GameWorld.setGuideFlag(false, 0x10000);
       for(int i = 0; i < npcs.length; ++i)
       {
          Npc npc = npcs[i];
          if(npc == null) {
              return;
          }
          // Sprite ids of zero or less, and big sprites, get no sprite here; big sprites go
          // through tryActivate.
          if(npc.spriteId > 0 && !SpriteCache.isBigSprite(npc.spriteId)) {
             npc.sprite = GameSprite.createSprite(npc.spriteId, false);
             if(npc.sprite != null) {
                 npc.sprite.setVisible(npc.isEnabled());
             }
              npc.setHidden(false);
          }
          npc.showRangeLabel();
          // A guide starts for a hidden NPC of sign 3 that is not kind 1 while GameWorld.enabled
          // is set; flag 0x10000 on GameWorld records that it was started, after being cleared
          // before the loop.
          if(npc.kind != 1 && npc.isHidden() && npc.sign == 3
                && GameWorld.enabled) {
             GameWorld.beginGuide(1);
             GameWorld.setGuideFlag(true, 0x10000);
          }
       }
    }

    /**
     * Reads an unsigned count byte (0..255) and then that many records, each followed by setup
     * that the raw record does not cover.
     */
    private static Npc[] readNpcs(DataInputStream dis) throws IOException{
        short count = Logger.toUnsigned(dis.readByte());
        Npc npcs[] = new Npc[count];
        for(int i = 0; i < npcs.length; i++){
            Npc npc = readNpc(dis);
            npc.tag = Mission.replacePlaceholders(npc.tag);
            npc.mapFile = Mission.replacePlaceholders(npc.mapFile);
            // Copying the loaded enabled and active bits into the latches means a condition whose
            // effect is already in place is not applied again by checkConditions.
            if(npc.isEnabled()){
               npc.flags |= 0x0400;
            }
            else {
               npc.flags &= ~0x0400;
            }
            if(npc.isActive()){
               npc.flags |= 0x0800;
            }
            else {
               npc.flags &= ~0x0800;
            }
            // A non-blank mapFile becomes a tooltip a third of the screen wide for every kind
            // except 1, and flag 0x8 is then set.
            if(!Logger.isBlank(npc.mapFile) && npc.kind!=1){
                npc.tooltip=new Tooltip(npc.mapFile, GameCanvas.screenWidth / 3, 1, 1, true);
                npc.setFlag(true, 0x8);
            }
            // Runs last so the condition check sees the latches set just above.
            npc.checkConditions();
            npcs[i] = npc;
        }
        return npcs;
    }
    
    /**
     * Decodes a server payload. Null or empty data, or a read failure, gives null rather than an
     * empty array.
     */
    public static final Npc[] parseNpcs(byte[] data){
        Npc npcs[] = null;
        if(data!=null && data.length>0){
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            try{
                npcs =  readNpcs(dis);
            } catch(Exception ex){
                ex.printStackTrace();
            } finally{
                Logger.close(bais); Logger.close(dis);
            }
        }
        return npcs;
    }

     /**
      * Handles the player talking to an NPC and returns whether the talk was handled. It returns
      * false only for a null or inactive NPC or when there is no player; every later path returns
      * true.
      */
     public static boolean interact(final Npc npc1){
      if(npc1 == null || !npc1.isActive())
         return false;

      Player3 player1 = GameWorld.currentPlayer;
      if(player1 == null)
         return false;

      player1.setHidden(false);

      //得到npc数据
      Npc npc = npc1;
      // Flag 0x1000 makes the server refresh run at most once per NPC, and only for ids 1..13 in a
      // scene that ItemUtil allows.
      if(npc != null && !npc.hasFlag(0x1000))
      {
         npc.setFlag(true, 0x1000);

         if(ItemUtil.isSceneAllowed(GameWorld.getSceneState()))
         {
            int npcid = npc.npcId;
            if(npcid >= 1 && npcid <= 13){
                Npc npcs[] = null; PacketBuffer request = null;
                if(MsgHandler.sendAndWait(request= MsgHandler.createGetNpcData(new byte[]{(byte)npcid}))){
                    PacketBuffer response = MsgHandler.getPending();
                    if(response!=null){
                        npcs = parseNpcs(response.readBytes());
                    }
                }
                // Only the first NPC of the reply is used; its arrays are assigned by reference,
                // not copied, and the position, sprite and flags of the local NPC stay as they
                // were.
                if(npcs!=null && npcs.length>0){
                    Npc npcCp=npcs[0];
                    if(npcCp!=null){
                        npc.conditionIds=npcCp.conditionIds;
                        npc.delayFactor=npcCp.delayFactor;
                        npc.jumpMenuNames=npcCp.jumpMenuNames;
                        npc.jumpMapIds=npcCp.jumpMapIds;
                        npc.jumpMapGx=npcCp.jumpMapGx;
                        npc.jumpMapGy=npcCp.jumpMapGy;
                        npc.jumpReqMissionIds=npcCp.jumpReqMissionIds;
                        npc.jumpReqMissionStates=npcCp.jumpReqMissionStates;
                        npc.battleMenuNames=npcCp.battleMenuNames;
                        npc.battleIds=npcCp.battleIds;
                        npc.battleReqMissionIds=npcCp.battleReqMissionIds;
                        npc.battleReqStates=npcCp.battleReqStates;
                        npc.shopMenuNames=npcCp.shopMenuNames;
                        npc.shopIds=npcCp.shopIds;
                        npc.shopReqMissionIds=npcCp.shopReqMissionIds;
                        npc.shopReqStates=npcCp.shopReqStates;
                        npc.teacherMenuNames=npcCp.teacherMenuNames;
                        npc.teacherIds=npcCp.teacherIds;
                        npc.teacherReqMissionIds=npcCp.teacherReqMissionIds;
                        npc.teacherReqStates=npcCp.teacherReqStates;
                        npc.faction=npcCp.faction; npc.kind=npcCp.kind; npc.tag=npcCp.tag; npc.dataText=npcCp.dataText;
                    }
                }
            }
         }
      }

      // Mission lists of kinds 0 and 5 load once, guarded by flag 0x4, unless flag 0x10 forces a
      // reload on every talk.
      if(npc1.kind == 0 || npc1.kind == 5) {
          if((npc1.flags & 0x0010) != 0 || !npc1.hasFlag(0x4)){
              if(npc1 != null){
                  if(GameWorld.busy){
                      Logger.log("loadMissionListLocal()!!!!!!");
                      npc.missions = Mission.loadMissions(npc.missionListData);
                  }else{
                      GameWorld.npcId = npc.npcId;
                      PacketBuffer missionRequest = null;
                      if(MsgHandler.sendAndWait(missionRequest = MsgHandler.createGetMissionDataMsg((short)npc.npcId))){
                          PacketBuffer missionResponse = MsgHandler.getPending();
                          if(missionResponse!=null){
                              // The reply holds a count byte followed by one byte block per
                              // mission, and then monster data that is processed after the list is
                              // stored.
                              byte count2=missionResponse.readByte();
                              Logger.log("NPC.doGetMissionData() npc mission size = " + count2);
                              Vector vector = new Vector();
                              for(int i=0; i<count2; ++i){
                                  Mission mission = Mission.fromBytes(missionResponse.readBytes());
                                  vector.addElement(mission);
                              }
                              npc.missions = vector;
                              MsgHandler.closeAll(missionResponse);
                              boolean hasMore;
                              if(hasMore = MsgHandler.processMonsterList(missionResponse)){
                                  MsgHandler.processMonsterSkillMsg(missionResponse);
                              }
                          }
                      }
                  }
              }
              npc1.setFlag(true, 4);
          }
      }
      //能否接受任务
      if(Mission.hasAcceptableMission(player1, npc1)){
         showMenu(player1, npc1);
         return true;
      }
      
      /*
       * 打开ui
       */
      boolean f1 = false;
      if(npc == null)
         f1 = false;
      else{
          Vector vector = new Vector();
          Vector vector1 = new Vector();
          int id = -1;
          // Maps the kind to the action id that runMenuAction handles: kinds 3 and 8 jump (3),
          // kind 7 teacher (5), kind 2 shop (4), kind 9 goods (6). Other kinds skip to the mission
          // menu.
          if(npc.kind == 3 || npc.kind == 8)
              id = 3;
          else if(npc.kind == 7) 
              id = 5;
          else if(npc.kind == 2)
              id = 4;
          else if(npc.kind == 9)
              id = 6;
          if(id < 0) f1 = false;
          else{
              vector.addElement(new Object[]{npc.dataText});
              vector1.addElement(new Object[]{new Integer(id), npc});
              // Kind 9 gets a second goods entry whose action 8 makes runMenuAction pass false to
              // createGoodsUI.
              if(npc.kind == 9){
                  vector.addElement(new Object[]{npc.dataText+"("+"B\u1ea3n c\u0169"+")"});
                  vector1.addElement(new Object[]{ new Integer(8),npc});
              }
              // The closing entry carries action 7, which clears the UI.
              vector.addElement(new Object[]{Strings.get(147)});
              vector1.addElement(new Object[]{ new Integer(7)});
              PagedList pagedlist = new PagedList(null);
              pagedlist.setPageListener(player1);
              pagedlist.setPageCache(npc);
              String s=npc.tag;
              UiHandler.createItemUI(npc.name,s,vector,vector1,null,(byte)1,pagedlist);
              f1 = true;
          }
      }
      if(f1) return true;
     
      // An NPC with no tag and no missions opens nothing, though the talk still counts as handled.
      if(npc1.tag == null && (npc1.missions == null
                || npc1.missions.size() <= 0))
         return true;

      showMenu(player1, npc1);
      return true;
    }
    
    /**
     * A mission the player already holds opens as submit (10) when it can be submitted and is
     * available at this NPC, and as progress (8) otherwise. A new mission opens as deposit (4),
     * main story (5) or plain accept (7). One that cannot be accepted gives a warning with its
     * accept text.
     */
    public static void openMission(final Mission mission, final Npc npc){
       Player3 player = GameWorld.currentPlayer;
       if(player == null || mission == null || npc == null)
          return;

       if(player.findMission(mission.getId()) != null){
          if(mission.isSubmittable(player)
                  && mission.isAvailableFor(npc, GameWorld.getSceneState())){
             showMissionDialog(player, mission, npc, (byte)10);
          }else{
             showMissionDialog(player, mission, npc, (byte)8);
          }
          return;
       }

       if(mission.isAcceptable(player)){
          int type;
          if(mission.hasPosition())
          {
             type = 4;
          }
          else if(mission.isMainStory())
          {
             type = 5;
          }
          else
          {
             type = 7;
          }

          showMissionDialog(player, mission, npc, (byte)type);
          return;
       }

       StringBuffer info = new StringBuffer();
       String title = mission.title;
       title = RichText.wrapWithColor(title, 0xffff00);
       // The mission title, coloured 0xffff00, fills the %U slot of the template; the accept text
       // goes on the next line.
       String template = "Nhi\u1ec7m v\u1ee5 <%U> ch\u01b0a \u0111\u1ea1t \u0111i\u1ec1u ki\u1ec7n nh\u1eadn.";
       title = TextFormat.format(template, title);
       info.append(title).append("\n");
       info.append(mission.acceptText);

       UiHandler.openWarningDialog(info.toString());
    }
    
    /**
     * Opens a one-button dialog for a mail. The button label is Strings.get(67), or Strings.get(4)
     * when the mail has flag 1, and its action is always 11083.
     */
    public static void openNotice(final MailMessage mail){
       PagedList pagedlist  = new PagedList(null);
       pagedlist.setPageController(mail);

       Vector items = new Vector();
       Vector actions = new Vector();
       String desc = Strings.get(67);

       if(mail.hasFlag(1)){
          desc = Strings.get(4);
       }

       items.addElement(new Object[] {desc});
       actions.addElement(new Integer(11083));

       String mailInfo = mail.describe();
       UiHandler.createItemUI(mail.subject, mailInfo, items, actions, 
             mail.optionalItems, (byte)11, pagedlist);
    }

    /**
     * Same as the five-argument form with no parent UI.
     */
    public static void showMissionDialog(final Player3 player, final Mission mission,
            final Npc npc, final byte type) {
        showMissionDialog(player, mission, npc, type, null);
    }

    /**
     * Builds a mission dialog. type selects the detail text and the buttons, items and actions
     * grow in step so that index i of each belongs together, and only type 10 passes optional
     * rewards. Unknown types, and type 14 for a mission that is not a team mission, open the
     * dialog with empty text and no buttons.
     */
    public static void showMissionDialog(final Player3 player, final Mission mission,
            final Npc npc, final byte type, final UiHandler parent) {
        PagedList pagedlist = new PagedList(null);
        pagedlist.setPageListener(player);
        pagedlist.setPageFilter(mission);
        pagedlist.setPageCache(npc);
        String detail = "";
        Vector items = new Vector();
        Vector actions = new Vector();
        GameItem[] rewards = null;
        switch (type) {
            case 3: {
                StringBuffer buffer = new StringBuffer();
                buffer.append(mission.description);
                buffer.append("\n");
                buffer.append("\n");
                buffer.append(TextFormat.format("Th\u1eddi gian nhi\u1ec7m v\u1ee5: %U",
                        RichText.wrapWithColor(TextFormat.format(mission.contribution, false), 0x00ff00)));
                detail = buffer.toString();
                items.addElement(new Object[] { Strings.get(27) });
                actions.addElement(new Integer(11094));
                break;
            }
            case 4: {
                StringBuffer buffer = new StringBuffer();
                buffer.append(mission.description);
                buffer.append("\n");
                buffer.append("\n");
                // Deposit amounts are shown only when the position array has at least three
                // entries, and each amount only when positive, using money names 11, 12 and 13.
                if (mission.hasPosition() && mission.position != null
                        && mission.position.length >= 3) {
                    buffer.append(RichText.wrapWithColor("Ti\u1ec1n c\u1ecdc nhi\u1ec7m v\u1ee5\uff1a", 0xffff00));
                    buffer.append("\n");
                    if (mission.position[0] > 0)
                        buffer.append("" + mission.position[0] + Entity.getMoneyName(11));
                    if (mission.position[1] > 0)
                        buffer.append("" + mission.position[1] + Entity.getMoneyName(12));
                    if (mission.position[2] > 0)
                        buffer.append("" + mission.position[2] + Entity.getMoneyName(13));
                    buffer.append("\n");
                }
                buffer.append(mission.getRewardText(true, 0));
                detail = buffer.toString();
                items.addElement(new Object[] { "Giao ti\u1ec1n c\u1ecdc l\u00e0m nhi\u1ec7m v\u1ee5 " });
                actions.addElement(new Integer(11023));
                break;
            }
            case 5:
                detail = mission.description;
                // A non-blank end text gives a continue button (11095); otherwise the select
                // button (11026) is used.
                if (!Logger.isBlank(mission.endText)) {
                    items.addElement(new Object[] { "Ti\u1ebfp t\u1ee5c " });
                    actions.addElement(new Integer(11095));
                    break;
                }
                items.addElement(new Object[] { "Ch\u1ecdn" });
                actions.addElement(new Integer(11026));
                break;
            case 6:
                detail = mission.endText;
                items.addElement(new Object[] { "Ch\u1ecdn" });
                actions.addElement(new Integer(11026));
                break;
            case 7:
                detail = mission.getDetailText(false);
                if (mission.isTeamMission()) {
                    String teamText = RandomMission.formatMissionText((RandomMission) mission);
                    detail = teamText + mission.getDetailText(false);
                }
                items.addElement(new Object[] { Strings.get(27) });
                actions.addElement(new Integer(11023));
                break;
            case 8:
                detail = mission.getBriefText(false);
                // The challenge button (action 1000) is added only when the mission has a teleport
                // map.
                if (mission.teleportMap > 0) {
                    items.addElement(new Object[] { "Ti\u1ebfp t\u1ee5c khi\u00eau chi\u1ebfn" });
                    actions.addElement(new Integer(1000));
                }
                items.addElement(new Object[] { Strings.get(65) });
                actions.addElement(new Integer(11024));
                items.addElement(new Object[] { Strings.get(29) });
                actions.addElement(new Integer(11025));
                break;
            case 9:
                detail = mission.getDetailText(true);
                // A team mission is cast to RandomMission; status 1 adds a submit button and
                // switches the refresh label to Strings.get(173).
                if (mission.isTeamMission()) {
                    String teamText = RandomMission.formatMissionText((RandomMission) mission);
                    detail = teamText + mission.getDetailText(true);
                    items.addElement(new Object[] { Strings.get(4) });
                    actions.addElement(new Integer(-1));
                    byte status = ((RandomMission) mission).mystatus;
                    String refreshText = Strings.get(169);
                    if (status == 1) {
                        items.addElement(new Object[] { Strings.get(171) });
                        actions.addElement(new Integer(11026));
                        refreshText = Strings.get(173);
                    }
                    items.addElement(new Object[] { Strings.get(29) });
                    actions.addElement(new Integer(11025));
                    items.addElement(new Object[] { refreshText });
                    actions.addElement(new Integer(11030));
                    break;
                }
                items.addElement(new Object[] { Strings.get(65) });
                actions.addElement(new Integer(11024));
                items.addElement(new Object[] { Strings.get(29) });
                actions.addElement(new Integer(11025));
                break;
            case 10: {
                StringBuffer buffer = new StringBuffer();
                buffer.append(mission.endText + "\n");
                String conditionText = Mission.getConditionDesc(mission.submitConditions);
                if (!Logger.isBlank(conditionText)) {
                    buffer.append(RichText.wrapWithColor("Xong\uff1a", 0xffff00) + conditionText);
                    buffer.append("\n");
                }
                buffer.append(mission.getRewardText(false, 0));
                detail = buffer.toString();
                String submitText = Strings.get(28);
                items.addElement(new Object[] { submitText });
                actions.addElement(new Integer(11026));
                rewards = mission.optionalRewards;
                break;
            }
            case 12: {
                String messageText = mission.tip;
                if (Logger.isBlank(messageText)) {
                    messageText = TextFormat.format("Mi \u0111\u00e3 nh\u1eadn nhi\u1ec7m v\u1ee5 <%U>",
                            RichText.wrapWithColor(mission.title, 0xffff00));
                }
                String conditionText = Mission.getConditionDesc(mission.submitConditions);
                if (!Logger.isBlank(conditionText)) {
                    messageText = messageText + "\n"
                            + RichText.wrapWithColor("M\u1ee5c ti\u00eau: ", 0xffff00) + conditionText;
                }
                detail = messageText
                        + "\nC\u00f3 d\u00f9ng t\u1ef1 \u0111\u1ed9ng t\u00ecm \u0111\u01b0\u1eddng kh\u00f4ng?";
                items.addElement(new Object[] { Strings.get(65) });
                actions.addElement(new Integer(11024));
                items.addElement(new Object[] { Strings.get(4) });
                actions.addElement(new Integer(-1));
                break;
            }
            case 13: {
                String messageText = TextFormat.format("Mi \u0111\u00e3 ho\u00e0n th\u00e0nh nhi\u1ec7m v\u1ee5 <%U>",
                        RichText.wrapWithColor(mission.title, 0xffff00));
                detail = messageText
                        + "\nC\u00f3 d\u00f9ng t\u1ef1 \u0111\u1ed9ng t\u00ecm \u0111\u01b0\u1eddng kh\u00f4ng?";
                items.addElement(new Object[] { Strings.get(65) });
                actions.addElement(new Integer(11024));
                items.addElement(new Object[] { Strings.get(4) });
                actions.addElement(new Integer(-1));
                break;
            }
            case 14:
                if (mission.isTeamMission()) {
                    RandomMission team = (RandomMission) mission;
                    String expireText = "0 ph\u00fat";
                    long time = team.expireTime;
                    if (time > 0L) {
                        // round up to whole minutes
                        int amount = (int) (time / 60000L);
                        if (time % 60000L != 0L)
                            amount++;
                        expireText = TextFormat.format(amount, true);
                    }
                    detail = TextFormat.format(
                            "C\u00f2n %U mi m\u1edbi c\u00f3 th\u1ec3 nh\u1eadn l\u1ea1i nhi\u1ec7m v\u1ee5 khi\u00eau chi\u1ebfn \nHo\u1eb7c c\u00f3 th\u1ec3 tr\u1ea3 /cFF0000%U/p l\u1eadp t\u1ee9c c\u1eadp nh\u1eadt nhi\u1ec7m v\u1ee5.",
                            new String[] { expireText, "" + Entity.getMoneyName(team.money1) + team.money2 });
                    items.addElement(new Object[] { Strings.get(4) });
                    actions.addElement(new Integer(-1));
                    items.addElement(new Object[] { Strings.get(169) });
                    actions.addElement(new Integer(11030));
                }
                break;
            default:
                break;
        }
        UiHandler.createItemUIWithParent(mission.title, detail, items, actions, rewards, type, pagedlist, parent);
    }

    /**
     * Runs a menu action: params[0] is the action id. Action 0 shows params[1] as a warning,
     * action 1 opens mission params[1], and action 2 picks entry params[2] from the list chosen by
     * params[1]. Actions 3..5 use entry 0 of the single-entry arrays of kinds 3/8, 2 and 7.
     * Unknown ids do nothing.
     */
    public static void runMenuAction(Npc npc, Object params[]){
        int action = ((Integer)params[0]).intValue();
        switch(action){
        case 0:
            UiHandler.openWarningDialog((String)params[1]);
            break;
        case 1:
            Mission mission=(Mission)params[1];
            openMission(mission, npc);
            break; 
        case 2:{
            byte menuType = ((Integer)params[1]).byteValue();
            byte index = ((Integer)params[2]).byteValue();
            switch(menuType){
                // Menu types 0..3 match those added by addJumpOptions, and index is the position
                // in the full array, not in the filtered menu.
                case 0: GameWorld.jumpMap(npc.jumpMapIds[index], npc.jumpMapGx[index], npc.jumpMapGy[index]); break;
                case 1:GameWorld.startBattle(npc.battleIds[index]); break;
                case 2:GameWorld.browseShop(npc.shopIds[index], npc); break;
                case 3: GameWorld.openSkillTeacher(npc.teacherIds[index]); break;
            }
        }break;
        case 3: 
            GameWorld.jumpMap(npc.jumpMapIds[0], npc.jumpMapGx[0], npc.jumpMapGy[0]); 
            break;
        case 4: GameWorld.browseShop(npc.shopIds[0], npc); break;
        case 5: GameWorld.openSkillTeacher(npc.teacherIds[0]); break;
        case 6:
        case 8:
            Player3 player = GameWorld.currentPlayer;
            if(player != null && !player.isBusy()){
               UiHandler.clearAll();
               // Action 6 passes true and action 8 passes false; nothing opens while the player is
               // busy.
               UiHandler.createGoodsUI(action == 6);
            }
            break;
        case 7:
            UiHandler.clearAll();
            break;
        }
    }

    /**
     * Builds the mission menu: first the player's held missions that are available here, then this
     * NPC's missions the player neither holds nor has finished, and for kind 5 the jump, battle,
     * shop and teacher entries. Kinds 1 and 4 get no menu.
     */
    private static void showMenu(Player3 player, Npc npc){
        if(player==null || npc==null) return;
        if(npc.kind==1 || npc.kind==4) return;
        int state=GameWorld.getSceneState();
        Vector items=new Vector();
        Vector actions=new Vector();
        Vector singleMenu=new Vector();
        Mission missions[]=player.missions;
        if(missions!=null && missions.length >0){
            for(int i=0; i<missions.length; ++i){
                Mission mission=missions[i];
                if(mission==null) continue;
                if(!mission.isAvailableFor(npc, state)) continue;
                byte status=mission.getStatus(player);
                items.addElement(new Object[]{mission.title, new Integer(status)});
                Object action[]=new Object[]{ new Integer(1), mission};
                actions.addElement(action);
                if(status==0)
                   singleMenu.addElement(action);
            }
        }
        Vector npcMissions=npc.missions;
        if(npcMissions!=null && npcMissions.size()>0){
            for(int i=0; i<npcMissions.size(); ++i){
                Mission mission=(Mission)npcMissions.elementAt(i);
                if(mission==null) continue;
                if(player.findMission(mission.getId())!=null) continue;
                if(Mission.isFinished(player, mission.getId())) continue;
                byte status=mission.getStatus(player);
                boolean flag;
                // A status-3 mission is listed only when it has more than one accept condition and
                // the first one has a non-zero type and is met by the player; every other status
                // is listed.
                if(status == 3){
                    Player3 player2 = player;
                    Mission mission0 = mission;
                    if(player2 != null && mission0.acceptConditions != null
                            && mission0.acceptConditions.length > 1){
                        Condition condition = mission0.acceptConditions[0];
                        if(condition.getType() != 0
                                && condition.isConditionOfSatisfy(player2))
                            flag = true;
                        else
                            flag = false;
                    }
                    else
                        flag = false;
                }
                else
                    flag = true;
                if(!flag) continue;
                items.addElement(new Object[]{mission.title, new Integer(status)});
                Object action[]=new Object[]{new Integer(1), mission};
                actions.addElement(action);
                if(status==0)
                   singleMenu.addElement(action);
            }
        }
        if(npc.kind==5)
           addJumpOptions(player, npc, items, actions);
        // A single mission entry opens straight away without a menu. Otherwise a kind-0 NPC with
        // exactly one status-0 mission opens that one; for example, three entries of which one has
        // status 0 go directly to it.
        if(items.size()==1 && actions.size()==1){
            Object action[]=(Object[])actions.elementAt(0);
            if(action!=null){
                int id = ((Integer)action[0]).intValue();
                if(id==1){
                    runMenuAction(npc, action);
                    return;
                }
            }
        }else
            if(singleMenu.size() == 1 && npc.kind==0){
                runMenuAction(npc, (Object[])singleMenu.elementAt(0));
                return;
            }
        // The close entry is added last, so it never counts toward the single-entry shortcuts
        // above.
        items.addElement(new Object[]{ Strings.get(147)});
        actions.addElement(new Object[]{new Integer(7)});
        PagedList pagedlist=new PagedList(null);
        pagedlist.setPageListener(player);
        pagedlist.setPageCache(npc);
        String s=npc.tag;
        UiHandler.createItemUI(npc.name,s,items,actions,null,(byte)1,pagedlist);
    }
       
    /**
     * Appends the kind-5 entries whose required mission id/state passes Mission.checkState. Each
     * action is {2, menu type, array index}, with types 0 jump, 1 battle, 2 shop and 3 teacher; a
     * filtered-out entry leaves a gap in the indexes, which still point at the right array slot.
     */
    private static void addJumpOptions(final Player3 player, final Npc npc, Vector items, Vector actions){
        if(npc == null) return;
        if(npc.jumpMenuNames!=null && npc.jumpMenuNames.length>0){
            for(int i=0; i<npc.jumpMenuNames.length; ++i){
                if(Mission.checkState(player, npc.jumpReqMissionIds[i], npc.jumpReqMissionStates[i])){
                    items.addElement(new Object[]{npc.jumpMenuNames[i]});
                    actions.addElement(new Object[]{new Integer(2), new Integer(0), new Integer((byte)i)});
                }
            }
        }
        if(npc.battleMenuNames!=null && npc.battleMenuNames.length> 0){
            for(int i=0; i<npc.battleMenuNames.length; ++i){
                if(Mission.checkState(player, npc.battleReqMissionIds[i], npc.battleReqStates[i])){
                    items.addElement(new Object[]{npc.battleMenuNames[i]});
                    actions.addElement(new Object[]{new Integer(2), new Integer(1), new Integer((byte)i)});
                }
            }
        }
        if(npc.shopMenuNames!=null && npc.shopMenuNames.length> 0){
            for(int i=0; i<npc.shopMenuNames.length; ++i){
                if(Mission.checkState(player, npc.shopReqMissionIds[i], npc.shopReqStates[i])){
                    items.addElement(new Object[]{npc.shopMenuNames[i]});
                    actions.addElement(new Object[]{new Integer(2), new Integer(2), new Integer((byte)i)});
                }
            }
        }
        if(npc.teacherMenuNames!=null && npc.teacherMenuNames.length> 0){
            for(int i=0; i<npc.teacherMenuNames.length; ++i){
                if(Mission.checkState(player, npc.teacherReqMissionIds[i], npc.teacherReqStates[i])){
                    items.addElement(new Object[]{npc.teacherMenuNames[i]});
                    actions.addElement(new Object[]{new Integer(2), new Integer(3), new Integer((byte)i)});
                }
            }
        }
    }    

    /**
     * Inclusive box test around the home cell: with gridX=10 and rangeX=2, columns 8..12 count as
     * near.
     */
    public final boolean isNear(int cx, int cy){
        if(cx >= gridX - rangeX && cx <= gridX + rangeX
           &&
           cy >= gridY - rangeY && cy <= gridY + rangeY){
            return true;
        }
        return false;
    }
}
