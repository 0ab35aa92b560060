/*
 * Starts new games and checks loading, the paged story and the starting stats, then moves the hero
 * with held keys through area 1's rooms into area 2 and back, against room edges and with the map
 * open. Waits are timed by the frame counter vars[1].
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import unnamed.Data;
import unnamed.Game;
import unnamed.Hero;

/**
 * A new game through loading and the story, then walking the world as the Hero.
 */
public class PlayTest {

  private Running run;

  @After
  public void stop() throws InterruptedException {
    this.run.stop();
  }

  @Test
  public void newGameLoadsTellsTheStoryAndPlays() {
    this.run = new Running().toMenu(false);
    this.run.key(-5);
    assertEquals(Game.LOADING, this.run.game.state);
    this.run.waitForState(Game.STORY);
    // Loading ends with vars[9] and vars[10] equal and above 10, and Data.actionMap and
    // frameRects[10] loaded.
    assertEquals(this.run.vars[10], this.run.vars[9]);
    assertTrue(this.run.vars[10] > 10);
    assertNotNull(Data.actionMap);
    assertNotNull(Data.frameRects[10]);
    assertEquals(0, this.run.vars[30]);
    // The first -5 turns to page 1, whose line vars[1] reveals frame by frame; the second sets
    // vars[1] to 999 or more to show it whole, and only the third moves on.
    this.run.key(-5);
    assertEquals(1, this.run.vars[30]);
    assertEquals(31, this.run.vars[31]);
    assertTrue(this.run.vars[1] < 999);
    this.run.key(-5);
    assertEquals("5 shows the line whole", 31, this.run.vars[31]);
    assertTrue(this.run.vars[1] >= 999);
    this.run.key(-5);
    assertEquals(0, this.run.vars[31]);
    this.run.key(-5);
    this.run.key(-5);
    assertEquals(Game.PLAY, this.run.game.state);
    assertEquals(1, this.run.vars[2]);
    assertEquals(0, this.run.vars[3]);
    assertEquals(0, this.run.vars[19]);
    assertEquals(100, this.run.game.player.maxHp);
    assertEquals(100, this.run.game.player.hp);
    assertEquals(10, this.run.game.player.attack);
    assertEquals(100, this.run.vars[59]);
  }

  @Test
  public void walkingThroughTheRoomsOfArea1IntoArea2AndBack() {
    this.run = new Running().toPlay();
    Hero player = this.run.game.player;
    // -4 stays held: each time posX is put at 370 the hero leaves by the right edge, vars[3]
    // counting 1 then 2; next copies the loop variable, which a lambda cannot capture.
    this.run.canvas.keyPressed(-4);
    for (int room = 1; room <= 2; room++) {
      player.posX = 370;
      int next = room;
      this.run.waitFor(() -> this.run.vars[3] == next);
    }
    // The right edge of room 2 leads through a fade into area 2, room 0.
    player.posX = 370;
    this.run.waitForState(Game.FADE);
    this.run.waitFor(() -> this.run.vars[2] == 2 && this.run.game.state == Game.PLAY);
    this.run.canvas.keyReleased(-4);
    assertEquals(0, this.run.vars[3]);
    assertEquals(1, this.run.vars[19]);
    assertEquals(3, this.run.game.progress[5]);
    assertNull("area 1's npcs are released", Data.animData[3]);
    assertNull(Data.frameRects[11]);
    assertNotNull(Data.frameRects[15]);
    assertNotNull(Data.frameRects[10]);
    // Holding -3 walks back into area 1's room 2 near x 360.
    this.run.canvas.keyPressed(-3);
    this.run.waitFor(() -> this.run.vars[2] == 1 && this.run.game.state == Game.PLAY);
    this.run.canvas.keyReleased(-3);
    assertEquals(2, this.run.vars[3]);
    assertEquals(360, player.posX, 30);
  }

  @Test
  public void roomEdgesStopThePlayerAndTheMapFreezesPlay() {
    this.run = new Running().toPlay();
    Hero player = this.run.game.player;
    this.run.canvas.keyPressed(-3);
    // Held keys stop the hero at x 0 and y 300, even five frames after reaching the edge.
    this.run.waitFor(() -> player.posX < 6);
    this.run.waitFrames(5);
    assertTrue(player.posX >= 0);
    this.run.canvas.keyReleased(-3);
    this.run.canvas.keyPressed(-2);
    this.run.waitFor(() -> player.posY > 294);
    this.run.waitFrames(5);
    assertTrue(player.posY <= 300);
    this.run.canvas.keyReleased(-2);
    // Key 48 opens the map, box kind 4, centred on 160: 160 - 236/2 = 42 and 160 - 46/2 = 137.
    this.run.key(48);
    assertEquals(4, this.run.vars[7]);
    assertEquals(160 - 236 / 2, this.run.vars[52]);
    assertEquals(160 - 46 / 2, this.run.vars[53]);
    int x = player.posX;
    // A held -4 does not move the hero while the map is open; -7 closes it.
    this.run.canvas.keyPressed(-4);
    this.run.waitFrames(5);
    assertEquals(x, player.posX);
    this.run.canvas.keyReleased(-4);
    this.run.key(-7);
    assertEquals(0, this.run.vars[7]);
  }
}
