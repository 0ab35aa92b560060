/*
 * Stand-in for the phone's record store exception (device storage, not part of the game).
 */
package javax.microedition.rms;

public class RecordStoreException extends Exception {

  public RecordStoreException(String message) {
    super(message);
  }
}
