package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 19, the country war, against the stand-in server: a king declares war on another country
 * (its army window 136, the countries in war mode), walks to the war general on map 2 and enters
 * the battlefield (stage 51, window 130), sends its army against an enemy tower, and sees the
 * round's report (PUSH_COUNTRY_WAR_ROUND) take the tower down a point; the battle report (143)
 * opens within the screen, scrolls and closes.
 */
public class CountryWarTest {

    @Test
    public void declareEnterAttackAndSeeTheRound() throws Exception {
        Client.start();
        StandInWorld w = Client.server.world;
        synchronized (w) {
            StandInWorld.Character king = w.createCharacter(w.register("vua2", "pass1", ""), "chiemthanh",
                    (byte) 0, (byte) 0, (byte) 1, (byte) 0);
            StandInCountry.Nation enemy = new StandInCountry.Nation(w.realm.nextNation++, "champa", king.id);
            enemy.activated = true;
            w.realm.nations.put(enemy.id, enemy);
            king.countryId = enemy.id;
        }
        StandInWorld.Character me = Client.newCharacter("vua", "pass1", "vua");
        Client.menu(11211);
        Client.waitFor("the country window", () -> Client.top() == 79);
        Client.tap(7443);
        Client.tap(7446);
        Client.fill("daiviet");
        Client.waitFor("the country", () -> GameWorld.currentPlayer.getCountryId() > 0);

        // The declaration: the army window, then the countries to declare war on.
        Client.tap(11215);
        Client.waitFor("the army window", () -> Client.top() == 136);
        Client.touchUntil("the countries", () -> UiHandler.peek().getChildById(13629),
                () -> UiHandler.peek().getChildById(8009) instanceof Menu);
        Client.tapRow(8009, 0, 8010);
        Client.choose(30111);
        Client.press(Client.RIGHT, Client.LEFT, Client.FIRE);
        Client.fill("0", "0");
        Client.waitFor("the war declared", () -> w.realm.wars.of(me.countryId) != null);
        StandInCountryWar.War war = w.realm.wars.of(me.countryId);

        // The war general stands on map 2 at (16, 2): from (16, 4) one step up faces him.
        Client.backToWorld();
        synchronized (w) {
            StandInCountry.moveTo(me.link, 2, 16, 4);
        }
        Client.waitFor("map 2", () -> GameCanvas.stage == 20 && GameWorld.currentMap.getMapId() == 2);
        Client.toMap();
        Client.press(Client.UP);
        Client.press(Client.FIRE);
        Client.waitFor("the general's menu", () -> Client.top() == 46);
        Client.press(Client.DOWN, Client.UP, Client.FIRE);
        Client.waitFor("the battlefield", () -> GameCanvas.stage == 51);
        Client.waitFor("the war's rules", () -> Client.top() == 7);
        Client.press(Client.BACK);

        // The army goes against the defender's upper tower (position 9, the button of event 10).
        Client.touch(GameCanvas.countryWar.uiHandler.getChildById(10));
        Client.choose(30050);
        Client.waitFor("the army at the tower", () -> Integer.valueOf(9).equals(war.armies.get(me.id)));

        // The round's time runs out: the battle takes a point off the tower, and the report
        // comes to the battlefield.
        synchronized (w) {
            war.phaseEnd = System.currentTimeMillis() - StandInCountryWar.BATTLE_MS - 1000;
            StandInCountryWar.advance(w, war);
        }
        assertEquals(StandInCountryWar.DURABILITY - 1, war.durability[9]);
        Client.waitFor("the round's report", () -> GameCanvas.countryWar.findBuild(9).durability
                == StandInCountryWar.DURABILITY - 1);

        // The battle report (the war menu's "Xem chiến đấu"), dragged to its last building.
        Client.waitFor("the army's message", () -> Client.top() == 7);
        Client.back(-1);
        Client.touchUntil("the war menu", () -> GameCanvas.countryWar.uiHandler.getChildById(30056), () -> Client.top() != -1);
        Client.choose(30059);
        Client.waitFor("the battle report", () -> Client.top() == 143);
        Client.onScreen("the battle report");
        GridWindow list = UiHandler.peek().getMenuAt(14304);
        Client.touch(list.getChild(list.getChildCount() - 1));
        assertTrue(list.getScrollBar().getScrollValue() > 0);
        Client.onScreen("the battle report scrolled");
        Client.back(-1);
    }
}
