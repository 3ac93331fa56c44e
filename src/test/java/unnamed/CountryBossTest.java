package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/**
 * Job 20, the country siege, against the stand-in server: a king activates it from the system
 * menu (14550, then 14549 on yes), enters it (14541: stage 62, window 120) and attacks a
 * stronghold (12650 answers the battle's monster group). The battle is fought on the client;
 * its win (the battle's result 12502, StandInCountryBoss.won) tells the siege's score
 * (PUSH_COUNTRY_BOSS_SCORE), which the screen takes.
 */
public class CountryBossTest {

    @Test
    public void activateEnterAttackAndTakeTheScore() throws Exception {
        Client.start();
        StandInWorld w = Client.server.world;
        StandInWorld.Character me = Client.newCharacter("vua", "pass1", "vua");
        Client.menu(11211);
        Client.waitFor("the country window", () -> Client.top() == 79);
        Client.tap(7443);
        Client.tap(7446);
        Client.fill("daiviet");
        Client.waitFor("the country", () -> GameWorld.currentPlayer.getCountryId() > 0);
        Client.backToWorld();

        Client.menu(11326);
        Client.waitFor("the question", () -> Client.top() == 14);
        Client.yes();
        Client.waitFor("the siege", () -> w.realm.sieges.containsKey(me.countryId));
        StandInCountryBoss.Siege siege = w.realm.sieges.get(me.countryId);
        Client.backToWorld();

        Client.menu(11324);
        Client.waitFor("the siege's screen", () -> GameCanvas.stage == 62 && GameCanvas.countryBoss != null);
        Client.waitFor("the siege's rules", () -> Client.top() == 7);
        Client.press(Client.BACK);
        // The first stronghold is chosen; the fire key tells what it holds and offers the attack.
        Client.press(Client.RIGHT, Client.LEFT, Client.FIRE);
        Client.choose(30201);
        Client.waitFor("the attack", () -> Integer.valueOf(1).equals(siege.attacking.get(me.id)));

        // The stronghold's garrison is fought: attacks (the pet's too) until the battle is won.
        Client.waitFor("the battle", () -> GameCanvas.stage == 31);
        for (int i = 0; i < 300 && GameCanvas.stage == 31; i++) {
            if (Client.top() == 101) {
                Client.press(Client.FIRE, Client.FIRE);
            }
            Client.sleep(200);
        }
        assertEquals(2, siege.garrison[0]);
        CountryBoss screen = GameCanvas.countryBoss;
        assertNotNull(screen);
        Client.waitFor("the score", () -> screen.knbCount == StandInCountryBoss.loot(0)[0]);
        assertEquals(10, (int) w.realm.contribution.get(me.id));
    }
}
