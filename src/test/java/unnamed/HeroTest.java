/*
 * Tests Hero's action switching, movement, damage and timed statuses against the game's own
 * tables, and checks the table-file reader. The setup runs once and fills the shared static tables
 * in Data. Every test then builds a fresh Hero through hero(), so no hero state carries over
 * between tests; only those tables are shared.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Hero's state machine on the tables the game loads, and the table files it loads them from.
 */
public class HeroTest {

    @BeforeClass
    public static void load() {
        Game.loadTables();
        for (int set : new int[]{Game.HERO_SET, Game.EFFECT_SET}) {
            // Each animation file yields its tables in order, and the first three go into Data at
            // the index of their set.
            short[][] anim = Game.readTables("/data/anim" + set + ".txt");
            Data.mapHeaders[set] = anim[0];
            Data.mapFrames[set] = anim[1];
            Data.animData[set] = anim[2];
        }
    }

    private static Hero hero() {
        Hero hero = new Hero();
        hero.set = Game.HERO_SET;
        // The last two arguments are the start position, which the walk test reads back as posX
        // 100 and posY 250.
        hero.init(0, 0, 0, 1, 0, 100, 250);
        return hero;
    }

    @Test
    public void aBufferedWalkStartsFromIdleStepsAndYieldsToIdle() {
        Hero hero = hero();
        hero.direction = 0;
        hero.nextAction = 1;
        hero.tick(1);
        assertEquals("a positive deltaTime does nothing", 0, hero.actionType);
        // A zero deltaTime takes up the buffered walk, but the first step waits for the next tick,
        // so posX is still 100.
        hero.tick(0);
        assertEquals(1, hero.actionType);
        assertEquals(100, hero.posX);
        hero.tick(0);
        assertEquals(106, hero.posX);
        hero.direction = 2;
        hero.tick(0);
        // Direction 2 moves y by 4 where direction 0 moved x by 6: 250 - 4 = 246.
        assertEquals(246, hero.posY);
        hero.restorePosition();
        assertEquals(250, hero.posY);
        hero.setFacing(0);
        assertEquals(0, hero.facing);
        hero.nextAction = 0;
        hero.tick(0);
        assertEquals("idle outranks the walk", 0, hero.actionType);
    }

    @Test
    public void anActionTheStageLacksFallsBackToIdle() {
        Hero hero = hero();
        hero.setAction(14);
        assertEquals(0, hero.actionType);
        assertEquals(0, hero.anim);
    }

    @Test
    public void aBlowIsDoubledByStatus1OrBoostedButNotFourfold() {
        Hero hero = hero();
        hero.attack = 10;
        hero.loadStats();
        hero.setAction(9);
        // Attack 10 in action 9 gives 12 through the stage's blow factor; boosted doubles that to
        // 24, and status 1 on top still gives 24, not 48.
        assertEquals(12, hero.getDamage());
        hero.boosted = true;
        assertEquals(24, hero.getDamage());
        hero.applyStatus((byte) 1, (short) 0);
        assertEquals(24, hero.getDamage());
        hero.boosted = false;
        hero.setAction(0);
        // Status 1 is still on, so the plain attack of 10 comes out doubled.
        assertEquals("outside a blow, the attack itself", 20, hero.getDamage());
    }

    @Test
    public void statusesRunOutAfterFiveTicksAndGiveBackWhatTheyChanged() {
        Hero hero = hero();
        hero.attack = 15;
        hero.applyStatus((byte) 8, (short) 0);
        hero.applyStatus((byte) 4, (short) 0);
        assertEquals(8, hero.attack);
        hero.direction = 0;
        hero.nextAction = 1;
        hero.tick(0);
        for (int i = 0; i < 4; i++) {
            hero.tick(0);
        }
        // One tick starts the walk and four more step 5 each: 100 + 20 = 120.
        assertEquals("slowed to 5 a step", 100 + 4 * 5, hero.posX);
        assertTrue(hero.hasStatus(8));
        hero.tick(0);
        assertEquals(15, hero.attack);
        assertFalse(hero.hasStatus(8) || hero.hasStatus(4));
        hero.tick(0);
        // The sixth tick still stepped 5 before the statuses ended; this step is the full 6: 100 +
        // 25 + 6 = 131.
        assertEquals(100 + 5 * 5 + 6, hero.posX);
    }

    @Test
    public void eachStageScalesItsOwnBlows() {
        Hero enemy = new Hero();
        enemy.set = Game.HERO_SET;
        enemy.init(1, 0, 0, 0, 6, 100, 250);
        enemy.attack = 10;
        enemy.loadStats();
        enemy.setAction(9);
        // Action 9 with attack 10 gave 12 for the hero, so the factor depends on what init and
        // loadStats set up.
        assertEquals("the enemies' heavy blow", 20, enemy.getDamage());
    }

    @Test
    public void aStatusRunningOutAfterAStageSwitchLeavesNoOther() {
        Hero hero = hero();
        hero.applyStatus((byte) 8, (short) 0);
        hero.setStage(0);
        for (int i = 0; i < 5; i++) {
            hero.tick(0);
        }
        // When a status expires after setStage, it must not leave status 9 set in place of status
        // 8.
        assertFalse(hero.hasStatus(8) || hero.hasStatus(9));
    }

    @Test
    public void tableFilesSkipCommentsAndKeepEmptyTables() {
        // Comment lines are skipped, and an empty table stays in the result as a zero-length
        // array, so later tables keep their indexes.
        short[][] t = Game.readTables("/data/area20.txt");
        assertEquals(9, t.length);
        assertArrayEquals(new short[]{0}, t[0]);
        assertEquals(0, t[6].length);
        assertArrayEquals(new short[]{320, 320, 200, 300, 0, 0, 3}, t[5]);
    }
}
