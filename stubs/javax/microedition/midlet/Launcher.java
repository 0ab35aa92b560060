/*
 * Stand-in for the phone's application manager (device class, not part of the game): creates the
 * MIDlet named on the command line and starts it.
 */
package javax.microedition.midlet;

public final class Launcher {

  public static void main(String[] args) throws Exception {
    MIDlet midlet = (MIDlet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
    midlet.startApp();
  }
}
