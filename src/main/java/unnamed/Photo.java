/*
 * Models one photo record and runs the photo and album requests behind the album screens: listing,
 * viewing, uploading, deleting, voting, commenting, favouriting and album search. Photo list,
 * view, upload and comment-list calls go through requestPhoto. It folds a MsgHandler packet into
 * an HTTP query and blocks for up to 90 seconds while keeping the socket alive. Other calls use
 * MsgHandler.sendAndWait followed by getPending. Parsed replies fill Photo instances or Entity
 * lists, and results reach the screen through UiHandler dialogs and the fields of a PagedList. Bit
 * 1 of flags marks a photo whose image bytes are already loaded, so viewPhoto skips the network
 * once fetchPhotos or viewPhoto has set it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class Photo {

    public static boolean enabled = true;

    public int photoId; // 照片id

    /**
     * Filled from the list response; isActive is true only when it is 0, and describe then returns
     * a fixed status text instead of the time and id.
     */
    private byte status;

    private String createTime;  //创建时间

    private byte[] imageData; // 图片数据

    /**
     * Defaults to 2 until setData replaces it; upload passes it to createPhotoUpload together with
     * the byte length.
     */
    private byte sourceType = 2;

    /**
     * Null until decodeImage runs on the current imageData; setData without render leaves the
     * previous image in place.
     */
    public Image image;
    /**
     * These four counters are filled only by createAlbumPanel from the album reply, and are then
     * adjusted locally after votes, love requests and comment changes succeed.
     */
    private int likeCount;        //顶

    private int dislikeCount;     //踩

    private int loveCount;

    private int commentCount;

    /**
     * Bit 1 is set once image bytes have arrived; viewPhoto returns early when it is set.
     */
    private int flags;               //标记

    /**
     * Six labels whose positions match the Integer values 0 to 5 that openAlbumMenu attaches and
     * the cases handleAlbumMenuSelect switches on.
     */
    private static String[] menuItems =
            {
                    Strings.get(4), "Tìm ID ", "Xem đề cử", "Chỉ xem nữ", "Chỉ xem nam", "Xem tất cả"
            };

    public Photo() {
    }

    public final boolean isActive()
    {
        if (this.status == 0) return true;
        return false;
    }

    /**
     * Delegates the bit arithmetic to Logger.setFlag and stores the returned mask.
     */
    private void applyFlag(boolean flag, int i) {
        this.flags = Logger.setFlag(flag, i, this.flags);
    }

    // 设置图片数据
    public final void setData(byte type, byte[] data, boolean render) {
        this.sourceType = type;
        this.imageData = data;
        if (render) decodeImage();
    }

    private void decodeImage() {
        this.image = TextFormat.createImage(this.imageData, null);
    }

    // 获取数据长度
    public final int getDataLength() {
        return this.imageData == null ? 0 : this.imageData.length;
    }

    /**
     * Returns an empty string for null and a fixed text for status 0; otherwise createTime
     * followed by the id in brackets, e.g. "t(42)" for createTime "t" and id 42.
     */
    public static String describe(Photo photo) {
        if (photo == null) return "";
        if (photo.isActive()) return "Đang kiểm tra";
        return photo.createTime + "(" + photo.photoId + ")";
    }

    /**
     * Requires imageData to be set; the size shows whole kilobytes plus one digit from the
     * leftover bytes divided by 100, capped at 9. For example, 2560 bytes gives 2, remainder 512,
     * digit 5, so "2.5K". For 1023 bytes the digit 10 is capped, giving "0.9K".
     */
    public final String getSummary() {
        return TextFormat.format("Tạo: %U Độ lớn: %U", new String[]
                {
                        this.createTime + "    ",
                        String.valueOf(imageData.length / 1024) + "." + String.valueOf(Math.min(imageData.length % 1024 / 100, 9)) + "K"
                });
    }

    private static PacketBuffer requestPhoto(PacketBuffer packet, byte[] data) {
        // The host comes from MsgHandler.pendingText, and the P and S values come from GameWorld;
        // the D parameter is added only when the packet encodes to a non-null string.
        String url = "http://" + MsgHandler.pendingText + ":28080" + "/photo?" + "P=" + GameWorld.gameTime + "&S=" + GameWorld.combineLevel;
        String photoStr;
        if ((photoStr = MsgHandler.encodePackets(packet, false)) != null) url += "&D=" + photoStr;

        ServerResponse request = new ServerResponse(url);
        // Flag 2 marks whether the request carries a body: it is cleared for plain queries and set
        // when upload bytes are attached.
        if (data == null) request.setFlag(false, 2);
        else {
            request.sendBuffer = data;
            request.setFlag(true, 2);
        }
        // connected stays true for the whole wait, and every exit below resets it and the wait
        // message before returning.
        MsgHandler.connected = true;

        // The start time is stored in MsgHandler and the 90 second deadline is computed from it in
        // one step.
        long timeoutTime = (MsgHandler.connectStartTime = System.currentTimeMillis()) + 90000;
        if (!ConnectionWorker.submitResponse(request)) {
            MessageManager.addNotice("Mạng bận, hãy thử lại!");
            MsgHandler.connected = false;
            MsgHandler.waitMessage = "Hãy đợi...";
            return null;
        }
        // 等待响应，最多90秒
        while (System.currentTimeMillis() < timeoutTime) {
            MsgHandler.sendSocketHeartbeat();
            MsgHandler.tick();
            // Flag 4 on the request ends the wait. Each 50 ms pass sends a heartbeat and ticks the
            // handler so the socket session keeps running, then repaints. If the deadline passes,
            // the loop just ends and the status check decides.
            if (request.hasFlag(4)) break;
            GameCanvas.instance.repaintNow();
            Logger.sleep(50L);
        }
        MsgHandler.connected = false;
        MsgHandler.waitMessage = "Hãy đợi...";

        // Only status 200 is parsed; any other code is logged and yields null, which every caller
        // treats as failure.
        if (request.cmdId != 200) {
            Logger.error((Object) ("http响应错误： " + request.cmdId));
            return null;
        }
        return request.parsePhoto();
    }

    /**
     * Returns false with no data. The header packet carries the type and length, and the raw bytes
     * travel as the HTTP body. A negative first reply byte means failure with a server message
     * string after it. Any exception while reading is shown as a warning and also gives false.
     */
    public final boolean upload() { // 上传照片
        try {
            if (this.imageData == null) return false;
            PacketBuffer packet;
            if ((packet = requestPhoto((packet = MsgHandler.createPhotoUpload(this.sourceType, this.imageData.length)), this.imageData)) == null) return false;
            byte code = packet.readByte();
            Logger.log((Object) ("Photo.doUploadPhoto() result = " + (code < 0 ? "false" : "success") + " = " + code));
            if (code < 0) {
                UiHandler.openInfoDialog(packet.readString());
                return false;
            } else UiHandler.openWarningDialog("Hình đã upload thành công!");
            return true;
        } catch (Exception e) {
            UiHandler.openWarningDialog("照片上传协议错误：" + e);
        }
        return false;
    }

    /**
     * The safe-lock check runs first, so no request is sent when it fails; the result is whatever
     * sendAndWait reports.
     */
    private static boolean deletePhoto(Photo photo) {
        if (!SafeLock.verifySafeLock()) return false;
        if (photo == null) return false;
        try {
            PacketBuffer packet = MsgHandler.createPhotoDelete(photo.photoId);
            if (MsgHandler.sendAndWait(packet)) return true;
        } catch (Exception e) {
            UiHandler.openWarningDialog("删除照片协议错误：" + e);
        }
        return false;
    }


    /**
     * Makes two requests in order: the album counters, read as four unsigned shorts into a fresh
     * Photo that becomes the page handler, then the share-mode photo list stored as pageData. Any
     * failure returns null and the half-built panel is dropped.
     */
    public static PagedList createAlbumPanel(Entity avatar) {
        if (avatar == null) return null;
        PagedList panel;
        (panel = new PagedList(null)).setPageRenderer(avatar);
        // 获取相册信息
        PacketBuffer packet;
        if (!MsgHandler.sendAndWait(packet = MsgHandler.createPhotoAlbums(avatar.getId()))) return null; // 网络错误
        // 获取相册计数信息
        if ((packet = MsgHandler.getPending()) == null) return null; // 找不到数据
        Photo photo = new Photo();
        // Masking makes each short unsigned, so a raw value of -1 becomes 65535.
        int respCount = packet.readShort() & 0xFFFF;
        photo.likeCount = respCount;
        respCount = packet.readShort() & 0xFFFF;
        photo.dislikeCount = respCount;
        respCount = packet.readShort() & 0xFFFF;
        photo.loveCount = respCount;
        respCount = packet.readShort() & 0xFFFF;
        photo.commentCount = respCount;
        panel.setPageHandler(photo);
        panel.pageData = fetchPhotos(avatar, true);
        return panel;
    }

    public static Vector getPhotoList() {
        return fetchPhotos(GameWorld.currentPlayer, false);
    }

    /**
     * Reply layout: a signed byte count, then per photo an int id, a status byte and a time
     * string, then a boolean telling whether image bytes follow. A count of zero or less gives an
     * empty vector. A null means the target was null, the request failed or parsing threw.
     */
    private final static Vector fetchPhotos(Entity target, boolean shareMode) {
        if (target == null) return null;
        try {
            PacketBuffer packet;
            if ((packet = requestPhoto(MsgHandler.createPhotoViewList(target.getId(), shareMode), null)) == null) return null;
            Vector vector = new Vector();
            byte count;
            if ((count = packet.readByte()) > 0) {
                Photo photo;
                for (int i = 0; i < count; i++) {
                    (photo = new Photo()).photoId = packet.readInt();
                    photo.status = packet.readByte();
                    photo.createTime = packet.readString();
                    vector.addElement(photo);
                    Logger.log((Object) photo.toString());
                }
                // Only the first photo can arrive with its bytes; it is decoded and flagged so a
                // later viewPhoto for it needs no request.
                if (packet.readBoolean()) {
                    photo = (Photo) vector.elementAt(0);
                    photo.imageData = packet.readBytes();
                    photo.decodeImage();
                    photo.applyFlag(true, 1);
                }
            }
            return vector;
        } catch (Exception e) {
            UiHandler.openWarningDialog("获取照片列表协议错误：" + e);
        }
        return null;
    }


    /**
     * Returns true at once for a photo already flagged as loaded. Otherwise a negative first reply
     * byte shows the server message and returns false. On success, decoding and flagging make
     * later calls local.
     */
    public static boolean viewPhoto(Photo photo) {
        if (photo == null) return false;
        try {
            if (Logger.hasFlag(1, photo.flags)) return true;
            PacketBuffer packet;
            if ((packet = requestPhoto(MsgHandler.createPhotoView(photo.photoId), null)) == null) return false;
            byte result = packet.readByte();
            Logger.log((Object) ("Photo.doViewPhoto() result = " + (result < 0 ? "false" : "success") + " = " + result));
            if (result < 0) {
                UiHandler.openWarningDialog(packet.readString());
                return false;
            }
            photo.imageData = packet.readBytes();
            photo.decodeImage();
            photo.applyFlag(true, 1);
            Logger.log((Object) ("MsgHandler.doViewPhoto() imgData = " + photo.imageData.length));
            return true;
        } catch (Exception e) {
            UiHandler.openWarningDialog("浏览照片协议错误：" + e);
        }
        return false;
    }

    /**
     * Returns the Entity list and the count byte as an Integer. A negative count shows the server
     * message and returns null. A zero count shows a dialog but still reads the size and entries.
     */
    public static Object[] fetchAlbums(int type, String key, int from, int reqCount, byte sortType) {
        PacketBuffer packet;
        if (!MsgHandler.sendAndWait(packet = MsgHandler.createGetAlbumsList(type, key, from, reqCount, sortType))) return null;
        if ((packet = MsgHandler.getPending()) == null) return null;
        byte count;
        if ((count = packet.readByte()) < 0) {
            UiHandler.openInfoDialog(packet.readString());
            return null;
        } else if (count == 0) UiHandler.openDialog(Strings.get(15), "Không có dữ liệu phù hợp ");
        int size = packet.readShort();
        Logger.log((Object) ("Photo.doGetAlbumsList() allSize = " + count + " size = " + size));
        Vector vector = new Vector();
        for (int i = 0; i < size; i++) {
            Entity avatar = new Entity((byte) 3);
            int aid = packet.readInt();
            String text = packet.readString();
            avatar.setCategory(packet.readByte());
            // Each entry must be read as id, name, category, plus an extra byte only for
            // categories 1 and 2; reading in another order would misalign every later entry.
            if (avatar.isCategory(1) || avatar.isCategory(2)) avatar.setSubCategory(packet.readByte());
            avatar.setId(aid);
            avatar.setName(text);
            vector.addElement(avatar);
        }
        return new Object[]{vector, new Integer(count)};
    }


    /**
     * Attaches the values 0 to 5 in label order and widens the menu to the widest label plus 20
     * pixels; selection is routed back through UIAction with code 46.
     */
    public static void openAlbumMenu(PagedList panel, UiHandler menu) {
        if (panel == null) return;
        Vector nameVector = new Vector();
        Vector data = new Vector();
        for (int i = 0; i < 6; i++) data.addElement(new Integer(i));
        int width = TextFormat.maxWidth(menuItems);
        UiHandler.createMenuWithDefault(menuItems, data, width + 20, UIAction.getInstance(), (short) 46, menu);
    }

    /**
     * Index 0 does nothing and 1 opens the id search. Indexes 2 to 5 first fold sort values 1 and
     * 2 to 0, then set pageLimit to 3, 2, 1 or -1 and reset the panel so it reloads.
     */
    public static void handleAlbumMenuSelect(PagedList panel, UiHandler dialog, int selected) {
        if (panel == null) return;
        if (dialog == null) return;
        System.out.println("====doSearchAlbumsListMenuSelect index ===" + selected);
        switch (selected) {
            case 0:
                break;
            case 1:
                searchById(panel);
                break;
            case 2:
                panel.totalItems = normalizeSort(panel.totalItems);
                panel.pageLimit = 3;
                panel.reset();
                break;
            case 3:
                panel.totalItems = normalizeSort(panel.totalItems);
                panel.pageLimit = 2;
                panel.reset();
                break;
            case 4:
                panel.totalItems = normalizeSort(panel.totalItems);
                panel.pageLimit = 1;
                panel.reset();
                break;
            case 5:
                panel.totalItems = normalizeSort(panel.totalItems);
                panel.pageLimit = -1;
                panel.reset();
                break;
        }
    }


    /**
     * Does nothing if the input box is cancelled. Otherwise the int and the string from the input
     * result go into totalItems and pageData, pageLimit becomes -1 and the panel reloads.
     */
    private static void searchById(PagedList panel) {
        InputBox inputBox;
        PacketBuffer packet;
        if (panel == null) return;
        if ((packet = InputBox.readInput(inputBox = InputBox.createSearchInput())) == null) return;
        int searchId = packet.readInt();
        panel.totalItems = searchId;

        panel.pageLimit = -1;

        String id = packet.readString();
        panel.pageData = id;

        Logger.log((Object) ("uiObj.object == " + panel.pageData));
        panel.reset();
    }

    /**
     * Maps 1 and 2 to 0 and keeps every other value, e.g. 2 becomes 0 and 3 stays 3.
     */
    private static int normalizeSort(int value) {
        if (value == 1 || value == 2) {
            return 0;
        }
        return value;
    }

    /**
     * The three known codes set totalItems to 0, 3 or 4 with pageLimit -1, and other codes change
     * nothing. The panel reloads only when totalItems actually changed, so repeating the current
     * choice causes no request.
     */
    public static void applySortCommand(UiHandler dialog, int cmdCode) {
        if (dialog == null) return;
        PagedList panel;
        if ((panel = dialog.getPagedList()) == null) return;
        int old = panel.totalItems;
        switch (cmdCode) {
            case 8407:
                panel.totalItems = 0;
                panel.pageLimit = -1;
                break;
            case 8408:
                panel.totalItems = 3;
                panel.pageLimit = -1;
                break;
            case 8409:
                panel.totalItems = 4;
                panel.pageLimit = -1;
                break;
        }
        if (panel.totalItems != old) panel.reset();
    }

    /**
     * Returns true only when the platform reports camera support and CameraCaptureForm.create
     * returns an object; each failure shows its own warning.
     */
    public static boolean canTakePhoto() {
        if (!Logger.isCameraSupported()) {
            UiHandler.openWarningDialog("Điện thoại không hỗ trợ chụp hình!");
            return false;
        }

        InputBox mSimpleCamera;
        if ((mSimpleCamera = CameraCaptureForm.create()) == null) {
            UiHandler.openWarningDialog("Khởi tạo camera thất bại!");
            return false;
        }
        return true;
    }

    /**
     * Reply layout: an int total, negative meaning an error message follows, then a short count.
     * Each comment is three strings, a boolean and an int, stored as name, nick name, content,
     * flag 1048576 and id. Returns the list with the total as an Integer.
     */
    public static Object[] fetchComments(Entity photo, int from, int count) {
        if (photo == null) return null;
        PacketBuffer packet;
        if ((packet = requestPhoto(MsgHandler.createPhotoCommentList(photo.getId(), from, count), null)) == null) return null;
        int size;
        if ((size = packet.readInt()) < 0) {
            UiHandler.openInfoDialog(packet.readString());
            return null;
        }
        int dataCount = packet.readShort();
        Logger.log((Object) ("Photo.doPhotoCommentListMsg() allSize = " + size + " size = " + dataCount));
        Vector vector = new Vector();
        for (int i = 0; i < dataCount; i++) {
            String userName = packet.readString();
            String nickName = packet.readString();
            String content = packet.readString();
            boolean isVip = packet.readBoolean();
            int quality = packet.readInt();
            Entity photoComment;
            (photoComment = new Entity((byte) 3)).setName(userName);
            photoComment.setNickName(nickName);
            photoComment.setContent(content);
            photoComment.setFlag(isVip, 1048576);
            photoComment.setId(quality);
            vector.addElement(photoComment);
        }
        return new Object[]{vector, new Integer(size)};
    }

    /**
     * Only the delete action reports a real result; every other action, including unknown codes,
     * returns true. A successful delete removes the photo from the dialog's list and from its
     * parent's list, and notifies each with 50.
     */
    public static boolean handlePhotoAction(UiHandler dialog, int action, Photo photo, Entity user) {
        switch (action) {
            case 11029:
                boolean delete;
                if ((delete = deletePhoto(photo)) && dialog != null) {
                    PagedList panel;
                    if ((panel = dialog.getPagedList()) != null) panel.removeFromPageData(photo);
                    dialog.notifyHandler(50);
                    UiHandler parent;
                    if ((parent = dialog.getParent()) != null) {
                        if (parent.getPagedList() != null) parent.getPagedList().removeFromPageData(photo);
                        dialog.getParent().notifyHandler(50);
                    }
                }
                return delete;
            case 11030:
                UiHandler.openItemDetail(user, photo, dialog);
                break;
            case 11031:
                votePhoto(true, user, photo, dialog);
                break;
            case 11032:
                votePhoto(false, user, photo, dialog);
                break;
            case 11033:
                askRelation(user, photo, dialog);
                break;
            case 11034:
                writeComment(user, photo, dialog);
                break;
            case 11035:
                UiHandler.openAlbumComments(user, dialog);
                break;
            case 11300:
                openCommentMenu(user, photo, dialog);
                break;
        }
        return true;
    }

    /**
     * The same label, chosen by flag 1048576 on the entity, fills both the second menu entry and
     * the first placeholder of the prompt. The entity and photo travel as menu data to the handler
     * for code 42.
     */
    public static void openCommentMenu(Entity avatar, Photo photo, UiHandler menu) {
        if (avatar == null) return;
        String favoriteLabel = Strings.get(210);
        if (avatar.hasFlag(1048576)) favoriteLabel = Strings.get(209);
        String format = "Mi có thể chọn /cff0000xóa/p hoặc /cff0000%U/pbình luận này: \nTên người chơi: %U";

        Vector menuItems = new Vector();
        menuItems.addElement(Strings.get(4));
        if (avatar.hasFlag(1048576)) menuItems.addElement(Strings.get(209));
        else menuItems.addElement(Strings.get(210));
        menuItems.addElement(Strings.get(52));
        String[] params = new String[]{favoriteLabel, avatar.getName()};
        UiHandler.createNamedMenu(TextFormat.format(format, params), Logger.toStringArray(menuItems), new Object[]{avatar, photo}, UIAction.getInstance(), (byte) 42, menu);
    }

    /**
     * Sends the entity id and notifies the dialog with 115 only when sendAndWait succeeds.
     */
    public static void sendFavoritePhoto(Entity photo, UiHandler dialog) {
        if (dialog == null || photo == null) return;
        PacketBuffer packet = new PacketBuffer(11068);
        packet.writeInt(photo.getId());
        if (!MsgHandler.sendAndWait(packet)) return;
        if (dialog != null) dialog.notifyHandler(115);
    }

    /**
     * Mirrors sendFavoritePhoto with packet type 11069: it sends the entity id and refreshes only
     * on success.
     */
    public static void sendUnfavoritePhoto(Entity photo, UiHandler dialog) {
        if (dialog == null || photo == null) return;
        PacketBuffer packet = new PacketBuffer(11069);
        packet.writeInt(photo.getId());
        if (!MsgHandler.sendAndWait(packet)) return;
        if (dialog != null) dialog.notifyHandler(115);
    }

    /**
     * Asks for confirmation only when the dialog carries flag 2048, and an answer of 20 stops
     * there. The request identifies the comment by the entity's name. On success it clears that
     * flag, lowers the photo's comment count and refreshes.
     */
    public static void deleteComment(Entity photo, Photo photo4, UiHandler dialog) {
        if (dialog == null || photo == null) return;
        boolean hasPermission;
        if ((hasPermission = dialog.hasFlag(2048)) && UiHandler.selectOption("Xóa bình luận", "Mi đồng ý xóa bình luận này không?", 3) == 20) return;
        PacketBuffer packet;
        (packet = new PacketBuffer(11052)).writeString(photo.getName());
        if (!MsgHandler.sendAndWait(packet)) return;
        dialog.setFlag(false, 2048);
        if (photo4 != null) photo4.commentCount--;
        if (dialog != null) dialog.notifyHandler(115);
    }

    /**
     * Vote type is 1 for like and 2 for dislike; the local counter rises only after a pending
     * reply is available, then the dialog refreshes.
     */
    private static void votePhoto(boolean like, Entity photo, Photo photo2, UiHandler dialog) {
        if (photo == null) return;
        PacketBuffer packet;
        if (!MsgHandler.sendAndWait(packet = MsgHandler.createPhotoUpDown(photo.getId(), (like ? (byte) 1 : (byte) 2)))) return;
        if ((packet = MsgHandler.getPending()) == null) return;

        if (photo2 != null) {
            if (like) photo2.likeCount++;
            else photo2.dislikeCount++;
        }

        if (dialog != null) dialog.notifyHandler(115);
    }

    /**
     * The comment text is read back from the input box result. The count rises and the dialog
     * refreshes only after the server accepts the comment.
     */
    private static void writeComment(Entity photo, Photo photo2, UiHandler dialog) {
        if (photo == null) return;
        String align = "Nhập";
        String prompt = "Bình luận";
        String text = "";
        InputBox inputBox = InputBox.create(27, align, prompt, text, 50, 0);
        PacketBuffer packet;
        if ((packet = InputBox.readInput(inputBox)) == null) return;
        text = packet.readString();
        PacketBuffer packet2;
        if (!MsgHandler.sendAndWait(packet2 = MsgHandler.createPhotoContent(photo.getId(), text))) return;
        if (photo2 != null) photo2.commentCount++;
        if (dialog != null) dialog.notifyHandler(115);
    }

    /**
     * The request is sent whatever the answer: choice 10 sends true and any other sends false. On
     * success the current player's spouseName takes the entity's name and the love count rises.
     */
    private static void askRelation(Entity photo, Photo photo2, UiHandler dialog) {
        if (photo == null) return;
        String confirmation = "Có nói với đối phương? ";

        short cmdCode = UiHandler.selectOption("Yêu thầm", confirmation, "Có", "Không", 6);
        byte isYes = (byte) (cmdCode == 10 ? 1 : 0);
        PacketBuffer packet;
        if (!MsgHandler.sendAndWait(packet = MsgHandler.createPhotoLove(photo.getId(), isYes != 0))) return;
        Player3 player;
        if ((player = GameWorld.currentPlayer) != null) player.spouseName = photo.getName();
        if (photo2 != null) photo2.loveCount++;
        if (dialog != null) dialog.notifyHandler(115);
    }

    /**
     * One line each for id, status and time; fetchPhotos logs this for every parsed photo.
     */
    public final String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("id:" + photoId + " \n");
        buffer.append("status:" + status + " \n");
        buffer.append("createTime:" + createTime + " \n");
        return buffer.toString();
    }

    public final int getLikeCount() {
        return this.likeCount;
    }

    public final int getDislikeCount() {
        return this.dislikeCount;
    }

    public final int getLoveCount() {
        return this.loveCount;
    }

    public final int getCommentCount() {
        return this.commentCount;
    }
}
