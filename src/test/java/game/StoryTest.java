/*
 * Checks talks and story: paging a script and the quest step it sets in progress[3], the quick
 * query's mark, how long and short tips hold play, the tutorial's steps through the status and
 * upgrade screens, and the effects and story scene after the boss falls. Tips and the tutorial,
 * which toPlay turns off, are turned back on where a test needs them.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

import unnamed.Game;
import unnamed.Hero;

/**
 * People and story: 李靖's talks and the quest, the quick query, tips, the tutorial, and the story scene of
 * the boss's defeat.
 */
public class StoryTest {

  private Running run;

  @After
  public void stop() throws InterruptedException {
    this.run.stop();
  }

  @Test
  public void aWholeScriptIsPagedTwoSubLinesAtATimeAndMovesTheQuestOn() {
    this.run = new Running().toPlay().enter(1, 1, 290, 240);
    this.run.waitFor(() -> this.run.vars[54] >= 0);
    assertEquals(36, this.run.game.npcs[this.run.vars[54]].type);
    // talkState 2 marks an npc with something new to say.
    assertEquals("something new to say", 2, this.run.game.npcs[this.run.vars[54]].talkState);
    // -5 opens the talk, kind 3, on script 0 in vars[22].
    this.run.key(-5);
    assertEquals(3, this.run.vars[7]);
    assertEquals(0, this.run.vars[22]);
    this.run.key(-5);
    assertEquals(0, this.run.vars[23]);
    assertEquals(2, this.run.vars[24]);
    this.run.key(-5);
    assertEquals(1, this.run.vars[23]);
    assertEquals(0, this.run.vars[24]);
    assertEquals(0, this.run.game.progress[3]);
    // The press after the last page closes the talk and moves progress[3] from 0 to 1.
    this.run.key(-5);
    assertEquals(0, this.run.vars[7]);
    assertEquals(1, this.run.game.progress[3]);
    // The npc's talkState falls to 1; its next talk is script 1, which leaves progress[3] at 1.
    this.run.waitFor(() -> this.run.game.npcs[this.run.vars[54]].talkState == 1);
    this.run.key(-5);
    assertEquals(1, this.run.vars[22]);
    this.run.key(-5);
    assertEquals(0, this.run.vars[7]);
    assertEquals("a talk that says so moves nothing", 1, this.run.game.progress[3]);
  }

  @Test
  public void theQuickQueryMarksTheQuestsDoorOrTheBoss() {
    this.run = new Running().toPlay();
    this.run.game.progress[3] = 1;
    this.run.enter(2, 0, 100, 250);
    // Key 51 shows a mark while vars[45] is 1: with quest step 1 in area 2, room 0, it is kind 1
    // at x 400 in vars[50].
    this.run.key(51);
    assertEquals(1, this.run.vars[45]);
    assertEquals(1, this.run.vars[68]);
    assertEquals(400, this.run.vars[50]);
    this.run.waitFor(() -> this.run.vars[45] == 0);
    this.run.enter(2, 3, 100, 250);
    // In room 3 the mark is kind 9 at the boss's x.
    this.run.key(51);
    assertEquals(9, this.run.vars[68]);
    assertEquals(this.run.game.bosses[0].posX, this.run.vars[50]);
    this.run.game.progress[3] = 2;
    // With step 2 in area 1 the mark is kind 7 over the player, with vars[76] above 0.
    this.run.enter(1, 1, 100, 250);
    this.run.key(51);
    assertEquals("no door here: over the player", 7, this.run.vars[68]);
    assertTrue(this.run.vars[76] > 0);
  }

  @Test
  public void aLongTipHoldsPlayUntil0OnceAndAShortOnePasses() {
    this.run = new Running().toPlay();
    // progress[7] at 0 lets the first tips show; tip 28 stops the hero while open.
    this.run.game.progress[7] = 0;
    this.run.waitFor(() -> this.run.tip() == 28);
    Hero player = this.run.game.player;
    int x = player.posX;
    this.run.canvas.keyPressed(-4);
    this.run.waitFrames(5);
    this.run.canvas.keyReleased(-4);
    assertEquals(x, player.posX);
    // Key 48 closes the tip instead of opening the map, and the tip does not return.
    this.run.key(48);
    assertEquals(-1, this.run.tip());
    assertEquals("0 closed the tip, not opening the map", 0, this.run.vars[7]);
    this.run.waitFrames(3);
    assertEquals(-1, this.run.tip());
    this.run.game.progress[7] = -1;
    // Tip 15 still shows with progress[7] at -1, and clears itself once tipMode passes 2.
    this.run.enter(2, 0, 40, 250);
    assertEquals("a new teleport point", 15, this.run.tip());
    this.run.waitFor(() -> this.run.game.tipMode > 2);
    this.run.waitFor(() -> this.run.tip() == -1);
    // Ten short of full power, hitting the grunt fills it and vars[62] shows its box.
    this.run.vars[47] = this.run.game.maxPower - 10;
    Hero grunt = this.run.enemies().get(0);
    this.run.attackUntil(() -> grunt.hp < grunt.maxHp);
    assertTrue("full power again: the box of its tip", this.run.vars[62] > 0);
  }

  @Test
  public void theTutorialWalksItsStepsOnTheKeysTheyAskForIntoTheUpgradeScreenOnce() {
    this.run = new Running().toPlay();
    int[] inventory = this.run.game.inventory;
    inventory[0] = 300;
    inventory[1] = 2;
    // Step 1 moves on to step 2 by itself and shows box kind 11 in vars[7].
    Running.set(this.run.game, "tutorialStep", 1);
    this.run.waitFor(() -> this.run.game.isTutorialStep(2));
    assertEquals(11, this.run.vars[7]);
    // -7 is not the key the step asks for, so it stays; two -6 presses reach step 3.
    this.run.key(-7);
    assertTrue(this.run.game.isTutorialStep(2));
    this.run.key(-6);
    this.run.key(-6);
    assertTrue(this.run.game.isTutorialStep(3));
    // -5 and -7 open the status screen on tab 1, the treasures', not tab 0.
    this.run.key(-5);
    this.run.key(-7);
    assertEquals(Game.STATUS, this.run.game.state);
    assertEquals(1, (int) (Integer) Running.get(this.run.game, "statusTab"));
    this.run.key(-6);
    assertTrue(this.run.game.isTutorialStep(5));
    // -2 moves to step 6 but leaves treasure 0, the spear, chosen.
    this.run.key(-2);
    assertTrue(this.run.game.isTutorialStep(6));
    assertEquals("the tutorial stays on the spear", 0, (int) (Integer) Running.get(this.run.game, "treasure"));
    this.run.key(-6);
    assertEquals(Game.UPGRADE, this.run.game.state);
    assertTrue(this.run.game.isTutorialStep(7));
    // The upgrade screen ignores -7 here; two -6 reach upgradeMode 2 and end the tutorial at step
    // 0.
    this.run.key(-7);
    assertEquals(Game.UPGRADE, this.run.game.state);
    this.run.key(-6);
    this.run.key(-6);
    assertEquals(2, (int) (Integer) Running.get(this.run.game, "upgradeMode"));
    assertTrue(this.run.game.isTutorialStep(0));
    this.run.waitFor(() -> this.run.game.upgradeState == 2);
    // Even with ample gold and items, returning to play leaves vars[7] at 0: the tutorial does not
    // start again.
    inventory[0] = 1000;
    inventory[1] = 5;
    inventory[2] = 5;
    this.run.key(-7);
    this.run.key(-7);
    this.run.key(-7);
    assertEquals(Game.PLAY, this.run.game.state);
    this.run.waitFrames(3);
    assertEquals("once per game", 0, this.run.vars[7]);
  }

  @Test
  public void theBossesDefeatIsToldInAStorySceneWithItsEffect() {
    this.run = new Running().toPlay().enter(2, 3, 240, 250);
    Hero boss = (Hero) this.run.game.bosses[0];
    // Hp 10000 keeps the hero up, and boss hp 1 leaves it one hit from 0.
    this.run.game.player.hp = 10000;
    boss.barBottom = 1;
    boss.hp = 1;
    // Turns the hero toward the boss: facing 0 when the boss's x is smaller, else 1.
    this.run.game.player.setFacing(boss.posX < this.run.game.player.posX ? 0 : 1);
    this.run.attackUntil(() -> boss.hp == 0);
    this.run.key(-5);
    this.run.waitFor(() -> this.run.vars[37] > 0);
    Set<Integer> fades = new HashSet<>();
    // Each poll in the EFFECT state adds the current effect's fadeType; the set must be exactly 0
    // and 13 to 17 when the story scene starts.
    this.run.waitFor(() -> {
      Object effect = Running.get(this.run.game, "effect");
      if (this.run.game.state == Game.EFFECT) {
        fades.add(((unnamed.Animation) effect).fadeType);
      }
      return this.run.game.state == Game.STORY;
    });
    assertEquals(new HashSet<>(java.util.Arrays.asList(0, 13, 14, 15, 16, 17)), fades);
    assertEquals(1, this.run.vars[31]);
    // Two -5 presses end the scene, clearing vars[37] and bossFight.
    this.run.key(-5);
    this.run.key(-5);
    assertEquals(Game.PLAY, this.run.game.state);
    assertEquals(0, this.run.vars[37]);
    assertFalse(this.run.game.bossFight);
  }
}
