package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in game server (see StandInServer): skills and formations, pets and mounts,
 * mercenaries. It keeps each character's skills (with their levels, skill points, the auto skill
 * and the quick slots), formations, pets (each rides on a pet item, type 32, of the character's
 * items; the one at position 1 is active and walks beside it) and hired mercenaries, and answers
 * from that state: a learned skill is in the next list, money is taken from the purses.
 */
final class StandInPets {

    private StandInPets() {
    }

    // ------------------------------------------------------------------------------ skills

    /**
     * A skill of the stand-in (taught in its shops, used in its battles): the same at every level
     * but for the costs.
     */
    static final class SkillDef {
        final int id;
        final String name;
        /** Skill.type: 1 passive, 2 auto, 3 active. */
        final byte type;
        final String info;
        final byte maxLevel;
        /** Silver per level (moneyCost3). */
        final int price;
        /** In battle: the targets (area), the magic it costs, its extra damage (power 81). */
        final int area;
        final int mp;
        final int damage;

        SkillDef(int id, String name, int type, String info, int maxLevel, int price, int area, int mp, int damage) {
            this.id = id;
            this.name = name;
            this.type = (byte) type;
            this.info = info;
            this.maxLevel = (byte) maxLevel;
            this.price = price;
            this.area = area;
            this.mp = mp;
            this.damage = damage;
        }
    }

    static final Map<Integer, SkillDef> SKILLS = new LinkedHashMap<>();
    /** The character's skill shop (teacher id) and the pets' (ItemUtil.getPetKind: 900-999). */
    static final int SKILL_SHOP = 1;
    static final int PET_SKILL_SHOP = 901;

    static {
        addSkill(new SkillDef(101, "Chém Mạnh", 3, "Một nhát chém mạnh vào một địch.", 3, 100, 10, 10, 30));
        addSkill(new SkillDef(102, "Thiết Bì", 1, "Da cứng như sắt, tăng phòng thủ.", 3, 80, 0, 0, 0));
        addSkill(new SkillDef(103, "Hồi Khí", 2, "Mỗi hiệp tự hồi một ít phép.", 3, 80, 1, 5, 0));
        addSkill(new SkillDef(201, "Cắn Xé", 3, "Trân thú cắn một địch.", 3, 60, 1, 5, 0));
        addSkill(new SkillDef(202, "Lông Dày", 1, "Trân thú chịu đòn tốt hơn.", 3, 60, 0, 0, 0));
        // The monsters' skill (StandInBattle.BITE): taught nowhere.
        addSkill(new SkillDef(StandInBattle.BITE, "Cắn xé", 3, "Cắn một kẻ địch.", 1, 0, 10, 0, 6));
    }

    private static void addSkill(SkillDef d) {
        SKILLS.put(d.id, d);
    }

    /** Skill ids a shop teaches. */
    private static int[] shopSkills(int shopId) {
        if (shopId == SKILL_SHOP) {
            return new int[] {101, 102, 103};
        }
        if (shopId == PET_SKILL_SHOP) {
            return new int[] {201, 202};
        }
        return null;
    }

    /**
     * The one writer of a skill (Skill.readSkill; with full false Skill.readSkillBasic): the info
     * part, then, when full, what the level costs and needs.
     */
    static void writeSkill(PacketBuffer r, SkillDef d, int level, boolean full, byte job) {
        r.writeShort((short) d.id);
        r.writeByte((byte) level);
        r.writeString(d.name);
        r.writeByte(d.type);
        r.writeString(d.info);
        r.writeByte((byte) 0);
        // A skill with extra damage carries it as its first power.
        for (int i = 0; i < 3; i++) {
            r.writeByte((byte) (i == 0 && d.damage > 0 ? 81 : 0));
            r.writeShort((short) (i == 0 ? d.damage : 0));
        }
        if (d.type != 1) {
            r.writeByte((byte) 0);
            r.writeByte((byte) d.area);
            r.writeByte((byte) 0);
            r.writeByte((byte) 0);
            r.writeShort((short) (d.damage > 0 ? d.mp : d.mp * level));
            r.writeShort((short) 0);
            r.writeByte((byte) 0);
            r.writeShort((short) 0);
            r.writeShort((short) 0);
            r.writeByte((byte) 0);
            r.writeByte((byte) 0);
            r.writeByte((byte) 0);
            r.writeByte((byte) 0);
        }
        if (full) {
            r.writeShort((short) level);
            r.writeShort((short) 0);
            r.writeShort((short) 0);
            r.writeInt(d.price * level);
            r.writeByte(job);
            r.writeByte((byte) level);
        }
    }

    /** SKILLS: u8 n, n x skill (full, or basic). */
    static void writeSkills(PacketBuffer r, Map<Integer, Integer> skills, boolean full, byte job) {
        r.writeByte((byte) skills.size());
        for (Map.Entry<Integer, Integer> e : skills.entrySet()) {
            writeSkill(r, SKILLS.get(e.getKey()), e.getValue(), full, job);
        }
    }

    /** The character's skills, for the WORLD block. */
    static void writeSkills(PacketBuffer r, StandInWorld.Character ch) {
        writeSkills(r, state(ch).skills, true, ch.job);
    }

    // ------------------------------------------------------------------------------ formations

    /** A formation (Skill.readFormationSkill): learnt from a formation book. */
    static final class Formation {
        final byte type;
        final byte skillId;
        final String name;
        final byte teamCount;

        Formation(int type, int skillId, String name, int teamCount) {
            this.type = (byte) type;
            this.skillId = (byte) skillId;
            this.name = name;
            this.teamCount = (byte) teamCount;
        }
    }

    /** The formation book (item 182) teaches this one. */
    static final Formation BOOK_FORMATION = new Formation(1, 1, "Trận Nhạn Hành", 2);

    private static void writeFormation(PacketBuffer r, Formation f, boolean isDefault) {
        r.writeByte(f.type);
        r.writeInt(7000 + f.skillId);
        r.writeByte(f.skillId);
        r.writeByte((byte) 1);
        r.writeString(f.name);
        r.writeByte((byte) 0);
        r.writeShort((short) 0);
        r.writeShort((short) 0);
        r.writeShort((short) 0);
        r.writeShort((short) 0);
        r.writeShort((short) 0);
        r.writeShort((short) 0);
        r.writeByte(f.teamCount);
        r.writeBoolean(isDefault);
    }

    /** u8 n, n x formation (Skill.readFormation). */
    private static void writeFormations(PacketBuffer r, State st) {
        r.writeByte((byte) st.formations.size());
        for (Formation f : st.formations) {
            writeFormation(r, f, f.skillId == st.defaultFormation);
        }
    }

    // ------------------------------------------------------------------------------ pets

    /** A pet: its data, and the item (type 32) it rides on in the character's items. */
    static final class Pet {
        final int id;
        String name;
        byte level = 1;
        /** Pet.typeId: the look (sprite 499 + style on the map, 599 + style in battle). */
        final byte style;
        byte grade = 1;
        byte stage;
        final Map<Integer, Integer> skills = new LinkedHashMap<>();
        StandInItems.Stack stack;

        Pet(int id, String name, int style) {
            this.id = id;
            this.name = name;
            this.style = (byte) style;
        }

        int power() {
            return 10 + 2 * level + 5 * grade;
        }
    }

    private static int nextPetId = 1;

    /** Pets the pet guide (item 179) lets a character pick from: id, name, style. */
    static final Object[][] GUIDE_PETS = {{1, "Sói Con", 1}, {2, "Hổ Con", 1}, {3, "Hạc Trắng", 1}};

    /** The item a pet rides on: a template of its own, since the name is the pet's. */
    private static StandInItems.Stack petItem(Pet pet, int position) {
        StandInItems.Template t = new StandInItems.Template(9000 + pet.id, 32, pet.name,
                "Trân thú cấp " + pet.level + ".");
        t.icon = pet.style;
        t.grade = pet.grade;
        t.reqLv = pet.level;
        return new StandInItems.Stack(t, 1, position);
    }

    /** Puts a new pet into the bag (or at position 1, the active pet's place). */
    static Pet givePet(StandInWorld.Character ch, String name, int style, int position) {
        if (position < 0) {
            position = StandInItems.freeBagPosition(ch.items);
            if (position < 0) {
                return null;
            }
        }
        Pet pet = new Pet(nextPetId, name, style);
        nextPetId = nextPetId % 120 + 1;
        pet.skills.put(201, 1);
        pet.stack = petItem(pet, position);
        ch.items.add(pet.stack);
        state(ch).pets.add(pet);
        return pet;
    }

    /** The item of a pet changed (name, level, grade): a new one takes its place. */
    private static void renewItem(StandInWorld.Character ch, Pet pet) {
        int index = ch.items.indexOf(pet.stack);
        pet.stack = petItem(pet, pet.stack.position);
        if (index >= 0) {
            ch.items.set(index, pet.stack);
        } else {
            ch.items.add(pet.stack);
        }
    }

    static Pet petAt(StandInWorld.Character ch, int position) {
        for (Pet pet : state(ch).pets) {
            if (pet.stack.position == position && ch.items.contains(pet.stack)) {
                return pet;
            }
        }
        return null;
    }

    /** Pet.readDetail: the pet's record, its id first. */
    static void writePet(PacketBuffer r, Pet pet) {
        int power = pet.power();
        r.writeByte((byte) pet.id);
        r.writeString(pet.name);
        r.writeByte(pet.level);
        r.writeInt(pet.style);
        r.writeInt(20 * power);
        r.writeInt(20 * power);
        r.writeInt(5 * power);
        r.writeInt(5 * power);
        r.writeInt(0);
        for (int i = 0; i < 5; i++) {
            r.writeShort((short) power);
        }
        r.writeByte((byte) 3);
        r.writeByte((byte) 2);
        r.writeByte((byte) 0);
        r.writeByte((byte) 0);
        r.writeLong(30L * 24 * 3600 * 1000);
        r.writeShort((short) 80);
        r.writeByte((byte) 0);
        r.writeShort((short) power);
        r.writeShort((short) (power + 5));
        r.writeByte(pet.stage);
        r.writeByte(pet.style);
        r.writeByte(pet.grade);
        r.writeByte((byte) 0);
        r.writeShort((short) 0);
        writeSkills(r, pet.skills, false, (byte) 0);
        r.writeByte((byte) 0);
        r.writeInt(0);
    }

    /** PET of the WORLD block: the active pet, or none. */
    static void writeActivePet(PacketBuffer r, StandInWorld.Character ch) {
        Pet pet = petAt(ch, 1);
        if (pet == null) {
            r.writeByte((byte) -1);
        } else {
            writePet(r, pet);
        }
    }

    /** Pet.readPet: the short record of a pet the composite shop makes. */
    private static void writePetSummary(PacketBuffer r, int id, String name, int style, int grade) {
        r.writeInt(id);
        r.writeShort((short) 4);
        r.writeString(name);
        r.writeByte((byte) style);
        r.writeByte((byte) grade);
        r.writeByte((byte) 0);
        for (int i = 0; i < 5; i++) {
            r.writeShort((short) (20 + 5 * grade));
        }
        r.writeByte((byte) 3);
        r.writeByte((byte) 2);
        r.writeString(SKILLS.get(201).name);
        r.writeString(SKILLS.get(202).name);
        r.writeInt(style);
        r.writeInt(0);
    }

    /** The mounts the mount guide (item 180) lets a character pick from. */
    static final int[] MOUNTS = {6001, 6002};

    /** Evolving a pet costs this much silver (the third purse, PetEvolve). */
    static final int EVOLVE_PRICE = 200;
    /** A pet made by composite can evolve once. */
    static final byte EVOLVE_LEVEL = 10;

    static {
        StandInItems.Template t = StandInItems.add(new StandInItems.Template(179, 27, "Sách chọn trân thú",
                "Dùng để chọn một trân thú."));
        t.price = 100;
        t = StandInItems.add(new StandInItems.Template(180, 27, "Sách chọn thú cưỡi", "Dùng để chọn một thú cưỡi."));
        t.price = 100;
        t = StandInItems.add(new StandInItems.Template(182, 27, "Sách đội hình", "Dạy đội hình Nhạn Hành."));
        t.price = 100;
        t = StandInItems.add(new StandInItems.Template(5101, 31, "Sách Chém Mạnh", "Dạy kĩ năng Chém Mạnh."));
        t.price = 100;
        t.power1 = 101;
        t = StandInItems.add(new StandInItems.Template(6001, 12, "Ngựa Nâu", "Thú cưỡi chạy nhanh."));
        t.price = 500;
        t.durMax = 50;
        t = StandInItems.add(new StandInItems.Template(6002, 12, "Lạc Đà", "Thú cưỡi chịu khó."));
        t.price = 500;
        t.durMax = 50;
    }

    /**
     * The detail part of an item (GameItem.decodeDetail, from its type on): the item's writer
     * (StandInItems.write) without the 11 bytes of its own part before it.
     */
    private static void writeItemDetail(PacketBuffer r, StandInItems.Stack s) {
        PacketBuffer tmp = StandInConnection.frame(0);
        StandInItems.write(tmp, s);
        byte[] bytes = tmp.toBytes();
        for (int i = 4 + 11; i < bytes.length; i++) {
            r.writeByte(bytes[i]);
        }
    }

    // ------------------------------------------------------------------------------ mercenaries

    /** A mercenary a shop hires out. */
    static final class MercDef {
        final short id;
        final String name;
        final byte level;
        final int price;

        MercDef(int id, String name, int level, int price) {
            this.id = (short) id;
            this.name = name;
            this.level = (byte) level;
            this.price = price;
        }
    }

    static final Map<Integer, MercDef> MERCS = new LinkedHashMap<>();

    static {
        MERCS.put(1, new MercDef(1, "Kiếm Khách", 5, 200));
        MERCS.put(2, new MercDef(2, "Cung Thủ", 6, 300));
        MERCS.put(3, new MercDef(3, "Pháp Sư", 8, 500));
    }

    /** A mercenary hired: fighting beside the character or resting. */
    static final class Merc {
        final MercDef def;
        boolean fighting;
        final long until;

        Merc(MercDef def, long until) {
            this.def = def;
            this.until = until;
        }
    }

    /** How long a hire lasts (ms). */
    static final long HIRE_MS = 24L * 3600 * 1000;

    /** Mercenary.readFromPacket: the hire list (full) or the own list (the time left). */
    private static void writeMercEntry(PacketBuffer r, MercDef d, Merc own) {
        r.writeShort(d.id);
        if (own == null) {
            r.writeInt(0);
            r.writeInt(0);
            r.writeInt(d.price);
        }
        r.writeByte(d.level);
        r.writeByte((byte) 1);
        r.writeInt(10 * d.level);
        r.writeInt(8 * d.level);
        r.writeInt(50 * d.level);
        r.writeByte((byte) 1);
        r.writeString(d.name);
        r.writeByte((byte) 1);
        if (own == null) {
            r.writeShort((short) (HIRE_MS / 60000));
        } else {
            r.writeInt((int) Math.max(0, own.until - System.currentTimeMillis()));
        }
    }

    /** Mercenary.updateFromPacket: the mercenary as it fights (Monster.readFrom, then its own). */
    private static void writeMercRecord(PacketBuffer r, MercDef d) {
        r.writeInt(d.id);
        r.writeString(d.name);
        r.writeInt(0);
        r.writeByte((byte) 0);
        r.writeByte((byte) 0);
        r.writeInt(50 * d.level);
        r.writeInt(10 * d.level);
        r.writeShort((short) 10);
        r.writeByte((byte) 5);
        r.writeShort((short) 0);
        r.writeShort((short) 0);
        r.writeByte(d.level);
        r.writeShort((short) 5);
        r.writeShort((short) (10 * d.level));
        r.writeShort((short) (8 * d.level));
        r.writeShort((short) (5 * d.level));
        r.writeShort((short) (5 * d.level));
        r.writeShort((short) 80);
        r.writeShort((short) 10);
        for (int i = 0; i < 14; i++) {
            r.writeShort((short) 0);
        }
        r.writeInt(0);
        r.writeString(d.name);
        r.writeByte((byte) 1);
        r.writeByte((byte) 1);
        r.writeInt(d.price);
        r.writeInt((int) (HIRE_MS / 60000));
        r.writeInt(8 * d.level);
        r.writeInt(50 * d.level);
        r.writeBoolean(false);
    }

    private static Merc ownMerc(State st, int id) {
        for (Merc m : st.mercs) {
            if (m.def.id == id) {
                return m;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------------------ state

    /** What the stand-in keeps for a character here. */
    static final class State {
        /** Skill id to level, in the order learnt. */
        final Map<Integer, Integer> skills = new LinkedHashMap<>();
        int skillPoints = 10;
        int autoSkill = -1;
        final List<Short> quickSkills = new ArrayList<>();
        final List<Formation> formations = new ArrayList<>();
        /** The formation in use (its formation skill id), 0 for none. */
        byte defaultFormation;
        final List<Pet> pets = new ArrayList<>();
        final List<Merc> mercs = new ArrayList<>();
    }

    private static final Map<StandInWorld.Character, State> STATES = new java.util.IdentityHashMap<>();

    static synchronized State state(StandInWorld.Character ch) {
        return STATES.computeIfAbsent(ch, c -> new State());
    }

    /**
     * A new character knows its first skill, has a pet beside it, and the leaves that renaming
     * the pet costs once (Pet.nameLimits).
     */
    static void start(StandInWorld.Character ch) {
        State st = state(ch);
        st.skills.put(StandInBattle.FIRST_SKILL, 1);
        ch.leaf += 50;
        givePet(ch, "Sóc Nhỏ", 1, 1);
    }

    // ------------------------------------------------------------------------------ money

    /** PUSH_GOLD: the character's KNB, leaves and silver (GameWorld.updatePlayerGold). */
    static void pushGold(StandInConnection c) throws IOException {
        StandInWorld.Character ch = c.character;
        PacketBuffer p = StandInConnection.frame(MsgHandler.PUSH_GOLD);
        writeMoney(p, ch);
        c.send(p);
    }

    /** KNB, leaves and silver, as the replies that take money carry them (Entity.setMoney). */
    private static void writeMoney(PacketBuffer r, StandInWorld.Character ch) {
        r.writeInt(ch.gold);
        r.writeInt(ch.leaf);
        r.writeInt(ch.silver);
    }

    /** Takes the amounts (KNB, leaves, silver) when the character holds them all. */
    private static boolean pay(StandInWorld.Character ch, int knb, int leaf, int silver) {
        if (ch.gold < knb || ch.leaf < leaf || ch.silver < silver) {
            return false;
        }
        ch.gold -= knb;
        ch.leaf -= leaf;
        ch.silver -= silver;
        return true;
    }

    /** PUSH_SKILLS: the character's skills, the quick slots and the auto skill. */
    static void pushSkills(StandInConnection c) throws IOException {
        State st = state(c.character);
        PacketBuffer p = StandInConnection.frame(MsgHandler.PUSH_SKILLS);
        writeSkills(p, st.skills, true, c.character.job);
        p.writeByte((byte) st.quickSkills.size());
        for (short id : st.quickSkills) {
            p.writeShort(id);
        }
        p.writeShort((short) st.autoSkill);
        c.send(p);
    }

    /** PUSH_FORMATION: the formation in use. */
    static void pushFormation(StandInConnection c) throws IOException {
        State st = state(c.character);
        PacketBuffer p = StandInConnection.frame(MsgHandler.PUSH_FORMATION);
        Formation used = null;
        for (Formation f : st.formations) {
            if (f.skillId == st.defaultFormation) {
                used = f;
            }
        }
        p.writeBoolean(used != null);
        if (used != null) {
            writeFormation(p, used, true);
        }
        c.send(p);
    }

    /** After the world entry: the purses; the mercenaries rest until called again. */
    static void entered(StandInConnection c) throws IOException {
        if (c.character == null) {
            return;
        }
        for (Merc m : state(c.character).mercs) {
            m.fighting = false;
        }
        pushGold(c);
    }

    /** The item at a bag position, or null. */
    private static StandInItems.Stack itemAt(StandInWorld.Character ch, int position) {
        for (StandInItems.Stack s : ch.items) {
            if (s.position == position) {
                return s;
            }
        }
        return null;
    }

    /** Takes one of the item at that position, when it is the template asked for. */
    private static boolean useItem(StandInWorld.Character ch, int position, int templateId) {
        StandInItems.Stack s = itemAt(ch, position);
        if (s == null || s.template.id != templateId) {
            return false;
        }
        if (--s.count <= 0) {
            ch.items.remove(s);
        }
        return true;
    }

    /** TEXT (MsgHandler.readMessage, mode 2): a line with nothing to fill in. */
    private static void writeText(PacketBuffer r, String text) {
        r.writeString(text);
        r.writeByte((byte) 0);
    }

    // ------------------------------------------------------------------------------ answers

    static void register(StandInServer s) {
        StandInWorld w = s.world;

        // ---- skills
        s.on(MsgHandler.CMD_SKILL_SHOP, (c, p) -> {
            short shopId = p.readShort();
            int[] ids = shopSkills(shopId);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeShort(shopId);
            Map<Integer, Integer> known = known(c, shopId);
            if (ids == null || known == null) {
                r.writeByte((byte) -1);
                r.writeString(known == null ? "Chưa có trân thú xuất chiến!" : "Không có tiệm kĩ năng này!");
            } else {
                r.writeByte((byte) ids.length);
                r.writeByte((byte) 0);
                for (int id : ids) {
                    SkillDef d = SKILLS.get(id);
                    int level = known.getOrDefault(id, 0);
                    writeSkill(r, d, Math.min(level + 1, d.maxLevel), true, learnerJob(c, shopId));
                    r.writeByte(d.maxLevel);
                }
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_SKILL_LEARN, (c, p) -> {
            short shopId = p.readShort();
            int id = p.readInt();
            Map<Integer, Integer> known = known(c, shopId);
            int[] ids = shopSkills(shopId);
            SkillDef d = SKILLS.get(id);
            State st = c.character == null ? null : state(c.character);
            int level = known == null ? 0 : known.getOrDefault(id, 0) + 1;
            PacketBuffer r = StandInConnection.frame(p.getId());
            String refused = null;
            if (known == null || ids == null || d == null || java.util.Arrays.stream(ids).noneMatch(i -> i == id)) {
                refused = "Tiệm này không dạy kĩ năng đó!";
            } else if (level > d.maxLevel) {
                refused = d.name + " đã đạt cấp cao nhất!";
            } else if (st.skillPoints < level) {
                refused = "Không đủ điểm kĩ năng!";
            } else if (!pay(c.character, 0, 0, d.price * level)) {
                refused = "Không đủ tiền học kĩ năng!";
            }
            if (refused != null) {
                r.writeByte((byte) -1);
                r.writeString(refused);
                c.send(r);
                return;
            }
            st.skillPoints -= level;
            known.put(id, level);
            StandInServer.log(c.character.name + " learns " + d.name + " " + level);
            r.writeByte((byte) 0);
            r.writeInt(id);
            r.writeInt(st.skillPoints);
            writeMoney(r, c.character);
            if (level < d.maxLevel) {
                r.writeByte((byte) 1);
                writeSkill(r, d, level + 1, true, learnerJob(c, shopId));
            } else {
                r.writeByte((byte) 0);
            }
            r.writeBoolean(true);
            writeSkill(r, d, level, false, learnerJob(c, shopId));
            r.writeByte((byte) 0);
            c.send(r);
            if (shopId == SKILL_SHOP) {
                pushSkills(c);
            }
        });
        StandInServer.Handler drop = (c, p) -> {
            int id = p.readInt();
            p.readByte();
            // The skill of the character, or else of its active pet (the client marks a pet's
            // skill only for a learner of job 4).
            Map<Integer, Integer> known = learnerOf(c.character, id);
            boolean ofPet = known != null && known != state(c.character).skills;
            Integer level = known == null ? null : known.get(id);
            if (level == null) {
                c.error(p.getId(), "Không có kĩ năng này!");
                return;
            }
            State st = state(c.character);
            int left = p.getId() == MsgHandler.CMD_SKILL_DROP ? 0 : level - 1;
            // The points spent on the levels dropped come back.
            for (int l = left + 1; l <= level; l++) {
                st.skillPoints += l;
            }
            if (left > 0) {
                known.put(id, left);
            } else {
                known.remove(id);
                if (st.autoSkill == id) {
                    st.autoSkill = -1;
                }
                st.quickSkills.remove(Short.valueOf((short) id));
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeInt(id);
            r.writeInt(st.skillPoints);
            writeMoney(r, c.character);
            r.writeBoolean(left > 0);
            if (left > 0) {
                writeSkill(r, SKILLS.get(id), left, false, c.character.job);
                r.writeByte((byte) 0);
            }
            c.send(r);
            if (!ofPet) {
                pushSkills(c);
            }
        };
        s.on(MsgHandler.CMD_SKILL_DROP, drop);
        s.on(MsgHandler.CMD_SKILL_DROP_ONE_LEVEL, drop);
        s.on(MsgHandler.CMD_SKILL_AUTO, (c, p) -> {
            p.readInt();
            short id = (short) p.readInt();
            boolean add = p.readBoolean();
            State st = state(c.character);
            if (add && !st.skills.containsKey((int) id)) {
                c.error(p.getId(), "Chưa học kĩ năng này!");
                return;
            }
            st.quickSkills.remove(Short.valueOf(id));
            if (add) {
                st.quickSkills.add(id);
            }
            c.ok(p.getId());
        });
        // 14009 sets the skill used in auto battle, 14010 clears it (Skill.handleSkillOperation).
        s.on(14009, (c, p) -> {
            p.readByte();
            int id = p.readInt();
            State st = state(c.character);
            Map<Integer, Integer> learner = learnerOf(c.character, id);
            if (learner == null) {
                c.error(p.getId(), "Chưa học kĩ năng này!");
                return;
            }
            if (learner == st.skills) {
                st.autoSkill = id;
            }
            c.ok(p.getId());
        });
        s.on(14010, (c, p) -> {
            p.readByte();
            state(c.character).autoSkill = -1;
            c.ok(p.getId());
        });
        // 14007 tells what a skill book teaches, 14008 learns it (Skill.doUseLearnSkillItem).
        s.on(14007, (c, p) -> {
            int position = p.readByte();
            short petPosition = p.readShort();
            StandInItems.Stack book = itemAt(c.character, position);
            Map<Integer, Integer> known = bookLearner(c.character, petPosition);
            SkillDef d = book == null || book.template.type != 31 ? null : SKILLS.get(book.template.power1);
            if (d == null || known == null) {
                c.error(p.getId(), "Không dùng được sách này!");
                return;
            }
            int level = known.getOrDefault(d.id, 0) + 1;
            if (level > d.maxLevel) {
                c.error(p.getId(), d.name + " đã đạt cấp cao nhất!");
                return;
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeInt(state(c.character).skillPoints);
            r.writeByte(c.character.job);
            r.writeInt(level);
            r.writeShort((short) d.id);
            r.writeByte((byte) level);
            r.writeByte((byte) 1);
            writeSkill(r, d, level, false, c.character.job);
            c.send(r);
        });
        s.on(14008, (c, p) -> {
            int id = p.readInt();
            byte level = p.readByte();
            p.readBoolean();
            int position = p.readByte();
            short petPosition = p.readShort();
            State st = state(c.character);
            StandInItems.Stack book = itemAt(c.character, position);
            Map<Integer, Integer> known = bookLearner(c.character, petPosition);
            SkillDef d = SKILLS.get(id);
            if (book == null || book.template.power1 != id || d == null || known == null
                    || known.getOrDefault(id, 0) + 1 != level) {
                c.error(p.getId(), "Không dùng được sách này!");
                return;
            }
            if (st.skillPoints < level) {
                c.error(p.getId(), "Không đủ điểm kĩ năng!");
                return;
            }
            st.skillPoints -= level;
            known.put(id, (int) level);
            useItem(c.character, position, book.template.id);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeInt(st.skillPoints);
            writeSkill(r, d, level, false, c.character.job);
            r.writeBoolean(false);
            r.writeByte((byte) 1);
            r.writeShort((short) position);
            c.send(r);
            if (petPosition < 0) {
                pushSkills(c);
            }
        });

        // ---- formations: learn from the book (14012), forget (14013), use or stop using (14015)
        s.on(14012, (c, p) -> {
            int position = p.readByte();
            p.readInt();
            State st = state(c.character);
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (!useItem(c.character, position, 182)) {
                r.writeByte((byte) -1);
                r.writeString("Không có sách đội hình!");
            } else {
                st.formations.removeIf(f -> f.type == BOOK_FORMATION.type);
                st.formations.add(BOOK_FORMATION);
                r.writeByte(BOOK_FORMATION.type);
                writeFormation(r, BOOK_FORMATION, st.defaultFormation == BOOK_FORMATION.skillId);
            }
            c.send(r);
        });
        s.on(14013, (c, p) -> {
            byte id = p.readByte();
            State st = state(c.character);
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (!st.formations.removeIf(f -> f.skillId == id)) {
                r.writeByte((byte) -1);
                r.writeString("Chưa học đội hình này!");
                c.send(r);
                return;
            }
            boolean wasUsed = st.defaultFormation == id;
            if (wasUsed) {
                st.defaultFormation = 0;
            }
            r.writeByte((byte) 0);
            writeFormations(r, st);
            c.send(r);
            if (wasUsed) {
                pushFormation(c);
            }
        });
        s.on(14015, (c, p) -> {
            byte id = p.readByte();
            State st = state(c.character);
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (id != 0 && st.formations.stream().noneMatch(f -> f.skillId == id)) {
                r.writeByte((byte) -1);
                r.writeString("Chưa học đội hình này!");
                c.send(r);
                return;
            }
            st.defaultFormation = id;
            r.writeByte((byte) 0);
            writeFormations(r, st);
            c.send(r);
            pushFormation(c);
        });

        // ---- pets
        // A pet goes out (GameWorld.equipItem: the bag request with action 2, a pet item, to
        // position 1) or rests (GameWorld.unequipItem: the bag action with action 3). Other bag
        // requests go on to the answer registered before (the bag's).
        StandInServer.Handler bag = s.handler(MsgHandler.CMD_PLAYER_BAG);
        s.on(MsgHandler.CMD_PLAYER_BAG, (c, p) -> {
            if (p.readByte() != 2) {
                pass(bag, c, p);
                return;
            }
            p.readByte();
            Pet pet = c.character == null ? null : petAt(c.character, p.readShort());
            if (pet == null) {
                c.error(p.getId(), "Không có trân thú này!");
                return;
            }
            Pet out = petAt(c.character, 1);
            if (out != null && out != pet) {
                out.stack.position = pet.stack.position;
            }
            pet.stack.position = 1;
            StandInServer.log(c.character.name + " calls out pet " + pet.id);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) 2);
            writePet(r, pet);
            c.send(r);
        });
        StandInServer.Handler bagAction = s.handler(MsgHandler.CMD_BAG_ACTION);
        s.on(MsgHandler.CMD_BAG_ACTION, (c, p) -> {
            if (p.readByte() != 3) {
                pass(bagAction, c, p);
                return;
            }
            p.readByte();
            Pet pet = c.character == null ? null : petAt(c.character, p.readShort());
            int to = c.character == null ? -1 : StandInItems.freeBagPosition(c.character.items);
            if (pet == null || pet.stack.position != 1) {
                c.error(p.getId(), "Trân thú này không xuất chiến!");
            } else if (to < 0) {
                c.error(p.getId(), "Túi đầy!");
            } else {
                pet.stack.position = to;
                StandInServer.log(c.character.name + " lets pet " + pet.id + " rest");
                PacketBuffer r = StandInConnection.frame(p.getId());
                r.writeByte((byte) 3);
                r.writeShort((short) to);
                c.send(r);
            }
        });
        s.on(MsgHandler.CMD_PET_DETAIL, (c, p) -> {
            Pet pet = c.character == null ? null : petAt(c.character, p.readShort());
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (pet == null) {
                r.writeByte((byte) -1);
            } else {
                writePet(r, pet);
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_PET_RENAME, (c, p) -> {
            Pet pet = c.character == null ? null : petAt(c.character, p.readShort());
            String name = p.readString().trim();
            // The price the client shows (Pet.nameLimits): 50 leaves.
            if (pet == null) {
                c.error(p.getId(), "Không có trân thú này!");
            } else if (name.length() < 2 || name.length() > 12) {
                c.error(p.getId(), "Tên trân thú cần 2 đến 12 ký tự!");
            } else if (!pay(c.character, 0, 50, 0)) {
                c.error(p.getId(), "Không đủ Lá để đổi tên!");
            } else {
                pet.name = name;
                renewItem(c.character, pet);
                StandInServer.log(c.character.name + " renames pet " + pet.id + " to " + name);
                PacketBuffer r = StandInConnection.frame(p.getId());
                writeMoney(r, c.character);
                c.send(r);
            }
        });
        // 15515: the pet at that position evolves (PetEvolve), for the price the guide named.
        s.on(15515, (c, p) -> {
            short position = p.readShort();
            int money = p.readInt();
            Pet pet = petAt(c.character, position);
            PacketBuffer r = StandInConnection.frame(p.getId());
            String refused = null;
            if (pet == null || pet.level < EVOLVE_LEVEL || pet.stage > 0) {
                refused = "Trân thú này chưa thể tiến hóa!";
            } else if (money != EVOLVE_PRICE || !pay(c.character, 0, 0, EVOLVE_PRICE)) {
                refused = "Không đủ Bạc để tiến hóa!";
            }
            if (refused != null) {
                r.writeByte((byte) -1);
                r.writeString(refused);
                c.send(r);
                return;
            }
            pet.stage++;
            pet.grade++;
            pet.name = pet.name + " +";
            renewItem(c.character, pet);
            StandInServer.log(c.character.name + " evolves pet " + pet.id);
            r.writeByte((byte) 0);
            writeMoney(r, c.character);
            StandInItems.write(r, pet.stack);
            writePet(r, pet);
            c.send(r);
        });
        // 12034: the pets the pet guide offers; 12032: the pet chosen joins the bag.
        s.on(12034, (c, p) -> {
            short position = p.readShort();
            p.readInt();
            StandInItems.Stack guide = itemAt(c.character, position);
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (guide == null || guide.template.id != 179) {
                r.writeByte((byte) -1);
                r.writeString("Không có sách chọn trân thú!");
            } else {
                r.writeByte((byte) 0);
                r.writeByte((byte) GUIDE_PETS.length);
                for (Object[] g : GUIDE_PETS) {
                    r.writeInt((Integer) g[0]);
                    r.writeString((String) g[1]);
                    r.writeInt(1);
                    r.writeInt(0);
                    r.writeInt(2);
                    r.writeInt(3);
                    r.writeInt((Integer) g[2]);
                    r.writeByte((byte) 1);
                }
            }
            c.send(r);
        });
        s.on(12032, (c, p) -> {
            short position = p.readShort();
            p.readInt();
            int chosen = p.readInt();
            Object[] g = null;
            for (Object[] e : GUIDE_PETS) {
                if ((Integer) e[0] == chosen) {
                    g = e;
                }
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (g == null || itemAt(c.character, position) == null
                    || itemAt(c.character, position).template.id != 179) {
                r.writeByte((byte) -1);
                r.writeString("Không chọn được trân thú này!");
            } else if (StandInItems.freeBagPosition(c.character.items) < 0) {
                r.writeByte((byte) -1);
                r.writeString("Túi đầy!");
            } else {
                // The pet takes a place before the book leaves its own, as the client's bag does.
                Pet pet = givePet(c.character, (String) g[1], (Integer) g[2], -1);
                useItem(c.character, position, 179);
                StandInItems.pushAdded(c, 2, java.util.Collections.singletonList(pet.stack));
                r.writeByte((byte) 0);
                r.writeString("Nhận được trân thú %U!");
                r.writeByte((byte) 1);
                r.writeString(pet.name);
                r.writeBoolean(false);
            }
            c.send(r);
        });
        // 12035: the mounts the mount guide offers (item details only); 12033: the one chosen.
        s.on(12035, (c, p) -> {
            short position = p.readShort();
            p.readInt();
            StandInItems.Stack guide = itemAt(c.character, position);
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (guide == null || guide.template.id != 180) {
                r.writeByte((byte) -1);
                r.writeString("Không có sách chọn thú cưỡi!");
            } else {
                r.writeByte((byte) 0);
                r.writeByte((byte) MOUNTS.length);
                for (int id : MOUNTS) {
                    writeItemDetail(r, new StandInItems.Stack(StandInItems.CATALOG.get(id), 1, 0));
                }
            }
            c.send(r);
        });
        s.on(12033, (c, p) -> {
            short position = p.readShort();
            p.readInt();
            int chosen = p.readInt();
            PacketBuffer r = StandInConnection.frame(p.getId());
            boolean offered = java.util.Arrays.stream(MOUNTS).anyMatch(m -> m == chosen);
            if (!offered || itemAt(c.character, position) == null
                    || itemAt(c.character, position).template.id != 180) {
                r.writeByte((byte) -1);
                r.writeString("Không chọn được thú cưỡi này!");
            } else if (StandInItems.freeBagPosition(c.character.items) < 0) {
                r.writeByte((byte) -1);
                r.writeString("Túi đầy!");
            } else {
                StandInItems.Stack mount = StandInItems.give(c.character.items, chosen, 1);
                useItem(c.character, position, 180);
                StandInItems.pushAdded(c, 2, java.util.Collections.singletonList(mount));
                r.writeByte((byte) 0);
                r.writeString("Nhận được thú cưỡi %U!");
                r.writeByte((byte) 1);
                r.writeString(mount.template.name);
                r.writeBoolean(false);
            }
            c.send(r);
        });

        // ---- pet composite: two pets of the same kind make one of the next grade
        s.on(11509, (c, p) -> {
            p.readInt();
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) 0);
            r.writeByte((byte) 1);
            writePetSummary(r, 1, "Sóc Nhỏ", 1, 2);
            r.writeString("Hợp từ hai trân thú cùng loại.");
            r.writeByte((byte) 2);
            r.writeInt(1);
            writeRecipe(r);
            c.send(r);
        });
        s.on(11511, (c, p) -> {
            p.readShort();
            byte grade = p.readByte();
            p.readInt();
            int id = p.readInt();
            PacketBuffer r = StandInConnection.frame(p.getId());
            Pet preview = new Pet(id, "Sóc Nhỏ", 1);
            preview.grade = grade;
            preview.level = EVOLVE_LEVEL;
            writePet(r, preview);
            r.writeShort((short) 0);
            r.writeByte((byte) 2);
            c.send(r);
        });
        s.on(11510, (c, p) -> {
            p.readInt();
            p.readByte();
            p.readInt();
            p.readInt();
            State st = state(c.character);
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeBoolean(true);
            r.writeByte((byte) 2);
            r.writeShort((short) 1);
            r.writeByte((byte) 2);
            List<Pet> materials = compositeMaterials(c.character);
            r.writeByte((byte) materials.size());
            for (Pet pet : materials) {
                r.writeBoolean(false);
                r.writeShort((short) pet.stack.position);
                r.writeString(pet.name);
                r.writeByte(pet.level);
                r.writeByte(pet.grade);
            }
            r.writeInt(0);
            r.writeInt(0);
            r.writeInt(COMPOSITE_PRICE);
            r.writeString("Cần 2 trân thú trong túi.");
            c.send(r);
        });
        s.on(11513, (c, p) -> {
            p.readInt();
            p.readByte();
            p.readInt();
            p.readInt();
            List<Pet> materials = compositeMaterials(c.character);
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (materials.size() < 2) {
                r.writeBoolean(false);
                r.writeString("Cần 2 trân thú trong túi để hợp thành!");
            } else {
                r.writeBoolean(true);
                r.writeString("Hợp thành trân thú mới từ " + materials.get(0).name + " và "
                        + materials.get(1).name + "?");
                r.writeByte((byte) 2);
                r.writeShort((short) materials.get(0).stack.position);
                r.writeShort((short) materials.get(1).stack.position);
                r.writeInt(0);
                r.writeInt(0);
                r.writeInt(COMPOSITE_PRICE);
            }
            c.send(r);
        });
        s.on(11512, (c, p) -> {
            p.readShort();
            p.readByte();
            p.readInt();
            int n = p.readByte();
            List<Pet> used = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                Pet pet = petAt(c.character, p.readShort());
                if (pet != null && pet.stack.position >= StandInItems.BAG_FIRST && !used.contains(pet)) {
                    used.add(pet);
                }
            }
            p.readInt();
            p.readInt();
            int silver = p.readInt();
            if (used.size() < 2) {
                c.error(p.getId(), "Cần 2 trân thú trong túi để hợp thành!");
                return;
            }
            if (StandInItems.freeBagPosition(c.character.items) < 0) {
                c.error(p.getId(), "Túi đầy!");
                return;
            }
            if (silver != COMPOSITE_PRICE || !pay(c.character, 0, 0, COMPOSITE_PRICE)) {
                c.error(p.getId(), "Không đủ tiền để hợp thành!");
                return;
            }
            // The new pet takes a free place, not one of the pets it is made of.
            Pet made = givePet(c.character, used.get(0).name, used.get(0).style, -1);
            if (made == null) {
                c.error(p.getId(), "Túi đầy!");
                return;
            }
            State st = state(c.character);
            for (Pet pet : used) {
                c.character.items.remove(pet.stack);
                st.pets.remove(pet);
            }
            made.grade = (byte) (used.get(0).grade + 1);
            made.level = EVOLVE_LEVEL;
            renewItem(c.character, made);
            StandInServer.log(c.character.name + " composites pet " + made.id);
            PacketBuffer r = StandInConnection.frame(p.getId());
            List<StandInItems.Stack> added = new ArrayList<>();
            added.add(made.stack);
            StandInItems.writeItems(r, added);
            writeMoney(r, c.character);
            r.writeInt(used.size());
            for (Pet pet : used) {
                r.writeShort((short) pet.stack.position);
            }
            c.send(r);
            pushEvolveGuide(c, made);
        });

        // ---- mercenaries
        s.on(MsgHandler.CMD_MERCENARY_LIST, (c, p) -> {
            p.readInt();
            int size = p.readByte();
            int page = p.readShort();
            List<MercDef> all = new ArrayList<>(MERCS.values());
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeShort((short) all.size());
            int from = Math.max(0, (page - 1) * size);
            int to = Math.min(all.size(), from + size);
            r.writeByte((byte) Math.max(0, to - from));
            for (int i = from; i < to; i++) {
                writeMercEntry(r, all.get(i), null);
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_MERCENARY_INFO, (c, p) -> {
            MercDef d = MERCS.get((int) p.readShort());
            if (d == null) {
                c.error(p.getId(), "Không có dụng binh này!");
                return;
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            writeMercRecord(r, d);
            writeMercRecord(r, d);
            c.send(r);
        });
        s.on(MsgHandler.CMD_MERCENARY_MY_INFO, (c, p) -> {
            p.readInt();
            Merc m = ownMerc(state(c.character), p.readShort());
            if (m == null) {
                c.error(p.getId(), "Chưa thuê dụng binh này!");
                return;
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeShort(m.def.id);
            r.writeInt((int) Math.max(0, m.until - System.currentTimeMillis()));
            writeMercRecord(r, m.def);
            writeMercRecord(r, m.def);
            c.send(r);
        });
        s.on(MsgHandler.CMD_MERCENARY_BUY, (c, p) -> {
            p.readShort();
            MercDef d = MERCS.get((int) p.readShort());
            boolean withRecords = p.readBoolean();
            State st = state(c.character);
            PacketBuffer r = StandInConnection.frame(p.getId());
            String refused = null;
            if (d == null) {
                refused = "Không có dụng binh này!";
            } else if (ownMerc(st, d.id) != null) {
                refused = "Đã thuê " + d.name + " rồi!";
            } else if (!pay(c.character, 0, 0, d.price)) {
                refused = "Không đủ tiền thuê " + d.name + "!";
            }
            if (refused != null) {
                r.writeByte((byte) -1);
                r.writeString(refused);
                c.send(r);
                return;
            }
            Merc m = new Merc(d, System.currentTimeMillis() + HIRE_MS);
            m.fighting = true;
            st.mercs.add(m);
            StandInServer.log(c.character.name + " hires " + d.name);
            r.writeByte((byte) 0);
            r.writeShort(d.id);
            r.writeInt((int) HIRE_MS);
            r.writeByte((byte) 2);
            writeMoney(r, c.character);
            if (withRecords) {
                writeMercRecord(r, d);
                writeMercRecord(r, d);
            }
            c.send(r);
        });
        s.on(MsgHandler.CMD_MERCENARY_CHECK, (c, p) -> {
            State st = state(c.character);
            List<Merc> resting = new ArrayList<>();
            for (Merc m : st.mercs) {
                if (!m.fighting) {
                    resting.add(m);
                }
            }
            PacketBuffer r = StandInConnection.frame(p.getId());
            r.writeByte((byte) resting.size());
            for (Merc m : resting) {
                writeMercEntry(r, m.def, m);
            }
            c.send(r);
        });
        // A mercenary is dismissed (UIAction.doItemAction 11134: the discard request with its id);
        // the client waits for no answer.
        s.on(MsgHandler.CMD_ITEM_DISCARD, (c, p) -> {
            Merc m = c.character == null ? null : ownMerc(state(c.character), p.readInt());
            if (m != null) {
                state(c.character).mercs.remove(m);
                StandInServer.log(c.character.name + " dismisses " + m.def.name);
            }
        });
        s.on(MsgHandler.CMD_MERCENARY_SET_STATUS, (c, p) -> {
            Merc m = ownMerc(state(c.character), p.readShort());
            boolean withRecords = p.readBoolean();
            byte action = p.readByte();
            if (m == null) {
                c.error(p.getId(), "Chưa thuê dụng binh này!");
                return;
            }
            m.fighting = action == 2;
            PacketBuffer r = StandInConnection.frame(p.getId());
            if (m.fighting && withRecords) {
                writeMercRecord(r, m.def);
                writeMercRecord(r, m.def);
            }
            c.send(r);
        });
    }

    /** Hands a request on, from its start, to the answer registered before, if any. */
    private static void pass(StandInServer.Handler before, StandInConnection c, PacketBuffer p)
            throws IOException {
        if (before == null) {
            c.error(p.getId(), "Máy chủ thử chưa làm chức năng này (" + p.getId() + ")");
            return;
        }
        p.rewind();
        before.handle(c, p);
    }

    /** The job a shop's skills ask for: the character's, none for a pet's. */
    private static byte learnerJob(StandInConnection c, int shopId) {
        return shopId >= 900 && shopId < 1000 ? 0 : c.character.job;
    }

    /** The skills a shop's learner knows: the character's, or its active pet's (null: no pet). */
    private static Map<Integer, Integer> known(StandInConnection c, int shopId) {
        if (c.character == null) {
            return null;
        }
        if (shopId >= 900 && shopId < 1000) {
            Pet pet = petAt(c.character, 1);
            return pet == null ? null : pet.skills;
        }
        return state(c.character).skills;
    }

    /** The skills that hold this one: the character's, else its active pet's; null for none. */
    private static Map<Integer, Integer> learnerOf(StandInWorld.Character ch, int id) {
        if (ch == null) {
            return null;
        }
        if (state(ch).skills.containsKey(id)) {
            return state(ch).skills;
        }
        Pet pet = petAt(ch, 1);
        return pet != null && pet.skills.containsKey(id) ? pet.skills : null;
    }

    /** Who learns from a skill book: the character (-1), or the pet at that position. */
    private static Map<Integer, Integer> bookLearner(StandInWorld.Character ch, short petPosition) {
        if (petPosition < 0) {
            return state(ch).skills;
        }
        Pet pet = petAt(ch, petPosition);
        return pet == null ? null : pet.skills;
    }

    /** A composite costs this much silver. */
    static final int COMPOSITE_PRICE = 300;

    /** The pets in the bag (not the active one) that a composite takes. */
    private static List<Pet> compositeMaterials(StandInWorld.Character ch) {
        List<Pet> list = new ArrayList<>();
        for (Pet pet : state(ch).pets) {
            if (pet.stack.position >= StandInItems.BAG_FIRST && pet.stack.position < StandInItems.BAG_END
                    && ch.items.contains(pet.stack)) {
                list.add(pet);
            }
        }
        return list;
    }

    /** PetComposite.readMaterial: the one recipe, the next grade from two pets. */
    private static void writeRecipe(PacketBuffer r) {
        r.writeInt(1);
        r.writeString("Sóc Nhỏ");
        r.writeShort((short) 1);
        r.writeByte((byte) 2);
        r.writeByte((byte) 2);
        r.writeInt(0);
        r.writeInt(0);
        r.writeInt(COMPOSITE_PRICE);
        r.writeByte((byte) 1);
    }

    /** PUSH_GUIDE type 5: the pet can evolve (PetEvolve.readEvolveData with the level byte). */
    static void pushEvolveGuide(StandInConnection c, Pet pet) throws IOException {
        PacketBuffer g = StandInConnection.frame(MsgHandler.PUSH_GUIDE);
        g.writeByte((byte) 5);
        g.writeShort((short) pet.stack.position);
        g.writeInt(EVOLVE_PRICE);
        g.writeString(pet.name + " +");
        g.writeInt(pet.style);
        g.writeByte(pet.level);
        g.writeByte((byte) (pet.stage + 1));
        g.writeInt(pet.power() + 5);
        g.writeByte(pet.style);
        g.writeString("Trân thú đã đủ cấp để tiến hóa: phẩm chất tăng một bậc.");
        c.send(g);
    }
}
