/*
 * Stand-in for the phone platform's Canvas (device class, not part of the game): a 320 x 320
 * screen. With a display it is an AWT window, drawn twice the size, whose keys become the phone's
 * key codes; headless it is an off-screen image.
 */
package com.a.a.bi;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

public abstract class c {

  private static final int SIZE = 320, SCALE = 2;

  private final BufferedImage screen = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);

  private Frame window;

  private boolean repaintPending;

  protected c() {
    if (!GraphicsEnvironment.isHeadless()) {
      this.window = new Frame() {
        @Override
        public void paint(Graphics g) {
          synchronized (c.this.screen) {
            g.drawImage(c.this.screen, getInsets().left, getInsets().top, SIZE * SCALE, SIZE * SCALE, null);
          }
        }

        @Override
        public void update(Graphics g) {
          paint(g);
        }
      };
      this.window.addKeyListener(new KeyAdapter() {
        @Override
        public void keyPressed(KeyEvent e) {
          int code = keyCode(e);
          if (code != 0) {
            c.this.keyPressed(code);
          }
        }

        @Override
        public void keyReleased(KeyEvent e) {
          int code = keyCode(e);
          if (code != 0) {
            c.this.keyReleased(code);
          }
        }
      });
      this.window.addWindowListener(new WindowAdapter() {
        @Override
        public void windowIconified(WindowEvent e) {
          hideNotify();
        }

        @Override
        public void windowDeactivated(WindowEvent e) {
          hideNotify();
        }

        @Override
        public void windowClosing(WindowEvent e) {
          // the phone has no close button: closing the window switches the phone off
          System.exit(0);
        }
      });
      this.window.setFocusTraversalKeysEnabled(false);
      this.window.setResizable(false);
      this.window.addNotify();
      this.window.setSize(SIZE * SCALE + this.window.getInsets().left + this.window.getInsets().right,
          SIZE * SCALE + this.window.getInsets().top + this.window.getInsets().bottom);
      this.window.setVisible(true);
    }
  }

  /** The phone's key code of an AWT key: arrows -1 to -4, Enter -5, F1 and F2 the soft keys -6 and -7. */
  static int keyCode(KeyEvent e) {
    switch (e.getKeyCode()) {
    case KeyEvent.VK_UP:
      return -1;
    case KeyEvent.VK_DOWN:
      return -2;
    case KeyEvent.VK_LEFT:
      return -3;
    case KeyEvent.VK_RIGHT:
      return -4;
    case KeyEvent.VK_ENTER:
      return -5;
    case KeyEvent.VK_F1:
      return -6;
    case KeyEvent.VK_F2:
      return -7;
    default:
      char ch = Character.toLowerCase(e.getKeyChar());
      return Character.isLetterOrDigit(ch) && ch < 128 || ch == '*' || ch == '#' ? ch : 0;
    }
  }

  public void setFullScreenMode(boolean full) {
    // the stand-in's screen is always the whole window
  }

  /**
   * This only marks a repaint. Unlike MIDP, where the system paints on its own, nothing is drawn
   * until serviceRepaints.
   */
  public void repaint() {
    this.repaintPending = true;
  }

  /** Paints a pending repaint at once, then shows it in the window. */
  public void serviceRepaints() {
    if (this.repaintPending) {
      this.repaintPending = false;
      synchronized (this.screen) {
        Graphics2D g = this.screen.createGraphics();
        paint(new o(g, SIZE, SIZE));
        g.dispose();
      }
      if (this.window != null) {
        this.window.repaint();
      }
    }
  }

  protected abstract void paint(o g);

  public void keyPressed(int keyCode) {
  }

  public void keyReleased(int keyCode) {
  }

  protected void hideNotify() {
  }
}
