package unnamed;

import java.util.Vector;

/**
 * A recharge offer and its reward tiers. The pack holds what was recharged so far (amount), the
 * goal, the showcase rewards (mount, fashion, pet) and the reward entries; each tier or entry
 * names what it needs (target, requiredAmount), the achievement that pays it out and its item.
 */
public class PurchaseOffer {

    /** Entry state: not reached yet. */
    public static final byte STATE_OPEN = 0;
    /** Reached and waiting to be claimed. */
    public static final byte STATE_DONE = 1;
    /** Already claimed. */
    public static final byte STATE_OWNED = 2;

    public String name;
    public String description;
    /** Recharged so far (pack) or the amount of this entry. */
    public int amount;
    public int goal;
    /** Amount a tier is reached at. */
    public int target;
    public int quantity;
    public int maximum;
    public int requiredLevel;
    public int requiredAmount;
    public int achievementId;
    /** Price of the entry; 0 makes it free. */
    public int paymentValue;
    public byte state;

    public GameItem mount;
    public GameItem fashion;
    public Pet pet;
    public GameItem item;
    public GameItem rewardItem;

    /** Reward tiers of the pack, lowest first. */
    public Vector tiers = new Vector();
    /** Reward entries shown in the list. */
    public Vector rewards = new Vector();
    /** Entries still to claim, in claiming order. */
    public Vector items = new Vector();

    public final boolean isFree() {
        return this.paymentValue <= 0;
    }

    public final boolean isOwned() {
        return this.state == STATE_OWNED;
    }

    public final boolean isDone() {
        return this.state == STATE_DONE;
    }

    /**
     * The focused entry of the reward list (menu 11616) has been paid out: it is marked owned,
     * dropped from the entries still to claim, and the panel is refreshed.
     */
    public static void complete(UiHandler ui) {
        if (ui == null) {
            return;
        }
        GridWindow list = ui.getMenuAt(11616);
        if (list != null && list.focused != null && list.focused.getUserData() instanceof PurchaseOffer) {
            PurchaseOffer entry = (PurchaseOffer) list.focused.getUserData();
            entry.state = STATE_OWNED;
            PagedList pages = ui.getPagedList();
            PurchaseOffer pack = pages == null ? null : pages.getPageOffer();
            if (pack != null) {
                pack.items.removeElement(entry);
            }
        }
        UiHandler.updatePaymentDetails(ui, 0, false);
    }

    /**
     * Shows the description of the offer: in the given offer panel, or, without one, the recharge
     * window where offers are listed.
     */
    public static void showDescription(UiHandler ui) {
        if (ui != null) {
            UiHandler.updatePaymentDetails(ui, 11603, true);
            return;
        }
        UiHandler.openCardWindowOrError();
    }
}
