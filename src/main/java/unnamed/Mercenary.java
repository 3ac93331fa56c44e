/*
 * Holds a hireable unit, a monster of kind 5, along with static helpers that ask the server about
 * it and parse the replies. Each network helper follows the same steps: build a message through
 * MsgHandler, call sendAndWait, take the pending response, then read its fields in a fixed order
 * that must match the server. readFromPacket parses the short entries of a list. updateFromPacket
 * parses a full detail block, with the base fields read by Monster.readFrom. Flag 16 is set by
 * tryHire after the detail has been read, and buy and performAction check it to decide whether the
 * reply carries detail to parse. GameWorld.currentPlayer is the shared owner that successful hires
 * are added to.
 */
package unnamed;

import java.util.Vector;

public final class Mercenary extends Monster {

    public short templateId;
    public byte quality;
    public long rentEndTime;
    public Mercenary linkedMercenary;

    public Mercenary() {
        // Every instance gets kind 5, including the blank instances that the network helpers
        // create only as parse targets for a second detail block.
        setKind((byte) 5);

    }

    /**
     * Reads the fields in server order. Full-list entries also carry three cost ints, and their
     * trailing time is a raw short stored as-is. Other entries carry an int of remaining
     * milliseconds, which becomes an absolute end time: 60000 read at time T gives T + 60000.
     */
    public static Mercenary readFromPacket(PacketBuffer msg, boolean isFullList) {
        Mercenary acc = new Mercenary();
        acc.templateId = msg.readShort();
        if (isFullList) {
            acc.knbCost = msg.readInt(); // KNB thuê
            acc.leafCost = msg.readInt();
            acc.silverCost = msg.readInt(); // bạc
        }
        acc.level = msg.readByte();
        acc.grade = msg.readByte();
        acc.attackStat = msg.readInt();
        acc.defenseStat = msg.readInt();
        acc.hpStat = msg.readInt();
        acc.quality = msg.readByte();
        acc.name = msg.readString();
        acc.rarity = msg.readByte();
        if (isFullList) {
            acc.rentEndTime = msg.readShort();
        } else {
            int durationMs = msg.readInt();
            acc.rentEndTime = System.currentTimeMillis() + durationMs;
        }
        // The sprite is built only after every field is read, so it reflects the parsed values.
        acc.sprite = acc.buildSprite(false);
        return acc;
    }

    /**
     * A negative first int means the server returned no data: the method returns null and acc is
     * left untouched. Otherwise the int becomes serverId and three stat ints follow.
     */
    public static Mercenary readStats(PacketBuffer paramMessage, Mercenary acc) {
        int ret = paramMessage.readInt();
        if (ret < 0) {
            return null;
        } else {
            acc.serverId = ret;
            acc.attackStat = paramMessage.readInt();
            acc.defenseStat = paramMessage.readInt();
            acc.hpStat = paramMessage.readInt();
            return acc;
        }
    }

    /**
     * Returns null when acc is null or the base read fails; in that case the stream has already
     * been partly consumed. The AI block is optional: a boolean, then a byte count of basic
     * skills, then the AI data that MonsterAI.readFrom builds from that skill list.
     */
    public static Mercenary updateFromPacket(Mercenary acc, PacketBuffer msg) {
        if (acc == null) {
            return null;
        }
        if (Monster.readFrom(acc, msg) == null) {
            return null;
        }
        acc.nickname = msg.readString();
        acc.grade = msg.readByte();
        acc.quality = msg.readByte();
        acc.rentPrice = msg.readInt();
        acc.rentDuration = msg.readInt();
        acc.defenseStat = msg.readInt();
        acc.hpStat = msg.readInt();
        boolean hasAI = msg.readBoolean();
        // When the flag is false, any AI already on acc is kept.
        if (hasAI) {
            byte skillCount = msg.readByte();
            Vector skills = new Vector();
            for (int i = 0; i < skillCount; i++) {
                Skill skill = Skill.readSkillBasic(msg);
                skills.addElement(skill);
            }
            acc.ai = MonsterAI.readFrom(msg, skills);
        }
        return acc;
    }

    /**
     * With asTimestamp, rentEndTime is formatted as the raw value that a full-list entry stores.
     * Otherwise it is treated as an absolute end time and converted to whole minutes left: an end
     * 180000 ms from now gives 3. A negative rentEndTime is logged and shown as zero minutes.
     */
    public final String getCoolDownText(boolean asTimestamp) {
        if (rentEndTime < 0L) {
            Logger.error((Object) "[ERROR] Mercenary.getCoolDownTime() time < 0 ???");
            return "0 phút";
        }
        if (asTimestamp) {
            return TextFormat.formatDuration((int) rentEndTime, true);
        }
        int remaining = (int) ((rentEndTime - System.currentTimeMillis()) / 60000L);
        return TextFormat.formatDuration(remaining, true);
    }

    /**
     * Loads the detail once and returns true without network traffic when the current player
     * already owns this template (unless forceReload) or when flag 16 is already set. forceReload
     * asks by template id only; otherwise the slot is sent as well, and the reply starts with a
     * template id and a remaining duration. Two detail blocks follow. The second is parsed into a
     * fresh instance and merged into the first, and then flag 16 marks acc so the next call
     * short-circuits.
     */
    public static boolean tryHire(Mercenary acc, int slotInfo, boolean forceReload) {
        if (acc == null) {
            return false;
        }
        Entity player;
        if (!forceReload && (player = GameWorld.currentPlayer) != null && player.findMercenary(acc.templateId) != null) {
            return true;
        }
        if (acc.hasFlag(16)) {
            return true;
        }
        PacketBuffer msg = forceReload ? MsgHandler.createMercenaryInfoMsg(acc.templateId) : MsgHandler.createMercenaryMyInfoMsg(slotInfo, acc.templateId);
        if (!MsgHandler.sendAndWait(msg)) {
            return false;
        }
        PacketBuffer rsp;
        if ((rsp = MsgHandler.getPending()) == null) {
            return false;
        }
        if (!forceReload) {
            acc.templateId = rsp.readShort();
            acc.rentEndTime = System.currentTimeMillis() + rsp.readInt();
        }
        Mercenary merged = updateFromPacket(acc, rsp);
        Mercenary otherAcc;
        // The second block may arrive without a sprite, so one is built before its stats are
        // merged.
        if ((otherAcc = updateFromPacket(new Mercenary(), rsp)) != null && otherAcc.sprite == null) {
            otherAcc.sprite = otherAcc.buildSprite(false);
        }
        merged.mergeStats(otherAcc);
        merged.setFlag(true, 16);
        return true;
    }

    /**
     * Requires the safe lock first. A paid hire needs confirmation, and a selectOption result of
     * 20 aborts. Each cost appears in the prompt only when it is positive. Return codes: negative
     * shows the server's message, 1 means the price changed and the caller's list is reset and
     * notified with 107, 0 is success, and anything else fails.
     */
    public static boolean buy(Mercenary acc, UiHandler data) {
        if (!SafeLock.verifySafeLock()) {
            return false;
        }
        if (acc == null) {
            return false;
        }
        // No confirmation is asked when the mercenary costs nothing
        if ((acc.knbCost <= 0 && acc.leafCost <= 0 && acc.silverCost <= 0) || UiHandler.selectOption("Thuê dụng binh", TextFormat.format("Thuê %U dụng binh cần \n%U đồng ý không?", new String[]{acc.name, RichText.wrapWithColor(acc.knbCost > 0 ? "KNB" + acc.knbCost + "\n" : "", 16776960) + RichText.wrapWithColor(acc.leafCost > 0 ? "Lá" + acc.leafCost + "\n" : "", 10144511) + RichText.wrapWithColor(acc.silverCost > 0 ? "Bạc" + acc.silverCost + "\n" : "", 12867346)}), 3) != 20) {
            if (!Entity.checkMoney(acc.knbCost, acc.leafCost, acc.silverCost, false)) {
                return false;
            }
            boolean alreadyOwned = acc.hasFlag(16);
            // The negated flag tells the server whether detail is still needed, and the same value
            // later decides whether the success reply is parsed for detail.
            PacketBuffer msg = MsgHandler.createMercenaryBuyMsg(GameWorld.noSlot, acc, !alreadyOwned);
            if (!MsgHandler.sendAndWait(msg)) {
                return false;
            }
            PacketBuffer rsp;
            if ((rsp = MsgHandler.getPending()) == null) {
                return false;
            }
            byte retCode = rsp.readByte();
            Logger.debug("Mercenary.doMercenaryBuyMsg() result = " + retCode);
            if (retCode < 0) {
                UiHandler.openInfoDialog(rsp.readString());
                return false;
            }
            if (retCode == 1) {
                if (data != null) {
                    if (data.getPagedList() != null) {
                        data.getPagedList().reset();
                    }
                    data.notifyHandler(107);
                }
                UiHandler.openWarningDialog("Người quản lý đã điều chỉnh thuế suất khiến giá tiền thay đổi, mời bạn xem!");
                return false;
            }
            if (retCode == 0) {
                // A successful reply holds the template id, the remaining duration, a status byte
                // and the player's three new money amounts, in that order.
                acc.templateId = rsp.readShort();
                acc.rentEndTime = System.currentTimeMillis() + rsp.readInt();
                byte successFlag = rsp.readByte();
                Entity.setMoney(rsp.readInt(), rsp.readInt(), rsp.readInt(), null);
                Entity player;
                if ((player = GameWorld.currentPlayer) == null) {
                    return false;
                } else {
                    // Only status 2 adds the unit to the player, with its costs zeroed. Any other
                    // status still reports success and returns true without adding it.
                    if (successFlag == 2) {
                        if (!alreadyOwned) {
                            Mercenary readAcc = updateFromPacket(acc, rsp);
                            readAcc.mergeStats(updateFromPacket(new Mercenary(), rsp));
                            acc = readAcc;
                        }
                        acc.knbCost = acc.leafCost = acc.silverCost = 0;
                        player.addMercenary(acc);
                    }
                    UiHandler.openWarningDialog("Thuê thành công");
                    return true;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Builds the player's full roster: the non-null entries of fightList come first, then the
     * non-fighting units read from the reply in short form, so their rentEndTime is absolute.
     * Returns null if player is null or the request fails.
     */
    public static Vector getMyMercenaryList(Player3 player) {
        if (player == null) {
            return null;
        }
        PacketBuffer msg = MsgHandler.createMercenaryCheckMsg();
        if (!MsgHandler.sendAndWait(msg)) {
            return null;
        }
        PacketBuffer rsp;
        if ((rsp = MsgHandler.getPending()) == null) {
            return null;
        }
        Vector mercenaries = new Vector();
        Entity[] fightList;
        if ((fightList = player.fightList) != null && fightList.length > 0) {
            for (int i = 0; i < fightList.length; i++) {
                if (fightList[i] != null) {
                    mercenaries.addElement(fightList[i]);
                }
            }
        }
        byte listSize = rsp.readByte();
        Logger.debug("Mercenary.doMercenaryMyListMsg() my not fight list size = " + listSize);
        for (int i = 0; i < listSize; i++) {
            Mercenary acc = readFromPacket(rsp, false);
            mercenaries.addElement(acc);
        }
        return mercenaries;
    }

    /**
     * Action code 2 adds the unit to the current player; any other code removes it. The negated
     * flag 16 is sent to the server, and when it is true the reply holds two detail blocks that
     * are parsed and merged as in tryHire.
     */
    public static boolean performAction(Mercenary acc, byte actionCode) {
        if (acc == null) {
            return false;
        }
        boolean addFlag = !acc.hasFlag(16);
        PacketBuffer msg = MsgHandler.createMercenarySetStatusMsg(acc.templateId, addFlag, actionCode);
        if (!MsgHandler.sendAndWait(msg)) {
            return false;
        }
        PacketBuffer rsp;
        if ((rsp = MsgHandler.getPending()) == null) {
            return false;
        }
        Entity player;
        if ((player = GameWorld.currentPlayer) == null) {
            return false;
        }
        if (actionCode == 2) {
            if (addFlag) {
                Mercenary parsed = updateFromPacket(acc, rsp);
                parsed.mergeStats(updateFromPacket(new Mercenary(), rsp));
                player.addMercenary(parsed);
            } else {
                player.addMercenary(acc);
            }
        } else {
            player.removeMercenary(acc);
        }
        return true;
    }

    /**
     * Copies the base state through copyFields, then the unit-specific fields listed below onto a
     * new instance.
     */
    public final Monster copy() {
        Mercenary dst = new Mercenary();
        super.copyFields(dst);
        dst.templateId = templateId;
        dst.quality = quality;
        dst.rentPrice = rentPrice;
        dst.rentDuration = rentDuration;
        dst.rentEndTime = rentEndTime;
        dst.grade = grade;
        dst.nickname = nickname;
        return dst;
    }

    /**
     * Handles a server push: when its boolean is true, the current player's fight list is dropped.
     * A null message or a missing player leaves everything unchanged.
     */
    public static void clearMyActivity(PacketBuffer msg) {
        if (msg == null) {
            Logger.debug((Object) "Mercenary.doClearMyActivityMercenary() msg == null ！！！");
            return;
        }
        Entity player;
        if ((player = GameWorld.currentPlayer) == null) {
            return;
        }
        boolean success = msg.readBoolean();
        Logger.debug("Mercenary.doClearMyActivityMercenary() isClear = " + success);
        if (success) {
            if (player.fightList != null && player.fightList.length > 0) {
                player.fightList = null;
            }
        }
    }
}
