// Stand-in for the JPEG codec that early JDKs had: the encoder that JPEGCodec hands out.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface JPEGImageEncoder {

  void encode(BufferedImage image) throws IOException;
}
