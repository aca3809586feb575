/*
 * Checks barCodeEncoder by writing symbols to temporary files and decoding them back with the
 * servlet test's reader. Each test runs with java.version set to 1.3.1 and restored afterwards,
 * because the encoder's result depends on that property.
 */
package com.peltanor.rmaxicode.encoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.peltanor.rmaxicode.RMaxiCode;
import com.peltanor.rmaxicode.RMaxicodeServletTest;

import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class barCodeEncoderTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private String version;

	@Before
	public void claimJava13()	{
		version = System.getProperty("java.version");
		System.setProperty("java.version", "1.3.1");
	}

	@After
	public void restoreVersion()	{
		System.setProperty("java.version", version);
	}

	private RMaxiCode code()	{
		RMaxiCode c = new RMaxiCode();
		c.setMode(4);
		c.setData("FILE");
		return c;
	}

	@Test
	public void writesGifAndJpeg() throws Exception	{
		for (String format : new String[] {"GIF", "JPEG"})	{
			File f = new File(folder.getRoot(), "symbol." + format);
			// result must be true, and each written file must decode back to the data.
			assertTrue(new barCodeEncoder(code(), format, f.getPath()).result);
			assertEquals("FILE", RMaxicodeServletTest.read(ImageIO.read(f)));
		}
	}

	@Test
	public void refusesJpgAndNewerJava()	{
		File f = new File(folder.getRoot(), "symbol");
		assertFalse(new barCodeEncoder(code(), "JPG", f.getPath()).result);
		// With the reported version raised to 1.4.2, JPEG is turned down too, and neither refusal
		// leaves a file behind.
		System.setProperty("java.version", "1.4.2");
		assertFalse(new barCodeEncoder(code(), "JPEG", f.getPath()).result);
		assertFalse(f.exists());
	}
}
