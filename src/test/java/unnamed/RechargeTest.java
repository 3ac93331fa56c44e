package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
 * Job 29, top-up and VIP against the billing stand-in, from the system menu: the pay types
 * (16100) and a card type's entries (16101) are listed, a card top-up is answered unpaid (16102)
 * and credits nothing, the bank's pay page is opened through the platform request at this
 * machine; the VIP benefits show (11055) and opening VIP (11053) is refused for want of KNB.
 */
public class RechargeTest {

    @Test
    public void topUpIsUnpaidAndVipNotBought() throws Exception {
        List<String> requests = new Vector<>();
        org.microemu.app.ui.Message.addListener((level, title, text, e) -> requests.add(text));
        Client.start();
        Client.newCharacter("payer", "Nap The");
        StandInWorld.Account account = Client.server.world.accounts.get("payer");

        int knb = GameWorld.currentPlayer.getStat(Entity.MONEY_KNB);
        // The pay types, then the card's entries, then a card: the form, answered unpaid.
        Client.systemAction(11244);
        Client.waitFor("the pay types", () -> Client.top() == 102);
        UiHandler types = UiHandler.peek();
        Client.press(Client.DOWN, Client.UP, Client.FIRE);
        Client.waitFor("the card entries", () -> Client.top() == 102 && UiHandler.peek() != types);
        Client.press(Client.DOWN, Client.UP, Client.FIRE);
        Client.fill("10000", "payer");
        Client.waitFor("the answer", () -> Client.top() == 7);
        assertEquals(StandInBilling.UNPAID, Client.message());
        assertEquals(1, account.topUps.size());
        assertTrue(account.topUps.get(0), account.topUps.get(0).endsWith("chưa thanh toán"));
        assertEquals(knb, GameWorld.currentPlayer.getStat(Entity.MONEY_KNB));

        // Back to the pay types: the bank (second) opens its pay page, at this machine.
        Client.press(Client.BACK, Client.BACK);
        Client.waitFor("the pay types", () -> UiHandler.peek() == types);
        Client.press(Client.DOWN, Client.FIRE);
        Client.waitFor("the pay page at this machine", () -> requests.toString().contains("http://127.0.0.1:"));
        assertEquals(2, account.topUps.size());
        Client.press(Client.BACK);

        // VIP: its benefits, and opening it is refused: nothing makes a character VIP by paying.
        Client.waitFor("the world", () -> Client.top() == 211);
        Client.systemAction(11266);
        Client.waitFor("the VIP benefits", () -> Client.top() == 118);
        Client.back(211);
        Client.systemAction(11302);
        Client.waitFor("the VIP offers", () -> Client.top() == 15);
        Client.press(Client.DOWN, Client.UP, Client.FIRE);
        Client.waitFor("the price", () -> Client.top() == 14);
        Client.yes();
        Client.waitFor("the refusal", () -> Client.top() == 7);
        assertTrue(Client.message(), Client.message().endsWith(StandInBilling.UNPAID));
        assertEquals(0, GameWorld.currentPlayer.vipLevel);
    }
}
