package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Hero's state machine on the tables the game loads, and the table files it loads them from.
 */
public class HeroTest {

    @BeforeClass
    public static void load() {
        Game.loadTables();
        short[][] anim = Game.readTables("/data/anim0.txt");
        Data.mapHeaders[Game.HERO_SET] = anim[0];
        Data.mapFrames[Game.HERO_SET] = anim[1];
        Data.animData[Game.HERO_SET] = anim[2];
    }

    private static Hero hero() {
        Hero hero = new Hero();
        hero.set = Game.HERO_SET;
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
        hero.tick(0);
        assertEquals(1, hero.actionType);
        assertEquals(100, hero.posX);
        hero.tick(0);
        assertEquals(106, hero.posX);
        hero.direction = 2;
        hero.tick(0);
        assertEquals(246, hero.posY);
        hero.restorePosition();
        assertEquals(250, hero.posY);
        hero.setTrigger(0);
        assertEquals(0, hero.trigger);
        hero.nextAction = 0;
        hero.tick(0);
        assertEquals("idle outranks the walk", 0, hero.actionType);
    }

    @Test
    public void anActionTheStageLacksFallsBackToIdle() {
        Hero hero = hero();
        hero.setAction(8);
        assertEquals(0, hero.actionType);
        assertEquals(0, hero.anim);
    }

    @Test
    public void tableFilesSkipCommentsAndKeepEmptyTables() {
        short[][] t = Game.readTables("/data/area20.txt");
        assertEquals(9, t.length);
        assertArrayEquals(new short[]{1}, t[0]);
        assertEquals(0, t[2].length);
        assertArrayEquals(new short[]{320, 320, 200, 300, 0, 0, 3}, t[5]);
    }
}
