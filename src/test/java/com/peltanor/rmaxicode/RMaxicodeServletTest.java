/*
 * Starts the servlet's own server once on a free local port, then checks its answers by decoding
 * the returned images with ZXing's MaxiCode reader. The HTTP tests cover GET and POST, the
 * default-symbol test paints the component from getBarcode directly, and the parameter tests
 * compare image sizes.
 */
package com.peltanor.rmaxicode;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.maxicode.MaxiCodeReader;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

public class RMaxicodeServletTest {

  private static String base;

  @BeforeClass
  public static void startServer() throws Exception {
    int port;
    // Port 0 lets the system pick a free port; the socket is closed at once so the server can bind
    // it.
    try (ServerSocket s = new ServerSocket(0)) {
      port = s.getLocalPort();
    }
    Thread server = new Thread(() -> {
      try {
        RMaxicodeServlet.main(new String[] { String.valueOf(port) });
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
    // A daemon thread does not keep the JVM running after the tests end.
    server.setDaemon(true);
    server.start();
    base = "http://localhost:" + port + "/RMaxicodeServlet";
    // Polls up to 100 times, 100 ms apart (about ten seconds), and returns at the first accepted
    // connection.
    for (int i = 0; i < 100; i++) {
      try (Socket s = new Socket("localhost", port)) {
        return;
      } catch (IOException e) {
        Thread.sleep(100);
      }
    }
  }

  /** Reads a MaxiCode symbol back from an image of 300 dpi or more. */
  public static String read(BufferedImage image) throws Exception {
    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image)));
    // PURE_BARCODE tells the reader that the image holds only the symbol.
    return new MaxiCodeReader().decode(bitmap, Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
  }

  private static BufferedImage get(String query) throws Exception {
    return ImageIO.read(new URL(base + "?" + query));
  }

  @Test
  public void getAnswersWithTheSymbolAsJpeg() throws Exception {
    // Mode 4 carries no postal fields, so the decoded text is the data alone.
    HttpURLConnection c = (HttpURLConnection) new URL(base + "?DATA=HELLO&MODE=4").openConnection();
    assertEquals(200, c.getResponseCode());
    assertEquals("image/jpeg", c.getContentType());
    assertEquals("no-cache", c.getHeaderField("Cache-Control"));
    assertEquals("HELLO", read(ImageIO.read(c.getInputStream())));
  }

  @Test
  public void postTakesTheSameParameters() throws Exception {
    HttpURLConnection c = (HttpURLConnection) new URL(base).openConnection();
    c.setDoOutput(true);
    c.getOutputStream().write("DATA=POSTED&MODE=4".getBytes());
    assertEquals("POSTED", read(ImageIO.read(c.getInputStream())));
  }

  @Test
  public void noRequestGivesTheDefaultSymbol() throws Exception {
    // A null request yields the default postal symbol, painted straight into an image at its
    // preferred size.
    RMaxiCode cb = new RMaxicodeServlet().getBarcode(null);
    Dimension d = cb.getPreferredSize();
    BufferedImage image = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
    cb.paint(image.createGraphics());
    assertEquals("B1050 \u001d056\u001d999\u001dDEMO", read(image));
  }

  @Test
  public void resolutionIsTakenFrom72To600Only() throws Exception {
    // Width is round(resolution × 1.11) pixels, so 300 dpi gives 333 and 600 gives 666; 1200 and
    // non-numeric values leave the default width.
    int width = get("").getWidth();
    assertEquals(2 * width, get("RESOLUTION=600").getWidth());
    assertEquals(width, get("RESOLUTION=1200").getWidth());
    assertEquals(width, get("RESOLUTION=abc").getWidth());
  }

  @Test
  public void rotationIsTakenInQuarterTurnsOnly() throws Exception {
    BufferedImage upright = get("");
    // A quarter turn swaps width and height; 45 leaves the upright width.
    BufferedImage turned = get("ROTATION=90");
    assertEquals(upright.getWidth(), turned.getHeight());
    assertEquals(upright.getHeight(), turned.getWidth());
    assertEquals(upright.getWidth(), get("ROTATION=45").getWidth());
  }

  @Test
  public void unknownModeKeepsThePostalMode() throws Exception {
    // MODE=9 is ignored, so mode 2 keeps the default postal prefix ahead of the data.
    assertEquals("B1050 \u001d056\u001d999\u001dHI", read(get("DATA=HI&MODE=9")));
  }
}
