/*
 * Loads packed game resources and looks up single images inside them. Index files (.pn) hold a
 * signed 2-byte count followed by 2-byte IDs. Data files (.pd) hold a count followed by
 * length-prefixed blobs. An ID's position in an index table is the position of its blob in the
 * matching data array. The get*Data methods map an image ID to a pack number by fixed ranges;
 * readAniData then opens that pack, which carries its own ID table, offset table and data, and
 * cuts out one blob. The lookup methods read the tables that loadPackIndexes fills, and
 * checkMapCache trims imageCache on its own.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class ResourceHandler
{
    /** 所有资源的数组 */
    public static byte[][] packImages;
    /** Map包的图片ID表 */
    public static short[] mapPackIds;

    /** ANI包数据及ID表 */
    public static byte[][] aniPackData;
    public static short[] aniPackIds;
    /** Map图片缓存 */
    public static Hashtable imageCache = new Hashtable();

    public static final void clearPackData()
    {
        packImages = null;
    }

    /**
     * Fills the map index from /map/1.pn and the ani index and data from /ani/3.pn and /ani/3.pd.
     * Any file that fails to load leaves its field null, because the loaders print the error and
     * return null.
     */
    public static final void loadPackIndexes()
    {

        mapPackIds = loadPackNames("/map/", 1);
        aniPackIds = loadPackNames("/ani/", 3);
        aniPackData = loadPackData("/ani/", 3);
    }

    /** 加载包数据(.pd) */
    public static final byte[][] loadPackData(String path, int packID)
    {
        DataInputStream dis = null;
        try
        {
            // For ("/ani/", 3) the name is "/ani/3.pd".
            String fullName = path + packID + ".pd";
            Logger.log("loadPackageData: path = " + fullName);
            InputStream is = TextFormat.openStream(fullName);
            dis = new DataInputStream(is);
            return readPackData(dis);
        }
        catch (Exception ex)
        {
            // Any exception, including a truncated read, is printed and becomes null; the finally
            // block closes the stream on both paths.
            ex.printStackTrace();
            return null;
        }
        finally
        {
            Logger.close(dis);
        }
    }

    /** 加载包索引(.pn) */
    private static short[] loadPackNames(String path, int packID)
    {
        DataInputStream dis = null;
        try
        {
            // Same pattern as loadPackData but for the ".pn" index file; it returns the ID table,
            // or null on failure.
            String fullName = path + packID + ".pn";
            Logger.log("loadPackageName: path = " + fullName);
            InputStream is = TextFormat.openStream(fullName);
            dis = new DataInputStream(is);
            return readPackIds(dis);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
        finally
        {
            Logger.close(dis);
        }
    }

    /** 资源包：格式为：2字节数量+（2字节长度，数据） */
    private static final byte[][] readPackData(DataInputStream dis)
            throws IOException
    {
        // The count is a signed short, so a count above 32767 reads as negative; the allocation
        // then throws and the caller turns that into null.
        short count = dis.readShort();
        byte[][] array = new byte[count][];

        for (int i = 0; i < count; i++)
        {
            // Each entry length is unsigned, from 0 to 65535; e.g. bytes 00 02 | 00 03 a b c | 00
            // 01 d give two arrays of 3 and 1 bytes. readFully throws on a truncated file instead
            // of returning a partial array.
            int length = dis.readUnsignedShort();
            array[i] = new byte[length];
            dis.readFully(array[i]);
        }
        return array;
    }

    /** 包索引：格式为：2字节数量+（2字节ID） */
    private static final short[] readPackIds(DataInputStream dis)
            throws IOException
    {
        // IDs are read as signed shorts, so values above 32767 come back negative. readAniData
        // uses the same reader for its offset tables and masks those values with 0xFFFF.
        short[] array = new short[dis.readShort()];
        for (int i = 0; i < array.length; i++)
        {
            array[i] = dis.readShort();
        }
        return array;
    }

    /** 清除缓存数据 */
    public static final void clearImageCache()
    {
        imageCache.clear();
    }

    /** 检查缓存数据,超量则删除 */
    public static final void checkMapCache()
    {
        int cacheSize = Logger.getCacheSize(imageCache);
        Logger.log("ResourceHandler.checkMapCache() [START]cacheSize = " + cacheSize
                + ",mapImage.size() =" + imageCache.size());

        // Nothing is evicted while the total from Logger.getCacheSize stays below 50000.
        if (cacheSize < 50000)
        {
            return;
        }
        String debugMsg = "";
        // Entries are removed in the Hashtable's enumeration order, not by age or use. The running
        // total drops by each removed array's length and stops once it is at or below 50000; e.g.
        // from 62000, removing entries of 8000 and then 5000 stops at 49000.
        for (Enumeration e = imageCache.keys(); e.hasMoreElements();)
        {
            Integer key = (Integer) e.nextElement();
            byte[] data = (byte[]) imageCache.get(key);
            if (data == null)
            {
                continue;
            }
            /** 移除 */
            cacheSize -= data.length;
            imageCache.remove(key);

            int packID = key.intValue();

            /** 纯属调试数据 */
            if (TextFormat.isPlId(packID))
            {
                packID -= 10000;
                debugMsg = "【PL】: " + TextFormat.getPlStart(packID) + "_" + TextFormat.getPlEnd(packID) + ".pl";
            }
            else
            {
                debugMsg = "【Png】: " + packID + ".png";
            }

            Logger.log("ResourceHandler.checkMapCache() remove = " + data.length
                    + ",leaveSize = " + cacheSize + ", " + debugMsg);

            /** 降到上限以下即停止 */
            if (cacheSize <= 50000)
            {
                break;
            }
        }
        Logger.log("ResourceHandler.checkMapCache() [END]cacheSize = " + cacheSize
                + ",mapImage.size() =" + imageCache.size());
    }

    /** 获取场景所需图片id(Png,pl),用于加载地图中所需图片 */
    public static final short[] getRequiredMapIds()
    {
        GameMap currentMap = GameWorld.currentMap;
        // Returns null when no map is current; otherwise it returns the map's own ID array, which
        // may itself be null.
        if (currentMap == null)
        {
            return null;
        }

        short[] mapImageIds = currentMap.getImageIds();

        if (mapImageIds != null)
        {
            Logger.log("getRequireMapImageAndPlList: num = " + mapImageIds.length);

        }
        return mapImageIds;
    }

    /** 某图片在否包中?这里是[Map]包中 */
    public static final boolean isMapImageInPack2(short imageId)
    {
        // Searches the index loaded from /map/1.pn, and a negative result means the ID is absent.
        // Logger.searchSteps is read after the call so that searches taking more than 10 steps are
        // logged.
        int index = Logger.binarySearch(mapPackIds, imageId);

        if (Logger.searchSteps > 10)
        {
            Logger.log("isMapImageInPack() binarySearch() 查找次数 = " + Logger.searchSteps
                    + ",id=" + imageId);
        }

        if (index >= 0)
        {
            return true;
        }
        return false;
    }

    /**
     * 从指定的包中，根据ID查找图片数据返回
     */
    public static final byte[] getPackImageData2(byte[][] PACK,
            short[] UIPackData, int imageId)
    {
        if (PACK == null || PACK.length <= 0)
        {
            return null;
        }

        // PACK and UIPackData are parallel. The position of imageId in the ID table is used
        // directly as the index into PACK, so both must come from the same pack, such as
        // aniPackIds with aniPackData.
        int index = Logger.binarySearch(UIPackData, imageId);

        if (Logger.searchSteps > 10)
        {
            Logger.log("getPackImageData() binarySearch() 查找次数 = " + Logger.searchSteps);
        }

        if (index < 0)
        {
            return null;
        }

        return PACK[index];
    }

    public static final boolean isPackedId(int imageId)
    {
        // True for IDs below 11000 (negatives included), for 12000–12999 and for 14000–14999.
        // 11000–11999, 13000–13999 and 15000 upward give false.
        if (imageId < 11000)
        {
            return true;
        }
        else if (imageId >= 12000 && imageId < 13000)
        {
            return true;
        }

        if (imageId >= 14000 && imageId < 15000)
        {
            return true;
        }

        return false;
    }

    public static final byte[] getUIData(int imageId)
    {
        int pakId = -1;
        // Picks a /ui/ pack by range: below 60 is pack 1, 60–79 pack 2, 80–109 pack 3, 110–159
        // pack 4 and 160–299 pack 5. 300 and above get no pack and return null after logging; e.g.
        // ID 95 reads from "/ui/3.pd".
        if (imageId < 60)
        {
            pakId = 1;
        }
        else if (imageId < 80)
        {
            pakId = 2;
        }
        else if (imageId < 110)
        {
            pakId = 3;
        }
        else if (imageId < 160)
        {
            pakId = 4;
        }
        else if (imageId < 300)
        {
            pakId = 5;
        }

        if (pakId < 0)
        {
            Logger.log("getUIDataInPack() pakId < 0 , id =" + imageId);
            return null;
        }

        return readAniData(imageId, pakId, "/ui/");
    }

    public static final byte[] getAniPlData(int imageId)
    {
        int pakId = -1;
        // Ranges map to /ani/ packs 200 (below 6000), 201 (6000–7999), 202 (8000–8384), 203
        // (8385–9999) and 204 (10000–19999). 20000 and above return null.
        if(imageId < 6000)
		{
            pakId = 200;
		}
		else  if(imageId < 8000)
		{
            pakId = 201;
		}
		else  if(imageId < 8385)
		{
            pakId = 202;
		}
		else  if(imageId < 10000)
		{
            pakId = 203;
		}
		else  if(imageId < 20000)
		{
            pakId = 204;
		}

        if (pakId < 0)
        {
            Logger.log("getAniPlDataInPack() pakId < 0 , id =" + imageId);
            return null;
        }

        return readAniData(imageId, pakId, "/ani/");
    }

    public static final byte[] getAniPngData(int imageId)
    {
        int pakId = -1;

        // Bounds are tested in ascending order, so each branch covers from the previous bound up
        // to its own. E.g. 8100 passes every test through 8065 and lands in pack 31, 8800 lands in
        // pack 41, and 8833–11999 use pack 16.
        if(imageId < 2000)
		{
            pakId = 10;
		}
		else  if(imageId < 4000)
		{
            pakId = 11;
		}
		else  if(imageId < 5000)
		{
            pakId = 12;
		}
		else  if(imageId < 6000)
		{
            pakId = 13;
		}
		else  if(imageId < 7000)
		{
            pakId = 14;
		}
		else  if(imageId < 8000)
		{
            pakId = 15;
		}
		else  if(imageId < 8065)
		{
            pakId = 30;
		}
		else  if(imageId < 8129)
		{
            pakId = 31;
		}
		else  if(imageId < 8193)
		{
            pakId = 32;
		}
		else  if(imageId < 8257)
		{
            pakId = 33;
		}
		else  if(imageId < 8321)
		{
            pakId = 34;
		}
		else  if(imageId < 8385)
		{
            pakId = 35;
		}
		else  if(imageId < 8449)
		{
            pakId = 36;
		}
		else  if(imageId < 8513)
		{
            pakId = 37;
		}
		else  if(imageId < 8577)
		{
            pakId = 38;
		}
		else  if(imageId < 8641)
		{
            pakId = 39;
		}
		else  if(imageId < 8705)
		{
            pakId = 40;
		}
		else  if(imageId < 8833)
		{
            pakId = 41;
		}
		else  if(imageId < 12000)
		{
            pakId = 16;
		}
		else  if(imageId < 14000)
		{
			// Inside 12000–13999 the pack splits at 12117: 12000–12116 use pack 17 and 12117–13999
			// use pack 22.
			if(imageId >= 12117)
			{
                pakId = 22;
			}
			else
			{
                pakId = 17;
			}
		}
		else  if(imageId < 14061)
		{
            pakId = 18;
		}
		else  if(imageId < 14125)
		{
            pakId = 49;
		}
		else  if(imageId < 15000)
		{
            pakId = 48;
		}
		else  if(imageId < 16000)
		{
            pakId = 19;
		}
		else  if(imageId < 17000)
		{
            pakId = 20;
		}
		else  if(imageId < 20000)
		{
            pakId = 21;
		}

        // IDs 15000–15999 (pack 19) are not read from a pack but as a standalone file, e.g.
        // "/ani/15020.png".
        if (pakId == 19)
        {
            String path = "/ani/" + imageId + ".png";
            return TextFormat.loadBytes(path);
        }

        // Only IDs of 20000 and above reach this point with no pack.
        if (pakId < 0)
        {
            Logger.log("getAniPngDataInPack() pakId < 0 , id =" + imageId);
            return null;
        }

        return readAniData(imageId, pakId, "/ani/");
    }

    public static final byte[] getAniSprData(int imageId)
    {
        int pakId = -1;
        // Below 1400 each range picks a fixed pack, with 600–620 in pack 105 and 621–699 in pack
        // 98. IDs 1400–1999, 4000–29999 and 34999 upward fall through and return null.
        if(imageId < 100)
		{
            pakId = 50;
		}
		else  if(imageId < 200)
		{
            pakId = 100;
		}
		else  if(imageId < 300)
		{
            pakId = 101;
		}
		else  if(imageId < 400)
		{
            pakId = 102;
		}
		else  if(imageId < 500)
		{
            pakId = 103;
		}
		else  if(imageId < 600)
		{
            pakId = 104;
		}
		else  if(imageId < 621)
		{
            pakId = 105;
		}
		else  if(imageId < 700)
		{
            pakId = 98;
		}
		else  if(imageId < 800)
		{
            pakId = 106;
		}
		else  if(imageId < 1100)
		{
            pakId = 109;
		}
		else  if(imageId < 1300)
		{
            pakId = 107;
		}
		else  if(imageId < 1400)
		{
            pakId = 108;
		}
		else  if(imageId >= 2000 && imageId < 4000)
		{
            // Each hundred IDs gets its own pack, so 2500 gives 120 + 5 = 125. Within 2900–2999,
            // which computes to 129, IDs 2963–2999 are moved to pack 130.
            int aniId = 120 + (imageId - 2000) / 100;
			// 特殊处理129动画
			if(aniId == 129 && imageId >= 2963 && imageId < 3000)
			{
                aniId = 130;
			}
            pakId = aniId;
		}
		else  if(imageId >= 30000 && imageId < 34999)
		{
            // Same scheme from 30000: 30250 gives pack 152, and 30463–30499 go to pack 180 instead
            // of 154.
            int aniId = 150 + (imageId - 30000) / 100;
			// 特殊处理154动画
			if(aniId == 154 && imageId >= 30463 && imageId < 30500)
			{
                aniId = 180;
			}
            pakId = aniId;
		}

        if (pakId < 0)
        {
            Logger.log("getAniSprDataInPack() pakId < 0 , id =" + imageId);
            return null;
        }

        return readAniData(imageId, pakId, "/ani/");
    }

    /** 从.pd包中找:ID表,偏移表,数据 */
    private static final byte[] readAniData(int imageId, int pakId, String prefix)
    {
        DataInputStream dis = null;
        try
        {
            // The pack holds an ID table and an offset table, both in the readPackIds format,
            // followed by the data area.
            dis = new DataInputStream(
                    TextFormat.openStream(prefix + pakId + ".pd"));

            short[] UIPackData = readPackIds(dis);
            int index = Logger.binarySearch(UIPackData, imageId);
            if (Logger.searchSteps > 10)
            {
                Logger.log("getAniData() binarySearch() 查找次数 = " + Logger.searchSteps + ",id=" + imageId );
            }
            if (index < 0)
            {
                Logger.log("getAniData() binarySearch() not find, id = " + imageId);
                return null;
            }

            // Offsets count from the end of the offset table, because skip runs after both tables
            // are read. E.g. IDs {5, 9}, offsets {0, 120, 300} and imageId 9 give index 1, a skip
            // of 120 and a 180-byte read.
            short[] offsetList = readPackIds(dis);
            if (offsetList == null)
            {
                Logger.log("getAniData() getOffsetList() is null!!!!!!!");
                return null;
            }
            // Masking makes each offset unsigned, so it lies in 0–65535.
            int start = offsetList[index] & 0xFFFF;
            int end = offsetList[index + 1] & 0xFFFF;
            byte[] data = new byte[end - start];

            dis.skip(start);
            dis.readFully(data);
            dis.close();
            return data;
        }
        catch (Exception ex)
        {
            // Every exception returns null without being printed.
            return null;
        }
        finally
        {
            Logger.close(dis);
        }
    }
}
