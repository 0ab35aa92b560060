/*
 * Stand-in for the phone's generic connection (device class, not part of the game).
 */
package javax.microedition.io;

import java.io.IOException;

public interface Connection {

  void close() throws IOException;
}
