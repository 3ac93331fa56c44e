/*
 * Holds one piece of extended equipment: its kind, durability, rank, two bonuses on its own side
 * and two on the target side, and optionally what an upgrade costs. read() builds an instance from
 * a PacketBuffer in a fixed field order, in a short or full form. describe() turns the fields into
 * colored multi-line rich text and adds the upgrade-cost block only when asked; getHeader() and
 * getDurabilityText() give the shorter strings.
 */
package unnamed;

/**
 * 扩展装备信息
 */
public final class EquipInfo
{
    public byte type;
    public String name;
    public short durability;
    public final short maxDurability;
    public byte rank;
    public short selfBonusKind;
    public short selfBonusValue;
    public short selfBonus2Kind;
    public short selfBonus2Value;
    public byte minRank;
    public byte maxRank;
    public String description;
    public short targetBonusKind;
    public short targetBonusValue;
    public short targetBonus2Kind;
    public short targetBonus2Value;

    /**
     * The upgrade costs from requiredKnb to requiredLand are filled only by read() with fullData
     * true. Otherwise they keep Java's default 0, and describe(true) prints zeros.
     */
    int requiredKnb;
    int requiredSilver;
    private int requiredIron;
    private int requiredWood;
    private int requiredStone;
    private byte requiredOrders;
    private int requiredArmy;
    private int requiredProsperity;
    private byte requiredMilitaryRank;
    private int requiredLand;

    public EquipInfo counterpart;

    /**
     * Used by read(), which receives a single durability value, so the maximum equals the current
     * durability at creation.
     */
    private EquipInfo(byte type, short durability)
    {
        this(type, durability, durability);
    }

    public EquipInfo(byte type, short durability, short maxDurability)
    {
        this.type = type;
        this.name = CountryWar.getBuildName(type, true);
        this.durability = durability;
        this.maxDurability = maxDurability;
    }

    /**
     * Wire order is type byte, durability byte, rank byte, description string, then four
     * kind/value pairs (kind as a byte, value as a short): self bonus 1 and 2, then target bonus 1
     * and 2. The buffer carries no field tags, so this sequence must match the sender exactly. A
     * null packet yields null.
     */
    public static EquipInfo read(PacketBuffer packet, boolean fullData)
    {
        if (packet == null)
        {
            return null;
        }

        byte type= packet.readByte();
        // Read as a signed byte, so a wire value of 0x80 or above comes out negative, and
        // isBroken() then reports the item as broken.
        byte durability = packet.readByte();
        EquipInfo result = new EquipInfo(type, (short)durability);
        // Replaces the name the constructor set with getBuildName(type, true); this path uses
        // false.
        result.name = CountryWar.getBuildName(type, false);
        result.rank = packet.readByte();
        //
        //描述
        //
        result.description = packet.readString();
        result.selfBonusKind    = packet.readByte();
        result.selfBonusValue   = packet.readShort();
        result.selfBonus2Kind= packet.readByte();
        result.selfBonus2Value=packet.readShort();
        result.targetBonusKind = packet.readByte();
        result.targetBonusValue = packet.readShort();
        result.targetBonus2Kind= packet.readByte();
        result.targetBonus2Value=packet.readShort();
        //
        //简单信息无需以下升级参数
        //
        if (!fullData)
        {
            return result;
        }
        //
        //实时信息需要严格的升级参数
        //
        result.requiredKnb = packet.readInt();
        result.requiredSilver= packet.readInt();
        result.requiredIron = packet.readInt();
        result.requiredWood = packet.readInt();
        result.requiredStone = packet.readInt();
        result.requiredOrders = packet.readByte();
        result.requiredArmy = packet.readInt();
        result.requiredProsperity= packet.readInt();
        result.requiredMilitaryRank = packet.readByte();
        result.requiredLand = packet.readInt();

        return result;
    }

    public final String getHeader()
    {
        // Builds name(rankText), where rankText is string resource 177 formatted with the rank as
        // decimal text. For example, rank 3 is passed as the single argument "3".
        return new StringBuffer().append(this.name).append("(")
            .append(TextFormat.format(Strings.get(177), new StringBuffer().append(this.rank).append("").toString()))
            .append(")").toString();
    }

    public final boolean hasCounterpart()
    {
        if (this.counterpart != null)
        {
            return true;
        }
        return false;
    }


    /**
     * Output runs line by line: a yellow (0xffff00) header with durability, a line of green
     * self-side bonuses, a line of red enemy-side bonuses, the description, and, with detailed
     * true, the upgrade costs. Each optional line is left out when it would be empty.
     */
    public final String describe(boolean detailed)
    {
        StringBuffer buffer = new StringBuffer();
        //
        //显示数据格式
        //
        String template = "%U  Độ bền: %U";
        String titleText = getHeader();
        {
            String[] data = null;
            data = new String[] {
                titleText, Integer.toString(this.durability)
            };
            buffer.append(RichText.wrapWithColor(TextFormat.format(template, data), 0xffff00));
            buffer.append("\n");
        }
        //
        //装备询基础强化属性描述
        //
        String selfBonusText = "";
        // A bonus is shown only when both its kind and its value are non-zero. Each shown bonus is
        // followed by two spaces, so two bonuses share one line.
        if (this.selfBonusKind != 0 && this.selfBonusValue != 0)
        {
            String bonusAttrText = ItemUtil.formatPower(this.selfBonusKind, this.selfBonusValue);
            String targetBonus = RichText.wrapWithColor(bonusAttrText, 0x00ff00);
            selfBonusText += targetBonus;
            selfBonusText += "  ";
        }
        if (this.selfBonus2Kind != 0 && this.selfBonus2Value != 0)
        {
            String bonusAttrText = ItemUtil.formatPower(this.selfBonus2Kind, this.selfBonus2Value);
            String targetBonus = RichText.wrapWithColor(bonusAttrText, 0x00ff00);
            selfBonusText += targetBonus;
            selfBonusText += "  ";
        }
        if (!Logger.isEmpty(selfBonusText))
        {
            // The newline is added to the argument rather than the template, so it follows the
            // formatted bonuses and closes the section's line.
            buffer.append(TextFormat.format("Hiệu ứng đối với bên mình : %U", selfBonusText + "\n"));
        }
        //
        //装备攻击强化属性描述
        //
        String attackBonusText = "";
        if (this.targetBonusKind != 0 && this.targetBonusValue != 0)
        {
            String bonusAttrText = ItemUtil.formatPower(this.targetBonusKind, this.targetBonusValue);
            String targetBonus = RichText.wrapWithColor(bonusAttrText, 0xff0000);
            attackBonusText += targetBonus;
            attackBonusText += "  ";
        }
        if (this.targetBonus2Kind != 0 && this.targetBonus2Value != 0)
        {
            String bonusAttrText = ItemUtil.formatPower(this.targetBonus2Kind, this.targetBonus2Value);
            String targetBonus = RichText.wrapWithColor(bonusAttrText, 0xff0000);
            attackBonusText += targetBonus;
            attackBonusText += "  ";
        }
        if (!Logger.isEmpty(attackBonusText))
        {
            buffer.append(TextFormat.format("Hiệu ứng đối với bên địch : %U", attackBonusText + "\n"));
        }
        //
        //装备描述文本
        //
        if (!Logger.isEmpty(this.description))
        {
            buffer.append(TextFormat.format("Miêu tả: %U", this.description + "\n"));
        }
        //
        //强化升级所列举文本(简单信息无需强化升级列表)
        //
        if (!detailed)
        {
            return buffer.toString();
        }

        //
        //升级所需资源
        //
        template = "Thăng cấp cần: \n%USắt: %U\nGỗ: %U\nĐá: %U\nChỉ Lệnh Thư: %U\nQuân lực: %U\nPhồn vinh: %U\nCấp quân doanh: %U\nĐất: %U\n";

        // Nine strings fill the template's nine placeholders. The first carries both the KNB and
        // silver lines, with each amount written straight after its label: requiredKnb 50 and
        // requiredSilver 200 give "KNB50\nBạc200\n".
        String[] data = new String[]
        {
        new StringBuffer().append("KNB").append(this.requiredKnb).append("\n").append("Bạc").append(this.requiredSilver).append("\n").toString(),
        new StringBuffer().append(requiredIron).append("").toString(),
        new StringBuffer().append(requiredWood).append("").toString(),
        new StringBuffer().append(requiredStone).append("").toString(),
        new StringBuffer().append(requiredOrders).append("").toString(),
        new StringBuffer().append(requiredArmy).append("").toString(),
        new StringBuffer().append(requiredProsperity).append("").toString(),
        new StringBuffer().append(requiredMilitaryRank).append("").toString(),
        new StringBuffer().append(requiredLand).append("").toString()};

        buffer.append(TextFormat.format(template, data));

        return buffer.toString();
    }

    public final boolean isBroken()
    {
        // Zero or negative durability counts as broken, and getDurabilityText then shows the fixed
        // destroyed label instead of the number.
        if (this.durability <= 0)
        {
            return true;
        }
        return false;
    }

    public final String getDurabilityText()
    {
        if (isBroken())
        {
            return "Đã phá hủy";
        }
        return new StringBuffer().append(durability).append("").toString();
    }
}
