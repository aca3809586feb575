/*
 * Keeps an image and an output stream from construction; encode then writes that image to the
 * stream as GIF through ImageIO.
 */
package com.peltanor.rmaxicode.encoder;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.ImageIO;

/**
 * Writes an image to a stream as GIF.
 */
public class GifEncoder {
	BufferedImage image;
	OutputStream out;

	public GifEncoder(BufferedImage pImage, OutputStream pOut)	{
		image = pImage;
		out = pOut;
	}

	public void encode() throws IOException	{
		ImageIO.write(image, "gif", out);
	}
}
