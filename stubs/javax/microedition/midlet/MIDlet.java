/*
 * Stand-in for the phone's application manager side of a MIDlet (device class, not part of the
 * game): the launcher starts it, notifyDestroyed closes its window so that the program ends.
 */
package javax.microedition.midlet;

import java.awt.Window;

public abstract class MIDlet {

  protected abstract void startApp();

  protected abstract void pauseApp();

  protected abstract void destroyApp(boolean unconditional);

  /** The application has ended: its windows close, and with its threads done the program ends. */
  public final void notifyDestroyed() {
    // Disposes every window, not only this MIDlet's.
    for (Window window : Window.getWindows()) {
      window.dispose();
    }
  }
}
