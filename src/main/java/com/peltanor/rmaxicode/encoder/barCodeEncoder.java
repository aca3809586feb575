/*
 * Writes an RMaxiCode symbol to a file as GIF or JPEG, picked by a case-insensitive format name.
 * The constructor does the whole save at once and stores the outcome in result. Each save path
 * paints the symbol at its preferred size into an in-memory image, deletes any existing file, then
 * encodes and closes the stream even if encoding throws.
 */
package com.peltanor.rmaxicode.encoder;

import com.peltanor.rmaxicode.RMaxiCode;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

public class barCodeEncoder {
	String sFile, sFormat;
	RMaxiCode bc;
	public boolean result;
	
	public barCodeEncoder(RMaxiCode c, String psFormat, String psFile)	{
		// determine what kind of file we are generating
		sFormat = psFormat;	
		sFile = psFile;	
		bc = c;
		// Callers read result right after construction; a later save needs a new instance.
		result = encode();
		return;
	}
	
	private boolean encode()	{
		if (sFormat.toUpperCase().compareTo("GIF") == 0)	
			return saveToGIF();
		else if (sFormat.toUpperCase().compareTo("JPEG") == 0)	
			return saveToJPEG();
		else	
			return(false);
	}
	
	private boolean saveToGIF()	{
		// only supported on Java 1.2 and 1.3
		String v = System.getProperty("java.version");
		// Substring test, so a version such as "1.3.1" passes, while one containing neither "1.2"
		// nor "1.3" returns false before any file is touched.
		if (
			v.indexOf("1.2") == -1 &&
			v.indexOf("1.3") == -1
			) return(false);

		try	{
			int bcw = bc.getPreferredSize().width;
			int bch = bc.getPreferredSize().height;
			BufferedImage image = new BufferedImage(bcw, bch, 
				BufferedImage.TYPE_BYTE_INDEXED);
			Graphics imgGraphics = image.createGraphics();
			bc.paint(imgGraphics);
			File f = new File(sFile);
			// Once this runs, a failure in the steps below still leaves no file from before at
			// this path.
			f.delete();
			FileOutputStream of = new FileOutputStream(f);
			try	{
				GifEncoder encoder = new GifEncoder(image, of);
				encoder.encode();
			} finally	{
				of.close();
			}
			return(true);
		}
		catch(Exception e)	{}
		return(false);
	}
	
	private boolean saveToJPEG()	{

		String v = System.getProperty("java.version");
		if (
			v.indexOf("1.2") == -1 &&
			v.indexOf("1.3") == -1
			) return(false);

		try	{
			int bcw = bc.getPreferredSize().width;
			int bch = bc.getPreferredSize().height;
			BufferedImage image = new BufferedImage(bcw, bch, 
				BufferedImage.TYPE_INT_RGB);
			Graphics imgGraphics = image.createGraphics();
			bc.paint(imgGraphics);
			File f = new File(sFile);
			f.delete();
			FileOutputStream of = new FileOutputStream(f);
			try	{
				JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(of);
				encoder.encode(image);
			} finally	{
				of.close();   
			}
			return(true);
		} catch(Exception e)	{}
	
		return(false);
	}

}
