/*
 * Stand-in for the phone platform's helper class (device class, not part of the game): reads the
 * application's resources from the class path.
 */
package javax.microedition.enhance;

import java.io.InputStream;

public class MIDPHelper {

  /** A resource of the application as a stream, or null when there is none. */
  public static InputStream d(Class<?> owner, String name) {
    return owner.getResourceAsStream(name);
  }
}
