/*
 * Stand-in for the phone's text message (device class, not part of the game).
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {

  void setPayloadText(String text);
}
