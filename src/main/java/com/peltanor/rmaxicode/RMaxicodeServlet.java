package com.peltanor.rmaxicode;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * Servlet RMaxicodeServlet
 */
public class RMaxicodeServlet extends HttpServlet {

  public static void main(String args[]) throws Exception {
    // Hosts the servlet at /RMaxicodeServlet on port 8080, or on the port given first.
    Server server = new Server(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    ServletContextHandler context = new ServletContextHandler();
    context.addServlet(RMaxicodeServlet.class, "/RMaxicodeServlet");
    server.setHandler(context);
    server.start();
    server.join();
  }

  public RMaxicodeServlet() {
    super();
  }

  /**
   * init method for servlet RMaxicodeServlet
   */
  public void init() throws javax.servlet.ServletException {
  }

  public RMaxiCode getBarcode(HttpServletRequest request) {
    RMaxiCode cb = new RMaxiCode();

    // Defaults are set before the null check so a call without a request still returns a complete
    // symbol: mode 2, these postal fields and data "DEMO".
    cb.setMode(2);
    cb.setZipCode("B1050");
    cb.setServiceClass("999");
    cb.setCountry("056");

    cb.setData("DEMO");

    // A null request yields the defaults unchanged, so callers outside HTTP can get a sample
    // symbol.
    if (request == null)
      return cb;

    String dataStr = request.getParameter("DATA");
    if (dataStr != null)
      cb.setData(dataStr);

    String mode = request.getParameter("MODE");
    // Only the exact strings "3" to "6" change the mode; any other value leaves mode 2.
    if (mode != null) {
      if (mode.compareTo("3") == 0)
        cb.setMode(3);
      if (mode.compareTo("4") == 0)
        cb.setMode(4);
      if (mode.compareTo("5") == 0)
        cb.setMode(5);
      if (mode.compareTo("6") == 0)
        cb.setMode(6);
    }

    String rot = request.getParameter("ROTATION");
    // Rotation is reset to 0 on every call; only "90", "180" and "270" change it, and anything
    // else keeps 0.
    cb.setRotation(0);
    if (rot != null) {
      if (rot.compareTo("90") == 0)
        cb.setRotation(90);
      if (rot.compareTo("180") == 0)
        cb.setRotation(180);
      if (rot.compareTo("270") == 0)
        cb.setRotation(270);
    }

    String res = request.getParameter("RESOLUTION");
    if (res != null) {
      // An unparseable value leaves resInt at 0, which fails the range check, so the resolution is
      // left as it was.
      int resInt =0;
      try {
        resInt = Integer.parseInt(res);
      } catch (Exception e) {
      }
      // The bounds are inclusive, so "300" is applied and "1200" is ignored.
      if (resInt >= 72 && resInt <= 600)
        cb.setResolution(resInt);
    }

    // Postal code, service class and country are passed through as given; an empty parameter
    // replaces the default with an empty string.
    String PC = request.getParameter("POSTALCODE");
    if (PC != null) {
      cb.setZipCode(PC);
    }
    String Service = request.getParameter("SERVICE");
    if (Service != null) {
      cb.setServiceClass(Service);
    }
    String country = request.getParameter("COUNTRY");
    if (country != null) {
      cb.setCountry(country);
    }

     String symbols = request.getParameter("NUMBER");
      // Only "2" to "8" set the number of codes; "1" or any other value leaves the value RMaxiCode
      // already holds.
      if (symbols != null) {
          if (symbols.compareTo("2") == 0)
            cb.setNumberOfCodes(2);
          if (symbols.compareTo("3") == 0)
            cb.setNumberOfCodes(3);
          if (symbols.compareTo("4") == 0)
            cb.setNumberOfCodes(4);
          if (symbols.compareTo("5") == 0)
            cb.setNumberOfCodes(5);
          if (symbols.compareTo("6") == 0)
            cb.setNumberOfCodes(6);
          if (symbols.compareTo("7") == 0)
            cb.setNumberOfCodes(7);
          if (symbols.compareTo("8") == 0)
            cb.setNumberOfCodes(8);
    }


    String symbol = request.getParameter("POSITION");
    // Same rule as NUMBER: only "2" to "8" are applied.
    if (symbol != null) {
        if (symbol.compareTo("2") == 0)
            cb.setPositionOfCode(2);
        if (symbol.compareTo("3") == 0)
            cb.setPositionOfCode(3);
        if (symbol.compareTo("4") == 0)
            cb.setPositionOfCode(4);
        if (symbol.compareTo("5") == 0)
            cb.setPositionOfCode(5);
        if (symbol.compareTo("6") == 0)
            cb.setPositionOfCode(6);
        if (symbol.compareTo("7") == 0)
            cb.setPositionOfCode(7);
        if (symbol.compareTo("8") == 0)
            cb.setPositionOfCode(8);
    }

    return cb;
  }

  /**
   * Process incoming HTTP GET or POST requests.
   * <p>
   * 
   * @param request the <code>HttpServletRequest</code> object that contains the request
   *          the client has made of the servlet
   * @param response the <code>HttpServletResponse</code> object that contains the
   *          response the servlet sends to the client
   * @exception IOException if an input or output exception occurs
   * @exception ServletException if the HTTP request cannot be handled or other servlet
   *              error occurs
   */

  public void doGet(HttpServletRequest request,
      HttpServletResponse response) throws IOException, ServletException {
    response.setContentType("image/jpeg");
    ServletOutputStream outb = response.getOutputStream();
    // The no-cache headers make each request render the image again, because the output depends on
    // the query parameters.
    response.setHeader("Pragma", "no-cache");
    response.setHeader("Cache-Control", "no-cache");
    response.setDateHeader("Expires", 0);

    RMaxiCode cb = getBarcode(request);
    try {
      BufferedImage BarImage = new BufferedImage(cb.getPreferredSize().width, cb
          .getPreferredSize().height, BufferedImage.TYPE_INT_RGB);
      Graphics2D BarGraphics = BarImage.createGraphics();
      // The component is sized to the same preferred size as the buffer, so the drawing matches
      // the image dimensions.
      cb.setSize(cb.getPreferredSize());
      cb.paint(BarGraphics);

      JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(outb);
      encoder.encode(BarImage);
    } catch (Exception e) {
      e.printStackTrace();
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
    }
  }

  /**
   * Process incoming HTTP POST requests by handing them to doGet.
   * <p>
   * 
   * @param request the <code>HttpServletRequest</code> object that contains the request
   *          the client has made of the servlet
   * @param response the <code>HttpServletResponse</code> object that contains the
   *          response the servlet sends to the client
   */
  public void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException {
    try {
      // POST accepts the same parameters as GET and produces the same image.
      doGet(request, response);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
