/*
 * Holds one city's data as read from a network reply, and drives the city actions a panel can
 * trigger. `load` sends a browse request, waits, and parses the pending reply with `fromBytes`.
 * `handleAction` maps action codes to renaming, editing the sign, withdrawing the treasury money
 * or jumping to the city. Each edit the server accepts updates this local copy and then refreshes
 * the panel. `getCache` builds the city's sprite from the position fields the first time it is
 * asked for and then keeps it.
 */
package unnamed;

public final class City {
   public boolean active = false;
   public String keyword = "";
   public String label = "";
   public int level1Count = 0;
   public int level2Count = 0;
   public int goldAmount = 0;
   public int silverAmount = 0;
   public int copperAmount = 0;
   public String name = "";
   public String description = "";
   private int posX = 0;
   private int posY = 0;
   private int posZ = 0;
   public byte tier = 0;
   public String note = "";
   public int cityId;
   public String ownerName = "";
   public String ownerTitle = "";
   private GameSprite cache;

   /**
    * The sprite is built on the first call and reused afterwards. The position fields are set only
    * while parsing, so the cached sprite matches them.
    */
   public final GameSprite getCache() {
      if(this.cache != null) {
         return this.cache;
      } else {
         this.cache = GameSprite.createSpriteByIcon2(this.posX, this.posY, this.posZ, false);
         return this.cache;
      }
   }

   /**
    * Reads fields in the exact order the reply carries them, so moving one read shifts every later
    * field. If any read throws, the error is logged and the partly filled city is returned, with
    * the unread fields at their defaults. This method never returns null.
    */
   public static City fromBytes(PacketBuffer buffer) {
      City city = new City();

      try {
         city.name = buffer.readString();
         city.keyword = buffer.readString();
         city.label = buffer.readString();
         city.description = buffer.readString();
         city.cityId = buffer.readInt();
         city.note = buffer.readString();
         city.tier = buffer.readByte();
         city.posX = buffer.readInt();
         city.posY = buffer.readInt();
         city.posZ = buffer.readInt();
         city.level1Count = buffer.readInt();
         city.level2Count = buffer.readInt();
         city.ownerName = buffer.readString();
         city.ownerTitle = buffer.readString();
         city.goldAmount = buffer.readInt();
         city.silverAmount = buffer.readInt();
         city.copperAmount = buffer.readInt();
      } catch (Exception e) {
         Logger.log((Object)("City.fromBytes() " + e));
         e.printStackTrace();
      }

      return city;
   }

   /**
    * Returns null when the send or wait fails or when no pending reply is available.
    */
   public static City load(int cityId) {
      PacketBuffer request = MsgHandler.createBrowseCityInfoMessage(cityId);
      if(!MsgHandler.sendAndWait(request)) {
         return null;
      } else {
         PacketBuffer response = MsgHandler.getPending();
         if(response == null) {
            return null;
         } else {
            return fromBytes(response);
         }
      }
   }

   public static boolean isAvailable(int cityId) {
      // Returns whatever `sendWithTimeout` reports for the jump request.
      PacketBuffer request = MsgHandler.createJumpCityMessage(cityId, 64);
      return MsgHandler.sendWithTimeout(request, 90, 180);
   }

   /**
    * Does nothing for a null city. `changed` becomes true only when the server accepts an edit,
    * and it alone decides whether the panel is refreshed. Unknown codes leave it false.
    */
   public static void handleAction(int action, City city, UiHandler panel) {
      City target = city;
      if(city != null) {
         boolean changed = false;
         switch(action) {
         case 11140:
            changed = false;
            // Renaming is blocked unless the safe lock check passes, while the sign edit has no
            // such check.
            if(!SafeLock.verifySafeLock()) {
               changed = false;
               break;
            }

            PacketBuffer input;
            // The box is prefilled with the current name and limited to 20 characters. A null
            // result means the input was cancelled.
            if((input = InputBox.readInput(InputBox.createInput(11, "Sửa tên thành", "Tên thành", target.name, 20, 0))) == null) {
               changed = false;
               break;
            }

            String newName = input.readString();
            PacketBuffer request;
            if(!MsgHandler.sendAndWait(request = MsgHandler.createModifyCityNameMsg(target.cityId, newName))) {
               changed = false;
            } else {
               // The local name changes only after the server accepts the new one, so a rejected
               // name is never displayed.
               target.name = newName;
               changed = true;
            }
            break;
         case 11141:
            // The same flow as renaming, with a 100-character limit and no safe lock check.
            if((input = InputBox.readInput(InputBox.createInput(12, "Sửa kí tên thành", "Nội dung kí tên", target.description, 100, 0))) == null) {
               changed = false;
            } else {
               String newSign = input.readString();
               if(!MsgHandler.sendAndWait(request = MsgHandler.createModifyCitySignMsg(target.cityId, newSign))) {
                  changed = false;
               } else {
                  target.description = newSign;
                  changed = true;
               }
            }
            break;
         case 11142:
            changed = false;
            // Warns and sends nothing only when gold, silver and copper are all zero.
            if(city.goldAmount == 0 && target.silverAmount == 0 && target.copperAmount == 0) {
               UiHandler.openWarningDialog("Kim Khố đã hết tiền để lấy!");
               changed = false;
            } else if(!MsgHandler.sendAndWait(request = MsgHandler.createGetCityMoneyMsg(target.cityId))) {
               changed = false;
            } else {
               PacketBuffer response;
               if((response = MsgHandler.getPending()) == null) {
                  changed = false;
               } else {
                  int gold = response.readInt();
                  int silver = response.readInt();
                  int copper = response.readInt();
                  // Subtracts the amounts the reply reports instead of zeroing the fields. For
                  // example, gold 500 with a reply of 300 leaves 200. The same amounts are then
                  // credited to the player's stats 11, 12 and 13.
                  target.goldAmount -= gold;
                  target.silverAmount -= silver;
                  target.copperAmount -= copper;
                  Player3 player;
                  if((player = GameWorld.currentPlayer) != null) {
                     player.addStat(11, gold);
                     player.addStat(12, silver);
                     player.addStat(13, copper);
                  }

                  changed = true;
               }
            }
            break;
         case 11143:
            // Hides the list and tooltips before the jump request. The jump result is ignored and
            // `changed` stays false, so the panel is not refreshed.
            if(panel != null && panel.getPagedList() != null) {
               panel.getPagedList().setFlag(false, 16);
               Tooltip.hideAll(panel.getRootWindow());
            }

            isAvailable(city.cityId);
         }

         if(changed && panel != null) {
            UiHandler.updateCityInfo(panel, city, false);
         }

      }
   }
}
