package unnamed;

/**
 * Event handler of the detail screens of one character: a player's equipment and bag, a pet, or
 * a mercenary. It keeps the character the screen shows and fills the screen's widgets from it;
 * the events it does not handle itself go on to the shared UIAction handler.
 */
public final class DetailProvider implements EventHandler {
    /** Player3, Pet or Mercenary shown by the screen. */
    private final Object subject;

    public DetailProvider(Object subject) {
        this.subject = subject;
    }

    /** The right soft key closes the detail screen. */
    public final void onEvent(UiHandler ui) {
        UiHandler.pop(ui);
    }

    /**
     * Code 1 closes the screen; 50 and 116 (the character changed), 107 (an action on it was
     * done) and 109 (its skills changed) fill it again from the character. The fire key (0) on
     * one of the screen's action buttons runs that action on the pet or mercenary
     * (UIAction.doItemAction), on a skill of the list it opens the skill's menu; any other code
     * goes to UIAction.
     */
    public final void onEvent(UiHandler ui, int code) {
        switch (code) {
            case 1:
                UiHandler.pop(ui);
                return;
            case 50:
            case 107:
            case 109:
            case 116:
                if (subject instanceof Pet) {
                    fillPetDetails(ui, (Pet) subject);
                    fillPetItems(ui, (Pet) subject, -1, false);
                } else if (subject instanceof Mercenary) {
                    refreshDetail(ui, (Mercenary) subject);
                } else if (subject instanceof Player3) {
                    fill(ui, (Player3) subject, -1, false);
                }
                return;
            case 0:
                GWidget widget = ui.getCurrentWindow();
                GWidget list = widget == null ? null : widget.getParent();
                if (list != null && list.getEvent() == ACTIONS && subject instanceof Entity) {
                    // A pet shown but not held (one of a shop or another player) has no item to
                    // act on.
                    if (!(subject instanceof Pet) || ((Pet) subject).data != null) {
                        UIAction.doItemAction(subject, ui, widget.getEvent());
                    }
                    return;
                }
                if (list != null && list.getEvent() == SKILLS && widget.getUserData() instanceof Skill) {
                    openSkillMenu(ui, (Player3) subject, (Skill) widget.getUserData());
                    return;
                }
                UIAction.getInstance().onEvent(ui, code);
                return;
            default:
                UIAction.getInstance().onEvent(ui, code);
                return;
        }
    }

    /** The list of actions of the screen, the text about the character and the skill list. */
    private static final int ACTIONS = 5202;
    private static final int TEXT = 5201;
    private static final int SKILLS = 5203;
    /** The row the skill list copies for each skill. */
    private static final int SKILL_ROW = 5204;

    /**
     * The skills (and the formations, which are skills of type 4) of the character in the skill
     * list of the screen, when it has one; each row holds its skill. The auto skill and the
     * formation in use are marked.
     */
    private static void fillSkills(UiHandler ui, Player3 who) {
        GWidget grid = ui.getChildById(SKILLS);
        GWidget row = ui.getChildById(SKILL_ROW);
        if (!(grid instanceof GridWindow) || !(row instanceof Label)) {
            return;
        }
        GridWindow list = (GridWindow) grid;
        int focus = list.focusIndex;
        list.removeAll();
        java.util.Vector skills = new java.util.Vector();
        if (who.skills != null) {
            for (int i = 0; i < who.skills.size(); i++) {
                skills.addElement(who.skills.elementAt(i));
            }
        }
        if (who.formation != null) {
            for (int i = 0; i < who.formation.size(); i++) {
                skills.addElement(who.formation.elementAt(i));
            }
        }
        for (int i = 0; i < skills.size(); i++) {
            Skill skill = (Skill) skills.elementAt(i);
            if (skill == null) {
                continue;
            }
            Label entry = (Label) row.copy();
            String mark = "";
            if (skill.type == 4 ? skill.isDefault : who.autoSkillId == skill.skillId) {
                mark = skill.type == 4 ? " (đang dùng)" : " (tự động)";
            }
            entry.setText(skill.skillName + "  " + skill.getLevelText() + mark);
            entry.setUserData(skill);
            list.addChild(entry);
        }
        if (list.getChildCount() == 0) {
            Label entry = (Label) row.copy();
            entry.setText("Chưa có kĩ năng");
            list.addChild(entry);
        }
        list.pack();
        list.setFocusIndex(Math.max(0, Math.min(focus, list.getChildCount() - 1)));
        // The equipment part of the screen makes its own panel the active one (focusPanel); the
        // skills take the arrow keys as well.
        list.setActive(true);
        ui.centerRootPanel();
    }

    /**
     * The menu of a skill of the own character or pet (Skill.handleDialogChoice runs the choice):
     * the auto skill on or off, a level or the whole skill dropped; a formation used, stopped or
     * forgotten.
     */
    private static void openSkillMenu(UiHandler ui, Player3 who, Skill skill) {
        Player3 self = GameWorld.currentPlayer;
        if (self == null || (who != self && !(who instanceof Pet && ((Pet) who).owner == self))) {
            UiHandler.openDialog("Thông tin kĩ năng", skill.buildDescription(false, Tooltip.maxWidth), 6, true);
            return;
        }
        java.util.Vector names = new java.util.Vector();
        names.addElement(Strings.get(4));
        if (skill.type == 4) {
            names.addElement(Strings.get(skill.isDefault ? 12 : 11));
            names.addElement("Lãng quên");
        } else {
            names.addElement(who.autoSkillId == skill.skillId ? "Đóng tự động chiến đấu" : "Cài tự động chiến đấu");
            if (skill.level > 1) {
                names.addElement("Hủy 1 cấp ");
            }
            names.addElement("Hủy tất cả");
        }
        String text = skill.type == 4 ? skill.getInfoText() : skill.buildDescription(false, Tooltip.maxWidth);
        UiHandler.createNamedMenu(text, Logger.toStringArray(names), new Object[] {who, skill},
                UIAction.getInstance(), (byte) 44, ui);
    }

    /**
     * Equipment, bag and stats of a player. With a focus index of 0 or more the bag grid (34)
     * focuses that slot; with reset the panels are rebuilt from the bag.
     */
    public static void fillPlayerDetails(UiHandler ui, Player3 player, int focusIndex, boolean reset) {
        if (ui == null || player == null) {
            return;
        }
        UiHandler.updatePlayerEquipUI(ui, player, reset);
        UiHandler.updateEquipStats(ui, player, player != GameWorld.currentPlayer);
        fillSkills(ui, player);
        if (focusIndex >= 0) {
            GWidget bag = ui.getChildById(34);
            if (bag instanceof GridWindow) {
                ((GridWindow) bag).setFocusIndex(focusIndex);
            }
        }
    }

    /** The same as fillPlayerDetails, for the panel of an actor. */
    public static void fill(UiHandler ui, Player3 actor, int focusIndex, boolean reset) {
        fillPlayerDetails(ui, actor, focusIndex, reset);
    }

    /** The equipment and bag of a mercenary. */
    public static void setupDetail(UiHandler ui, Mercenary mercenary, int focusIndex, boolean reset) {
        fillPlayerDetails(ui, mercenary, focusIndex, reset);
    }

    /** The stats of a mercenary, after a change. */
    public static void refreshDetail(UiHandler ui, Mercenary mercenary) {
        if (ui == null || mercenary == null) {
            return;
        }
        UiHandler.updateEquipStats(ui, mercenary, true);
        setText(ui, "Tên: " + mercenary.getName() + "\n" + TextFormat.format(Strings.get(177), mercenary.getLevel() + "") + "\n"
                + "Tấn công: " + mercenary.attackStat + "\nPhòng thủ: " + mercenary.defenseStat
                + "\nHP: " + mercenary.hpStat + "\nThời hạn: " + mercenary.getCoolDownText(false));
    }

    /** The stats of a pet, its detail text and its skills. */
    public static void fillPetDetails(UiHandler ui, Pet pet) {
        if (ui == null || pet == null) {
            return;
        }
        UiHandler.updateEquipStats(ui, pet, false);
        setText(ui, pet.describeDetail() + "HP: " + pet.hp + "/" + pet.maxHp + "\n"
                + TextFormat.format(Strings.get(177), pet.getLevel() + ""));
        fillSkills(ui, pet);
    }

    /** The text about the character, in the screen's text area when it has one. */
    private static void setText(UiHandler ui, String text) {
        GWidget area = ui.getChildById(TEXT);
        if (area instanceof ScrollableTextArea) {
            ((ScrollableTextArea) area).setText(text);
        }
    }

    /** The items a pet wears, in the bag grid of the pet screen. */
    public static void fillPetItems(UiHandler ui, Pet pet, int focusIndex, boolean reset) {
        if (ui == null || pet == null) {
            return;
        }
        UiHandler.updatePlayerEquipUI(ui, pet, reset);
        if (focusIndex >= 0) {
            GWidget bag = ui.getChildById(34);
            if (bag instanceof GridWindow) {
                ((GridWindow) bag).setFocusIndex(focusIndex);
            }
        }
    }

    /**
     * The detail of the slot (a widget identity) the screen's character has focused: the item
     * goes to the screen's detail area.
     */
    public static void showDetail(UiHandler ui, Object data, int slot, boolean resetScroll) {
        if (ui == null || !(data instanceof Player3)) {
            return;
        }
        Player3 owner = (Player3) data;
        if (owner.bag == null) {
            return;
        }
        GameItem item = owner.bag.getItem(slot);
        UiHandler.updateItemInfo(ui, owner, item, resetScroll);
    }

    /**
     * The detail of a slot next to what the current player wears there, to compare them.
     */
    public static void showCompareDetail(UiHandler ui, Object data, int slot, boolean resetScroll) {
        showDetail(ui, data, slot, resetScroll);
        Player3 self = GameWorld.currentPlayer;
        if (self != null && self != data && self.bag != null && ui != null) {
            UiHandler.updateEquipStats(ui, self, false);
        }
    }

    /** Fills the pet screen again after the pet changed. */
    public static void showDetail(UiHandler ui, Pet pet, boolean stats, boolean items, boolean reset) {
        if (ui == null || pet == null) {
            return;
        }
        if (stats) {
            fillPetDetails(ui, pet);
        }
        if (items) {
            fillPetItems(ui, pet, -1, reset);
        }
    }
}
