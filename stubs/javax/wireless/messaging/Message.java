/*
 * Stand-in for the phone's message (device class, not part of the game).
 */
package javax.wireless.messaging;

public interface Message {
}
