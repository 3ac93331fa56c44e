/*
 * Builds a pet evolution offer from a server message, pairing the post-evolution name, icon and
 * stage from the message with the pre-evolution name, icon and grade copied from the bag item in
 * the given slot. readEvolveData parses the message and, when asked for UI, either opens the
 * evolve screen at once while in stage 20 or queues a type 5 GuideManager entry for later.
 */
package unnamed;

public final class PetEvolve {

    /**
     * Bag slot of the pet being evolved, as sent by the server.
     */
    public short slotPos;
    public int money;
    public String name;
    public byte stage;
    public int icon;
    public String desc;      //mô tả
    public byte subType;

    public int value;

    // The pet in the bag slot before evolving, taken from its bag item: name, icon and grade.
    // name, icon and stage above describe the pet after evolving.
    public String fromName;
    public int fromIconId;
    public byte fromQuality;

    /**
     * Reads slot, money, name, icon, a level byte only when isUI is true, then stage, value,
     * subtype and description. isUI must match the message layout; level is only logged. Returns
     * null when the message, player or bag is missing, or the slot is empty.
     */
    public static PetEvolve readEvolveData(PacketBuffer msg, boolean isUI) {
        if (null == msg) {
            return null;
        }

        Player3 player = GameWorld.currentPlayer;
        if (null == player) {
            return null;
        }

        PlayerBag itemBag = player.bag;
        if (null == itemBag) {
            return null;
        }

        PetEvolve petData = null;
        short pos = msg.readShort();
        int money = msg.readInt();
        String name = msg.readString();
        int icon = msg.readInt();
        byte level = 0;
        if (isUI) {
            level = msg.readByte();
        }

        byte stage = msg.readByte();

        int value = msg.readInt();
        byte type = msg.readByte();
        String desc = msg.readString();

        Logger.log("PetEvolve.doGetPetEvolveData() money= " + money + " ,name= " + name + " ,icon1= " + icon + " ,level= " + level + " ,slotpos= " + pos );

        // The whole message has already been read by this point, so an empty slot still consumes
        // it.
        if (null == itemBag.getItem((int) pos)) {
            return null;
        }

        //进化数据
        petData = new PetEvolve();
        petData.slotPos = pos;
        petData.money = money;
        petData.stage = stage;
        petData.name = name;
        petData.icon = icon;
        petData.desc = desc;
        petData.subType = type;
        petData.value = value;
        GameItem source = itemBag.getItem((int) pos);
        petData.fromName = source.itemName;
        petData.fromIconId = source.icon;
        petData.fromQuality = source.grade;

        if (isUI) {
            // In stage 20, UI action 11232 runs first if the UI with id 35 is absent, then all UIs
            // are cleared before the evolve UI is built.
            if (GameCanvas.stage == 20) {
                UiHandler childUi = UiHandler.findById(35);
                if (childUi == null) {
                    UIAction.handleAction(null, 11232, null);
                }

                UiHandler.clearAll();
                UiHandler.createPetEvolveUI(petData);
            } else {
                //放到dialog队列
                GuideManager dialog = new GuideManager();
                // In any other stage the offer is queued as a type 5 entry that carries this
                // object.
                dialog.type = 5;
                dialog.guideTarget = petData;
                GuideManager.enqueue(dialog);
            }
        }

        return petData;
    }
}
