/*
 * Holds one record decoded from a packet and renders it as color-marked rich text. read fills
 * every field in a fixed wire order. getTitle gives the yellow name-and-level heading. getInfo
 * repeats that heading and adds one line per section whose values are set: skill count,
 * requirements, effects on the own side, a building durability change, effects on the enemy and
 * the description. Sections whose numbers are zero or whose text is empty are left out, and the
 * army requirement can depend on the current country war's strength.
 */
package unnamed;

public final class GeneralInfo
{

    public short id;
    private String name;
    private String description;
    private byte level;
    private byte commandLevel;
    private byte scrollCount;
    private int armyReq;
    private byte skillCount;
    /**
     * Ally effects come as two pairs, attr1 with attr2 and attr3 with attr4; each pair is shown
     * only when both of its values are nonzero.
     */
    private short allyAttr1;
    private short allyAttr2;
    private short allyAttr3;
    private short allyAttr4;
    /**
     * fortressLevel is a building code (1 to 6, or 100) matched in getInfo; durability is the
     * signed amount, and its sign decides both the wording and the color.
     */
    private byte fortressLevel;
    private short durability;
    private short enemyAttr1;
    private short enemyAttr2;
    private short enemyAttr3;
    private short enemyAttr4;
    /**
     * armyRate is a percentage of the country-war strength, used only when armyReq is not
     * positive.
     */
    private byte armyRate;

    /**
     * Reads fields strictly in wire order; attr1 and attr3 of each effect group are read as single
     * bytes and attr2 and attr4 as shorts, so reordering or retyping any read shifts every later
     * field.
     */
    public static GeneralInfo read(PacketBuffer packetbuffer)
    {
        GeneralInfo generalInfo = new GeneralInfo();
        generalInfo.id = packetbuffer.readShort();
        generalInfo.name = packetbuffer.readString();
        generalInfo.description = packetbuffer.readString();
        generalInfo.level = packetbuffer.readByte();
        generalInfo.commandLevel = packetbuffer.readByte();
        generalInfo.scrollCount = packetbuffer.readByte();
        generalInfo.armyReq = packetbuffer.readInt();
        generalInfo.skillCount = packetbuffer.readByte();
        generalInfo.allyAttr1 = packetbuffer.readByte();
        generalInfo.allyAttr2 = packetbuffer.readShort();
        generalInfo.allyAttr3 = packetbuffer.readByte();
        generalInfo.allyAttr4 = packetbuffer.readShort();
        generalInfo.fortressLevel = packetbuffer.readByte();
        generalInfo.durability = packetbuffer.readShort();
        generalInfo.enemyAttr1 = packetbuffer.readByte();
        generalInfo.enemyAttr2 = packetbuffer.readShort();
        generalInfo.enemyAttr3 = packetbuffer.readByte();
        generalInfo.enemyAttr4 = packetbuffer.readShort();
        generalInfo.armyRate = packetbuffer.readByte();
        return generalInfo;
    }

    /**
     * Formats name and level into the template and wraps the result in yellow (0xffff00).
     */
    public final String getTitle()
    {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(RichText.wrapWithColor(TextFormat.format("%U (Lv %U)", new String[] {
            name, "" + level
        }), 0xffff00));
        return stringbuffer.toString();
    }

    public final String getInfo()
    {
        StringBuffer stringbuffer;
        String s;
        stringbuffer = new StringBuffer();
        s = "";
        // The heading is the same as getTitle's, followed by a newline.
        stringbuffer.append((new StringBuffer()).append(RichText.wrapWithColor(TextFormat.format("%U (Lv %U)", new String[] {
            name, "" + level
        }), 0xffff00)).append("\n").toString());
        if(skillCount > 0)
            stringbuffer.append(TextFormat.format("S\u1ED1 hi\u1EC7p c\u00F3 t\u00E1c d\u1EE5ng: %U", (new StringBuffer()).append("" + skillCount).append("\n").toString()));
        // Requirement parts are collected in s, each followed by spacing, and emitted together as
        // one line below.
        if(commandLevel > 0)
            s = (new StringBuffer()).append(s).append(TextFormat.format("Qu\342n doanh Lv %U ", "" + commandLevel)).append("  ").toString();
        if(scrollCount > 0)
            s = (new StringBuffer()).append(s).append(TextFormat.format("Ch\u1EC9 L\u1EC7nh Th\u01B0 %U  ", (new StringBuffer()).append("" + scrollCount).append("  ").toString())).toString();
        // A fixed armyReq wins; only when it is zero or negative is the percentage form shown,
        // e.g. strength 500 and armyRate 20 give 500 * 20 / 100 = 100, or 0 when there is no
        // country war.
        if(armyReq > 0)
            s = (new StringBuffer()).append(s).append(TextFormat.format("Qu\342n l\u1EF1c %U  ", (new StringBuffer()).append("" + armyReq).append("  ").toString())).toString();
        else
        if(armyRate > 0)
            s = (new StringBuffer()).append(s).append(TextFormat.format("\u0110i\u1EC3m qu\342n l\u1EF1c %U (\u0110i\u1EC3m qu\342n l\u1EF1c t\u1ED1i \u0111a %U%)", new String[] {
                "" + (GameCanvas.countryWar == null ? 0 : GameCanvas.countryWar.strength * armyRate / 100), "" + armyRate
            })).append("  ").toString();
        Logger.log((new StringBuffer()).append("WarCommand.getInfo() reqArmy=").append(armyReq).append(" reqArmyRate=").append(armyRate).toString());
        if(!Logger.isEmpty(s))
            stringbuffer.append(TextFormat.format("Y\u00EAu c\u1EA7u: %U", (new StringBuffer()).append(s).append("\n").toString()));
        // s is reset and reused to collect the ally effect pairs, each formatted by
        // ItemUtil.formatPower and wrapped in green (65280 = 0x00ff00).
        s = "";
        if(allyAttr1 != 0 && allyAttr2 != 0)
            s = (new StringBuffer()).append(s).append(RichText.wrapWithColor(ItemUtil.formatPower(allyAttr1, allyAttr2), 65280)).append("  ").toString();
        if(allyAttr3 != 0 && allyAttr4 != 0)
            s = (new StringBuffer()).append(s).append(RichText.wrapWithColor(ItemUtil.formatPower(allyAttr3, allyAttr4), 65280)).append("  ").toString();
        if(!Logger.isEmpty(s))
            stringbuffer.append(TextFormat.format("Hi\u1EC7u \u1EE9ng v\u1EDBi qu\342n ta : %U", (new StringBuffer()).append(s).append("\n").toString()));
        // The durability line appears only when both a building code and a nonzero amount are set.
        if(fortressLevel != 0 && durability != 0)
        {
            StringBuffer stringbuffer1 = new StringBuffer();
            byte fortressLevel = this.fortressLevel;
            short durability = this.durability;
            s = "";
            if(fortressLevel != 0 && durability != 0)
            {
                StringBuffer stringbuffer2 = new StringBuffer();
                // Positive durability picks the first wording and a green line; zero or negative
                // picks the second wording and red.
                if(durability > 0)
                    stringbuffer2.append("H\u1ED3i ph\u1EE5c");
                else
                    stringbuffer2.append("Gi\u1EA3m");
                // building affected by the durability change
                switch(fortressLevel)
                {
                // Codes 1 to 6 and 100 each add a building label; any other code adds none,
                // leaving just the prefix and the amount.
                case 1:
                    stringbuffer2.append(" Ho\340ng Cung ");
                    break;
                case 2:
                    stringbuffer2.append(" T\u01B0\u1EDDng Th\u00E0nh Tr\u00EAn ");
                    break;
                case 3:
                    stringbuffer2.append(" T\u01B0\u1EDDng Th\u00E0nh D\u01B0\u1EDBi ");
                    break;
                case 4:
                    stringbuffer2.append(" Ti\u1EC5n Th\u00E1p Tr\u00EAn ");
                    break;
                case 5:
                    stringbuffer2.append(" Ti\u1EC5n Th\u00E1p Gi\u1EEFa ");
                    break;
                case 6:
                    stringbuffer2.append(" Ti\u1EC5n Th\u00E1p D\u01B0\u1EDBi ");
                    break;
                case 100:
                    stringbuffer2.append(" M\u1ECDi ki\u00EAn tr\u00FAc ");
                    break;
                default:
                    break;
                }
                // The amount is printed with its sign as read, e.g. -30 for a loss.
                stringbuffer2.append(TextFormat.format("\u0110\u1ED9 b\u1EC1n %U \u0111i\u1EC3m", (new StringBuffer()).append(durability).append("").toString()));
                s = RichText.wrapWithColor(stringbuffer2.toString(), durability <= 0 ? 0xff0000 : 65280);
            }
            stringbuffer.append(stringbuffer1.append(s).append("\n").toString());
        }
        // Enemy effect pairs follow the same both-nonzero rule as the ally pairs but are wrapped
        // in red (0xff0000).
        s = "";
        if(enemyAttr1 != 0 && enemyAttr2 != 0)
            s = (new StringBuffer()).append(s).append(RichText.wrapWithColor(ItemUtil.formatPower(enemyAttr1, enemyAttr2), 0xff0000)).append("  ").toString();
        if(enemyAttr3 != 0 && enemyAttr4 != 0)
            s = (new StringBuffer()).append(s).append(RichText.wrapWithColor(ItemUtil.formatPower(enemyAttr3, enemyAttr4), 0xff0000)).append("  ").toString();
        if(!Logger.isEmpty(s))
            stringbuffer.append(TextFormat.format("Hi\u1EC7u \u1EE9ng qu\342n \u0111\u1ED1i \u0111\u1ECBch : %U", (new StringBuffer()).append(s).append("\n").toString()));
        // The description line comes last and is added only when the text is not empty.
        if(!Logger.isEmpty(description))
            stringbuffer.append(TextFormat.format("Mi\u00EAu t\u1EA3: %U", (new StringBuffer()).append(description).append("\n").toString()));
        return stringbuffer.toString();
    }
}
