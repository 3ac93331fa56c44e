package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): the little state it keeps, in memory only:
 * accounts, their characters and where each stands, and the maps it knows.
 */
public final class StandInWorld {

    public static final class Account {
        String name;
        String password;
        /** The e-mail bound to the account (at registration or by 10117); "" when none. */
        String email;
        boolean guest;
        final List<Character> characters = new ArrayList<>();
        /** The safe lock's password (StandInAccount), or null when the account has none. */
        String safeLock;
        /** Top-ups asked for (StandInBilling); the billing stand-in leaves every one unpaid. */
        final List<String> topUps = new ArrayList<>();

        Account(String name, String password, String email, boolean guest) {
            this.name = name;
            this.password = password;
            this.email = email;
            this.guest = guest;
        }
    }

    public static final class Character {
        final int id;
        Account account;
        String name;
        byte sex;
        byte race;
        byte job;
        byte role;
        byte level = 1;
        int mapId;
        int tileX;
        int tileY;
        int hp = 100;
        int mp = 50;
        int exp;
        /** The three moneys, client money types 11 gold ("KNB"), 12 "Lá" and 13 "Bạc". */
        int gold = 1000;
        int leaf;
        int silver = 500;
        /** The title chosen from the achievements (StandInAchieve), shown over the character. */
        String title = "";
        /** The country it belongs to (StandInCountry), 0 for none. */
        int countryId;
        /** The option bits the client last sent (CMD_SETTINGS). */
        int settings;
        /** The sprite assistant's level and the guide flags granted on entering the world (WORLD):
         *  3 opens the assistant (SpriteGuide), 256 affection and the chat-up list (ChatUp). */
        byte guideLevel = 3;
        int guideFlags = 256;
        /** What the character holds, worn, in the bag and in storage (StandInItems). */
        final List<StandInItems.Stack> items = new ArrayList<>();
        /** The enchant points that absorbed equipment gave and enchants spend (StandInEnchant). */
        int enchantPoints;
        /** When a pending deletion becomes final (ms); 0 when the character is not being deleted. */
        long deleteAt;
        /** The link the character is played on, or null when it is offline. */
        StandInConnection link;

        Character(int id, Account account, String name) {
            this.id = id;
            this.account = account;
            this.name = name;
        }

        /** Bits of the look (Entity.icon1): sex in bit 0, race in bits 1-2, job in bits 3-6. */
        int look() {
            return (sex & 1) | ((race & 3) << 1) | ((job & 15) << 3);
        }
    }

    /** A map of the world: its id (as in /map/<id>.m), name, where one arrives, and its place on
     *  the world map. */
    public static final class MapInfo {
        final int id;
        final String name;
        final String title;
        final int spawnX;
        final int spawnY;
        final int worldX;
        final int worldY;

        MapInfo(int id, String name, String title, int spawnX, int spawnY, int worldX, int worldY) {
            this.id = id;
            this.name = name;
            this.title = title;
            this.spawnX = spawnX;
            this.spawnY = spawnY;
            this.worldX = worldX;
            this.worldY = worldY;
        }
    }

    /** The maps shipped with the client (src/main/text/map), where new characters start first. */
    final Map<Integer, MapInfo> maps = new LinkedHashMap<>();

    final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Countries, leagues and cities (StandInCountry). */
    final StandInCountry.Realm realm = new StandInCountry.Realm();
    final Map<Integer, Character> characters = new LinkedHashMap<>();

    /** The team dungeon, the arena and the sky arena each character is in (StandInArena). */
    final Map<Character, StandInArena.Dungeon> dungeons = new LinkedHashMap<>();
    final Map<Character, StandInArena.ArenaDay> arenas = new LinkedHashMap<>();
    final Map<Character, StandInArena.Sky> skies = new LinkedHashMap<>();
    /** Mail, chat, relations, teams and the rest that characters share (StandInSocial). */
    final StandInSocial social = StandInSocial.create();
    /** The photos of the albums (StandInPhotos). */
    final StandInPhotos photos = StandInPhotos.create();

    /** Account last logged in from a host: the link it opens to a game line next belongs to it. */
    final Map<String, Account> handover = new LinkedHashMap<>();

    private int nextCharacterId = 1001;
    private int nextGuest = 1;

    StandInWorld() {
        maps.put(1, new MapInfo(1, "Làng Tân Thủ", "Làng khởi đầu", 5, 7, 40, 60));
        maps.put(2, new MapInfo(2, "Rừng Trúc", "Ngoài làng", 3, 7, 120, 60));
    }

    MapInfo map(int id) {
        return maps.get(id);
    }

    MapInfo firstMap() {
        return maps.values().iterator().next();
    }

    Account register(String name, String password, String email) {
        Account account = new Account(name, password, email, false);
        accounts.put(name, account);
        return account;
    }

    Account createGuest() {
        String name;
        do {
            // A guest account is "gd" and digits (GameWorld.isGdAccount).
            name = "gd" + nextGuest++;
        } while (accounts.containsKey(name));
        Account account = new Account(name, Long.toString(System.nanoTime() % 1000000L, 36), "", true);
        accounts.put(name, account);
        return account;
    }

    Character createCharacter(Account account, String name, byte sex, byte race, byte job, byte role) {
        Character c = new Character(nextCharacterId++, account, name);
        c.sex = sex;
        c.race = race;
        c.job = job;
        c.role = role;
        MapInfo start = firstMap();
        c.mapId = start.id;
        c.tileX = start.spawnX;
        c.tileY = start.spawnY;
        // A new character starts with a few potions, a weapon and a shirt in the bag.
        StandInItems.give(c.items, 1001, 5);
        StandInItems.give(c.items, 2001, 1);
        StandInItems.give(c.items, 2101, 1);
        // It wears a worn-down straw hat (equipment place 4): work for the repair service.
        StandInItems.Stack hat = new StandInItems.Stack(StandInItems.CATALOG.get(2201), 1, 4);
        hat.durability = 10;
        c.items.add(hat);
        StandInPets.start(c);
        account.characters.add(c);
        characters.put(c.id, c);
        return c;
    }

    /** The character in play of the account whose key (the uKey of the login reply) is given. */
    Character byKey(String key) {
        for (Account a : accounts.values()) {
            if (key != null && String.valueOf(a.name.hashCode() & 0xffffffffL).equals(key)) {
                for (Character c : a.characters) {
                    if (c.link != null) {
                        return c;
                    }
                }
            }
        }
        return null;
    }

    Character findByName(String name) {
        for (Character c : characters.values()) {
            if (c.name.equals(name)) {
                return c;
            }
        }
        return null;
    }

    /** Characters whose pending deletion has come due are gone. */
    void purgeDeleted() {
        long now = System.currentTimeMillis();
        characters.values().removeIf(c -> c.deleteAt != 0 && c.deleteAt <= now);
        for (Account a : accounts.values()) {
            a.characters.removeIf(c -> c.deleteAt != 0 && c.deleteAt <= now);
        }
    }

    /** A link closed: its character goes offline. */
    synchronized void leave(StandInConnection conn) {
        if (conn.character != null && conn.character.link == conn) {
            conn.character.link = null;
            social.left(this, conn.character);
        }
    }
}
