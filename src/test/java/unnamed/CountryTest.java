package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 18, the country, against the stand-in server: a new player without a country creates one
 * from its country window (79), creates a league on the league tab of its army window (141, its
 * hint shown while in none), sets the tax as its king (74, the orders page), accepts a player
 * who asked to join and appoints it to an office (the member's menu), donates KNB to the treasury
 * (103, shown within the screen), and renames its own city (63, the city page of 79).
 */
public class CountryTest {

    @Test
    public void createGovernDonateAndRenameTheCity() throws Exception {
        Client.start();
        StandInWorld.Character me = Client.newCharacter("vua", "pass1", "vua");
        StandInWorld w = Client.server.world;

        // No country yet: the window offers a new one's name.
        Client.menu(11211);
        Client.waitFor("the country window", () -> Client.top() == 79);
        Client.tap(7443);
        Client.tap(7446);
        Client.fill("daiviet");
        Client.waitFor("the country", () -> GameWorld.currentPlayer.getCountryId() > 0);
        StandInCountry.Nation n = w.realm.nationOf(me);
        assertNotNull(n);
        assertEquals("daiviet", n.name);
        assertEquals(StandInCountry.KING, n.rankOf(me.id));

        // In no league: the league tab of the army window (141) shows its hint; the king creates one.
        Client.again(3, 3000, () -> Client.tap(11215), () -> Client.top() == 136);
        Client.waitFor("the army window", () -> Client.top() == 136);
        Client.touchUntil("the league tab", () -> UiHandler.peek().getChildById(13626), () -> Client.top() != 136);
        Client.waitFor("the hint", () -> Client.top() == 141 && Client.widget(14208).isVisible());
        assertTrue(((Label) Client.widget(14208)).getText().startsWith("Quốc gia của mi không thuộc thế lực nào."));
        Client.again(3, 3000, () -> Client.tap(14209), () -> com.hz.GameMIDlet.display.getCurrent() instanceof InputBox);
        Client.fill("lienminh");
        Client.waitFor("the league", () -> Client.top() == 7 && n.leagueId > 0);
        assertEquals("lienminh", w.realm.leagues.get(n.leagueId).name);
        Client.back(141);
        Client.back(136);
        Client.back(79);

        // The king sets the tax on the orders page of the country's state.
        // Touched again while the country window stays on top (a touch taken as its page is refilled is lost).
        Client.touchUntil("the country's state", () -> UiHandler.peek().getChildById(11214), () -> Client.top() == 74);
        Client.tap(7407);
        Client.tap(7905);
        Client.fill("12");
        Client.waitFor("the tax", () -> n.taxRate == 12);

        // Someone asks to join; the king accepts and makes it a general (office 4).
        StandInWorld.Character other;
        synchronized (w) {
            other = w.createCharacter(w.register("linh", "pass1", ""), "linh", (byte) 0, (byte) 0, (byte) 1, (byte) 0);
            n.applicants.add(other.id);
        }
        Client.tap(7405);
        Client.tap(7721);
        Client.tapRow(7702, 0, 30035);
        Client.waitFor("the new member", () -> n.members.containsKey(other.id));
        assertEquals(n.id, other.countryId);
        Client.press(Client.BACK);
        Client.tap(7718);
        Client.focusList(7702);
        Client.press(Client.DOWN, Client.FIRE);
        Client.choose(11161);
        Client.choose(4);
        Client.press(Client.RIGHT, Client.LEFT, Client.FIRE);
        Client.waitFor("the office", () -> n.rankOf(other.id) == 4);

        // A donation of 10 KNB: the treasury has it, the king has it no more.
        int gold = n.gold;
        int knb = me.gold;
        Client.tap(7403);
        Client.tap(7431);
        Client.waitFor("the treasury window", () -> Client.top() == 103);
        Client.touchUntil("the KNB table", () -> UiHandler.peek().getChildById(10302),
                () -> UiHandler.peek().getMenuAt(240).focused == UiHandler.peek().getChildById(10302));
        Client.onScreen("the treasury window");
        Client.tap(10306);
        Client.waitFor("the donation", () -> n.gold == gold + 10);
        assertEquals(knb - 10, me.gold);
        assertEquals(knb - 10, GameWorld.currentPlayer.money1);

        // The own city, renamed.
        Client.backToWorld();
        Client.menu(11211);
        Client.waitFor("the country window", () -> Client.top() == 79);
        Client.tap(7449);
        Client.tap(11140);
        Client.fill("kinhdo");
        Client.waitFor("the city's name", () -> "kinhdo".equals(w.realm.cityOf(me).name));
        assertTrue(Client.top() == 79);
    }
}
