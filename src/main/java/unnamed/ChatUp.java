/*
 * Handles a server-driven list of actors, each carrying a timestamp and a "new" flag. refresh
 * reads a pushed boolean. When it is true and the UI with id 161 exists, refresh requests the
 * list, and it always passes the boolean to the static glint flag. doChatUpPush parses a
 * count-prefixed sequence of optional records into ChatUp objects and hands them to the UI.
 * doChatUp sends an action id and shows the server's reply string. Within this class
 * guideGlintShow is only reassigned through setGuideGlintShow, which also refreshes the notice
 * icons.
 */
package unnamed;

import java.util.Vector;

public final class ChatUp {
    public boolean isNew;
    private long time;
    public Entity actor;
    public static boolean guideGlintShow = false;


    public static void refresh(PacketBuffer requestBuffer) {
        boolean isNew = requestBuffer.readBoolean();
        Logger.debug((Object) ("ChatUp.doChatUpRefresh() ishasNew= " + isNew));
        UiHandler chatUpUI = UiHandler.findById(161);
        // The list is fetched only when the server reports something new and that UI is present;
        // otherwise only the glint flag changes.
        if (isNew && chatUpUI != null) {
            ChatUp.doChatUpPush();
        }
        // This runs after doChatUpPush, which cleared the flag first. With isNew true the push
        // sets it to false, and this line sets it back to true.
        ChatUp.setGuideGlintShow(isNew);
    }

    public static void doChatUp(int actionid) {
        PacketBuffer request = new PacketBuffer(0x2B67);
        request.writeInt(actionid);
        Logger.debug((Object) ("ChatUp.doChatUp() actionid= " + actionid));
        // A failed send returns without any dialog or log of the failure.
        if (!MsgHandler.sendAndWait(request)) {
            return;
        }
        PacketBuffer response = MsgHandler.getPending();
        if (null == response) {
            return;
        }
        // The result byte is only logged; the reply string is shown whatever its value.
        byte rs = response.readByte();
        Logger.debug((Object) ("ChatUp.doChatUp() rs= " + rs));
        UiHandler.openWarningDialog(response.readString());
    }

    public static void doChatUpPush() {
        byte rs;
        Vector vChatUpList;
        int size;
        ChatUp tempChatUp;
        int i;
        boolean b;
        // The flag is cleared before the request, so the glint goes off even if the send or the
        // parse fails.
        ChatUp.setGuideGlintShow(false);
        PacketBuffer request = new PacketBuffer(11113);
        if (!MsgHandler.sendAndWait(request)) {
            return;
        }
        PacketBuffer response = MsgHandler.getPending();
        if (null == response) {
            return;
        }
        rs = response.readByte();
        Logger.debug((Object) ("ChatUp.doChatUpPush() rs= " + rs));
        // A negative result means the response carries a message string instead of a list.
        if (rs < 0) {
            UiHandler.openWarningDialog(response.readString());
            return;
        }
        vChatUpList = new Vector();
        size = response.readInt();
        Logger.debug((Object) ("ChatUp.doChatUpPush() size= " + size));
        i = 0;
        // Each entry is preceded by a presence boolean, and a false entry consumes only that
        // boolean. For example, size 3 with flags true, false, true yields two list elements.
        while (i < size) {
            b = response.readBoolean();
            if (b) {
                tempChatUp = ChatUp.getChatUpfromByte(response);
                if (null != tempChatUp) {
                    vChatUpList.addElement(tempChatUp);
                }
            }
            ++i;
        }
        UiHandler.createChatUpListUI(vChatUpList);
    }

    /**
     * Fields are read in fixed wire order: actor id, name, sex, three icon ints, time, and the new
     * flag. This order must match the server's layout. A null buffer returns null, which the
     * caller skips.
     */
    private static ChatUp getChatUpfromByte(PacketBuffer buffer) {
        if (null == buffer) {
            return null;
        }
        ChatUp chatUp = new ChatUp();
        chatUp.actor = new Entity((byte) 3);
        chatUp.actor.setActorId(buffer.readInt());
        chatUp.actor.setName(buffer.readString());
        chatUp.actor.setSex(buffer.readByte());
        chatUp.actor.setIcon1(buffer.readInt());
        chatUp.actor.setIcon2(buffer.readInt());
        chatUp.actor.setIcon3(buffer.readInt());
        chatUp.time = buffer.readLong();
        chatUp.isNew = buffer.readBoolean();
        Logger.debug((Object) ("ChatUp.getChatUpfromByte() chatUp.actorid= " + chatUp.actor.getActorId()
                + " ,chatUp.name=" + chatUp.actor.getName() + " ,chatUp.sex=" + chatUp.actor.getSex()
                + " ,chatUp.icon1=" + chatUp.actor.getIcon1() + " ,chatUp.icon2=" + chatUp.actor.getIcon2()
                + " ,chatUp.icon3=" + chatUp.actor.getIcon3() + " ,chatUp.time=" + chatUp.time
                + " ,chatUp.isNew=" + chatUp.isNew));
        return chatUp;
    }

    private static void setGuideGlintShow(boolean isShow) {
        Logger.debug((Object) ("ChatUp.doSetSpriteGuideGlintShow()  isShow= " + isShow));
        ChatUp.guideGlintShow = isShow;
        // The icons of the UI found by Constants.buttonState are updated so that the changed flag
        // becomes visible.
        UiHandler.updateNoticeIcons(UiHandler.findById(Constants.buttonState));
    }


}
