/*
 * Decodes a monster group record from a packet and builds a 34-slot battle roster from it.
 * fromBytes fills fixed-size id arrays of 20 monsters and 4 NPCs, reading as many as two flag bits
 * allow. getLocalBattlePlayers places copies of world monsters in the slot matching their index.
 * It puts the local player at 25 and an active pet at 24. Mercenaries and their companions go
 * alternately left and right of these. NPC units then take slots that continue from where the
 * mercenary positions ended. Mercenary and NPC slots are skipped when out of range or on the side
 * Battle.isLeftSide reports.
 */
package unnamed;

public final class MonsterGroup {
    public int groupId;
    public short[] monsterIds;
    public short[] npcIds;
    /**
     * Bit 1 selects 20 monster ids instead of 10; bit 2 means four NPC ids follow.
     */
    private byte flags;

    public MonsterGroup() {
        this.flags = 0;
        // Sized for the larger layout, so both flag settings fit without reallocation.
        this.monsterIds = new short[20];
        this.npcIds = new short[4];
    }


    private boolean hasFlag(byte flag) {
        if ((this.flags & flag) != 0) {
            return true;
        }
        return false;
    }

    public static MonsterGroup fromBytes(PacketBuffer buffer) {
        int i;
        MonsterGroup instance = new MonsterGroup();
        try {
            // Masked to read the short as unsigned, so 0xFFFF becomes 65535 rather than -1.
            instance.groupId = buffer.readShort() & 0xFFFF;
            // A byte and a short are read and discarded to keep the cursor aligned with the flags
            // byte that follows.
            buffer.readByte();
            buffer.readShort();
            instance.flags = buffer.readByte();
            // Without bit 1 only ten ids are read; the remaining entries stay 0 and are ignored
            // later because ids must be positive.
            int monsterCount = 10;
            if (instance.hasFlag((byte) 1)) {
                monsterCount = 20;
            }
            for (i = 0; i < monsterCount; ++i) {
                instance.monsterIds[i] = buffer.readShort();
            }
            if (instance.hasFlag((byte) 2)) {
                for (i = 0; i < 4; ++i) {
                    instance.npcIds[i] = buffer.readShort();
                }
            }
        } catch (Exception e) {
            // Any read failure is logged and the partly filled instance is still returned, holding
            // whatever was decoded before the error.
            Logger.error((Object) "MonsterGroup.fromBytes() is ERROR!!!!!!!!!");
        }
        return instance;
    }

    /**
     * Returns an array aligned with npcIds. Index i holds a battle-initialised copy of the world
     * monster, or null where the id is non-positive or unknown.
     */
    private Player3[] getNpcUnits() {
        if (this.npcIds == null) {
            return null;
        }
        Player3[] result = new Player3[this.npcIds.length];
        for (int i = 0; i < this.npcIds.length; ++i) {
            Monster npc;
            Monster npcCopy;
            short id = this.npcIds[i];
            if (id <= 0 || (npc = GameWorld.getMonster(id)) == null) continue;
            npcCopy = npc.copy();
            // initForBattle is applied to the copy, not to the monster held by GameWorld.
            npcCopy.initForBattle();
            result[i] = npcCopy;
        }
        return result;
    }

    public static Player3[] getLocalBattlePlayers(Player3 sPlayer, MonsterGroup mGroup) {
        int i;
        int mercCount;
        if (sPlayer == null) {
            Logger.error((Object) "MonsterGroup.getLocalBattlePlayerList() myPlayer is null!!!!!!!!!!");
            return null;
        }
        if (mGroup == null) {
            Logger.debug((Object) "MonsterGroup.getLocalBattlePlayerList() group is null!!!!!!!!!!");
            return null;
        }
        // Monster i goes into slot i, so with 20 ids the monsters can occupy slots 0 through 19.
        Player3[] localMonsterList = new Player3[34];
        Player3[] allBattlePlayerList = localMonsterList;
        if (mGroup.monsterIds != null) {
            i = 0;
            while (i < mGroup.monsterIds.length) {
                Monster monster;
                Player3 copy;
                short sid = mGroup.monsterIds[i];
                if (sid > 0 && i < allBattlePlayerList.length && (monster = GameWorld.getMonster(sid)) != null) {
                    copy = monster.copy();
                    copy.initForBattle();
                    allBattlePlayerList[i] = copy;
                    copy.pos = (byte) i;
                }
                ++i;
            }
        }
        sPlayer.pos = 25;
        localMonsterList[sPlayer.pos] = sPlayer;
        Pet pet = (Pet) sPlayer.getCompanion();
        if (pet != null && pet.isActive()) {
            pet.pos = 24;
            localMonsterList[pet.pos] = pet;
        }
        int mercLeftPos = 23;
        int mercRightPos = 27;
        Entity[] mercs = sPlayer.getMercenaries();
        if (mercs != null) {
            mercCount = 0;
            i = 0;
            while (i < mercs.length) {
                int merPos;
                Mercenary mercPlayer2;
                Mercenary mercLeft;
                Mercenary mercLeft2;
                if ((mercPlayer2 = (Mercenary) mercs[i]) == null) {
                    Logger.debug((Object) "getLocalBattlePlayerList() merPlayer is null !!!!!!!!!!!");
                } else {
                    // Even-numbered mercenaries take the left counter, which falls by 2, and odd
                    // ones take the right counter, which rises by 2. Trace: first at 23 with
                    // companion 22, second at 27 with companion 26, third at 21 with companion 20.
                    // Only non-null entries advance mercCount.
                    if ((mercCount & 1) == 0) {
                        merPos = mercLeftPos;
                        mercLeftPos -= 2;
                    } else {
                        merPos = mercRightPos;
                        mercRightPos += 2;
                    }
                    ++mercCount;
                    // The counter has already moved, so a rejected slot still uses up its position
                    // and later mercenaries keep their spacing.
                    if (merPos < 0 || merPos >= 34) {
                        Logger.error((Object) ("getLocalBattlePlayerList() merPos out, pos = " + merPos));
                    } else if (Battle.isLeftSide(merPos)) {
                        Logger.error((Object) ("getLocalBattlePlayerList() merPos pos is Left, = " + merPos));
                    } else {
                        mercLeft = (Mercenary) mercPlayer2.copy();
                        // Each placed copy keeps a reference to the mercenary it was copied from.
                        mercLeft.linkedMercenary = mercPlayer2;
                        mercLeft.pos = (byte) merPos;
                        allBattlePlayerList[mercLeft.pos] = mercLeft;
                        if ((mercLeft2 = (Mercenary) mercPlayer2.getCompanion()) != null) {
                            mercLeft = (Mercenary) mercLeft2.copy();
                            mercLeft.linkedMercenary = mercLeft2;
                            mercLeft.pos = (byte) (merPos - 1);
                            allBattlePlayerList[mercLeft.pos] = mercLeft;
                        }
                    }
                }
                ++i;
            }
        }

        Player3[] npcMonsterList = mGroup.getNpcUnits();
        if (npcMonsterList != null) {
            i = 0;
            while (i < npcMonsterList.length) {
                Monster npcMonster;
                // NPCs 0 and 1 take mercLeftPos and one below it; NPCs 2 and 3 take mercRightPos
                // and one below it. With no mercenaries that gives 23, 22, 27, 26. After one
                // mercenary it gives 21, 20, 27, 26.
                int npcPos = mercLeftPos;
                if (i >= 2) {
                    npcPos = mercRightPos;
                }
                if ((i & 1) != 0) {
                    --npcPos;
                }
                if ((npcMonster = (Monster) npcMonsterList[i]) != null) {
                    if (npcPos < 0 || npcPos >= 34) {
                        Logger.error((Object) ("getLocalBattlePlayerList() npcMonsterPos out, pos = " + npcPos));
                    } else if (Battle.isLeftSide(npcPos)) {
                        Logger.error((Object) ("getLocalBattlePlayerList() npcMonsterPos pos is Left, = " + npcPos));
                    } else {
                        npcMonster.pos = (byte) npcPos;
                        allBattlePlayerList[npcMonster.pos] = npcMonster;
                    }
                }
                ++i;
            }
        }
        return localMonsterList;
    }

    public final String toString() {
        return "";
    }
}
