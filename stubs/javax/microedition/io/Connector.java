/*
 * Stand-in for the phone's connection factory, here only for the SMS service, which bills by text
 * message (a billing service, not part of the game): every message it is asked to send fails as unpaid.
 * Only a test's own call to setPaid makes it answer paid.
 */
package javax.microedition.io;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class Connector {

  private static volatile boolean paid;

  /** For tests only: whether sent messages go through as paid. */
  public static void setPaid(boolean answer) {
    paid = answer;
  }

  /** An sms:// address gives a message connection to it. */
  public static Connection open(String name) throws IOException {
    if (!name.startsWith("sms://")) {
      throw new IOException("no connection to " + name);
    }
    return new MessageConnection() {
      @Override
      public Message newMessage(String type) {
        return new TextMessage() {
          @Override
          public void setPayloadText(String text) {
          }
        };
      }

      /** Takes a moment, as the network does, then fails unless paid. */
      @Override
      public void send(Message message) throws IOException {
        try {
          Thread.sleep(300);
        } catch (InterruptedException e) {
          throw new IOException(e);
        }
        if (!paid) {
          throw new IOException("unpaid");
        }
      }

      @Override
      public void close() {
      }
    };
  }
}
