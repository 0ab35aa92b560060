/*
 * Runs the front screens from a fresh start: the splash, the sound prompt, the title, the main
 * menu with its sound, help, about and exit entries, and the pause that hiding the canvas brings.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import unnamed.Game;

/**
 * The front screens, run from the start as the player meets them.
 */
public class StartTest {

  private Running run;

  @After
  public void stop() throws InterruptedException {
    this.run.stop();
  }

  @Test
  public void splashSoundPromptTitleMenu() {
    this.run = new Running();
    assertEquals(Game.SPLASH, this.run.game.state);
    // The splash runs its own course here, so its counter vars[0] passes 60 before the prompt.
    this.run.waitForState(Game.SOUND_PROMPT);
    assertTrue(this.run.vars[0] > 60);
    this.run.key(-5);
    assertEquals("only the soft keys answer the prompt", Game.SOUND_PROMPT, this.run.game.state);
    this.run.toMenu(true);
    // Sound on starts the music at volume 3.
    assertTrue(this.run.game.sound.playing);
    assertEquals(3, this.run.game.volume);
  }

  @Test
  public void menuMovesBothWaysAndEntersWithFireOrLeftSoftKey() {
    this.run = new Running().toMenu(false);
    assertFalse(this.run.game.sound.playing);
    // Three -4 presses reach choice 3, help, and key 53 enters it as -5 would.
    for (int i = 0; i < 3; i++) {
      this.run.key(-4);
    }
    this.run.key(53);
    this.run.waitForState(Game.HELP);
    this.run.key(-7);
    this.run.waitForState(Game.MENU);
    // The choice is still 3 on return; -3 gives 2, the sound screen.
    this.run.key(-3);
    this.run.key(-6);
    this.run.waitForState(Game.SOUND);
  }

  @Test
  public void soundMenuSetsVolumeAndTheMusicFollows() {
    this.run = new Running().toMenu(true);
    this.run.key(-4);
    this.run.key(-4);
    this.run.key(-5);
    this.run.waitForState(Game.SOUND);
    // Volume is held to 0..5: four -4 presses from 3 give 5, six -3 give 0 and stop the music, and
    // one -4 starts it again.
    for (int i = 0; i < 4; i++) {
      this.run.key(-4);
    }
    assertEquals(5, this.run.game.volume);
    for (int i = 0; i < 6; i++) {
      this.run.key(-3);
    }
    assertEquals(0, this.run.game.volume);
    assertFalse(this.run.game.sound.playing);
    this.run.key(-4);
    assertTrue(this.run.game.sound.playing);
    this.run.key(-7);
    this.run.waitForState(Game.MENU);
  }

  @Test
  public void helpPagesWrapAndAboutGoesBack() {
    this.run = new Running().toMenu(false);
    for (int i = 0; i < 3; i++) {
      this.run.key(-4);
    }
    this.run.key(-5);
    this.run.waitForState(Game.HELP);
    // Three help pages wrap: -4 goes 0, 1, 2, 0, and -3 from 0 goes to 2.
    this.run.key(-4);
    this.run.key(-4);
    assertEquals(2, this.run.game.page);
    this.run.key(-4);
    assertEquals(0, this.run.game.page);
    this.run.key(-3);
    assertEquals(2, this.run.game.page);
    this.run.key(-7);
    this.run.waitForState(Game.MENU);
    // The menu keeps choice 3, so -4 reaches 4, about.
    this.run.key(-4);
    this.run.key(-5);
    this.run.waitForState(Game.ABOUT);
    this.run.key(-7);
    this.run.waitForState(Game.MENU);
  }

  @Test
  public void exitEndsTheLoop() throws InterruptedException {
    this.run = new Running().toMenu(true);
    // -3 from choice 0 wraps to the last entry, exit, and -5 ends the loop thread and the music.
    this.run.key(-3);
    this.run.key(-5);
    this.run.loop.join(5000);
    assertFalse(this.run.loop.isAlive());
    assertFalse(this.run.game.sound.playing);
  }

  @Test
  public void leavingTheScreenPausesExceptOnSplashAndPrompt() {
    this.run = new Running();
    // hideNotify, the MIDP callback for leaving the screen, is called directly; the splash and the
    // prompt ignore it.
    this.run.canvas.hideNotify();
    assertEquals(Game.SPLASH, this.run.game.state);
    this.run.waitForState(Game.SOUND_PROMPT);
    this.run.canvas.hideNotify();
    assertEquals(Game.SOUND_PROMPT, this.run.game.state);
    this.run.toMenu(true);
    this.run.canvas.hideNotify();
    // Elsewhere it pauses and silences the music; only -5 resumes, through the resuming flag, back
    // to the menu with music.
    assertEquals(Game.PAUSE, this.run.game.state);
    assertFalse(this.run.game.sound.playing);
    this.run.key(-4);
    assertEquals("only 5 returns", Game.PAUSE, this.run.game.state);
    this.run.key(-5);
    assertTrue(this.run.game.resuming);
    this.run.waitForState(Game.MENU);
    assertTrue(this.run.game.sound.playing);
  }
}
