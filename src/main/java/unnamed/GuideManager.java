/*
 * Queues and shows in-game guide prompts pushed in a PacketBuffer. onGuidePush decodes a push and
 * either runs a kind-8 guide at once through applyGuide or stores it with enqueue. advanceQueue
 * later hands out stored entries one at a time, once the window of the previous guide has closed.
 * The static pendingGuides vector and currentGuide carry that state between calls. applyGuide
 * marks the bag window with a flag bit and points a tooltip at one slot; restoreGuideFlags removes
 * those marks and hides the tooltips again.
 */
package unnamed;

import java.util.Vector;

public final class GuideManager {
    /**
     * Created on first enqueue and set back to null by clearQueue, so every reader checks for null
     * first.
     */
    private static Vector pendingGuides;
    private static GuideManager currentGuide;
    /**
     * Kind 8 uses slotPos and power, kind 5 uses guideTarget; advanceQueue acts on these two kinds
     * only.
     */
    public byte type;
    private short slotPos;
    private short power;
    public PetEvolve guideTarget;
    /**
     * Hold whether the previous restoreGuideFlags call saw flag 65536 (A) or 131072 (B) on its UI,
     * so the next call still hides tooltips.
     */
    public static boolean pendingSlotFlagA = false;
    public static boolean pendingSlotFlagB = false;
    /** 加入引导队列 */
    public static void enqueue(GuideManager entry) {
        if (null == GuideManager.pendingGuides) {
            GuideManager.pendingGuides = new Vector();
        }
        GuideManager.pendingGuides.addElement(entry);
    }
    /** 清空引导队列 */
    public static void clearQueue() {
        if (null != GuideManager.pendingGuides) {
            GuideManager.pendingGuides.removeAllElements();
            GuideManager.pendingGuides = null;
        }
    }
    /** 引导推送 */
    public static void onGuidePush(PacketBuffer buf) {
        // Kind 8 reads two more shorts; kind 5 passes the rest of the buffer to PetEvolve; any
        // other kind reads nothing further.
        byte guideType = buf.readByte();
        Logger.info((Object)(new StringBuffer()).append("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd GameWorld.doGuidePush() type = ").append(guideType).toString());
        switch (guideType) {
            case 8: { // 装备指引
                short slot = buf.readShort();
                short power1 = buf.readShort();
                Logger.info((Object)(new StringBuffer()).append("GameWorld.doGuidePush() type = ").append(guideType).append(" ,slotPos= ").append(slot).append(" ,power1= ").append(power1).toString());
                UIAction.handleAction(null, 0x2be0, null);
                // Only power 179 or 180 starts a guide; any other value stops after the action
                // above.
                if (179 == power1) {
                    // The guide runs now only when guideStep is not 8 and stage is 20. For
                    // example, stage 19 queues it, and advanceQueue applies it later once
                    // guideStep is not 8, without checking stage.
                    if (GameWorld.guideStep != 8 && GameCanvas.stage == 20) {
                        GuideManager.applyGuide(slot, power1);
                    } else {
                        GuideManager entry = new GuideManager();
                        entry.type = 8;
                        entry.slotPos = slot;
                        entry.power = power1;
                        GuideManager.enqueue(entry);
                    }
                }
                if (180 == power1) {
                    if (GameWorld.guideStep != 8 && GameCanvas.stage == 20) {
                        GuideManager.applyGuide(slot, power1);
                    } else {
                        GuideManager entry = new GuideManager();
                        entry.type = 8;
                        entry.slotPos = slot;
                        entry.power = power1;
                        GuideManager.enqueue(entry);
                    }
                }
                break;
            }
            case 5: { // 进化指引
                PetEvolve.readEvolveData(buf, true);
                break;
            }
        }
    }
    /** 推进引导队列 */
    public static void advanceQueue() {
        // While the current guide's window is still found, this returns without taking anything
        // from the queue. Type 5 checks window 165; type 8 checks windows 2 and 4.
        if (null != GuideManager.currentGuide) {
            // A current guide of any other kind is left set, and the queue is still scanned.
            switch (GuideManager.currentGuide.type) {
                case 5: { // 进化指引
                    if (null == UiHandler.findById(165)) {
                        GuideManager.currentGuide = null;
                        break;
                    }
                    return;
                }
                case 8: { // 装备指引
                    UiHandler mainMenu = UiHandler.findById(2);
                    UiHandler equipMenu = UiHandler.findById(4);
                    if (null == mainMenu && null == equipMenu) {
                        GuideManager.currentGuide = null;
                        break;
                    }
                    return;
                }
            }
        }
        if (GuideManager.pendingGuides == null || GuideManager.pendingGuides.size() < 1) {
            return;
        }
        // At most one entry is taken per call, because the taken entry becomes currentGuide and
        // the check at the loop end then returns. Null entries and entries of unknown kinds stay
        // in the vector.
        for (int i = 0; i < GuideManager.pendingGuides.size(); ++i) {
            GuideManager entry = (GuideManager)GuideManager.pendingGuides.elementAt(i);
            if (null == entry) continue;
            switch (entry.type) {
                case 5: {
                    GuideManager.currentGuide = (GuideManager)GuideManager.pendingGuides.elementAt(i);
                    GuideManager.pendingGuides.removeElementAt(i);
                    // A kind-5 entry without guideTarget is still removed and made current, so
                    // nothing opens, and a later call drops it.
                    if (null == GuideManager.currentGuide || null == GuideManager.currentGuide.guideTarget) break;
                    UIAction.handleAction(null, 0x2be0, null);
                    UiHandler.clearAll();
                    if (GuideManager.currentGuide == null || GuideManager.currentGuide.guideTarget == null) break;
                    UiHandler.createPetEvolveUI(GuideManager.currentGuide.guideTarget);
                    break;
                }
                case 8: {
                    // While guideStep is 8, kind-8 entries stay queued and the scan goes on, so a
                    // kind-5 entry behind them can run first.
                    if (GameWorld.guideStep == 8) continue;
                    GuideManager.currentGuide = (GuideManager)GuideManager.pendingGuides.elementAt(i);
                    GuideManager.pendingGuides.removeElementAt(i);
                    if (GuideManager.currentGuide == null) break;
                    GuideManager.applyGuide(GuideManager.currentGuide.slotPos, GuideManager.currentGuide.power);
                    break;
                }
            }
            if (GuideManager.currentGuide == entry) return;
        }
    }
    /**
     * Closes all UI first; with no current player, or if window 2 or its child 34 is missing, it
     * returns with no tooltip shown.
     */
    private static void applyGuide(short slot, short power) {
        UiHandler.clearAll();
        Player3 player = GameWorld.currentPlayer;
        if (null == player) {
            return;
        }
        UiHandler.openBagUI(GameWorld.currentPlayer, 0);
        UiHandler bagUi = UiHandler.findById(2);
        if (bagUi == null) {
            return;
        }
        if (179 == power) {
            bagUi.setFlag(true, 256 * 256);
            bagUi.setFlag(false, 256 * 512);
        }
        if (180 == power) {
            bagUi.setFlag(false, 256 * 256);
            bagUi.setFlag(true, 256 * 512);
        }
        // Slots 60 and above switch grid 32 to index 1, refresh the bag, and lose 30 here.
        // Example: slot 75 becomes 45 and picks child 15 below, while slot 40 picks child 10. If
        // child 32 is missing, slot 75 picks child 45.
        boolean isPetSlot = slot < 60;
        if (!isPetSlot) {
            GridWindow menu = (GridWindow)bagUi.getChildById(32);
            if (menu != null) {
                menu.setFocusIndex(1);
                UiHandler.updateMyBag(bagUi, player);
                slot = (short)(slot - 30);
            }
        }
        GridWindow slotGrid = (GridWindow)bagUi.getChildById(34);
        if (slotGrid == null) {
            return;
        }
        if (slotGrid != null) {
            GWidget slotWidget = slotGrid.getChild(slot - 30);
            if (slotWidget != null) {
                String duiHuaBtn = "Nh\u1ea5n v\u00e0o \u0111\u00e2y";
                String duiHua = "Ch\u1ecdn v\u1eadt ph\u1ea9m trang b\u1ecb ";
                String qianwangCopyText = (new StringBuffer()).append(duiHuaBtn).append(duiHua).toString();
                Tooltip qianwang = new Tooltip(1);
                // The tooltip is centred on the slot and sits 5 pixels below its top edge; the
                // guide rectangle matches the slot bounds.
                qianwang.showWithIcon(qianwangCopyText, slotWidget.getOffsetX() + slotWidget.getViewWidth() / 2, slotWidget.getOffsetY() + 5, 4);
                GameWorld.setGuideRect(slotWidget.getOffsetX(), slotWidget.getOffsetY(), slotWidget.getViewWidth(), slotWidget.getViewHeight());
                bagUi.getRootWindow().addLayer(qianwang);
                slotGrid.setFocusWidget(slotWidget);
                UiHandler.updateItemInfo(bagUi, slotWidget);
            }
        }
        return;
    }
    /**
     * Flags are read before they are cleared, so the pending flags record this UI's state.
     * Example: a UI with 65536 hides tooltips and sets A. The next call, with no bits set, still
     * hides them and then resets A to false.
     */
    public static void restoreGuideFlags(UiHandler ui) {
        if (ui != null) {
            boolean isPet = ui.hasFlag(256 * 256);
            boolean isRole = ui.hasFlag(256 * 512);
            if (ui.hasFlag(256 * 256) || pendingSlotFlagA || ui.hasFlag(256 * 512) || pendingSlotFlagB) {
                Tooltip.hideAll(ui.getRootWindow());
                if (ui.hasFlag(256 * 256)) {
                    ui.setFlag(false, 256 * 256);
                }
                if (ui.hasFlag(256 * 512)) {
                    ui.setFlag(false, 256 * 512);
                }
                if (pendingSlotFlagA) {
                    pendingSlotFlagA = false;
                }
                if (pendingSlotFlagB) {
                    pendingSlotFlagB = false;
                }
            }
            pendingSlotFlagA = isPet;
            pendingSlotFlagB = isRole;
        }
    }
}
