package unnamed;

import java.io.IOException;

/**
 * Part of the stand-in game server (see StandInServer): the account's safe lock (a second
 * password kept per account: verify 10009, set 11043, alter 11044, remove 11045, reset 11047),
 * the account itself (password change and account rename 10116, e-mail binding 10117, reset,
 * find and unbind 10011/10118/10119/10120) and the renames of a character (10114, 10115).
 */
final class StandInAccount {

    /** The rename card: GameWorld.worldUseItem2 sends its use as a rename (10115). */
    static final int RENAME_CARD = 40016;
    /** How a guest's character is called (GameWorld.isTourist): only such a one renames freely. */
    static final String GUEST = "Khách";

    /** The rename card's template; the general store sells it (StandInTrade). */
    static final StandInItems.Template CARD = StandInItems.add(new StandInItems.Template(RENAME_CARD, 28,
            "Thẻ đổi tên", "Đổi tên nhân vật một lần."));

    static {
        CARD.price = 100;
        CARD.maxStack = 99;
    }

    private StandInAccount() {
    }

    static void register(StandInServer s) {
        StandInWorld w = s.world;
        s.on(10009, (c, p) -> {
            String password = p.readString();
            if (c.account == null || c.account.safeLock == null) {
                c.error(p.getId(), "Tài khoản chưa đặt khóa an toàn!");
            } else if (!c.account.safeLock.equals(password)) {
                c.error(p.getId(), "Mật khẩu khóa an toàn sai!");
            } else {
                c.ok(p.getId());
            }
        });
        s.on(11043, (c, p) -> {
            String password = p.readString();
            if (c.account == null) {
                c.error(p.getId(), "Chưa đăng nhập!");
            } else if (c.account.safeLock != null) {
                c.error(p.getId(), "Tài khoản đã có khóa an toàn!");
            } else if (password.length() < 4) {
                c.error(p.getId(), "Mật khẩu khóa an toàn cần ít nhất 4 ký tự!");
            } else {
                c.account.safeLock = password;
                StandInServer.log(c.account.name + " sets a safe lock");
                c.ok(p.getId());
            }
        });
        s.on(11044, (c, p) -> {
            String old = p.readString();
            String password = p.readString();
            if (refusedLock(c, p.getId(), old)) {
                return;
            }
            if (password.length() < 4) {
                c.error(p.getId(), "Mật khẩu khóa an toàn cần ít nhất 4 ký tự!");
                return;
            }
            c.account.safeLock = password;
            StandInServer.log(c.account.name + " alters the safe lock");
            c.ok(p.getId());
        });
        s.on(11045, (c, p) -> {
            if (refusedLock(c, p.getId(), p.readString())) {
                return;
            }
            c.account.safeLock = null;
            StandInServer.log(c.account.name + " removes the safe lock");
            c.ok(p.getId());
        });
        s.on(11047, (c, p) -> {
            if (c.account == null || c.account.safeLock == null) {
                c.error(p.getId(), "Tài khoản chưa đặt khóa an toàn!");
                return;
            }
            // The stand-in resets at once (no waiting days): the lock is gone, the client hears it.
            c.account.safeLock = null;
            StandInServer.log(c.account.name + " resets the safe lock");
            pushSafeLock(c);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeString("Đã đặt lại: tài khoản không còn khóa an toàn.");
            c.send(r);
        });
        // Entering the world, the client hears whether the account has a safe lock.
        for (int id : new int[] {MsgHandler.CMD_ENTER_WORLD, MsgHandler.CMD_RETURN}) {
            StandInServer.Handler enter = s.handler(id);
            s.on(id, (c, p) -> {
                pushSafeLock(c);
                enter.handle(c, p);
            });
        }

        s.on(MsgHandler.CMD_MODIFY_PLAYER_NAME, (c, p) -> {
            String oldName = p.readString();
            String oldPassword = p.readString();
            String newName = p.readString().trim();
            String newPassword = p.readString();
            StandInWorld.Account account = w.accounts.get(oldName);
            PacketBuffer r = StandInConnection.frame(p.getId());
            String refusal = null;
            if (account == null || !account.password.equals(oldPassword)) {
                refusal = "Sai tài khoản hoặc mật khẩu!";
            } else if (newName.length() > 0 && !newName.equals(oldName) && w.accounts.containsKey(newName)) {
                refusal = "Tài khoản " + newName + " đã có người dùng!";
            } else if ((newName.length() > 0 && newName.length() < 3) || newPassword.length() < 3) {
                refusal = "Tài khoản và mật khẩu cần ít nhất 3 ký tự!";
            }
            if (refusal != null) {
                r.writeByte((byte) -1);
                r.writeString(refusal);
                c.send(r);
                return;
            }
            if (newName.length() > 0 && !newName.equals(oldName)) {
                w.accounts.remove(oldName);
                account.name = newName;
                account.guest = false;
                w.accounts.put(newName, account);
                StandInServer.log("account " + oldName + " is now " + newName);
            }
            account.password = newPassword;
            StandInServer.log(account.name + " has a new password");
            r.writeByte((byte) 0);
            r.writeBoolean(false);
            c.send(r);
        });
        s.on(MsgHandler.CMD_BIND_PHONE, (c, p) -> {
            String name = p.readString();
            String password = p.readString();
            String email = p.readString().trim();
            // The client asks (confirmed false) and tells the player that a mail to the address
            // leads to the next step; it reads nothing of the reply.
            boolean confirmed = p.readBoolean();
            StandInWorld.Account account = w.accounts.get(name);
            if (account == null || !account.password.equals(password)) {
                c.error(p.getId(), "Sai tài khoản hoặc mật khẩu!");
            } else if (email.indexOf('@') <= 0) {
                c.error(p.getId(), "Email không hợp lệ!");
            } else {
                // No mail leaves this machine, so the binding is kept at once; the server's log
                // tells what the mail would carry.
                account.email = email;
                StandInServer.log("binding mail for " + name + " to " + email + (confirmed ? " (confirmed)" : "")
                        + ": the account is bound to it");
                c.ok(p.getId());
            }
        });
        // 10011: which contact the account's reset, find (2) and unbind (3) go by: the e-mail (2).
        s.on(10011, (c, p) -> {
            byte kind = p.readByte();
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) 2);
            r.writeString(kind == 3 ? "Nhập tài khoản và mật khẩu để hủy liên kết email."
                    : "Nhập email đã liên kết với tài khoản.");
            c.send(r);
        });
        s.on(MsgHandler.CMD_RESET_PASSWORD, (c, p) -> {
            String name = p.readString().trim();
            String email = p.readString().trim();
            StandInWorld.Account account = w.accounts.get(name);
            if (account == null || account.email.length() == 0 || !account.email.equalsIgnoreCase(email)) {
                c.error(p.getId(), "Email không khớp với tài khoản!");
                return;
            }
            // No mail leaves this machine: the server's log tells what the mail would carry.
            StandInServer.log("reset mail for " + name + " to " + email);
            replyType(c, p.getId(), 2);
        });
        s.on(MsgHandler.CMD_FIND_PASSWORD, (c, p) -> {
            String email = p.readString().trim();
            StringBuilder names = new StringBuilder();
            for (StandInWorld.Account a : w.accounts.values()) {
                if (a.email.length() > 0 && a.email.equalsIgnoreCase(email)) {
                    names.append(names.length() > 0 ? ", " : "").append(a.name);
                }
            }
            if (names.length() == 0) {
                c.error(p.getId(), "Không có tài khoản nào liên kết email " + email + "!");
                return;
            }
            StandInServer.log("find mail to " + email + ": " + names);
            replyType(c, p.getId(), 2);
        });
        s.on(MsgHandler.CMD_CANCEL_BIND, (c, p) -> {
            String name = p.readString().trim();
            String password = p.readString();
            StandInWorld.Account account = w.accounts.get(name);
            if (account == null || !account.password.equals(password)) {
                c.error(p.getId(), "Sai tài khoản hoặc mật khẩu!");
            } else if (account.email.length() == 0) {
                c.error(p.getId(), "Tài khoản chưa liên kết email!");
            } else {
                StandInServer.log(name + " unbinds " + account.email);
                account.email = "";
                replyType(c, p.getId(), 1);
            }
        });

        s.on(MsgHandler.CMD_MODIFY_ACTOR_NAME, (c, p) -> {
            String name = p.readString().trim();
            StandInWorld.Character ch = c.character;
            if (ch == null || !ch.name.startsWith(GUEST)) {
                refuse(c, p.getId(), "Chỉ nhân vật khách mới đổi tên được!");
            } else if (rename(c, p.getId(), ch, name)) {
                PacketBuffer r = StandInConnection.frame(p.getId());
                r.writeByte((byte) 0);
                c.send(r);
            }
        });
        s.on(MsgHandler.CMD_MODIFY_ACTOR_NAME_BY_ITEM, (c, p) -> {
            String name = p.readString().trim();
            int position = p.readInt();
            StandInWorld.Character ch = c.character;
            StandInItems.Stack card = null;
            if (ch != null) {
                for (StandInItems.Stack item : ch.items) {
                    if (item.position == position && item.template.id == RENAME_CARD) {
                        card = item;
                    }
                }
            }
            if (card == null) {
                refuse(c, p.getId(), "Không có thẻ đổi tên!");
            } else if (rename(c, p.getId(), ch, name)) {
                if (--card.count <= 0) {
                    ch.items.remove(card);
                }
                PacketBuffer r = StandInConnection.frame(p.getId());
                r.writeByte((byte) 0);
                c.send(r);
            }
        });
    }

    /** True (and the error sent) when the account has no lock or the password is not its lock. */
    private static boolean refusedLock(StandInConnection c, int id, String password) throws IOException {
        if (c.account == null || c.account.safeLock == null) {
            c.error(id, "Tài khoản chưa đặt khóa an toàn!");
            return true;
        }
        if (!c.account.safeLock.equals(password)) {
            c.error(id, "Mật khẩu khóa an toàn sai!");
            return true;
        }
        return false;
    }

    /** PUSH_SAFE_LOCK: whether the account on the link has a safe lock. */
    static void pushSafeLock(StandInConnection c) throws IOException {
        PacketBuffer r = StandInConnection.frame(MsgHandler.PUSH_SAFE_LOCK);
        r.writeBoolean(c.account != null && c.account.safeLock != null);
        c.send(r);
    }

    /** A new name for the character, if it is free; else the error is sent and false returned. */
    private static boolean rename(StandInConnection c, int id, StandInWorld.Character ch, String name)
            throws IOException {
        if (name.length() < 2) {
            refuse(c, id, "Tên nhân vật quá ngắn!");
            return false;
        }
        if (name.startsWith(GUEST)) {
            refuse(c, id, "Hãy chọn một tên khác!");
            return false;
        }
        StandInWorld.Character other = c.server.world.findByName(name);
        if (other != null && other != ch) {
            refuse(c, id, "Tên " + name + " đã có người dùng!");
            return false;
        }
        StandInServer.log(ch.name + " is now called " + name);
        ch.name = name;
        return true;
    }

    /** A rename refused: i8 -1 and the text, as GameWorld.doModifyPlayerInfo reads it. */
    private static void refuse(StandInConnection c, int id, String text) throws IOException {
        PacketBuffer r = StandInConnection.frame(id);
        r.writeByte((byte) -1);
        r.writeString(text);
        c.send(r);
    }

    /** The answer of reset, find and unbind: 1 the system tells, 2 a mail is on its way. */
    private static void replyType(StandInConnection c, int id, int type) throws IOException {
        PacketBuffer r = StandInConnection.frame(id);
        r.writeByte((byte) type);
        c.send(r);
    }
}
