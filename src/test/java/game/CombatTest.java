/*
 * Starts a new game, walks into rooms of area 2 and drives fights with simulated key codes. It
 * then checks gold, experience, levels, statuses, chests, skills, the boss and death through the
 * game's fields and its indexed variable array. The Running helper supplies the enemies, the waits
 * and the key presses. Most tests preset a value such as experience, hp or power so that a single
 * fight reaches the case under test.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import unnamed.Data;
import unnamed.FloatText;
import unnamed.Game;
import unnamed.Hero;

/**
 * Fights in 东海边 (area 2), run from a new game: enemies, statuses, levels, drops, skills, treasures, the
 * boss and death.
 */
public class CombatTest {

  private Running run;

  @After
  public void stop() throws InterruptedException {
    this.run.stop();
  }

  /** Attacks (5) until no enemy is left in the room; true when damage numbers were shown. */
  private boolean fightToTheEnd() {
    // Fetched once; it is the same Vector the game fills, so later additions show through.
    Vector<?> texts = (Vector<?>) Running.get(this.run.game, "damageTexts");
    boolean shown = false;
    while (!this.run.enemies().isEmpty()) {
      this.run.key(-5);
      // Two frames let the hit's number appear before it is sampled; |= keeps the flag set once
      // any number was seen.
      this.run.waitFrames(2);
      shown |= !texts.isEmpty();
    }
    return shown;
  }

  @Test
  public void aGruntFoughtToItsDeathGivesGoldAndExperience() {
    this.run = new Running().toPlay().enter(2, 0, 250, 230);
    Hero grunt = this.run.enemies().get(0);
    assertEquals(6, grunt.kind);
    assertTrue("numbers rise over the hits", fightToTheEnd());
    assertEquals(0, grunt.hp);
    assertEquals(2, grunt.state);
    assertEquals(20, this.run.game.inventory[0]);
    assertEquals(30, this.run.vars[58]);
    assertTrue(this.run.game.noticeCount >= 2);
    assertTrue(this.run.vars[47] > 0);
  }

  @Test
  public void aBlowOfTheSlowingEnemyHurtsAndItsStatusRunsOut() {
    this.run = new Running().toPlay().enter(2, 1, 300, 280);
    Hero player = this.run.game.player;
    // In room 1 at this spot, an enemy lands status 4 unaided; the sprite then shows it and clears
    // its effect to -1 when the status ends.
    this.run.waitFor(() -> player.hasStatus(4));
    assertTrue(player.hp < player.maxHp);
    assertTrue(player.sprite.visible);
    this.run.waitFor(() -> !player.hasStatus(4));
    assertEquals(-1, player.sprite.effect);
  }

  @Test
  public void aLevelGainedRaisesTheStatsAndShowsThePanelUntil5() {
    this.run = new Running().toPlay().enter(2, 0, 250, 230);
    // Worked: 90 plus the grunt's 30 is 120; level 2 takes 100, leaving the 20 asserted below, and
    // the next threshold comes from levelGrowth row 2.
    this.run.vars[58] = 90;
    this.run.attackUntil(() -> this.run.vars[75] == 1);
    int[] stats = this.run.game.stats;
    assertEquals(2, stats[0]);
    assertEquals(1, this.run.game.levelUpGains[0][0]);
    assertEquals(100 + Data.levelGrowth[2][1], stats[1]);
    assertEquals(10 + Data.levelGrowth[2][2], stats[2]);
    assertEquals(stats[1], this.run.game.player.maxHp);
    assertEquals(stats[1], this.run.game.player.hp);
    assertEquals(20, this.run.vars[58]);
    assertEquals(Data.levelGrowth[2][0], this.run.vars[59]);
    // -7 leaves the level panel open; only -5 closes it.
    this.run.key(-7);
    assertEquals(1, this.run.vars[75]);
    this.run.key(-5);
    assertEquals(0, this.run.vars[75]);
  }

  @Test
  public void levelsStopAtTheCap() {
    this.run = new Running().toPlay().enter(2, 0, 250, 230);
    this.run.game.stats[0] = Data.levelCount;
    this.run.vars[58] = 90;
    Hero grunt = this.run.enemies().get(0);
    this.run.attackUntil(() -> grunt.hp == 0);
    assertEquals(Data.levelCount, this.run.game.stats[0]);
    assertEquals(0, this.run.vars[75]);
    // At the cap no level is gained and experience is held at the threshold.
    assertEquals(this.run.vars[59], this.run.vars[58]);
  }

  @Test
  public void aChestOpensOnceAndStaysOpen() {
    this.run = new Running().toPlay().enter(2, 1, 240, 262);
    // Enough hp that the room's enemies cannot end the test while the chest is opened with -5.
    this.run.game.player.hp = 10000;
    this.run.key(-5);
    assertEquals(1, this.run.game.inventory[1]);
    FloatText pickup = (FloatText) ((Vector<?>) Running.get(this.run.game, "pickups")).elementAt(0);
    assertEquals(1, pickup.kind);
    assertEquals(1, pickup.value);
    assertEquals(3, this.run.game.noticeIds[this.run.game.noticeCount - 1]);
    // A second -5 on the opened chest adds nothing, and after re-entering the room neither does a
    // third.
    this.run.key(-5);
    assertEquals(1, this.run.game.inventory[1]);
    this.run.enter(2, 1, 240, 262);
    this.run.key(-5);
    assertEquals("opened chests stay open", 1, this.run.game.inventory[1]);
  }

  @Test
  public void theSpecialSkillWhenPowerIsFullHitsEveryEnemyOnTheScreen() {
    this.run = new Running().toPlay().enter(2, 1, 160, 240);
    // Copied because the live list loses enemies as they die, and their hp is checked afterwards.
    Vector<Hero> enemies = new Vector<>(this.run.enemies());
    this.run.key(49);
    // Key 49 does nothing below full power; at maxPower, index 71 becomes 2 and the power is spent
    // down to 0.
    assertEquals("not without full power", 0, this.run.vars[71]);
    this.run.vars[47] = this.run.game.maxPower;
    this.run.key(49);
    assertEquals(2, this.run.vars[71]);
    assertEquals(0, this.run.vars[47]);
    this.run.waitFor(() -> this.run.enemies().isEmpty());
    for (Hero enemy : enemies) {
      assertEquals(0, enemy.hp);
    }
    assertFalse(this.run.game.player.boosted);
  }

  @Test
  public void theRingHitsTheLockedEnemyAndTheSashAllBeforeThePlayer() {
    this.run = new Running().toPlay().enter(2, 1, 200, 250);
    Vector<Hero> enemies = this.run.enemies();
    for (Hero enemy : enemies) {
      // no blow of theirs interrupts the throw
      enemy.cooldown = Byte.MAX_VALUE;
    }
    // Key 55 starts aiming at a locked enemy; -4 flips lockX between 0 and 1, and both values
    // index an enemy, so this room holds two targets.
    this.run.key(55);
    assertTrue(this.run.game.aiming);
    assertEquals(1, this.run.vars[45]);
    int locked = this.run.game.player.lockX;
    this.run.key(-4);
    assertEquals(1 - locked, this.run.game.player.lockX);
    this.run.key(-7);
    assertFalse("the right soft key cancels", this.run.game.aiming);
    this.run.key(55);
    Hero target = enemies.get(this.run.game.player.lockX);
    // -5 throws at the locked target, which loses twice the attack stat.
    this.run.key(-5);
    assertTrue(this.run.game.casting);
    this.run.waitFor(() -> target.hp < target.maxHp);
    assertEquals(target.maxHp - this.run.game.stats[2] * 2, target.hp);
    this.run.waitFor(() -> !this.run.game.casting);
    Hero other = enemies.get(0) == target ? enemies.get(1) : enemies.get(0);
    this.run.game.player.setFacing(1);
    // With index 46 set, key 57 charges. During the cast the other enemy is moved 70 pixels ahead
    // on the player's row, so only the longer reach can hit it, for three times the attack stat.
    this.run.vars[46] = 1;
    this.run.key(57);
    assertTrue(this.run.game.charging);
    this.run.waitFor(() -> this.run.game.casting);
    other.posX = this.run.game.player.posX + 70;
    other.posY = this.run.game.player.posY;
    this.run.waitFor(() -> !this.run.game.casting);
    assertEquals("twice the reach, the level's damage", other.maxHp - this.run.game.stats[2] * 3, other.hp);
  }

  @Test
  public void theBossLosesItsBarsFallsSlowlyAndMovesTheQuestOn() {
    this.run = new Running().toPlay().enter(2, 3, 240, 250);
    Hero boss = (Hero) this.run.game.bosses[0];
    assertTrue(this.run.game.bossFight);
    assertEquals(5, boss.nameIndex);
    assertEquals(2, boss.barTop);
    assertEquals(2, boss.state);
    this.run.waitFor(() -> this.run.vars[41] > 0 && this.run.vars[42] == 0);
    this.run.game.player.hp = 10000;
    // With hp 1, attacks empty the top bar; the next bar then holds hp within half of maxHp of the
    // full value.
    boss.hp = 1;
    this.run.game.player.setFacing(boss.posX < this.run.game.player.posX ? 0 : 1);
    this.run.attackUntil(() -> boss.barBottom == 1);
    assertEquals(boss.maxHp, boss.hp, boss.maxHp / 2);
    boss.hp = 1;
    this.run.attackUntil(() -> boss.hp == 0);
    assertFalse(this.run.game.bossFight);
    // The kill ends the fight and gives a doll and enough experience for a level panel. After -5
    // closes the panel, the quest step in progress[3] becomes 2 once index 17 clears.
    assertTrue(this.run.vars[17] > 0);
    assertEquals(1, this.run.game.inventory[8]);
    assertEquals("its experience gives a level", 1, this.run.vars[75]);
    this.run.key(-5);
    this.run.waitFor(() -> this.run.vars[17] == 0);
    assertEquals(2, this.run.game.progress[3]);
    this.run.enter(2, 3, 240, 250);
    assertFalse("a beaten boss stays beaten", this.run.game.bossFight);
  }

  @Test
  public void aDollRevivesAndGivingUpEndsTheGame() {
    this.run = new Running().toPlay().enter(2, 0, 250, 230);
    Hero player = this.run.game.player;
    this.run.game.inventory[8] = 1;
    player.hp = 1;
    // Index 7 reaches 7 when the player falls holding a doll. -4 sets dollChoice to 1 and -3 moves
    // it again, and -5 then revives with full hp and power, spending the doll.
    this.run.waitFor(() -> this.run.vars[7] == 7);
    this.run.key(-4);
    assertEquals(1, this.run.game.dollChoice);
    this.run.key(-3);
    this.run.key(-5);
    assertEquals(0, this.run.vars[7]);
    assertEquals(0, this.run.game.inventory[8]);
    assertEquals(player.maxHp, player.hp);
    assertEquals(this.run.game.maxPower, this.run.vars[47]);
    this.run.game.inventory[8] = 1;
    player.hp = 1;
    this.run.waitFor(() -> this.run.vars[7] == 7);
    this.run.key(-4);
    // Choice 1 with -5 gives up: the doll is kept and the game ends in STORY, and two more -5
    // presses reach TITLE.
    this.run.key(-5);
    assertEquals("given up", Game.STORY, this.run.game.state);
    assertEquals(1, this.run.game.inventory[8]);
    assertEquals(23, this.run.vars[31]);
    this.run.key(-5);
    this.run.key(-5);
    assertEquals(Game.TITLE, this.run.game.state);
  }
}
