/*
 * Stand-in for the phone platform's Font (device class, not part of the game): a java.awt.Font
 * that measures and draws text, Chinese included where the machine has a CJK font.
 */
package com.a.a.bi;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

public class l {

  final Font font;

  private final FontMetrics metrics;

  private l(Font font) {
    this.font = font;
    this.metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics().getFontMetrics(font);
  }

  /** getFont(face, style, size): size 8 is small, any other medium; style bits 1 bold, 2 italic. */
  public static l f(int face, int style, int size) {
    // Face is ignored, and large (16) is drawn as medium, unlike MIDP.
    return new l(new Font(Font.DIALOG, style & 3, size == 8 ? 14 : 16));
  }

  /** charWidth */
  public int b(char ch) {
    return this.metrics.charWidth(ch);
  }

  public int getHeight() {
    return this.metrics.getHeight();
  }

  /** stringWidth */
  public int cy(String text) {
    return this.metrics.stringWidth(text);
  }

  int ascent() {
    return this.metrics.getAscent();
  }
}
