/*
 * Decides whether a safe-lock-guarded action may go ahead. A password prompt and a send only
 * happen when guide flag 2 is set and flag 4 is still set, and a successful send clears flag 4 so
 * later calls pass without asking.
 */
package unnamed;

public final class SafeLock
{
    /**
     * Returns true without asking while an input box is already open. Returns false when no input
     * is read or the send of packet 10009 fails.
     */
    public static boolean verifySafeLock()
    {
        if(!GameWorld.hasGuideFlag(2))
        {
            Logger.log("\u672A\u8BBE\u7F6E\u5B89\u5168\u9501!");
            return true;
        }
        if(!GameWorld.hasGuideFlag(4))
        {
            Logger.log("SafeLock.doSafeLockVerify \u5B89\u5168\u9501\u5DF2\u7ECF\u9A8C\u8BC1\u8FC7!");
            return true;
        }
        if(InputBox.active != null)
            return true;
        InputBox dialog;
        PacketBuffer packet;
        if((packet = InputBox.readInput(dialog = InputBox.createPasswordInput())) == null)
            return false;
        String s = packet.readString();
        Logger.log("SafeLock.doSafeLockVerify() pwd = ***");
        (packet = new PacketBuffer(10009)).writeString(s);
        if(!MsgHandler.sendAndWait(packet))
            return false;
        GameWorld.setGuideFlag(false, 4);
        return true;
    }
}
