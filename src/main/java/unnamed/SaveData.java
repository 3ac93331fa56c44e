/*
 * Keeps the login details, server choice and two flag words in a single record-store record and
 * restores them at start-up. load and save read and write the same fields in the same order, so
 * that pair defines the record layout, and a new field must go into both at the same position. The
 * flag words live in static fields. Changes made through the setters stay in memory until save
 * runs, which refreshExtraFlags triggers itself.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * 保存  数据类
 *
 */
public final class SaveData {

    /**
     * Changed only through setMainFlag or by load, and persisted as the last int before savedText.
     */
    private static int mainFlags;
    private static int extraFlags;

    /**
     * 设置mainFlag
     *
     * @param mask
     *            数值
     */
    public static void setMainFlag(boolean isSave, int mask) {
        // Logger.setFlag computes the new word, which is kept in memory only until save is called.
        mainFlags = Logger.setFlag(isSave, mask,
                mainFlags);
    }


    /**
     * 判断mainFlag中是否包含该flag
     */
    public static boolean hasMainFlag(int mask) {
        return Logger.hasFlag(mask, mainFlags);
    }

    /**
     * 返回extralFlags的值
     */
    public static int getExtraFlags() {
        return extraFlags;
    }

    /**
     * 设置extraFlags的值
     *
     * @param extraFlags
     *            ExtalFlag接收的数据
     */
    public static void setExtraFlags(int extraFlags) {
        SaveData.extraFlags = extraFlags;
    }

    /**
     * 判断extraFlags中是否包含给出的flag
     */
    public static boolean hasExtraFlag(int mask) {
        return Logger.hasFlag(mask, extraFlags);
    }

    /**
     * 刷新  extral 的 值
     */
    public static void refreshExtraFlags() {
        Player3 actor;
        if ((actor = GameWorld.currentPlayer) == null) {
            return;
        }
        //刷新
        extraFlags = actor.getSettings();
        // Saves at once so the settings just taken from the player survive a restart.
        save();
    }

    /**
     * 收集extraFlag 中 第18位  到 第30  位
     */
    public static int collectFlags() {
        // Example: with extraFlags 0x20000001, bit 0 lies outside the range and is dropped while
        // bit 29 is kept, giving 0x20000000; bit 31 is never copied.
        int flags = 0;

        for(int bit = 18; bit <= 30; ++bit) {
            int mask = 1 << bit;
            boolean isSet;
            if (isSet = Logger.hasFlag(mask, extraFlags)) {
                flags |= mask;
            }
        }

        return flags;
    }

    /**
     * Any failure while reading, such as a record shorter than the layout, is swallowed and keeps
     * the fields read so far. The streams are closed afterwards in either case.
     */
    public static void load() {
        DataInputStream dataStream = null;
        ByteArrayInputStream byteStream = null;

        try {
            byte[] data;
            if ((data = readRecord("sjol", 0)) != null) {
                byteStream = new ByteArrayInputStream(data);
                dataStream = new DataInputStream(byteStream);
                GameWorld.accountName2 = dataStream.readUTF();
                GameWorld.autoRefresh = dataStream.readBoolean();
                // When auto refresh was off, save wrote an empty string here, so the password
                // becomes empty.
                GameWorld.accountPassword = dataStream.readUTF();
                GameWorld.loginUser = GameWorld.accountName2;
                GameWorld.loginPassword = GameWorld.accountPassword;
                ServerInfo.readSelection(dataStream);
                SaveData.enabled = dataStream.readBoolean();
                GameWorld.frameCounter = dataStream.readInt();
                extraFlags = dataStream.readInt();
                mainFlags = dataStream.readInt();
                savedText = dataStream.readUTF();
            }
        } catch (Exception e) {
        }

        Logger.close(dataStream);
        Logger.close(byteStream);
        // 第29位和第30位都未设置时，默认设置第29位
        if (!Logger.skipDefaultFlags()) {
            // Reached even when no record was loaded, so on a first start bit 29 ends up set
            // unless skipDefaultFlags returned true.
            if (!Logger.hasFlag(0x20000000, extraFlags)) {
                if (!Logger.hasFlag(0x40000000, extraFlags)) {
                    extraFlags |= 0x20000000;
                }
            }
        }
    }

    public static void save() {
        ByteArrayOutputStream byteStream = null;
        DataOutputStream dataStream = null;

        try {
            byteStream = new ByteArrayOutputStream();
            dataStream = new DataOutputStream(byteStream);
            dataStream.writeUTF(GameWorld.accountName2
                    .trim());
            dataStream.writeBoolean(GameWorld.autoRefresh);
            // The password is stored only when auto refresh is on. Otherwise an empty string fills
            // its slot so load reads the same layout either way.
            if (GameWorld.autoRefresh) {
                dataStream.writeUTF(GameWorld.accountPassword
                        .trim());
            } else {
                dataStream.writeUTF("");
            }

            ServerInfo.writeSelection(dataStream);
            dataStream.writeBoolean(SaveData.enabled);
            dataStream.writeInt(GameWorld.frameCounter);
            dataStream.writeInt(extraFlags);
            dataStream.writeInt(mainFlags);
            dataStream.writeUTF(savedText);

            // The whole snapshot replaces record 1 of the "sjol" store.
            writeRecord("sjol", 0, byteStream.toByteArray());
        } catch (Exception e) {
        }

        Logger.close(dataStream);
        Logger.close(byteStream);
    }

    public static String savedText = "";

    /**
     * The saved switch stored between the server selection and the slot index; load and save
     * keep it so the record layout stays the same.
     */
    public static boolean enabled;

    /**
     * Opens the store, creating it if absent, and returns the bytes of record 1. It returns null
     * when the store holds no records or any call fails, and the finally block closes the store in
     * every path.
     */
    private static byte[] readRecord(String recordName, int recordId) {
        RecordStore store = null;
        try {
            int numRecords;
            if ((numRecords = (store = RecordStore.openRecordStore(recordName, true)).getNumRecords()) == 0
                    || 0 >= numRecords) {
                return null;
            }
            return store.getRecord(1);
        } catch (Exception e) {
            return null;
        } finally {
            closeStore(store);
        }
    }

    /**
     * Adds the buffer as the first record when the store is empty and otherwise overwrites record
     * 1. Exceptions are swallowed, and the store is closed afterwards.
     */
    private static void writeRecord(String recordStore, int recordID, byte[] buffer) {
        RecordStore store = null;

        try {
            store = RecordStore.openRecordStore(recordStore, false);
            int numRecords;
            if((numRecords = store.getNumRecords()) <= 0) {
                while(numRecords < 0) {
                    store.addRecord((byte[])null, 0, 0);
                    ++numRecords;
                }

                store.addRecord(buffer, 0, buffer.length);
            } else {
                store.setRecord(1, buffer, 0, buffer.length);
            }
        } catch (Exception e) {
        }

        closeStore(store);
    }

    /**
     * Errors while closing are ignored, so callers never see them.
     */
    private static final void closeStore(RecordStore store) {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }
}
