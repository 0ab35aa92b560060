package game;

import javax.microedition.midlet.MIDlet;

/**
 * The application: starting it creates the canvas, which runs the game; quit ends it.
 */
public final class GameMIDlet extends MIDlet {

  /**
   * The last GameMIDlet constructed; quit ends this one.
   */
  private static GameMIDlet instance;

  public GameMIDlet() {
    instance = this;
  }

  @Override
  protected void startApp() {
    // A new canvas is built on every call, and the platform calls startApp again on resume after a
    // pause.
    new MainCanvas(this);
  }

  @Override
  protected void pauseApp() {
  }

  @Override
  protected void destroyApp(boolean unconditional) {
  }

  public static void quit() {
    instance.notifyDestroyed();
  }
}
