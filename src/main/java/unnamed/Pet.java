/*
 * Holds a companion creature (entity kind 4) tied to an owning character, filled from server
 * replies and shown in the pet screens. readDetail parses the full detail record and is shared by
 * readNewPet, fetchRaiderPet and the tryLoad methods, which mark a loaded pet with state 32 so
 * later calls skip the network round trip. getAttribute derives combat stats from the pet's base
 * fields plus its own modifiers and, when an owner is set, the owner's passive, modifier and
 * equipment bonuses. loadPets builds pets from bag items of type 32, and the describe methods turn
 * talent flags and stats into display text.
 */
package unnamed;

import java.util.Vector;

public final class Pet extends Player3 {

    /**
     * Rename price: index 0 is the currency kind given to Entity.getMoneyName and index 1 is the
     * amount. tryRename passes the whole array to GameWorld.mapStats for the funds check.
     */
    public static int[] nameLimits = new int[]{ 12, 50 };
    /**
     * Bag item this pet was built from. Its subType keys detail and rename requests, and a null
     * value makes tryLoad and tryRename return false.
     */
    public GameItem data;
    public String petTitle;
    public int petKind;
    public Player3 owner;
    public byte grade;
    public byte flag;
    public byte growth;
    public byte talent;
    /**
     * Read by isNormal and getAttribute(32); the values 0 and 2 count as normal.
     */
    private byte atkType;
    public byte rank;
    /**
     * Shared base for both accuracy (attribute 43) and dodge (attribute 44).
     */
    private short baseAccuracy;
    public byte trainLevel;
    /**
     * Absolute local time in milliseconds, computed in readDetail from the remaining duration the
     * server sends.
     */
    public long expireTime;
    private String talentSkill1;
    private String talentSkill2;
    /**
     * Bit set of innate effects, which hasFlag tests against masks from ItemUtil.statusBit.
     */
    public int talentFlags;
    public short extraAttribute;
    // Set on a pet made by composition (reply of request 11511): the result status short, the
    // count byte that follows it, and the id of the material entry it was made from.
    public short compositeResult;
    public byte compositeCount;
    public int sourcePetId;

    /**
     * Every pet starts as entity kind 4. The owner may be null, as for a pet from fetchRaiderPet,
     * and then owner bonuses and positioning are skipped.
     */
    public Pet(Player3 owner) {

        this.setKind((byte) 4);
        this.owner = owner;
    }

    /**
     * Returns 1 when atkType is 0 or 2 and 0 for any other value, as a byte rather than a boolean.
     */
    public final byte isNormal() {

        if (this.atkType != 0 && this.atkType != 2) {

            return (byte) 0;
        }

        return (byte) 1;
    }

    /**
     * Parses a full detail record into pet. The read order must match the server layout exactly,
     * because every read advances the buffer. Returns -1 for a null pet, returns the server's
     * negative status byte unchanged with pet untouched, and returns 0 on success.
     */
    public static int readDetail(PacketBuffer packet, Pet pet) {

        if (pet == null) {

            return -1;
        }

        byte result = packet.readByte();
        Logger.log((Object) ("MyPet.fromBytesDetail() petIndex = " + result));

        if (result < 0) {

            return result;
        }

        pet.id = result;
        pet.name = packet.readString();
        pet.level = packet.readByte();
        pet.icon1 = packet.readInt();
        pet.hp = packet.readInt();
        pet.maxHp = packet.readInt();
        pet.mp = packet.readInt();
        pet.maxMp = packet.readInt();
        pet.experience = packet.readInt();
        pet.strength = packet.readShort();
        pet.constitution = packet.readShort();
        pet.agility = packet.readShort();
        pet.intellect = packet.readShort();
        pet.wisdom = packet.readShort();
        pet.growth = packet.readByte();
        pet.talent = packet.readByte();
        pet.potential = packet.readByte();
        pet.rank = packet.readByte();
        // The server sends the remaining lifetime, and adding the current clock turns it into an
        // absolute deadline: 3600000 remaining at time T gives T+3600000.
        pet.expireTime = System.currentTimeMillis() + packet.readLong();
        pet.baseAccuracy = packet.readShort();
        pet.atkType = packet.readByte();
        pet.minAttack = packet.readShort();
        pet.maxAttack = packet.readShort();
        pet.trainLevel = packet.readByte();
        pet.typeId = packet.readByte();
        pet.grade = packet.readByte();

        // The equipment list is a count byte followed by that many shorts; a count of 0 leaves an
        // empty array.
        byte count = packet.readByte();
        pet.equipIds = new short[count];

        for (int i = 0; i < count; ++i) {

            pet.equipIds[i] = packet.readShort();
        }

        pet.modelId = packet.readShort();
        pet.skills = MsgHandler.processPlayerSkillMsg(packet, false);
        pet.status = packet.readByte();
        pet.talentFlags = packet.readInt();

        // Places the pet at its owner's sprite position; an ownerless pet keeps its previous
        // position.
        if (pet.owner != null) {

            pet.setPosition(pet.owner.spriteX, pet.owner.spriteY);
        }

        return 0;
    }

    /**
     * Parses the shorter summary layout, which carries talent skill names but no hp, mp, level or
     * expiry, into a new pet bound to owner.
     */
    public static Pet readPet(PacketBuffer packet, Player3 owner) {

        Pet pet = new Pet(owner);
        pet.id = packet.readInt();
        // The kind arrives as a short and is narrowed to byte, replacing the kind 4 set by the
        // constructor.
        pet.setKind((byte) packet.readShort());
        pet.name = packet.readString();
        pet.typeId = packet.readByte();
        pet.grade = packet.readByte();
        pet.atkType = packet.readByte();
        pet.strength = packet.readShort();
        pet.constitution = packet.readShort();
        pet.agility = packet.readShort();
        pet.intellect = packet.readShort();
        pet.wisdom = packet.readShort();
        pet.growth = packet.readByte();
        pet.talent = packet.readByte();
        pet.talentSkill1 = packet.readString();
        pet.talentSkill2 = packet.readString();
        pet.icon1 = packet.readInt();
        pet.talentFlags = packet.readInt();

        int rs = 0;

        if (rs < 0) {

            return null;
        }

        return pet;
    }

    public static Pet readNewPet(PacketBuffer packet, Player3 player) {

        Pet pet = new Pet(player);
        // Returns null whenever readDetail reports a negative status.
        int result = Pet.readDetail(packet, pet);
        if (result < 0) {

            return null;
        }

        return pet;
    }

    /**
     * Builds only a plain Entity with id, name and icon for another player's pet, not a Pet. A
     * negative index byte means there is no pet and yields null.
     */
    public static Entity readOtherPlayerPet(PacketBuffer packet, Entity player) {

        byte result = packet.readByte();
        Logger.log((Object) ("fromBytesOtherPlayer() petIndex = " + result));

        if (result < 0) {

            return null;
        }

        Entity pet = new Entity((byte) 4);
        pet.id = result;
        pet.name = packet.readString();
        pet.icon1 = packet.readInt();
        // Tile coordinates are the player's sprite position divided by 24, so spriteX 100 gives
        // tile column 4.
        pet.setTile(player.spriteX / 24, player.spriteY / 24);

        return pet;
    }

    public final boolean hasFlag(int flag) {

        return (this.talentFlags & flag) != 0;
    }

    @Override
    public final boolean isAffectedBy(int flag) {

        // A talent flag whose status type is 0x1A shields the pet from that status. Flag 1 is
        // always left to the inherited check.
        if (flag != 1 && this.hasFlag(flag) && ItemUtil.getStatusType(flag, true) == 0x1A) {

            return false;
        }

        return super.isAffectedBy(flag);
    }

    @Override
    public final boolean resists(int flag) {

        // The pet resists when it carries the flag as a talent and either the flag's type is 25 or
        // the flag is the bit for effect 30.
        if (flag != 1 && this.hasFlag(flag)) {

            int type = ItemUtil.getStatusType(flag, true);

            if (type == 25 || flag == ItemUtil.statusBit(30)) {

                return true;
            }
        }

        return super.resists(flag);
    }

    @Override
    public final void addAttribute(int id, int value) {

        switch (id) {

            // Attribute 83 adjusts rank through Logger.clamp with bounds 0 and 120; every other id
            // goes to Player3.
            case 83 -> this.rank = (byte) Logger.clamp(this.rank, value, 0, 120);
            default -> super.addAttribute(id, value);
        }
    }

    @Override
    public final int getAttribute(int id) {

        switch (id) {

            case 6 -> {

                // Primary stats 6 to 10 each pair a flat modifier id with a percentage modifier id
                // and an owner bonus id; strength uses 1, 2 and 92.
                return this.computeStat(this.strength, 1, 2, (byte) 1, 0, 32767, 92);
            }

            case 7 -> {

                return this.computeStat(this.constitution, 3, 4, (byte) 1, 0, 32767, 93);
            }

            case 8 -> {

                return this.computeStat(this.agility, 5, 6, (byte) 1, 0, 32767, 94);
            }

            case 9 -> {

                return this.computeStat(this.intellect, 7, 8, (byte) 1, 0, 32767, 95);
            }

            case 10 -> {

                return this.computeStat(this.wisdom, 9, 10, (byte) 1, 0, 32767, 96);
            }

            case 29 -> {

                // The max HP base is 65*con/10 + 3*str + 100 + 20*(attribute 106 - 1). With con
                // 20, str 10 and attribute 106 equal to 1, that gives 130+30+100+0 = 260 before
                // bonuses.
                return this.computeStatWithBonus(
                    65 * this.getAttribute(7) / 10 + 3 * this.getAttribute(6) + 100 + 20 * (this.getAttribute(106) - 1),
                    this.hpBonus,
                    11,
                    12,
                    (byte) 1,
                    1,
                    9999999,
                    90
                );
            }

            case 30 -> {

                // The max MP base is 5*int + 2*wis + 40 + 5*(attribute 106 - 1). With int 10, wis
                // 5 and attribute 106 equal to 1, that gives 50+10+40 = 100.
                return this.computeStatWithBonus(
                    5 * this.getAttribute(9) + 2 * this.getAttribute(10) + 40 + 5 * (this.getAttribute(106) - 1),
                    this.mpBonus,
                    13,
                    14,
                    (byte) 1,
                    1,
                    9999999,
                    91
                );
            }

            case 32 -> {

                return this.atkType;
            }

            case 43 -> {

                // Accuracy and dodge pass ownerBonusId 0, so they take the owner's equipment bonus
                // but not the owner's passive or modifier bonus.
                return this.computeStatWithBonus(this.baseAccuracy, this.hitRate, 54, 24, (byte) 1, 0, 32767, 0);
            }

            case 44 -> {

                return this.computeStatWithBonus(this.baseAccuracy, this.dodgeRate, 56, 26, (byte) 1, 20, 32767, 0);
            }

            case 73 -> {

                // Attack bounds use modifier ids 0 and take owner bonus 89, then pass through
                // Logger.clamp again with bounds 0 and 99999999.
                int result = this.computeStatWithBonus(this.minAttack, 0, 0, 0, (byte) 1, 0, 1000000, 89);

                return Logger.clamp(result, 0, 0, 99999999);
            }

            case 74 -> {

                int result = this.computeStatWithBonus(this.maxAttack, 0, 0, 0, (byte) 1, 0, 1000000, 89);

                return Logger.clamp(result, 0, 0, 99999999);
            }

            case 75, 76, 78, 81 -> {

                return 0;
            }

            case 35, 77 -> {

                // The level comes from trainLevel plus one rather than the level field. It is
                // combined with levelBonus through Logger.clamp with bounds 1 and 99, and then
                // modifier 130 is added.
                int level = Logger.clamp(this.trainLevel + 1, this.levelBonus, 1, 99);
                return level + this.getModifier(1, 130);
            }

            case 82 -> {

                return this.grade;
            }

            case 83 -> {

                return this.rank;
            }

            default -> {

                // Copies the owner's equipment bonus into this pet before the inherited lookup, so
                // that lookup runs with the owner's equipBonus in this.equipBonus.
                if (this.owner != null) {

                    this.equipBonus = this.owner.equipBonus;
                }

                return super.getAttribute(id);
            }
        }
    }

    /**
     * Adds flat modifier primaryAttr to baseValue. It then gathers a percentage from modifier
     * secondaryAttr plus, when there is an owner, the owner's passive and modifier for
     * ownerBonusId and the owner's equipment bonuses. Finally it applies the percentage and passes
     * the result to Logger.clamp with 0, 0 and 32767.
     */
    private int computeStat(int baseValue, int primaryAttr, int secondaryAttr, byte minimum, int maximum, int upperBound, int ownerBonusId) {

        int total = baseValue + this.getModifier(1, primaryAttr);
        int rateBonus = this.getModifier(1, secondaryAttr);

        if (this.owner != null) {

            rateBonus += this.owner.getPassiveBonus(ownerBonusId, false);
            rateBonus += this.owner.getModifier(1, ownerBonusId);
        }

        if (this.owner != null && this.owner.equipBonus != null) {

            total += this.owner.equipBonus.getBonus(primaryAttr);
            rateBonus += this.owner.equipBonus.getBonus(secondaryAttr);
        }

        // rateBonus is a percentage added on top of the total
        if (rateBonus > 0) {

            // Integer arithmetic truncates: a total of 33 with rateBonus 10 gives 33 + 330/100 =
            // 36. A zero or negative percentage leaves the total unchanged.
            total += (total * rateBonus) / 100;
        }

        return Logger.clamp(total, 0, 0, 32767);
    }

    /**
     * Follows the same pipeline as computeStat, with two differences. Owner passive and modifier
     * bonuses are added only when ownerBonusId is positive, and the final Logger.clamp takes
     * locked, maximum and upperBound from the caller, such as hpBonus, 1 and 9999999 for max HP.
     */
    private int computeStatWithBonus(int baseValue, int locked, int primaryAttr, int secondaryAttr, byte minimum, int maximum, int upperBound, int ownerBonusId) {

        int total = baseValue + this.getModifier(1, primaryAttr);
        int rateBonus = this.getModifier(1, secondaryAttr);

        if (this.owner != null && ownerBonusId > 0) {

            rateBonus += this.owner.getPassiveBonus(ownerBonusId, false);
            rateBonus += this.owner.getModifier(1, ownerBonusId);
        }

        if (this.owner != null && this.owner.equipBonus != null) {

            total += this.owner.equipBonus.getBonus(primaryAttr);
            rateBonus += this.owner.equipBonus.getBonus(secondaryAttr);
        }

        if (rateBonus > 0) {

            total += (total * rateBonus) / 100;
        }

        return Logger.clamp(total, locked, maximum, upperBound);
    }

    private static void appendLine(String value, int threshold, StringBuffer buffer) {

        // A stat of zero or below produces no line, so describeDetail omits it.
        if (threshold <= 0) {

            return;
        }

        buffer.append(value).append(threshold).append("\n");
    }

    public final int getDaysLeft() {

        // Whole days remaining, truncated: 1.5 days left (129600000 ms) gives 1, and a past
        // deadline gives 0.
        int days = (int) ((this.expireTime - System.currentTimeMillis()) / 86400000L);
        if (days < 0) {

            days = 0;
        }

        return days;
    }

    public final boolean isActive() {

        // A pet with a positive status whose owner's cooldown is over counts as inactive
        // regardless of expiry. Otherwise the pet is active until expireTime passes.
        if (this.status > 0 && this.owner != null && GameWorld.isCooldownOver(this.owner)) {

            return false;
        }

        if (this.expireTime > System.currentTimeMillis()) {

            return true;
        }

        return false;
    }

    /**
     * Ensures pet holds its full detail. State 32 marks a pet as already loaded, and the current
     * player's companion is treated as loaded without a request. Blocks on sendAndWait, and
     * returns false on send failure, no reply or a negative status.
     */
    public static boolean tryLoad(Pet pet) {

        if (pet == null || pet.data == null) {

            return false;
        }
        if (pet == GameWorld.currentPlayer.getCompanion()) {

            return true;
        }
        if (pet.hasState(32)) {

            return true;
        }

        if (!MsgHandler.sendAndWait(MsgHandler.createPetDetailMsg(pet.data.subType))) {

            return false;
        }

        PacketBuffer packet = MsgHandler.getResponse();
        if (packet == null) {

            return false;
        }

        if (Pet.readDetail(packet, pet) < 0) {

            return false;
        }
        if (pet != null) {

            // Derived stats are recomputed from the freshly read fields before the pet is marked
            // as loaded.
            pet.recalcStats();
        }

        pet.setState(true, 32);

        return true;
    }

    /**
     * Works like tryLoad, but the caller chooses the request type and arguments, and there is no
     * bag item or companion shortcut. A null result from createPetInfoMsg aborts with false.
     */
    public static boolean tryLoadById(Pet pet, int requestType, Object[] requestArgs) {

        if (pet == null) {

            return false;
        }

        if (pet.hasState(32)) {

            return true;
        }

        PacketBuffer packet = MsgHandler.createPetInfoMsg(requestType, requestArgs);

        if (packet == null) {

            return false;
        }

        if (!MsgHandler.sendAndWait(packet)) {

            return false;
        }

        packet = MsgHandler.getResponse();

        if (packet == null) {

            return false;
        }

        if (Pet.readDetail(packet, pet) < 0) {

            return false;
        }

        if (pet != null) {

            pet.recalcStats();
        }

        pet.setState(true, 32);

        return true;
    }

    /**
     * Runs the rename flow in order: a safe-lock check, refusal for a locked item (the dialog says
     * pets on sale cannot be renamed), an optional paid confirmation, name input, then a blocking
     * server request whose reply carries the new money balances.
     */
    public static boolean tryRename(Pet pet) {

        if (!SafeLock.verifySafeLock()) {

            return false;
        }

        if (pet == null) {

            return false;
        }

        if (pet == null || pet.data == null) {

            return false;
        }

        if (pet.data.isLocked()) {

            UiHandler.openWarningDialog("Trân thú bày bán không thể sửa tên!");

            return false;
        }

        int nameLimit = Pet.nameLimits[1];
        // Price text is built only when the amount in nameLimits[1] is positive, so a zero price
        // skips both the confirmation and the funds check.
        String priceText = nameLimit <= 0 ? "" : TextFormat.format("Sửa tên trân thú cần %U", RichText.wrapWithColor(Entity.getMoneyName(Pet.nameLimits[0]) + nameLimit, 16711680)) + "\n";

        if (!Logger.isEmpty(priceText)) {

            // Response 20 from the three-option dialog cancels the rename.
            short response = UiHandler.selectOption("Sửa tên trân thú ", priceText + "Tiếp tục không? ", 3);

            if (response == 20) {

                return false;
            }

            int[] amounts = GameWorld.mapStats(Pet.nameLimits);

            if (!Entity.checkMoney(amounts[0], amounts[1], amounts[2], false)) {

                return false;
            }
        }

        // The input box starts with the current name. A cancelled (null) or empty entry aborts
        // without sending anything.
        PacketBuffer packet = InputBox.readInput(InputBox.createInput(pet.name));

        if (packet == null) {

            return false;
        }

        String newName = packet.readString();

        if (Logger.isEmpty(newName)) {

            return false;
        }

        if (!MsgHandler.sendAndWait(MsgHandler.createPlayerEnterMsg(pet.data.subType, newName))) {

            return false;
        }

        packet = MsgHandler.getResponse();
        if (packet == null) {

            return false;
        }

        // The reply's three ints go to Entity.setMoney before the name is changed on both the pet
        // and its bag item.
        Entity.setMoney(packet.readInt(), packet.readInt(), packet.readInt(), null);
        pet.name = newName;
        pet.data.itemName = newName;

        return true;
    }

    /**
     * Returns one pet per type 32 item in slots 0 through lastSlot inclusive, in slot order.
     * Returns null when player or its bag is null.
     */
    public static Vector loadPets(Player3 player) {

        if (player == null) {

            return null;
        }

        PlayerBag bag = player.bag;

        if (bag == null) {

            return null;
        }

        Vector pets = new Vector();

        for (int i = 0; i <= bag.lastSlot; ++i) {

            GameItem item = bag.getItem(i);

            if (item == null || item.type != 32) {

                continue;
            }

            Pet pet;

            // the current player's summoned pet is reused instead of rebuilt from the item
            if (item.subType == 1 && player == GameWorld.currentPlayer) {

                pet = (Pet) player.getCompanion();
            } else {

                pet = Pet.fromItem(item, player);
            }

            // Each pet, whether reused or new, is linked to its item so that tryLoad and tryRename
            // can key requests by item.subType.
            pet.data = item;
            pets.addElement(pet);
        }

        return pets;
    }

    /**
     * Builds a lightweight pet from only the item's name, required level, icon and grade; full
     * stats come later through tryLoad.
     */
    private static Pet fromItem(GameItem item, Player3 owner) {

        Pet pet = new Pet(owner);
        pet.name = item.itemName;
        pet.level = item.reqLv;
        pet.icon1 = item.icon;
        pet.grade = item.grade;
        pet.sprite = pet.createSprite(false);

        return pet;
    }

    /**
     * Lists the innate effects 1 to 30 whose bits are set in talentFlags, joined by newlines, or
     * by commas when compact. In compact mode with a positive limit, an ellipsis replaces
     * everything after limit entries, so five flags with limit 3 give three names and then the
     * ellipsis. Nothing is listed when talentFlags is zero or negative.
     */
    public final String describeAttributes(boolean compact, int limit, boolean withValue) {

        String infix = "\n";

        if (compact) {

            infix = ", ";
        }

        StringBuffer buffer = new StringBuffer();

        if (this.talentFlags > 0) {

            int index = 0;

            for (int effect = 1; effect <= 30; ++effect) {

                if (!this.hasFlag(ItemUtil.statusBit(effect))) {

                    continue;
                }

                if (compact && limit > 0 && index >= limit) {

                    buffer.append("...");

                    break;
                }

                String suffix = "";

                if (withValue) {

                    suffix += ": " + ItemUtil.getEffectValue(effect);
                }

                // Effects of status type 30 are always plain text; other effects are wrapped in a
                // colour only when values are shown.
                if (ItemUtil.getStatusType(effect) == 30) {

                    if (index > 0) {

                        buffer.append(infix);
                    }

                    buffer.append(ItemUtil.getName(effect) + suffix);
                } else if (withValue) {

                    if (index > 0) {

                        buffer.append(infix);
                    }

                    buffer.append(RichText.wrapWithColor(ItemUtil.getName(effect), 65280) + suffix);
                } else {

                    if (index > 0) {

                        buffer.append(infix);
                    }

                    buffer.append(ItemUtil.getName(effect) + suffix);
                }

                ++index;
            }
        }

        return buffer.toString();
    }

    public final String toString() {

        StringBuffer buffer = new StringBuffer();
        buffer.append("Pet Attribute List:");
        buffer.append("ID = " + this.id + "\n");
        buffer.append("name = " + this.name + "\n");
        buffer.append("color = " + 0 + "\n");
        buffer.append("grade = " + this.grade + "\n");
        buffer.append("level = " + this.level + "\n");
        buffer.append("atkType = " + this.atkType + "\n");
        buffer.append("hitrate = " + this.hitRate + "\n");
        buffer.append("atkMin = " + this.minAttack + "\n");
        buffer.append("atkMax = " + this.maxAttack + "\n");
        buffer.append("str = " + this.strength + "\n");
        buffer.append("con = " + this.constitution + "\n");
        buffer.append("agi = " + this.agility + "\n");
        buffer.append("ilt = " + this.intellect + "\n");
        buffer.append("wis = " + this.wisdom + "\n");

        return buffer.toString();
    }

    /**
     * Builds the full description: quality, attack type, name, type, positive stats, star ratings,
     * talent skills and at most three innate effects with values, under a heading only when any
     * exist.
     */
    public final String describeDetail() {

        StringBuffer buffer = new StringBuffer();

        buffer.append(
            "Phẩm chất: "
                + RichText.wrapWithColor(ItemUtil.getQualityName(this.grade, true), ItemUtil.getQualityColor((int) this.grade))
                + "\n"
        );

        buffer.append("Loại tấn công: " + ItemUtil.getAttackTypeName(this.atkType) + "\n");
        buffer.append("Tên: " + this.name + "\n");
        buffer.append("Loại: " + ItemUtil.getName(this.typeId) + "\n");

        Pet.appendLine("Sức Mạnh: ", this.strength, buffer);
        Pet.appendLine("Thể Lực: ", this.constitution, buffer);
        Pet.appendLine("Nhanh Nhẹn: ", this.agility, buffer);
        Pet.appendLine("Trí Lực: ", this.intellect, buffer);
        Pet.appendLine("Cảm Trí: ", this.wisdom, buffer);
        buffer.append("Trưởng Thành: " + GameWorld.getStarRating(this.growth) + "\n");
        buffer.append("Lĩnh Ngộ: " + GameWorld.getStarRating(this.talent) + "\n");
        buffer.append("Kĩ năng thiên phú: " + this.talentSkill1 + "," + this.talentSkill2 + "\n");

        String passiveText = this.describeAttributes(true, 3, true);

        if (!Logger.isEmpty(passiveText)) {

            passiveText = "Trạng thái bẩm sinh  : \n" + passiveText;
        }

        buffer.append(passiveText);

        return buffer.toString();
    }

    /**
     * Builds a short description without stats, listing all innate effects without values after
     * the heading.
     */
    public final String describeBrief() {

        StringBuffer buffer = new StringBuffer();
        buffer.append("Tên: " + this.name + "\n");
        buffer.append("Loại: " + ItemUtil.getName(this.typeId) + "\n");
        buffer.append("Kĩ năng thiên phú: " + this.talentSkill1 + "," + this.talentSkill2 + "\n");

        String passiveText = this.describeAttributes(true, 0, false);

        if (!Logger.isEmpty(passiveText)) {

            passiveText = "Trạng thái bẩm sinh : " + passiveText;
        }

        buffer.append(passiveText);

        return buffer.toString();
    }

    public final boolean isInvulnerable() {

        // The talent bit for effect 30 alone makes the pet invulnerable; otherwise Player3
        // decides.
        if (this.hasFlag(ItemUtil.statusBit(30))) {

            return true;
        }

        return super.isInvulnerable();
    }

    /** The pet's own id (on a character, Player3 gives that of the pet beside it). */
    @Override
    public int getPetId() {
        return this.id;
    }

    /**
     * Requests another player's pet by id with packet 15514 and blocks for the reply. A negative
     * result byte is followed by a message string, which is shown in a warning dialog. Otherwise
     * readDetail reads the detail record, including its own index byte, into a pet with no owner.
     */
    public static Pet fetchRaiderPet(int petId) {

        PacketBuffer packet = new PacketBuffer(15514);
        packet.writeInt(petId);
        Logger.log((Object) ("MyPet.doSeeRaidersPet() petid= " + petId));

        if (!MsgHandler.sendAndWait(packet)) {

            return null;
        }

        packet = MsgHandler.getResponse();

        if (packet == null) {

            return null;
        }

        byte result = packet.readByte();
        Logger.log((Object) ("MyPet.doSeeRaidersPet() rs= " + result));

        if (result < 0) {

            UiHandler.openWarningDialog(packet.readString());

            return null;
        }

        Pet pet = new Pet(null);
        Pet.readDetail(packet, pet);

        return pet;
    }
}
