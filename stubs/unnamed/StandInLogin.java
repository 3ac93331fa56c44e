package unnamed;

import java.io.IOException;

/**
 * Part of the stand-in game server (see StandInServer): accounts, the server list, characters,
 * entering the world, walking, map jumps and the world map.
 */
final class StandInLogin {

    private StandInLogin() {
    }

    static void register(StandInServer s) {
        StandInWorld w = s.world;
        s.on(MsgHandler.CMD_CHECK_EDITION, (c, p) -> c.ok(p.getId()));
        s.on(MsgHandler.CMD_VERSION_CHECK, (c, p) -> {
            takeHandover(c);
            c.ok(p.getId());
        });
        s.on(MsgHandler.CMD_USER_REGISTER, (c, p) -> {
            String name = p.readString().trim();
            String password = p.readString();
            String email = p.readString();
            if (name.length() < 3 || password.length() < 3) {
                c.error(p.getId(), "Tài khoản và mật khẩu cần ít nhất 3 ký tự!");
            } else if (w.accounts.containsKey(name)) {
                c.error(p.getId(), "Tài khoản " + name + " đã có người dùng!");
            } else {
                w.register(name, password, email);
                StandInServer.log("registered " + name);
                c.ok(p.getId());
            }
        });
        s.on(MsgHandler.CMD_USER_LOGIN, (c, p) -> {
            String name = p.readString().trim();
            String password = p.readString();
            StandInWorld.Account account = w.accounts.get(name);
            if (account == null) {
                c.error(p.getId(), "Tài khoản " + name + " không tồn tại!");
            } else if (!account.password.equals(password)) {
                c.error(p.getId(), "Sai mật khẩu!");
            } else {
                login(c, account);
                PacketBuffer r = StandInConnection.frame(p.getId());
                r.writeLong(account.name.hashCode() & 0xffffffffL);
                r.writeInt(c.session);
                r.writeString(c.server.photoHost);
                c.send(r);
            }
        });
        s.on(MsgHandler.CMD_SERVER_LIST, (c, p) -> {
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) 1);
            writeArea(r, c);
            r.writeByte((byte) 2);
            writeLine(r, c, 1, "Tuyến 1");
            writeLine(r, c, 2, "Tuyến 2");
            c.send(r);
        });
        s.on(MsgHandler.CMD_AUTO_CREATE_PLAYER, (c, p) -> {
            StandInWorld.Account guest = w.createGuest();
            login(c, guest);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) 0);
            r.writeString(guest.name);
            r.writeString(guest.password);
            r.writeLong(guest.name.hashCode() & 0xffffffffL);
            r.writeInt(c.session);
            r.writeString(c.server.photoHost);
            writeArea(r, c);
            writeLine(r, c, 1, "Tuyến 1");
            c.send(r);
        });
        s.on(MsgHandler.CMD_AUTO_CREATE_ACTOR, (c, p) -> {
            if (c.account == null) {
                c.error(p.getId(), "Chưa đăng nhập!");
                return;
            }
            int job = p.readInt();
            int role = p.readInt();
            // A guest's character is "Khách" and its number (GameWorld.isTourist): it may rename.
            String name = c.account.guest ? "Khách" + c.account.name.substring(2) : c.account.name;
            StandInWorld.Character ch = w.createCharacter(c.account, name, (byte) (role & 1),
                    (byte) 0, (byte) job, (byte) role);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeInt(ch.id);
            c.send(r);
        });
        s.on(MsgHandler.CMD_CHARACTER_LIST, (c, p) -> {
            if (c.account == null) {
                c.error(p.getId(), "Chưa đăng nhập!");
                return;
            }
            w.purgeDeleted();
            c.send(characterList(c.account, w));
        });
        s.on(MsgHandler.CMD_ADD_PLAYER, (c, p) -> {
            String name = p.readString().trim();
            byte sex = p.readByte();
            byte race = p.readByte();
            byte job = p.readByte();
            byte role = p.readByte();
            if (c.account == null) {
                c.error(p.getId(), "Chưa đăng nhập!");
            } else if (name.length() < 2) {
                c.error(p.getId(), "Tên nhân vật quá ngắn!");
            } else if (w.findByName(name) != null) {
                c.error(p.getId(), "Tên " + name + " đã có người dùng!");
            } else if (c.account.characters.size() >= 6) {
                c.error(p.getId(), "Tài khoản đã đủ nhân vật!");
            } else {
                StandInWorld.Character ch = w.createCharacter(c.account, name, sex, race, job, role);
                PacketBuffer r = StandInConnection.frame(p.getId());
                writeCharacter(r, ch, w);
                c.send(r);
            }
        });
        s.on(MsgHandler.CMD_PLAYER_DELETE, (c, p) -> {
            StandInWorld.Character ch = own(c, p.readInt());
            if (ch == null) {
                c.error(p.getId(), "Không có nhân vật này!");
                return;
            }
            int minutes = 30;
            ch.deleteAt = System.currentTimeMillis() + minutes * 60000L;
            StandInServer.log(ch.name + " is deleted in " + minutes + " minutes");
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeShort((short) minutes);
            c.send(r);
        });
        s.on(MsgHandler.CMD_PLAYER_DELETE_CANCEL, (c, p) -> {
            StandInWorld.Character ch = own(c, p.readInt());
            if (ch == null) {
                c.error(p.getId(), "Không có nhân vật này!");
                return;
            }
            ch.deleteAt = 0;
            StandInServer.log(ch.name + " is kept");
            c.ok(p.getId());
        });
        s.on(MsgHandler.CMD_LOGIN, (c, p) -> {
            StandInWorld.Character ch = own(c, p.readInt());
            if (ch == null) {
                kick(c, "Không có nhân vật này!");
                return;
            }
            if (ch.deleteAt != 0) {
                kick(c, "Nhân vật đang chờ xóa!");
                return;
            }
            ch.link = c;
            c.character = ch;
            c.ok(p.getId());
        });
        StandInServer.Handler enter = (c, p) -> {
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (c.character == null) {
                r.writeByte((byte) -1);
                r.writeString("Chưa chọn nhân vật!");
            } else {
                writeWorld(r, c.character, c.server.world);
            }
            c.send(r);
            StandInItems.pushGold(c);
            StandInLottery.afterWorld(c);
            StandInPets.entered(c);
            StandInEnchant.afterWorld(c);
        };
        s.on(MsgHandler.CMD_ENTER_WORLD, enter);
        s.on(MsgHandler.CMD_RETURN, enter);
        s.on(MsgHandler.CMD_MAP_DATA, (c, p) -> {
            // No map art is shipped: an empty pack leaves the tiles blank.
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeBytes(new byte[0]);
            c.send(r);
        });
        s.on(MsgHandler.CMD_MOVE, (c, p) -> {
            int mapId = p.readInt();
            int x = p.readByte() & 0xff;
            int y = p.readByte() & 0xff;
            StandInWorld.Character ch = c.character;
            if (ch != null && ch.mapId == mapId) {
                ch.tileX = x;
                ch.tileY = y;
                StandInServer.log(ch.name + " walks to " + x + "," + y + " on map " + mapId);
            }
        });
        s.on(MsgHandler.CMD_JUMP, (c, p) -> {
            int mapId = p.readInt();
            int x = p.readByte() & 0xff;
            int y = p.readByte() & 0xff;
            PacketBuffer r = StandInConnection.frame(p.getId());
            StandInWorld.MapInfo map = mapId < 0 ? w.firstMap() : w.map(mapId);
            if (c.character == null || map == null) {
                r.writeByte((byte) -1);
                r.writeString("Không thể đến bản đồ " + mapId + "!");
            } else {
                c.character.mapId = map.id;
                c.character.tileX = mapId < 0 ? map.spawnX : x;
                c.character.tileY = mapId < 0 ? map.spawnY : y;
                r.writeByte((byte) 0);
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_WORLD_MAP, (c, p) -> {
            // An entry's id is one byte (WorldMap.enterWorldMap): the escort scenes are not listed.
            java.util.List<StandInWorld.MapInfo> named = new java.util.ArrayList<>();
            for (StandInWorld.MapInfo m : w.maps.values()) {
                if (m.id <= 0xFF) {
                    named.add(m);
                }
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) named.size());
            for (StandInWorld.MapInfo m : named) {
                r.writeByte((byte) m.id);
                r.writeString(m.name);
                r.writeShort((short) m.worldX);
                r.writeShort((short) m.worldY);
                r.writeByte((byte) (c.character != null && c.character.mapId == m.id ? 1 : 0));
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_MAP_LIST, (c, p) -> {
            StandInWorld.MapInfo m = w.map(p.readInt());
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (m == null) {
                r.writeByte((byte) 0);
            } else {
                r.writeByte((byte) 1);
                r.writeShort((short) m.id);
                r.writeString(m.name);
                r.writeString(m.title);
                r.writeByte((byte) 0);
                r.writeByte((byte) 0);
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_JUMP_MAP, (c, p) -> {
            StandInWorld.MapInfo m = w.map(p.readInt());
            if (m == null) {
                c.error(p.getId(), "Không có bản đồ này!");
                return;
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) 0);
            r.writeInt(m.id);
            r.writeByte((byte) m.spawnX);
            r.writeByte((byte) m.spawnY);
            c.send(r);
        });
        s.on(MsgHandler.CMD_SETTINGS, (c, p) -> {
            if (c.character != null) {
                c.character.settings = p.readInt();
                StandInServer.log(c.character.name + " keeps settings " + Integer.toBinaryString(c.character.settings));
            }
        });
        s.on(MsgHandler.CMD_LOGIN_OPTION, (c, p) -> {
            byte option = p.readByte();
            // 1 changes character (the list comes with the answer), 3 leaves for the title.
            if (c.character != null) {
                c.character.link = null;
                c.character = null;
            }
            if (option == 1 && c.account != null) {
                c.send(characterList(c.account, w));
            }
            c.ok(p.getId());
        });
    }

    /** The account logged in on this link; a link opened to a game line gets it from the login. */
    private static void login(StandInConnection c, StandInWorld.Account account) {
        c.account = account;
        c.server.world.handover.put(c.host(), account);
        StandInServer.log("login " + account.name);
    }

    private static void takeHandover(StandInConnection c) {
        if (c.account == null) {
            c.account = c.server.world.handover.get(c.host());
        }
    }

    private static StandInWorld.Character own(StandInConnection c, int id) {
        StandInWorld.Character ch = c.server.world.characters.get(id);
        if (ch == null || c.account == null || ch.account != c.account) {
            return null;
        }
        return ch;
    }

    /** PUSH_KICK: the client closes the link and goes back to the title. */
    private static void kick(StandInConnection c, String text) throws IOException {
        PacketBuffer r = StandInConnection.frame(MsgHandler.PUSH_KICK);
        r.writeString(text);
        c.send(r);
    }

    /** ServerInfo.readArea: the one area of this server. */
    private static void writeArea(PacketBuffer r, StandInConnection c) {
        r.writeShort((short) 1);
        r.writeString("Máy chủ thử");
        r.writeByte((byte) c.server.world.characters.size());
        r.writeByte((byte) 0);
        r.writeString("Tốt");
        r.writeString("Thử");
        r.writeBoolean(false);
    }

    /** ServerInfo.readLine: a line that points back at this same server. */
    private static void writeLine(PacketBuffer r, StandInConnection c, int id, String name) {
        String address = c.localAddress();
        r.writeShort((short) id);
        r.writeString(name);
        r.writeString("socket://" + address);
        r.writeString("socket://" + address);
        r.writeString("http://" + address + "/");
        r.writeByte((byte) 0);
        r.writeString("Tốt");
    }

    /** CMD_CHARACTER_LIST: the account's characters. */
    private static PacketBuffer characterList(StandInWorld.Account account, StandInWorld w) {
        PacketBuffer r = StandInConnection.frame(MsgHandler.CMD_CHARACTER_LIST);
        r.writeByte((byte) account.characters.size());
        for (StandInWorld.Character ch : account.characters) {
            writeCharacter(r, ch, w);
        }
        return r;
    }

    /**
     * MsgHandler.readCharacter: the list entry, the race, the map's name, the marks (4 waiting for
     * deletion, 16 on the character market) and the minutes left to the deletion.
     */
    private static void writeCharacter(PacketBuffer r, StandInWorld.Character ch, StandInWorld w) {
        writeListEntry(r, ch);
        r.writeByte(ch.race);
        StandInWorld.MapInfo map = w.map(ch.mapId);
        r.writeString(map != null ? map.name : "");
        boolean deleting = ch.deleteAt != 0;
        r.writeInt((deleting ? 4 : 0) | (StandInTrade.CHARACTERS_FOR_SALE.containsKey(ch.id) ? 16 : 0));
        long left = deleting ? ch.deleteAt - System.currentTimeMillis() : 0;
        r.writeShort((short) ((left + 59999) / 60000));
    }

    /** Player2.readPlayer: one entry of the character list. */
    static void writeListEntry(PacketBuffer r, StandInWorld.Character ch) {
        r.writeInt(ch.id);
        r.writeString(ch.name);
        r.writeByte(ch.level);
        r.writeByte(ch.job);
        r.writeByte(ch.sex);
        r.writeByte((byte) 0);
        r.writeInt(0);
        r.writeShort((short) 0);
        boolean online = ch.link != null;
        r.writeBoolean(online);
        if (!online) {
            r.writeInt(0);
        }
        r.writeByte((byte) 0);
    }

    /**
     * PLAYER (MsgHandler.processPlayerDetailMsg), then LIST: everything it holds, worn, in the bag
     * and in storage (the worn items by their positions, so the EQUIP list after it is empty).
     */
    static void writePlayer(PacketBuffer r, StandInWorld.Character ch, StandInWorld world) {
        r.writeInt(ch.id);
        r.writeString(ch.name);
        r.writeByte(ch.level);
        r.writeByte(ch.sex);
        r.writeByte(ch.job);
        r.writeByte(ch.race);
        // The look bits with the flags that the offline start gives a character (GameCanvas).
        r.writeInt(ch.look() | 128 | 8192 | 131072 | 2097152);
        r.writeInt(0);
        r.writeInt(0);
        r.writeInt(ch.hp);
        r.writeInt(ch.mp);
        r.writeInt(ch.exp);
        r.writeByte((byte) 0);
        r.writeInt(ch.countryId);
        StandInCountry.Nation nation = world.realm.nationOf(ch);
        r.writeByte(nation == null ? 0 : nation.rankOf(ch.id));
        r.writeString(ch.title);
        StandInItems.writeList(r, ch.items);
    }

    /** WORLD: the character's map, place, data, items, skills and pet (MsgHandler.readWorld). */
    static void writeWorld(PacketBuffer r, StandInWorld.Character ch, StandInWorld world) {
        r.writeByte((byte) 0);
        r.writeInt(ch.mapId);
        r.writeByte((byte) ch.tileX);
        r.writeByte((byte) ch.tileY);
        writePlayer(r, ch, world);
        r.writeByte((byte) 0);
        StandInPets.writeSkills(r, ch);
        r.writeInt(StandInPets.state(ch).skillPoints);
        r.writeInt(ch.settings);
        StandInPets.writeActivePet(r, ch);
        r.writeByte(ch.guideLevel);
        r.writeInt(ch.guideFlags);
    }
}
