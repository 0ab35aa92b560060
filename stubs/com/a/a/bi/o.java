/*
 * Stand-in for the phone platform's Graphics (device class, not part of the game): draws on a
 * java.awt.Graphics2D with MIDP's anchors, clip, drawRegion transforms and translucent drawRGB.
 */
package com.a.a.bi;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

public class o {

  private static final int HCENTER = 1, VCENTER = 2, LEFT = 4, RIGHT = 8, TOP = 16, BOTTOM = 32;

  /** Per transform of drawRegion: the matrix (m00, m01, m10, m11) from region to screen. */
  private static final int[][] TRANSFORMS = { { 1, 0, 0, 1 }, { 1, 0, 0, -1 }, { -1, 0, 0, 1 }, { -1, 0, 0, -1 },
    { 0, 1, 1, 0 }, { 0, -1, 1, 0 }, { 0, 1, -1, 0 }, { 0, -1, -1, 0 } };

  private final Graphics2D g;

  private l font;

  private int clipX, clipY, clipW, clipH;

  public o(Graphics2D g, int width, int height) {
    this.g = g;
    a(l.f(0, 0, 0));
    i(0, 0, width, height);
  }

  public void setColor(int rgb) {
    this.g.setColor(new Color(rgb & 0xFFFFFF));
  }

  /** setColor(red, green, blue) */
  public void g(int red, int green, int blue) {
    this.g.setColor(new Color(red, green, blue));
  }

  /** drawRect */
  public void g(int x, int y, int w, int h) {
    this.g.drawRect(x, y, w, h);
  }

  /** fillRect */
  public void h(int x, int y, int w, int h) {
    this.g.fillRect(x, y, w, h);
  }

  /** drawString */
  public void a(String text, int x, int y, int anchor) {
    if (anchor == 0) {
      anchor = TOP | LEFT;
    }
    int w = this.font.cy(text);
    int left = anchorX(x, w, anchor);
    // VCENTER is ignored here, with y taken as the baseline. MIDP's drawString throws
    // IllegalArgumentException for it.
    int base = (anchor & TOP) != 0 ? y + this.font.ascent()
        : (anchor & BOTTOM) != 0 ? y - this.font.getHeight() + this.font.ascent() : y;
    this.g.drawString(text, left, base);
  }

  /** drawChar */
  public void a(char ch, int x, int y, int anchor) {
    a(String.valueOf(ch), x, y, anchor);
  }

  /** drawImage */
  public void a(p image, int x, int y, int anchor) {
    a(image, 0, 0, image.getWidth(), image.getHeight(), 0, x, y, anchor);
  }

  /** drawRegion: the region (sx, sy, w, h) of the image, turned by one of the 8 MIDP transforms. */
  public void a(p image, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
    // A transform outside 0..7 throws ArrayIndexOutOfBoundsException here, where MIDP throws
    // IllegalArgumentException.
    int[] m = TRANSFORMS[transform];
    int dw = m[0] != 0 ? w : h;
    int dh = m[0] != 0 ? h : w;
    int left = anchorX(x, dw, anchor);
    int top = anchorY(y, dh, anchor);
    // the matrix turns the region around its origin; the translation puts it back on (left, top)
    AffineTransform at = new AffineTransform(m[0], m[2], m[1], m[3],
        left + (m[0] < 0 || m[1] < 0 ? dw : 0), top + (m[2] < 0 || m[3] < 0 ? dh : 0));
    this.g.drawImage(image.image.getSubimage(sx, sy, w, h), at, null);
  }

  /** drawRGB */
  public void a(int[] argb, int offset, int scan, int x, int y, int w, int h, boolean alpha) {
    BufferedImage image = new BufferedImage(w, h, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
    image.setRGB(0, 0, w, h, argb, offset, scan);
    this.g.drawImage(image, x, y, null);
  }

  /** setFont */
  public void a(l font) {
    this.font = font;
    this.g.setFont(font.font);
  }

  /** setClip */
  public void i(int x, int y, int w, int h) {
    this.clipX = x;
    this.clipY = y;
    this.clipW = w;
    this.clipH = h;
    this.g.setClip(x, y, w, h);
  }

  public int jc() {
    return this.clipX;
  }

  public int jd() {
    return this.clipY;
  }

  public int jb() {
    return this.clipW;
  }

  public int ja() {
    return this.clipH;
  }

  private static int anchorX(int x, int w, int anchor) {
    return (anchor & HCENTER) != 0 ? x - w / 2 : (anchor & RIGHT) != 0 ? x - w : x;
  }

  private static int anchorY(int y, int h, int anchor) {
    return (anchor & VCENTER) != 0 ? y - h / 2 : (anchor & BOTTOM) != 0 ? y - h : y;
  }
}
