/*
 * Moves a battle target cursor for the unit whose turn it is, storing the cursor as BattlePanel's
 * order position. A position is col*2 + row, with two rows per side; the side Battle.sideOf
 * reports as 1 uses offset 0 and leftSize columns, the other side offset 20 and rightSize columns.
 * handleKey turns keys into moves, a confirm, chat or going back. Each move and confirm passes
 * through setCursorTo, which either confirms or calls initCursor. initCursor fetches the candidate
 * positions, counts those that qualify for the plan type, and updates manual mode, the position
 * and the stored candidates.
 */
package unnamed;

public final class TargetSelectPanel {
    /**
     * Taken from panel.battleFlags; its flag 2048 decides what the back key does.
     */
    BattleAniEngine owner;
    private BattlePanel battle;
    /**
     * Supplies units, side sizes, target areas and the AI cursor; stays null when the panel was
     * null.
     */
    private Battle selector;
    private byte targetType;
    /**
     * Positions from the last successful initCursor, whether or not any qualified; may be null.
     */
    private byte[] candidates;
    /**
     * Set by confirming the held position in manual mode; read and reset through isChanged and
     * setChanged.
     */
    private boolean changed;
    /**
     * Set from outside; with plan type 3 or 2, these change which candidates count in initCursor.
     */
    GameItem teamSelector;
    Skill cardSelector;

    public final byte[] getCandidates() {
        return this.candidates;
    }

    public final boolean isChanged() {
        return this.changed;
    }

    public final void setChanged(boolean value) {
        this.changed = value;
    }
    public TargetSelectPanel(BattlePanel panel, byte targetType) {
        this.battle = panel;
        if (panel != null) {
            this.owner = panel.battleFlags;
            this.selector = panel.battle;
        }
        this.targetType = targetType;
    }

    /**
     * Keeps the current position if a candidate there qualifies. Otherwise it moves to the
     * battle's AI cursor position, or 0 when the player or selector is missing, even if nothing
     * qualifies there.
     */
    public final void refreshCursor() {
        if (this.initCursor(this.battle.getOrderPos(), this.targetType, true) == 1) {
            return;
        }
        Player3 orderPlayer = this.battle.getOrderPlayer();
        int fallbackPos = 0;
        if (this.battle != null && orderPlayer != null && this.selector != null) {
            Battle sel = this.selector;
            byte type = this.targetType;
            fallbackPos = sel.searchAICursor(orderPlayer, type, false);
        }
        this.initCursor(fallbackPos, this.targetType, false);
    }

    private final void moveCursor(int direction) {
        byte currentPos = this.battle.getOrderPos();
        int side = Battle.sideOf(currentPos);
        int max;
        int offset = 0;
        if (side == 1) {
            max = this.selector.leftSize;
        } else {
            offset = 20;
            max = this.selector.rightSize;
        }
        // Example: pos 23 off side 1 gives col 1, row 1; pos 4 on side 1 gives col 2, row 0.
        int col = (currentPos - offset) / 2;
        int row = (currentPos - offset) % 2;
        // Directions 0 and 1 step the column and wrap within this side. Directions 2 and 3 step
        // the row, and on leaving rows 0-1 they jump to the other side and clamp the column.
        // Example: pos 4 on side 1, direction 2, rightSize 2 gives row 1, offset 20, col 1, so the
        // new pos is 23.
        switch (direction) {
            case 0:
                if (--col < 0) {
                    col = max - 1;
                }
                break;
            case 1:
                if (++col >= max) {
                    col = 0;
                }
                break;
            case 2:
                if (--row < 0) {
                    if (side == 1) {
                        offset = 20;
                        if (col >= this.selector.rightSize) {
                            col = this.selector.rightSize - 1;
                        }
                    } else {
                        offset = 0;
                        if (col >= this.selector.leftSize) {
                            col = this.selector.leftSize - 1;
                        }
                    }
                    row = 1;
                }
                break;
            case 3:
                if (++row >= 2) {
                    if (side == 1) {
                        offset = 20;
                        if (col >= this.selector.rightSize) {
                            col = this.selector.rightSize - 1;
                        }
                    } else {
                        offset = 0;
                        if (col >= this.selector.leftSize) {
                            col = this.selector.leftSize - 1;
                        }
                    }
                    row = 0;
                }
                break;
        }
        this.setCursorTo((col << 1) + row + offset);
    }

    public final void handleKey(int key) {
        // 50, 52, 53, 54 and 56 are the character codes of the digits 2, 4, 5, 6 and 8, and 35 is
        // '#'. Here 2 and 8 step the column, 4 and 6 the row, and 5 confirms; other codes do
        // nothing.
        switch (key) {
            case -7:
                if (this.owner != null && this.owner.hasFlag(2048)) {
                    this.battle.clearTargetState();
                    this.battle.onShow();
                } else {
                    this.battle.gotoBattleMenu2();
                }
                break;
            case 35:
                this.battle.openBattleChat();
                break;
            case 50:
                this.moveCursor(0);
                break;
            case 52:
                this.moveCursor(2);
                break;
            case 53:
                this.setCursorTo(this.battle.getOrderPos());
                break;
            case 54:
                this.moveCursor(3);
                break;
            case 56:
                this.moveCursor(1);
                break;
        }
    }

    /**
     * Picking the position already held acts as a confirm. Any other position is evaluated without
     * the empty check, so the cursor always moves there.
     */
    public final void setCursorTo(int pos) {
        if (this.battle.getOrderPos() == pos) {
            if (this.battle.isManualMode()) {
                this.changed = true;
            }
        } else {
            this.initCursor(pos, this.targetType, false);
        }
    }
    /**
     * Returns -1 with no state change when there is no acting player, or when allowEmpty is set
     * and nothing qualifies. Otherwise it returns 1, and a position with no qualifying unit still
     * takes the cursor, with manual mode off.
     */
    private int initCursor(int pos, byte selectionMode, boolean allowEmpty) {
        Player3 order = this.battle.getOrderPlayer();
        if (order == null) {
            Logger.error((Object)"TargetSelectPanel.initCursor() orderPlayer is null!!!!!!!!!!!");
            return -1;
        }
        byte[] candidates = null;
        if (this.selector != null) {
            // Mode 35 offers only the pet owner's position; a negative owner position leaves no
            // candidates.
            if (selectionMode == 35) {
                int petOwner = Battle.getPetOwnerPos(order);
                if (petOwner >= 0) {
                    candidates = new byte[]{(byte)petOwner};
                }
            } else {
                candidates = this.selector.getTargetArea(order.id, pos, selectionMode);
            }
        }
        // Without a selector, candidates stay null, which counts as nothing qualifying.
        boolean hasCandidate = candidates != null;
        TargetSelectPanel self2 = this;
        if (candidates != null) {
            hasCandidate = false;
            int validCount = 0;
            byte planType = self2.battle.getPlanType();
            // A unit qualifies under these rules. Plan 3 with an item: the unit is available or
            // the item has a raise power (80 or 97). Plan 2 with a skill: the skill is usable and the unit lacks
            // status 1; an unavailable unit needs the power flag. Plan 1: the unit is active and
            // is not the actor, and that self check is skipped while the world is busy. Plan 5:
            // the unit is active. Any other plan: the unit is non-null.
            for (int i = 0; i < candidates.length; ++i) {
                byte candidatePos = candidates[i];
                Player3 unit = self2.selector.getUnit(candidatePos);
                if (unit == null) continue;
                if (self2.teamSelector != null && planType == 3) {
                    if (!unit.isUnavailable() || self2.teamSelector.hasRaisePower()) {
                        ++validCount;
                    }
                    continue;
                }
                if (self2.cardSelector != null && planType == 2) {
                    if (!Skill.canUse(self2.battle.getOrderPlayer(), self2.cardSelector, null) || unit.hasStatus(1) || unit.isUnavailable() && !self2.cardSelector.hasPowerFlag()) continue;
                    ++validCount;
                    continue;
                }
                if (planType == 1) {
                    if (!Battle.isActive(unit)) continue;
                    Player3 self3 = self2.battle.getOrderPlayer();
                    if (GameWorld.busy) {
                        self3 = null;
                    }
                    if (self3 != null && unit.id == self3.id) continue;
                    ++validCount;
                    continue;
                }
                if (planType == 5 && !Battle.isActive(unit)) continue;
                ++validCount;
            }
            // Example: under plan 5, three positions with one empty and one inactive count 1, so
            // the position qualifies.
            hasCandidate = validCount > 0;
        }
        if (allowEmpty && !hasCandidate) {
            return -1;
        }
        self2.battle.setManualMode(hasCandidate);
        self2.battle.setOrderPos((byte)pos);
        TargetSelectPanel self4 = this;
        // Stored even when no candidate qualified.
        self4.candidates = candidates;
        return 1;
    }
}
