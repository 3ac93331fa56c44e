/*
 * Holds downloaded sprite and frame byte data in two static Integer-keyed tables and asks the
 * server for entries that are missing. requestMapSprites gathers IDs from guide NPCs and empty map
 * object slots, and requestSpritesForMap gathers them from battle units. Both skip IDs already in
 * the sprite table and pass the rest to loadSprites, which also lists every cached frame ID in the
 * request. Replies arrive through fromSimpleData2 (raw sprites, kind 2) or fromNormalData2
 * (compressed sprites then frames), and each reply that gets past its first checks queues Worker
 * tasks. checkCache drops both tables at once when their combined size reaches 50000.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class SpriteCache
{
    /** 类型,0=未知,1=普通,2=简化 */
    public byte kind = 0;
    /** 图片数组 */
    public byte[] image;
    /**
     * Only frame entries fill this; sprite entries leave it null.
     */
    public byte[] alpha;

    /** 检查缓存大小,超量则全部清空 */
    public static final void checkCache()
    {
        int size1 = Logger.getCacheSize(sprites);
        int size2 = Logger.getCacheSize(frames);
        int cacheSize = size1 + size2;
        Logger.log("FragmentData.checkCache() size = " + cacheSize );
        // Nothing is evicted selectively: both tables are cleared entirely, so every entry must be
        // requested again afterwards.
        if (cacheSize >= 50000)
        {
            Logger.log("   clearSprHash!!!!!!!!!!!!");

            if (sprites != null)
            {
                sprites.clear();
            }
            if (frames != null)
            {
                frames.clear();
            }
        }
    }

    /** 是否是大怪 */
    public static final boolean isBigSprite(int spriteID)
    {
        // While GameWorld.busy is set every ID counts as small, so collectMissingSprites creates
        // all objects directly and requestSpritesForMap requests nothing. Otherwise IDs of 4000
        // and up, e.g. 4500, are big.
        if (GameWorld.busy)
        {
            return false;
        }
        if (spriteID >= 4000)
        {
            return true;
        }
        return false;
    }

    public static SpriteCache getSprite(int spriteID)
    {
        // Returns null both when no sprite data has arrived yet and when the ID is not cached.
        if (sprites == null)
        {
            return null;
        }
        return (SpriteCache) sprites.get(new Integer(spriteID));
    }

    public static SpriteCache getFrame(int frameID)
    {
        if (frames == null)
        {
            return null;
        }
        return (SpriteCache) frames.get(new Integer(frameID));
    }

    /** 请求场景中NPC及地图上缺少的大怪 */
    public static final void requestMapSprites(boolean block, boolean placedSprite)
    {
        boolean isDoWorker = false;

        // Used as a set: each key and value is the same Integer, so an ID shared by several NPCs
        // or map objects is requested once.
        Hashtable spriteHash = new Hashtable();

        Npc[] spriteVector = GameWorld.getGuides();
        if (spriteVector != null)
        {
            for (int i = 0; i < spriteVector.length; i++)
            {
                Npc playerNpc = spriteVector[i];
                if (playerNpc == null)
                {
                    continue;
                }
                int number = playerNpc.getSpriteId();


                // An NPC contributes only when tryActivate accepts its sprite ID. isDoWorker
                // records that at least one did, even if that sprite was already cached.
                if (playerNpc.tryActivate(number))
                {
                    isDoWorker = true;
                    Integer numberKey = new Integer(number);
                    if (sprites != null && sprites.get(numberKey) != null)
                    {
                        continue;
                    }
                    spriteHash.put(numberKey, numberKey);
                }
            }
        }

        // If every activated NPC sprite is already cached, no reply will come, so Worker task 4 is
        // queued at once. With no activated NPC, nothing is queued.
        if (spriteHash.size() <= 0)
        {
            Logger.log("doMapSpriteRequest() npcSize = 0,直接异步NPC了, isDoWorker = " + isDoWorker );
            if (isDoWorker)
            {
                Worker.addTask(4, null);
            }
        }

        // Map objects are added only when placedSprite is true. This comes after the NPC check, so
        // their missing IDs never suppress the immediate task above.
        if (placedSprite)
        {
            collectMissingSprites(spriteHash);
        }

        if (spriteHash.size() <= 0)
        {
            Logger.log("doMapSpriteRequest() npc & mapSprite size = 0 !!!!!!!!!!");
            return;
        }

        loadSprites(spriteHash, block);
    }

    /** 遍历地图中精灵,缺少的大怪放入表中 */
    private static final void collectMissingSprites(Hashtable spriteHash)
    {
        GameMap currentMap = GameWorld.currentMap;
        if (currentMap == null)
        {
            return;
        }

        MapLayer spriteLayer = currentMap.getObjectLayer();
        if (spriteLayer == null)
        {
            return;
        }

        short[] idArray = spriteLayer.typeIds;
        GameSprite[] objectVector = spriteLayer.objects;
        // typeIds and objects are parallel arrays; an empty layer or a length mismatch ends the
        // scan without changes.
        if (idArray == null || idArray.length <= 0 || objectVector == null
                || objectVector.length != idArray.length)
        {
            return;
        }

        for (int i = 0; i < idArray.length; i++)
        {
            short spriteId = idArray[i];
            GameSprite gameSprite = objectVector[i];
            // Slots that already hold a sprite are left alone.
            if (gameSprite != null)
            {
                continue;
            }
            if (!isBigSprite(spriteId))
            {
                gameSprite = GameSprite.createSprite(spriteId, false);
                objectVector[i] = gameSprite;
            }
            else
            {
                Integer numberKey = new Integer(spriteId);

                if (sprites == null || sprites.get(numberKey) == null)
                {
                    spriteHash.put(numberKey, numberKey);
                }
                else
                {
                    // A cached big sprite is built from the table and its typeIds entry is set to
                    // -1. An uncached one leaves the slot empty and has its ID requested.
                    gameSprite = GameSprite.createCachedSprite(spriteId, false);
                    objectVector[i] = gameSprite;
                    idArray[i] = -1;
                }
            }
        }
    }

    public static final void requestSpritesForMap()
    {
        Battle battle = GameCanvas.battle;
        if (battle == null)
        {
            return;
        }

        Player3[] units = battle.units;
        if (units == null)
        {
            return;
        }

        Hashtable spriteHash = new Hashtable();
        if (units != null)
        {
            for (int i = 0; i < units.length; i++)
            {
                Player3 unit = units[i];
                // Only units whose getKind() is 2 and whose model ID is big are considered. Such a
                // unit needs data when it has no sprite, or its sprite's name ID is 1232, and its
                // model is not yet cached.
                if (unit == null || unit.getKind() != 2)
                {
                    continue;
                }

                int number = unit.getModelId();

                if (!isBigSprite(number))
                {
                    continue;
                }

                if (unit.sprite == null || unit.sprite.getNameId() == 1232)
                {
                    Integer numberKey = new Integer(number);
                    if (sprites == null || sprites.get(numberKey) == null)
                    {
                        spriteHash.put(numberKey, numberKey);
                    }
                }
            }
        }

        if (spriteHash.size() <= 0)
        {
            return;
        }

        loadSprites(spriteHash, false);
    }

    private static final void loadSprites(Hashtable spriteHash, boolean block)
    {
        // Hashtable element order is not defined, so the order of IDs in the request is arbitrary.
        short[] spriteIds = new short[spriteHash.size()];
        int i = 0;
        for (Enumeration e = spriteHash.elements(); e.hasMoreElements();)
        {
            Integer element = (Integer) e.nextElement();
            spriteIds[i] = element.shortValue();
            i++;
        }
        // frameIds stays null until a normal reply has created the frame table. After that, every
        // cached frame ID is sent alongside the requested sprites.
        short[] frameIds = null;
        if (frames != null)
        {
            frameIds = new short[frames.size()];
            i = 0;
            for (Enumeration e = frames.keys(); e.hasMoreElements();)
            {
                Integer element = (Integer) e.nextElement();
                frameIds[i] = element.shortValue();
                i++;
            }
        }
        PacketBuffer msg = MsgHandler.createGetSpriteMessage(spriteIds, frameIds);
        // With block true, a wait message is set and sendAndWait is used; otherwise the packet is
        // sent without waiting.
        if (block)
        {
            MsgHandler.waitMessage = "T\u1ea3i d\u1eef li\u1ec7u...";
            MsgHandler.sendAndWait(msg);
        }
        else
        {
            MsgHandler.sendPacket(msg);
        }
    }

    public static void fromSimpleData2(PacketBuffer packet)
    {
        // The count is an unsigned byte, 0 to 255. Zero logs an error and returns before any
        // Worker task is queued.
        int num = packet.readByte() & 0xFF;
        if (num <= 0)
        {
            Logger.error("fromSimpleData() num <= 0!!!!!!!!!!!");
            return;
        }

        if (sprites == null)
        {
            sprites = new Hashtable();
        }

        for (int i = 0; i < num; i++)
        {
            short spriteID = packet.readShort();
            byte[] data = packet.readBytes();
            Logger.log("add SimpleSpr: " + spriteID + "," + data.length);

            SpriteCache gCache = new SpriteCache();
            gCache.kind = 2;
            gCache.image = data;
            // put replaces any existing entry with the same ID.
            sprites.put(new Integer(spriteID), gCache);
        }

        // Tasks 16 and 4 are queued after storing. Task 8 is queued only once per battle screen:
        // flag 256 is set right after it, so later replies skip it.
        Worker.addTask(16, null);
        Worker.addTask(4, null);
        if (GameCanvas.battleScreen != null)
        {
            if (!GameCanvas.battleScreen.hasFlag(256))
            {
                Worker.addTask(8, null);
                GameCanvas.battleScreen.setFlag(256, true);
            }
        }
    }

    /** 普通版,GZIP压缩的Spr与Fr数据 */
    public static final void fromNormalData2(PacketBuffer packet)
    {
        byte[] gzipData = packet.readBytes();
        if (gzipData.length <= 0)
        {
            Logger.error("fromNormalData() data is null!!!!!!!!!!!!!!!!!!!!!!!!!");
            return;
        }

        byte[] data = null;
        try
        {
            int gzipSize = gzipData.length;
            // A decompression failure is printed and returns without queuing tasks. A parse
            // failure below is printed, and the tasks are still queued.
            data = Decompressor.decompress(gzipData);
            Logger.log("fromNormalData() GZIP: " + gzipSize + " -> " + data.length);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return;
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        try
        {
            // Sprites must be read before frames because both sections come from the same
            // sequential stream.
            fromSpr2(dis);
            fromFr2(dis);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            Logger.close(bais);
            Logger.close(dis);
        }

        Worker.addTask(16, null);
        Worker.addTask(4, null);
        if (GameCanvas.battleScreen != null)
        {
            if (!GameCanvas.battleScreen.hasFlag(256))
            {
                Worker.addTask(8, null);
                GameCanvas.battleScreen.setFlag(256, true);
            }
        }
    }

    private static Hashtable sprites, frames;

    private static final void fromSpr2(DataInputStream dis)
            throws IOException
    {
        // Section layout: an unsigned byte count, then for each entry a short ID and a readBytes
        // blob. A count of zero leaves the table untouched.
        int num = dis.readByte() & 0xFF;
        if (num <= 0)
        {
            return;
        }

        if (sprites == null)
        {
            sprites = new Hashtable();
        }
        int size = 0;
        for (int i = 0; i < num; i++)
        {
            short id = dis.readShort();
            byte[] data = readBytes(dis);
            if (data == null)
            {
                Logger.error("fromSpr() data is null!!!!!!!!!!!!!!!!");
                continue;
            }

            Integer key = new Integer(id);
            // A duplicate ID is only logged; the new data then replaces the old entry.
            if (sprites.get(key) != null)
            {
                Logger.error("已经存在的spr: " + id + "!!!!!!!!!!!!!!!!!");
            }
            Logger.log("add Spr: " + id + "," + data.length);
            size += data.length;

            SpriteCache gCache = new SpriteCache();
            gCache.kind = 1;
            gCache.image = data;

            sprites.put(key, gCache);
        }
        Logger.log("fromSpr() - num=" + num + ",total = " + size);
    }

    private static final void fromFr2(DataInputStream dis)
            throws IOException
    {
        // Frame entries carry two readBytes blobs, image then alpha, and either may be null. The
        // logged total counts only alpha lengths.
        int num = dis.readByte() & 0xFF;
        if (num <= 0)
        {
            return;
        }

        if (frames == null)
        {
            frames = new Hashtable();
        }
        int size = 0;
        for (int i = 0; i < num; i++)
        {
            short id = dis.readShort();
            SpriteCache fCache = new SpriteCache();
            fCache.image = readBytes(dis);
            fCache.alpha = readBytes(dis);

            Integer key = new Integer(id);
            if (frames.get(key) != null)
            {
                Logger.error("已经存在的fr: " + id + "!!!!!!!!!!!!!!!!!");
            }

            Logger.log("add fr: " + id + "," + fCache.toString());

            if (fCache.alpha != null)
            {
                size += fCache.alpha.length;
            }

            frames.put(key, fCache);
        }
        Logger.log("fromFr() - num=" + num + ",total = " + size);
    }

    private static final byte[] readBytes(DataInputStream dis)
            throws IOException
    {
        // The length is a signed short, so zero and negative values both yield null after
        // consuming only the two length bytes, and a blob holds at most 32767 bytes. readByte
        // throws EOFException on a short stream.
        short length = dis.readShort();
        if (length <= 0)
        {
            return null;
        }

        byte[] data = new byte[length];
        for (int i = 0; i < length; i++)
        {
            data[i] = dis.readByte();
        }
        return data;
    }

    public final String toString()
    {
        // Produces "<image length>,<alpha length>," with "NULL," for a missing array, e.g.
        // "812,NULL," for a sprite entry.
        StringBuffer b = new StringBuffer();
        if (image == null)
        {
            b.append("NULL,");
        }
        else
        {
            b.append(image.length + ",");
        }

        if (alpha == null)
        {
            b.append("NULL,");
        }
        else
        {
            b.append(alpha.length + ",");
        }
        return b.toString();
    }
}
