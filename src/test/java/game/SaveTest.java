/*
 * Saves at the record stone and loads through the main menu's continue, with saves in the temp
 * folder Running puts in rms.dir, and checks the prices of the stone's teleport and of the secret
 * realm, area 20. The helper use loads a room of area 1 and talks to the npc in reach.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import unnamed.Game;

/**
 * Saves at the record stone, continuing, a new game over a save, teleport and the secret realm.
 */
public class SaveTest {

  private Running run;

  @After
  public void stop() throws InterruptedException {
    this.run.stop();
  }

  /** 5 beside the npc of the type at x, y of area 1's room. */
  private void use(int room, int x, int y) {
    this.run.enter(1, room, x, y);
    // vars[54] turns non-negative once the loop finds an npc in reach, so -5 then talks to it.
    this.run.waitFor(() -> this.run.vars[54] >= 0);
    this.run.key(-5);
  }

  @Test
  public void aGameSavedAtTheStoneIsContinuedWholeAfterQuitting() throws InterruptedException {
    this.run = new Running().toPlay();
    // Kept before quitting: the next Running points rms.dir at a fresh folder, and continuing sets
    // it back to this one.
    String folder = System.getProperty("rms.dir");
    Game game = this.run.game;
    game.inventory[0] = 1234;
    game.inventory[3] = 2;
    game.stats[0] = 3;
    game.progress[3] = 1;
    this.run.vars[58] = 77;
    this.run.vars[44] = 2;
    use(1, 190, 240);
    // Box kind 5 is the stone; with one teleport point reached vars[56] is 0 and only saving is
    // offered.
    assertEquals(5, this.run.vars[7]);
    assertEquals("one point reached: save only", 0, this.run.vars[56]);
    // Hp changes after the talk opens and before -5 saves, so 61 must come back from the save.
    game.player.hp = 61;
    this.run.key(-5);
    assertEquals(0, this.run.vars[7]);
    assertEquals(12, this.run.tip());
    int x = game.player.posX;
    // Copies of the arrays as saved, for comparing with the loaded ones.
    int[] inventory = game.inventory.clone();
    int[] stats = game.stats.clone();
    short[] progress = game.progress.clone();
    this.run.stop();

    this.run = Running.continuing(folder);
    game = this.run.game;
    assertEquals(1, this.run.vars[2]);
    assertEquals(1, this.run.vars[3]);
    assertEquals(x, game.player.posX);
    assertEquals(61, game.player.hp);
    assertEquals(77, this.run.vars[58]);
    assertEquals(2, this.run.vars[44]);
    assertArrayEquals(inventory, game.inventory);
    assertArrayEquals(stats, game.stats);
    assertArrayEquals(progress, game.progress);
  }

  @Test
  public void aNewGameWarnsOnlyOverASaveAndContinueNeedsOne() throws InterruptedException {
    this.run = new Running().toMenu(false);
    // Continue with no save leaves the menu in place; -3 then moves back to new game, which toPlay
    // starts.
    this.run.key(-4);
    this.run.key(-5);
    this.run.waitFrames(3);
    assertEquals("nothing to continue", Game.MENU, this.run.game.state);
    this.run.key(-3);
    this.run.toPlay();
    use(1, 190, 240);
    // Saving, then the game menu's last choice quits to the main menu.
    this.run.key(-5);
    this.run.key(-6);
    this.run.key(-3);
    this.run.key(-6);
    this.run.waitForState(Game.MENU);
    // New game over a save warns first; -7 backs out, and -6 twice confirms.
    this.run.key(-6);
    assertEquals(Game.WARNING, this.run.game.state);
    this.run.key(-7);
    assertEquals(Game.MENU, this.run.game.state);
    this.run.key(-6);
    this.run.key(-6);
    this.run.waitForState(Game.STORY);
    while (this.run.game.state != Game.PLAY) {
      this.run.key(-5);
      this.run.waitFrames(1);
    }
    // This game did not go through toPlay, so tip 28 holds play until 48 closes it.
    this.run.waitFor(() -> this.run.tip() == 28);
    this.run.key(48);
    this.run.key(-6);
    this.run.key(-3);
    this.run.key(-6);
    this.run.key(-4);
    this.run.key(-5);
    this.run.waitFrames(3);
    assertEquals("the save is gone", Game.MENU, this.run.game.state);
  }

  @Test
  public void teleportTakesLevelTimes40GoldAndNotWithout() {
    this.run = new Running().toPlay();
    Game game = this.run.game;
    // Two teleport points listed, and at level 2 the price is 2 × 40 = 80 gold.
    game.progress[5] = 3;
    game.stats[0] = 2;
    game.inventory[0] = 79;
    use(1, 190, 240);
    assertEquals(1, this.run.vars[56]);
    this.run.key(-2);
    this.run.key(-5);
    assertEquals(Game.TELEPORT, game.state);
    assertEquals(0, this.run.vars[33]);
    // The destination vars[33] wraps over the two reached points: 0, 1, 0, and -3 goes back to 1.
    this.run.key(-4);
    assertEquals(1, this.run.vars[33]);
    this.run.key(-4);
    assertEquals("only points reached", 0, this.run.vars[33]);
    this.run.key(-3);
    this.run.key(-5);
    // 79 is short of 80: the message offers gold and -7 returns to play with the gold untouched;
    // with 100 the same steps reach area 2 and leave 20.
    assertEquals("too little: gold is offered", Game.MSG, game.state);
    assertEquals(3, (int) (Integer) Running.get(game, "msgMenu"));
    this.run.key(-7);
    assertEquals(Game.PLAY, game.state);
    assertEquals(79, game.inventory[0]);
    game.inventory[0] = 100;
    this.run.key(-5);
    this.run.key(-2);
    this.run.key(-5);
    this.run.key(-4);
    this.run.key(-5);
    this.run.waitFor(() -> this.run.vars[2] == 2 && game.state == Game.PLAY);
    assertEquals(20, game.inventory[0]);
  }

  @Test
  public void theSecretRealmTakesItsGoldAndSendsThePlayerBackWhenTimeRunsOut() {
    this.run = new Running().toPlay();
    Game game = this.run.game;
    game.inventory[0] = 999;
    use(2, 140, 240);
    // Box kind 6; -4 and -5 take its second choice, which closes it.
    assertEquals(6, this.run.vars[7]);
    this.run.key(-4);
    this.run.key(-5);
    assertEquals("leave", 0, this.run.vars[7]);
    // 999 gold is too little, and nothing is taken.
    this.run.key(-5);
    this.run.key(-5);
    assertEquals(Game.MSG, game.state);
    this.run.key(-7);
    assertEquals(999, game.inventory[0]);
    game.inventory[0] = 1500;
    // With 1500 entering area 20 costs 1000, leaving 500, and starts the countdown vars[66] at 60.
    this.run.key(-5);
    this.run.key(-5);
    this.run.waitFor(() -> this.run.vars[2] == 20 && game.state == Game.PLAY);
    assertEquals(500, game.inventory[0]);
    assertEquals(60, this.run.vars[66]);
    assertEquals(0, this.run.vars[19]);
    // Once the countdown moves it is cut to 1; running out sends the hero back to area 1, room 2,
    // at x 140.
    this.run.waitFor(() -> this.run.vars[66] == 59);
    this.run.vars[66] = 1;
    this.run.waitFor(() -> this.run.vars[2] == 1 && game.state == Game.PLAY);
    assertEquals(2, this.run.vars[3]);
    assertEquals(140, game.player.posX);
    // Exactly 1000 gold is enough.
    game.inventory[0] = 1000;
    this.run.waitFor(() -> this.run.vars[54] >= 0);
    this.run.key(-5);
    this.run.key(-5);
    this.run.waitFor(() -> this.run.vars[2] == 20 && game.state == Game.PLAY);
    // With hp at 1 in area 20 the hero ends back in area 1 with hp at its maximum.
    game.player.hp = 1;
    this.run.waitFor(() -> this.run.vars[2] == 1 && game.state == Game.PLAY);
    assertEquals("a fall there costs nothing", game.player.maxHp, game.player.hp);
  }
}
