package unnamed;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Form;

/**
 * Static entry points for using bag items in the world. They share currentPlayer, which the
 * repair-cost step and continueStoneUse read.
 */
public final class GameWorld {
   public static int[] valueTable = null;
   public static boolean pending = false;
   public static boolean enabled = true;
   public static Player3 currentPlayer = null;
   private static Hashtable cache = new Hashtable();

   /**
    * Uses one item from targetPlayer's bag and returns true only after the server step and local
    * updates finish. useItemTo and targetPet are optional. For special items with no target slot
    * they are filled in from the bag and the active pet. Every refusal returns false before
    * anything is sent, so the checks must stay ahead of the request.
    */
   public static boolean worldUseItem2(Player3 targetPlayer, GameItem useItem, boolean showSuccessDialog, GameItem useItemTo, Pet targetPet) {
      if(targetPlayer == null) {
         return false;
      } else {
         // items carrying any of these attributes skip the safe-lock check
         int i;
         if(useItem == null) {
            i = 0;
         } else {
            int attr50 = useItem.getAttribute(50);
            int attr49 = useItem.getAttribute(49);
            int attr52 = useItem.getAttribute(52);
            int attr51 = useItem.getAttribute(51);
            // i is 1 when any of attributes 49 to 52 is positive, and such items skip the first
            // safe-lock check.
            i = attr50 <= 0 && attr49 <= 0 && attr52 <= 0 && attr51 <= 0?0:1;
         }
         if(i == 0 && !SafeLock.verifySafeLock()) {
            return false;
         } else {
            PlayerBag playerBag = targetPlayer.bag;
            if(playerBag == null) {
               return false;
            } else if(useItem == null) {
               return false;
            } else if(useItem.isRestricted()) {
               UiHandler.openWarningDialog("Kh\u00f4ng th\u1ec3 d\u00f9ng v\u1eadt ph\u1ea9m trong b\u00e0y b\u00e1n!");
               return false;
            } else {
               short itemPos = useItem.slot;
               // The bag's own copy at that slot is what gets checked and whose powers get
               // applied. useItem only picks the action code and the dialogs.
               GameItem itemInBag = playerBag.getItemBySlot(itemPos);
               if(itemInBag == null) {
                  Logger.logWarn(new StringBuffer().append("worldUseItem(): useItem is null, itemPos = ").append(itemPos).toString());
                  return false;
               } else {
                  StringBuffer reqstrbuf = new StringBuffer();
                  if(!GameItem.checkRequirements(targetPlayer, itemInBag, reqstrbuf)) {
                     UiHandler.openDialog(Strings.getString(14), reqstrbuf.toString(), false);
                     return false;
                  } else {
                     StringBuffer dialogBuf = new StringBuffer();
                     if(!itemInBag.isUsableBy(1)) {
                        UiHandler.openDialog(Strings.getString(14), "Kh\u00f4ng th\u1ec3 s\u1eed d\u1ee5ng trong th\u1ebf gi\u1edbi!", false);
                        return false;
                     } else {
                        // Item 40016 leaves here and goes to doModifyPlayerInfo, so none of the
                        // later checks, requests or bonuses apply to it.
                        if(useItem.itemId == 40016) {
                           return doModifyPlayerInfo(false, itemPos);
                        } else {
                           if(ItemUtil.isFactionChangeItem(useItem.itemId)) {
                              // Any answer other than 10 cancels here. The later prompts cancel
                              // only on 20.
                              if(UiHandler.selectOption(Strings.getString(15), TextFormat.format(new StringBuffer().append("Mi s\u1eafp chuy\u1ec3n ph\u00e1i th\u00e0nh: %U\nC\u1ea3nh b\u00e1o: \n1.Sau khi chuy\u1ec3n ph\u00e1i nh\u00e2n v\u1eadt s\u1ebd t\u1ef1 \u0111\u1ed9ng t\u1ea9y \u0111i\u1ec3m, t\u1ef1 \u0111\u1ed9ng t\u1ea9y \u0111i\u1ec3m kh\u00f4ng m\u1ea5t ti\u1ec1n.\n2. Sau khi chuy\u1ec3n ph\u00e1i s\u1ebd h\u1ee7y m\u1ecdi k\u0129 n\u0103ng nh\u00e2n v\u1eadt, m\u1ecdi \u0111i\u1ec3m sp k\u0129 n\u0103ng s\u1ebd \u0111\u01b0\u1ee3c tr\u1ea3 l\u1ea1i, nh\u01b0ng ti\u1ec1n ti\u00eau hao \u0111\u1ec3 h\u1ecdc k\u0129 n\u0103ng bao g\u1ed3m V\u00e0ng, Kim Di\u1ec7p, \u0110\u1ed3ng s\u1ebd kh\u00f4ng \u0111\u01b0\u1ee3c tr\u1ea3 l\u1ea1i.\n 3. T\u00fai, kho v\u00e0 c\u00e1c v\u1eadt ph\u1ea9m trang b\u1ecb s\u1ebd kh\u00f4ng c\u00f3 thay \u0111\u1ed5i.").toString(), RichText.wrapWithColor(useItem.itemName, 16711680)), 3) != 10) {
                                 return false;
                              }

                              // the faction change must be confirmed by typing "ok"
                              boolean b;
                              // The safe lock is asked again here even if it already passed above.
                              if(!SafeLock.verifySafeLock()) {
                                 b = false;
                              } else {
                                 InputBox form;
                                 ((Form)(form = InputBox.createInput(60, Strings.getString(15), "H\u00e3y nh\u1eadp ok x\u00e1c nh\u1eadn: ", "", 6, 0))).append(new StringBuffer().append(" C\u1ea3nh b\u00e1o: \n1.Sau khi chuy\u1ec3n ph\u00e1i nh\u00e2n v\u1eadt s\u1ebd t\u1ef1 \u0111\u1ed9ng t\u1ea9y \u0111i\u1ec3m, t\u1ef1 \u0111\u1ed9ng t\u1ea9y \u0111i\u1ec3m kh\u00f4ng m\u1ea5t ti\u1ec1n.\n2.Sau khi chuy\u1ec3n ph\u00e1i s\u1ebd h\u1ee7y m\u1ecdi k\u0129 n\u0103ng nh\u00e2n v\u1eadt, m\u1ecdi \u0111i\u1ec3m sp k\u0129 n\u0103ng s\u1ebd \u0111\u01b0\u1ee3c tr\u1ea3 l\u1ea1i, nh\u01b0ng ti\u1ec1n ti\u00eau hao \u0111\u1ec3 h\u1ecdc k\u0129 n\u0103ng bao g\u1ed3m V\u00e0ng, Kim Di\u1ec7p, \u0110\u1ed3ng s\u1ebd kh\u00f4ng \u0111\u01b0\u1ee3c tr\u1ea3 l\u1ea1i.\n 3.T\u00fai, kho v\u00e0 c\u00e1c v\u1eadt ph\u1ea9m trang b\u1ecb s\u1ebd kh\u00f4ng c\u00f3 thay \u0111\u1ed5i.").toString());
                                 PacketBuffer input;
                                 if((input = InputBox.readInput(form)) == null) {
                                    b = false;
                                 } else {
                                    String typed = input.readString();
                                    // Trimmed and lower-cased before comparing, so " OK " is
                                    // accepted too. A null form result counts as a wrong entry.
                                    b = typed.trim().toLowerCase().equals("ok");
                                 }
                              }

                              if(!b) {
                                 UiHandler.openWarningDialog("Nh\u1eadp kh\u00f4ng \u0111\u00fang.");
                                 return false;
                              }
                           }

                           // action code sent to the server for this kind of item
                           int actionType = 0;
                           // Order matters: the first matching test picks the code, so a
                           // faction-change item gets 18 even if another test would also match.
                           // Code 20 is a fallback for the listed stages, screens and item kinds.
                           // Anything else stays 0.
                           if(ItemUtil.isFactionChangeItem(useItem.itemId)) {
                              actionType = 18;
                           } else if(useItem.isSpecialPower()) {
                              actionType = 1;
                           } else if(useItem.isPowerSet()) {
                              actionType = 4;
                           } else if(useItem.isTicket()) {
                              actionType = 8;
                           } else if(useItem.power1 == 99) {
                              actionType = 10;
                           } else if(useItem.isMedal()) {
                              actionType = 19;
                           } else if(useItem.isPetFood()) {
                              actionType = 14;
                           } else if(useItem.isPetTreat()) {
                              actionType = 13;
                           } else if(useItem.isPowerRelic()) {
                              actionType = 12;
                           } else if(useItem.power1 == 119) {
                              actionType = 11;
                           } else if(useItem.isCoupon()) {
                              actionType = 15;
                           } else if(useItem.isPowerOrb()) {
                              actionType = 16;
                           } else if(useItem.isNewbieItem()) {
                              actionType = 21;
                           } else if(useItem.isHorseItem()) {
                              actionType = 22;
                           } else if(useItem.isSpecialC()) {
                              actionType = 23;
                           } else if(useItem.isSpecialD()) {
                              actionType = 24;
                           } else if(useItem.isSpecialA()) {
                              actionType = 25;
                           } else if(useItem.isSpecialB()) {
                              actionType = 26;
                           } else if(GameCanvas.stage == 53 || GameCanvas.stage == 51 || GameCanvas.stage == 62 || GameCanvas.hasCurrentScreen() || useItem.isTimed() || useItem.isVipOnly() || GameCanvas.hasArena()) {
                              actionType = 20;
                           }

                           // -1 means no target item.
                           short targetSlot = -1;
                           if(useItemTo != null) {
                              targetSlot = useItemTo.slot;
                           }

                           // With no target chosen, a special item falls back to bag item 1 and
                           // the active pet. It fails when either is missing.
                           if(useItem.isSpecialItem() && targetSlot == -1) {
                              useItemTo = targetPlayer.bag.getItem(1);
                              targetPet = (Pet)targetPlayer.getActivePet();
                              if(useItemTo == null || targetPet == null) {
                                 UiHandler.openWarningDialog("Mi ch\u01b0a ch\u1ecdn tr\u00e2n th\u00fa xu\u1ea5t chi\u1ebfn!");
                                 return false;
                              }

                              targetSlot = useItemTo.slot;
                           }

                           // Only asked for pet treats on a pet trained above level 1.
                           if(targetPet != null && targetPet.getTrainLevel() > 1 && useItem.isPetTreat() && UiHandler.selectOption("Th\u00f4ng b\u00e1o \u0111\u1ea1o c\u1ee5 ", TextFormat.format("C\u1ea5p tr\u00e2n th\u00fa l\u00e0 %U, \u0111\u1ea1o c\u1ee5 n\u00e0y s\u1ebd khi\u1ebfn /cff0000tr\u00e2n th\u00fa bi\u1ebfn th\u00e0nh c\u1ea5p 1 /p, mi \u0111\u1ed3ng \u00fd d\u00f9ng \u0111\u1ea1o c\u1ee5 n\u00e0y kh\u00f4ng?", new StringBuffer().append(targetPet.getTrainLevel()).append("").toString()), 3) == 20) {
                              return false;
                           }

                           // A newbie item gets this prompt and also the general one below, so it
                           // is confirmed twice.
                           if(useItem.isNewbieItem() && UiHandler.selectOption("Th\u00f4ng b\u00e1o \u0111\u1ea1o c\u1ee5 ", "B\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn b\u1ea1n mu\u1ed1n thay \u0111\u1ed5i gi\u1edbi t\u00ednh?", 3) == 20) {
                              return false;
                           }

                           if((useItem.isNewbieItem() || useItem.isHorseItem() || useItem.isSpecialC() || useItem.isSpecialD() || useItem.isSpecialA() || useItem.isSpecialB()) && UiHandler.selectOption("Th\u00f4ng b\u00e1o \u0111\u1ea1o c\u1ee5 ", TextFormat.format("B\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn b\u1ea1n mu\u1ed1n s\u1eed d\u1ee5ng %U l\u00e0m g\u00ec?", RichText.wrapWithColor(useItem.itemName, 16777215)), 3) == 20) {
                              return false;
                           } else {
                              int repairSaved = 0;
                              String title = "";
                              PacketBuffer request = MsgHandler.createPlayerBagMessage((byte)actionType, (byte)3, useItem, targetSlot);
                              // Code 0 sends without waiting and removes the item locally right
                              // away. Every other code waits for a reply and removes the item only
                              // once a reply is there. No reply means the item stays in the bag.
                              if(actionType == 0) {
                                 MsgHandler.send(request);
                                 if(playerBag.reduceItemCount(itemPos, 1) != 1) {
                                    return false;
                                 }
                              } else {
                                 if(!MsgHandler.sendAndWait(request)) {
                                    return false;
                                 }

                                 PacketBuffer recvPacket;
                                 if((recvPacket = MsgHandler.getPending()) == null) {
                                    return false;
                                 }

                                 // A failed removal returns false before the reply is read, so
                                 // none of the reply's changes are applied.
                                 if(playerBag.reduceItemCount(itemPos, 1) != 1) {
                                    return false;
                                 }

                                 byte resultType;
                                 // Each case reads its own fields in a fixed order. The order has
                                 // to match what the server writes for that result type, or later
                                 // reads go out of step.
                                 switch(resultType = recvPacket.readByte()) {
                                 case 1:
                                 case 4:
                                    byte removeCount;
                                    // A nonzero count is followed by a slot and an item id. If the
                                    // id does not match, that is only noted as event text, and the
                                    // count is still removed from that slot.
                                    if((removeCount = recvPacket.readByte()) != 0) {
                                       short checkSlot = recvPacket.readShort();
                                       int checkItemId = recvPacket.readInt();
                                       GameItem checkItem;
                                       if((checkItem = playerBag.getItem((int)checkSlot)) == null || checkItem.itemId != checkItemId) {
                                          MessageManager.addEventText(new StringBuffer().append("checkItem.id != itemID, checkItem.id=").append(checkItem == null ? "null" : String.valueOf(checkItem.itemId)).append(", -> itemID = ").append(checkItemId).toString());
                                       }

                                       int removeResult;
                                       if((removeResult = playerBag.reduceItemCount(checkSlot, (int)removeCount)) != 1) {
                                          Logger.logWarn(new StringBuffer().append("doWorldUseItemAction() removeBagItemByPos error, result = ").append(removeResult).toString());
                                       }
                                    }

                                    MsgHandler.processAddItemMsg(recvPacket, 2);
                                    dialogBuf.append(recvPacket.getLog());
                                    // Only result 1 also runs useSingleItem. Result 4 stops after
                                    // the added items and the log.
                                    if(resultType == 1) {
                                       useSingleItem(targetPlayer);
                                    }
                                    break;
                                 case 10:
                                    targetPlayer.actionCode = recvPacket.readByte();
                                    break;
                                 case 11:
                                    MsgHandler.appendLevelUpText(recvPacket, targetPlayer, dialogBuf);
                                    break;
                                 case 12:
                                    MsgHandler.parsePetReward2(recvPacket, targetPet, dialogBuf);
                                    GameItem.decodeInto(useItemTo, recvPacket);
                                    break;
                                 case 13:
                                    // The old ratings must be read before decodeInto and
                                    // readPetUpdate overwrite the pet, otherwise both sides of
                                    // "-->" show the new value.
                                    String oldGrowth = getStarRating(targetPet.growth);
                                    String oldTalent = getStarRating(targetPet.talent);
                                    GameItem.decodeInto(useItemTo, recvPacket);
                                    Pet.readPetUpdate(recvPacket, targetPet);
                                    String newGrowth = getStarRating(targetPet.growth);
                                    String newTalent = getStarRating(targetPet.talent);
                                    // Counted after this use's stone was already removed, so the
                                    // number shown is what remains.
                                    int stoneCount = playerBag.countItemsById(40004);
                                    String info = new StringBuffer().append(TextFormat.format("\u0110\u00e1 T\u1ea9y T\u1ee7y c\u00f2n l\u1ea1i %U", new StringBuffer().append(stoneCount).append("").toString())).append("\n").toString();
                                    info = new StringBuffer().append(info).append(TextFormat.format("Tr\u01b0\u1edfng th\u00e0nh:  %U", new StringBuffer().append(oldGrowth).append(" --> ").append(newGrowth).toString())).append("\n").toString();
                                    info = new StringBuffer().append(info).append(TextFormat.format("L\u0129nh ng\u1ed9:  %U", new StringBuffer().append(oldTalent).append(" --> ").append(newTalent).toString())).append("\n").toString();
                                    if(useItem.itemId == 40004) {
                                       PlayerBag bag;
                                       if(targetPlayer != null && targetPet != null && useItemTo != null && (bag = targetPlayer.bag) != null) {
                                          bag.getTradableItems();
                                          int remaining = bag.countItemsById(40004);
                                          Vector options;
                                          (options = new Vector()).addElement(Strings.getString(4));
                                          if(remaining > 0) {
                                             options.addElement("Ti\u1ebfp t\u1ee5c d\u00f9ng \u0110\u00e1 T\u1ea9y T\u1ee7y ");
                                          }

                                          UiHandler.removeByIdAndState(35, 3);
                                          UiHandler window;
                                          // An open window 15/48 is refreshed in place, otherwise
                                          // a new one is made, so repeated use keeps a single
                                          // menu.
                                          if((window = UiHandler.findByIdAndState(15, 48)) != null) {
                                             UiHandler.refreshWindow(window, info, Logger.toStringArray(options), new Object[]{targetPet, useItemTo});
                                          } else {
                                             UiHandler.createNamedMenu(info, Logger.toStringArray(options), new Object[]{targetPet, useItemTo}, UIAction.getInstance(), (byte)48, null);
                                          }
                                       }
                                    }
                                    break;
                                 case 14:
                                    if(targetPet != null) {
                                       // The server sends a remaining time that is made absolute
                                       // against the local clock. For example, 60000 read here
                                       // means it expires one minute from now.
                                       targetPet.expireTime = recvPacket.readLong() + System.currentTimeMillis();
                                       UiHandler.openWarningDialog("Tu\u1ed5i th\u1ecd tr\u00e2n th\u00fa \u0111\u00e3 h\u1ed3i ph\u1ee5c!");
                                    }
                                    break;
                                 case 15:
                                    // The cost is worked out for currentPlayer over slot -1. It is
                                    // shown later only by the coupon dialog, and only when above
                                    // 0.
                                    repairSaved = PlayerBag.getRepairCost(currentPlayer, (short)-1, false);
                                    break;
                                 case 16:
                                    // Read here and used only by the power orb dialog below.
                                    title = recvPacket.readString();
                                    break;
                                 case 18:
                                    MsgHandler.processPlayerDetailMsg(recvPacket, targetPlayer);
                                    targetPlayer.skillState = MsgHandler.processPlayerSkillMsg(recvPacket, true);
                                    // Runs after the detail and skill messages are read from the
                                    // same packet.
                                    applyEquipFlag(targetPlayer, 16384, true);
                                    UiHandler.openWarningDialog(TextFormat.format(new StringBuffer().append("Ph\u00e1i m\u1edbi: /cff0000%U/p\n").append("Nh\u00e2n v\u1eadt t\u1ef1 \u0111\u1ed9ng t\u1ea9y \u0111i\u1ec3m v\u00e0 x\u00f3a k\u0129 n\u0103ng \n").append("H\u00e3y ch\u00fa \u00fd /c00ff00ph\u00e2n ph\u1ed1i l\u1ea1i \u0111i\u1ec3m thu\u1ed9c t\u00ednh v\u00e0 h\u1ecdc l\u1ea1i k\u0129 n\u0103ng m\u1edbi /p!").toString(), ItemUtil.getClassName(targetPlayer.getRaceId())));
                                    break;
                                 case 19:
                                    applyGemSkillUpdate(targetPlayer, targetPet, recvPacket, playerBag, itemInBag, useItem, useItemTo);
                                    break;
                                 case 21:
                                    int icon1 = recvPacket.readInt();
                                    int icon2 = recvPacket.readInt();
                                    int icon3 = recvPacket.readInt();
                                    byte sex = recvPacket.readByte();
                                    String sexInfo = recvPacket.readString();
                                    Logger.logInfo(new StringBuffer().append("====\u53d8\u6027\u9053\u5177\u4f7f\u7528:temicon1= ").append(icon1).append(" ,temicon2= ").append(icon2).append(" ,temicon3= ").append(icon3).append(" ,temsex= ").append(sex).append(" ,strinfocontent= ").append(sexInfo).toString());
                                    targetPlayer.setIcon1(icon1);
                                    targetPlayer.setIcon2(icon2);
                                    targetPlayer.setIcon3(icon3);
                                    targetPlayer.setSex(sex);
                                    targetPlayer.refreshLook();
                                    UiHandler.openWarningDialog(sexInfo);
                                    break;
                                 case 22:
                                    short attrPoints = recvPacket.readShort();
                                    String attrInfo = recvPacket.readString();
                                    Logger.logInfo(new StringBuffer().append("===\u5c5e\u6027\u70b9\u4e4b\u77f3:tempcp= ").append(attrPoints).toString());
                                    targetPlayer.attrStone = attrPoints;
                                    UiHandler.openWarningDialog(attrInfo);
                                    break;
                                 case 23:
                                    int skillPoints = recvPacket.readInt();
                                    String skillInfo = recvPacket.readString();
                                    Logger.logInfo(new StringBuffer().append("===\u6280\u80fd\u52a0\u70b9\u4e66:tempsp= ").append(skillPoints).toString());
                                    targetPlayer.skillPointBook = skillPoints;
                                    UiHandler.openWarningDialog(skillInfo);
                                    break;
                                 case 24:
                                    int prosperity = recvPacket.readInt();
                                    String prosperityInfo = recvPacket.readString();
                                    Logger.logInfo(new StringBuffer().append("===\u57ce\u5e02\u7e41\u8363\u5ea6:prosperityDegree= ").append(prosperity).toString());
                                    UiHandler.openWarningDialog(prosperityInfo);
                                    break;
                                 case 25:
                                    String playerSkillInfo = recvPacket.readString();
                                    Logger.logInfo(new StringBuffer().append("===\u4eba\u7269\u6280\u80fd\u69fd:tempSkillPlayer= ").append(playerSkillInfo).toString());
                                    UiHandler.openWarningDialog(playerSkillInfo);
                                    break;
                                 case 26:
                                    String petSkillInfo = recvPacket.readString();
                                    Logger.logInfo(new StringBuffer().append("===\u5ba0\u7269\u6280\u80fd\u69fd:tempSkillPet= ").append(petSkillInfo).toString());
                                    UiHandler.openWarningDialog(petSkillInfo);
                                    break;
                                 default:
                                    break;
                                 }
                              }

                              // A power2 of 106 with a positive value stores power1 as the
                              // player's equip power, except for 120 and 167, and never adds the
                              // bonuses. Any other item adds both power pairs.
                              if(itemInBag.power2 == 106 && itemInBag.powerValue2 > 0) {
                                 if(itemInBag.power1 != 120 && itemInBag.power1 != 167) {
                                    targetPlayer.equipPower = itemInBag.power1;
                                    targetPlayer.equipPowerValue = itemInBag.powerValue1;
                                 }

                                 UiHandler.openPanelTwo();
                              } else {
                                 ItemUtil.applyBonus(targetPlayer, itemInBag.power1, itemInBag.powerValue1);
                                 ItemUtil.applyBonus(targetPlayer, itemInBag.power2, itemInBag.powerValue2);
                              }

                              // The result dialog depends on the kind of item. The texts built by
                              // the reply cases end up here.
                              if(showSuccessDialog) {
                                 if(useItem.isSpecialPower()) {
                                    UiHandler.showMessage("Tr\u1ee9ng tr\u00e2n th\u00fa", dialogBuf.toString());
                                 } else if(useItem.isPowerSet()) {
                                    String s = dialogBuf.toString();
                                    // A chest that gave nothing gets a fixed text in place of an
                                    // empty dialog.
                                    if(Logger.isBlank(s)) {
                                       s = "X\u00fai qu\u1ea9y, trong r\u01b0\u01a1ng kh\u00f4ng c\u00f3 g\u00ec!/f01";
                                    }

                                    UiHandler.showMessage("M\u1edf r\u01b0\u01a1ng nh\u1eadn \u0111\u01b0\u1ee3c ", s);
                                 } else if(useItem.isCoupon()) {
                                    UiHandler.showMessage("S\u1eeda trang b\u1ecb", TextFormat.format("M\u1ecdi trang b\u1ecb tr\u00ean ng\u01b0\u1eddi s\u1eeda th\u00e0nh c\u00f4ng %U", repairSaved > 0?TextFormat.format(", ti\u1ebft ki\u1ec7m %U", new StringBuffer().append(repairSaved).append(Entity.getUnitName(13)).toString()):"\u3002"));
                                    UiHandler.openPanelTwo();
                                 } else if(useItem.isTicket()) {
                                    UiHandler.showMessage("D\u00f9ng th\u00e0nh c\u00f4ng", "Qu\u1ed1c gia c\u1ee7a mi, Ch\u1ec9 L\u1ec7nh Th\u01b0 +1. \u0110\u1ed9 C\u1ed1ng Hi\u1ebfn c\u00e1 nh\u00e2n +100");
                                 } else if(useItem.isPowerOrb()) {
                                    UiHandler.showMessage("D\u00f9ng th\u00e0nh c\u00f4ng", TextFormat.format("Nh\u1eadn danh hi\u1ec7u /c00FF00%U/p", title));
                                 } else {
                                    UiHandler.openDialog("D\u00f9ng th\u00e0nh c\u00f4ng", itemInBag.describePowers(), true);
                                 }
                              }

                              // Runs on every successful path, whether or not a dialog was shown.
                              UiHandler.openPanelFour();
                              return true;
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }
   
   /**
    * Maps a raw value to star text using half of it, with integer division. For example, 57 gives
    * 28, which is "★★☆". 19 gives 9, which is "☆", and 20 gives 10, which is "★". Anything below
    * 20, negatives included, is one hollow star. 100 and above is five full stars.
    */
   public static String getStarRating(int value) {
      String stars = "";
      int diem = value / 2;
      if (diem < 10)
         stars = "☆";
      else if (diem >= 10 && diem < 15)
         stars = "★";
      else if (diem >= 15 && diem < 20)
         stars = "★☆";
      else if (diem >= 20 && diem < 25)
         stars = "★★";
      else if (diem >= 25 && diem < 30)
         stars = "★★☆";
      else if (diem >= 30 && diem < 35)
         stars = "★★★";
      else if (diem >= 35 && diem < 40)
         stars = "★★★☆ ";
      else if (diem >= 40 && diem < 45)
         stars = "★★★★ ";
      else if (diem >= 45 && diem < 50)
         stars = "★★★★☆";
      else if (diem >= 50) stars = "★★★★★";
      return stars;
   }
   
   /**
    * Callback for the option picked in the menu built after a stone use. gstone is the pet's
    * target item, not the stone that gets used.
    */
   public static void continueStoneUse(Pet pet, GameItem gstone, String s) {
      if (pet == null || gstone == null) {
         return;
      }
      Player3 _player = currentPlayer;
      PlayerBag bag2 = _player.bag;
      if (bag2 == null) {
         return;
      }
      
      // Đếm số đá hiện có
      int countGstone = bag2.countItemsById(40004);
      
      // s must equal the continue option text exactly for anything to happen, trailing space
      // included.
      if (s.equals("Tiếp tục dùng Đá Tẩy Tủy ") && countGstone > 0) {
         Vector vgstone = bag2.getCode40004Items();
         // Lấy đá đầu tiên từ túi
         GameItem realGstone = (GameItem) vgstone.elementAt(0);
         // This runs worldUseItem2 again, which rebuilds the same menu, so each pick uses exactly
         // one stone.
         if (worldUseItem2(currentPlayer, realGstone, true, gstone, pet)) {
            // The detail view is refreshed only after a successful use, and only if dialog 52 is
            // open.
            UiHandler _dialog = UiHandler.findById(52);
            if (_dialog != null) {
               DetailProvider.showDetail(_dialog, pet, true, true, false);
            }
         }
      }
   }

}
