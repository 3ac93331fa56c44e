package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 18, joining a country: a new player picks a recruiting country from the countries page of
 * its country window (79, page 80) and enters it paying the entry fee. As a citizen it is refused
 * when it tries to set the country's tax (Country.applyTaxRate: only the king may).
 */
public class CountryJoinTest {

    @Test
    public void joinPayingTheFeeAndBeRefusedTheTax() throws Exception {
        Client.start();
        StandInWorld w = Client.server.world;
        StandInCountry.Nation n;
        synchronized (w) {
            StandInWorld.Character king = w.createCharacter(w.register("vua", "pass1", ""), "vua", (byte) 0,
                    (byte) 0, (byte) 1, (byte) 0);
            n = new StandInCountry.Nation(w.realm.nextNation++, "champa", king.id);
            n.activated = true;
            n.entryGold = 5;
            w.realm.nations.put(n.id, n);
            king.countryId = n.id;
        }
        StandInWorld.Character me = Client.newCharacter("dan", "pass1", "dan");
        int knb = me.gold;

        Client.menu(11211);
        Client.waitFor("the country window", () -> Client.top() == 79);
        Client.tap(7444);
        // Touched again while the country list stays on top (a touch taken under load is lost).
        Client.again(3, 3000, () -> Client.tapRow(8009, 0, 8007), () -> Client.top() == 14);
        Client.waitFor("the fee", () -> Client.top() == 14);
        Client.yes();
        Client.waitFor("the citizen", () -> GameWorld.currentPlayer.getCountryId() == n.id);
        assertEquals(n.id, me.countryId);
        assertEquals(StandInCountry.CITIZEN, n.rankOf(me.id));
        assertEquals(knb - 5, me.gold);
        assertEquals(5 + 500, n.gold);

        // A citizen may not set the tax: the client refuses before asking the server.
        Client.backToWorld();
        Client.menu(11211);
        Client.waitFor("the country window", () -> Client.top() == 79);
        Client.tap(7443);
        // Touched again while the country window stays on top (a touch taken as its page is refilled is lost).
        Client.touchUntil("the country's state", () -> UiHandler.peek().getChildById(11214), () -> Client.top() == 74);
        Client.tap(7407);
        Client.tap(7905);
        Client.waitFor("the refusal", () -> Client.top() == 7);
        assertEquals("Mi không phải quốc vương, không có quyền thao tác!", Client.message());
        assertEquals(5, n.taxRate);
    }
}
