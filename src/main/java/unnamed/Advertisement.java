/*
 * Asks the server for ads that fit the screen and reads the reply packet into Advertisement
 * objects. setScreenSize has to run before sendAdRequest, because the request writes the size
 * string that it stores. In a reply of type 1, each parsed ad is placed on GameCanvas as the
 * banner, and the notice and map widgets are redrawn when it carries image bytes. tickAdTimer is
 * called repeatedly afterwards, counts through the shared static tickCount, and takes the banner
 * down again.
 */
package unnamed;

import java.util.Vector;

public final class Advertisement {

    public byte[] imageData;
    public String description;
    public String url;
    /**
     * Filled only on the holder instance that parseAds builds for type 0 replies.
     */
    private Vector ads;
    private static byte flag = 0;
    private static int screenWidth;
    private static int screenHeight;
    private static String screenSize;
    
    private static int count = 0;
    /**
     * Counts only the tickAdTimer calls made while a banner is set, and drops back to 0 each time
     * the banner is cleared.
     */
    private static int tickCount = 0;

    public static void setScreenSize(int w, int h) {
        screenWidth = w;
        screenHeight = h;
        // For example, a 240 by 320 screen gives "240x320", which sendAdRequest puts first in the
        // packet.
        screenSize = new StringBuffer().append(w).append("x").append(h).toString();
        Logger.log("===Advertisement.setUIWH() w= " + screenWidth + " ,h= " + screenHeight + " ,strUI= " + screenSize);
    }

    public static void sendAdRequest(byte type) {
        Logger.log("===发送请求广告 = " + type);
        // The packet holds the size string, the ad type byte and the client version, in that
        // order.
        PacketBuffer request = new PacketBuffer(10012);
        request.writeString(screenSize);
        request.writeByte(type);
        request.writeInt(GameWorld.clientVersion);
        MsgHandler.sendPacket(request);
    }

    public static boolean parseAds(PacketBuffer packetBuffer) {
        Logger.log("===接收广告内容 ===");
        if (packetBuffer == null) {
            Logger.log("===请求广告2222222 = ");
            return false;
        }
        // The reply starts with an int, the type byte and a result byte, and a negative result is
        // followed by an error string instead of the ad list.
        int cpId = packetBuffer.readInt();
        byte type = packetBuffer.readByte();
        byte rs = packetBuffer.readByte();
        Logger.log("Advertisement.doAdvertisementGetData() rs = " + rs + " ,gettype= " + type + " ,cpid= " + cpId);
        if (rs < 0) {
            String error = packetBuffer.readString();
            Logger.log("Advertisement.doAdvertisementGetData() error = " + error);
            return false;
        }
        // The count arrives as a signed byte, so a value above 127 reads as negative and the loop
        // does not run.
        byte size = packetBuffer.readByte();
        Logger.log("Advertisement.doAdvertisementGetData()  size = " + size);
        Advertisement holder = null;
        if (0 == type) {
            holder = new Advertisement();
            holder.ads = new Vector();
        }
        for (int i = 0; i < size; ++i) {
            boolean hasData = packetBuffer.readBoolean();
            Logger.log("Advertisement.doAdvertisementGetData() i = " + i + " ,ishasdata " + hasData);
            // Each entry starts with a presence flag, and an absent entry carries no more bytes,
            // so skipping it keeps the reader aligned.
            if (!hasData) continue;
            Advertisement ad = getAdvertisementfrombytes(packetBuffer);
            if (ad == null) continue;
            if (0 == type && holder != null) {
                holder.ads.addElement(ad);
            }
            // Each ad in a type 1 reply replaces the banner in turn, so the last one read wins,
            // and the widgets are refreshed only for an ad with at least one image byte.
            if (1 == type) {
                GameCanvas.mapRenderer = ad;
                if (GameCanvas.mapRenderer.imageData != null && GameCanvas.mapRenderer.imageData.length > 0) {
                    GameCanvas.dirty = true;
                    UiHandler.updateNoticeIcons(UiHandler.findById(Constants.buttonState));
                    UiHandler.updateMapPreview(UiHandler.findById(Constants.buttonState));
                }
            }
        }
        return true;
    }

    /**
     * Clears the banner on the 201st call after a banner has been set.
     * It leaves the HUD even while a window stands over it.
     */
    public static void tickAdTimer() {
        if (GameCanvas.mapRenderer != null) {
            ++tickCount;
            if (tickCount > 200) {
                tickCount = 0;
                GameCanvas.mapRenderer = null;
                GameCanvas.dirty = false;
                UiHandler.updateNoticeIcons(WorldHud.mainDialog);
            }
        }
    }

    private static Advertisement getAdvertisementfrombytes(PacketBuffer packetBuffer) {
        Advertisement ad = null;
        // With a null buffer this returns null, and parseAds then skips that entry.
        if (packetBuffer != null) {
            ad = new Advertisement();
            ad.imageData = packetBuffer.readBytes();
            ad.description = packetBuffer.readString();
            ad.url = packetBuffer.readString();
            // The ad itself keeps the raw bytes, and TextFormat.createImage is only handed them
            // here.
            TextFormat.createImage(ad.imageData, null);
            Logger.log("Advertisement.getAdvertisementfrombytes()  ,ad.adDesc = " + ad.description + " ,ad.adUrl = " + ad.url);
        } else {
            Logger.log("Advertisement.getAdvertisementfrombytes null== null!!! ");
        }
        return ad;
    }
}
