/*
 * Stand-in for the phone platform's Image (device class, not part of the game): a decoded image
 * held as a java.awt.image.BufferedImage.
 */
package com.a.a.bi;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class p {

  final BufferedImage image;

  private p(BufferedImage image) {
    this.image = image;
  }

  /** Decodes a PNG; throws IllegalArgumentException when the bytes are not an image, as MIDP does. */
  public static p createImage(byte[] data, int offset, int length) {
    try {
      BufferedImage image = ImageIO.read(new ByteArrayInputStream(data, offset, length));
      if (image != null) {
        return new p(image);
      }
    } catch (IOException e) {
      // reported below
    }
    throw new IllegalArgumentException("not an image");
  }

  /** Loads an image from a resource of the application. */
  public static p cA(String name) throws IOException {
    InputStream stream = p.class.getResourceAsStream(name);
    if (stream == null) {
      throw new IOException(name);
    }
    BufferedImage image = ImageIO.read(stream);
    if (image == null) {
      throw new IOException(name);
    }
    return new p(image);
  }

  public int getWidth() {
    return this.image.getWidth();
  }

  public int getHeight() {
    return this.image.getHeight();
  }
}
