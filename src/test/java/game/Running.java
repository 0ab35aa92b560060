package game;

import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Map;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import unnamed.Game;
import unnamed.Hero;

/**
 * A game started as GameMIDlet starts it, on the headless screen, driven by key codes.
 */
final class Running {

  final MainCanvas canvas;
  final Game game;
  final int[] vars;
  final Thread loop;

  Running() {
    try {
      // saves go to a folder of the test's own
      System.setProperty("rms.dir", Files.createTempDirectory("rms").toString());
    } catch (IOException e) {
      throw new AssertionError(e);
    }
    // Threads alive before the canvas starts, so the one it starts can be told apart.
    java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
    this.canvas = new MainCanvas(new GameMIDlet());
    this.game = (Game) get(this.canvas, "game");
    this.vars = (int[]) get(this.game, "vars");
    Thread found = null;
    // This spins until a new thread is inside MainCanvas.run. It never ends if none appears.
    while (found == null) {
      for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
        for (StackTraceElement frame : e.getValue()) {
          if (!before.contains(e.getKey()) && frame.getClassName().equals(MainCanvas.class.getName())
              && frame.getMethodName().equals("run")) {
            found = e.getKey();
          }
        }
      }
    }
    this.loop = found;
  }

  static Object get(Object owner, String name) {
    try {
      // Only fields declared on the owner's own class are found, not inherited ones.
      Field field = owner.getClass().getDeclaredField(name);
      field.setAccessible(true);
      return field.get(owner);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  static void set(Object owner, String name, Object value) {
    try {
      Field field = owner.getClass().getDeclaredField(name);
      field.setAccessible(true);
      field.set(owner, value);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  void waitFor(BooleanSupplier condition) {
    // The condition is polled every 10 ms and fails after 15 seconds.
    long end = System.currentTimeMillis() + 15000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  void waitForState(int state) {
    waitFor(() -> this.game.state == state);
  }

  void waitFrames(int frames) {
    // vars[1] counts frames.
    int start = this.vars[1];
    waitFor(() -> this.vars[1] >= start + frames);
  }

  /** Presses 5 a frame apart until done. */
  void attackUntil(BooleanSupplier done) {
    // Each poll presses 5 and waits a frame before checking.
    waitFor(() -> {
      key(-5);
      waitFrames(1);
      return done.getAsBoolean();
    });
  }

  /** The tip shown, -1 none. */
  int tip() {
    return (Integer) get(this.game, "tipIndex");
  }

  /** A new start whose continue (the main menu's second choice) loads the save in folder, into play. */
  static Running continuing(String folder) {
    Running run = new Running();
    // This is set after the constructor chose its own folder and before the menu, so continue
    // reads the given save.
    System.setProperty("rms.dir", folder);
    run.toMenu(false);
    run.key(-4);
    run.key(-5);
    run.waitForState(Game.PLAY);
    return run;
  }

  void key(int code) {
    // A press and release together make one tap.
    this.canvas.keyPressed(code);
    this.canvas.keyReleased(code);
  }

  /** From the start to the main menu, with the sound on (left soft key) or off. */
  Running toMenu(boolean sound) {
    if (this.game.state == Game.SPLASH) {
      // the splash's art is loaded on its first frame; the rest of it is skipped
      waitFor(() -> this.vars[0] > 0);
      this.vars[0] = 70;
    }
    waitForState(Game.SOUND_PROMPT);
    key(sound ? -6 : -7);
    waitForState(Game.TITLE);
    key(-5);
    waitForState(Game.MENU);
    return this;
  }

  /** A new game from the menu: loading, the story passed with 5, then play in area 1, without tips or tutorial. */
  Running toPlay() {
    if (this.game.state != Game.MENU) {
      toMenu(false);
    }
    key(-5);
    waitForState(Game.STORY);
    // the tips of first events and the tutorial are the story test's; they would hold play here
    this.game.progress[7] = -1;
    set(this.game, "tutorialStep", 0);
    // 5 is pressed a frame apart until play begins.
    while (this.game.state != Game.PLAY) {
      key(-5);
      waitFrames(1);
    }
    return this;
  }

  /** Goes to a place as a door leads there: loading, then play. */
  Running enter(int area, int room, int x, int y) {
    try {
      // startLoading is private, so it is reached by reflection.
      Method start = Game.class.getDeclaredMethod("startLoading", int.class, int.class, int.class, int.class);
      start.setAccessible(true);
      start.invoke(this.game, area, room, x, y);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
    waitForState(Game.PLAY);
    return this;
  }

  /** The enemies of the room the player is in. */
  Vector<Hero> enemies() {
    @SuppressWarnings("unchecked")
    Vector<Hero> enemies = (Vector<Hero>) get(this.game, "enemies");
    return enemies;
  }

  void stop() throws InterruptedException {
    this.canvas.stopLoop();
    // This waits at most 5 seconds and does not fail if the loop is still running.
    this.loop.join(5000);
  }
}
