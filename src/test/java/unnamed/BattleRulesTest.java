package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules a battle on the client rests on (Battle.runRound): a hit takes the attacker's attack
 * (stat 36, times 95 to 105 percent) off the target's HP, the monster strikes back, and the
 * battle ends with the side that has no one standing.
 */
public class BattleRulesTest {

    @Test
    public void aRoundsDamageAndTheEnd() {
        Emulator.start();
        Monster wolf = new Monster();
        wolf.id = 1;
        wolf.name = "Sói";
        wolf.maxHp = 50;
        wolf.attack = 7;
        wolf.hitRate = 100;
        wolf.speed = 8;
        wolf.initForBattle();
        wolf.pos = 0;
        Player3 hero = new Player3();
        hero.id = 1001;
        hero.level = 1;
        hero.setStat(29, 100);
        hero.setStat(2, 100);
        hero.setStat(36, 32);
        hero.setStat(43, 100);
        hero.speed = 10;
        hero.pos = 25;
        Player3[] units = new Player3[34];
        units[0] = wolf;
        units[25] = hero;
        Battle battle = Battle.newBattle(7L, units, null);

        battle.plans[25] = new byte[] {1, 0};
        battle.runRound();
        int damage = 50 - wolf.hp;
        assertTrue("the hero's hit: " + damage, damage >= 32 * 95 / 100 && damage <= 32 * 105 / 100);
        assertTrue("the wolf struck back: " + hero.hp, hero.hp >= 100 - 7 * 105 / 100 && hero.hp <= 100 - 7 * 95 / 100);
        assertEquals(1, battle.turn);
        assertEquals("nobody has won yet", 0, battle.result);

        battle.plans[25] = new byte[] {1, 0};
        battle.runRound();
        assertTrue(wolf.isDead());
        assertEquals("the left side is out: the right side won", 2, battle.result);
    }
}
