package com.peltanor.rmaxicode;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import uk.org.okapibarcode.backend.MaxiCode;
import uk.org.okapibarcode.graphics.Color;
import uk.org.okapibarcode.output.Java2DRenderer;

/**
 * AWT component that draws a MaxiCode symbol; Okapi Barcode does the encoding.
 */
public class RMaxiCode extends Canvas {

  private int mode = 2;
  private int numberOfCodes = 1;
  private int positionOfCode = 1;
  private int rotation = 0;
  private int resolution = 300;
  private String zipCode = "";
  private String serviceClass = "";
  private String country = "";
  private String data = "";

  public void setMode(int mode) {
    this.mode = mode;
  }

  public void setZipCode(String zipCode) {
    this.zipCode = zipCode;
  }

  public void setServiceClass(String serviceClass) {
    this.serviceClass = serviceClass;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  public void setData(String data) {
    this.data = data;
  }

  public void setRotation(int rotation) {
    this.rotation = rotation;
  }

  public void setResolution(int resolution) {
    this.resolution = resolution;
  }

  public void setNumberOfCodes(int numberOfCodes) {
    this.numberOfCodes = numberOfCodes;
  }

  public void setPositionOfCode(int positionOfCode) {
    this.positionOfCode = positionOfCode;
  }

  /**
   * Encodes the current fields; bad input ends in Okapi's exception, which reaches the caller.
   */
  private MaxiCode symbol() {
    MaxiCode mc = new MaxiCode();
    mc.setMode(mode);
    // Modes 2 and 3 carry the postal fields: the code padded to 9, then country and service class.
    if (mode == 2 || mode == 3)
      mc.setPrimary(String.format("%-9s%s%s", zipCode, country, serviceClass));
    mc.setStructuredAppendTotal(numberOfCodes);
    mc.setStructuredAppendPosition(positionOfCode);
    mc.setContent(data);
    return mc;
  }

  /**
   * Pixels per Okapi unit: the symbol is drawn 1.11 inch wide at the resolution in dots per inch.
   */
  private double scale(MaxiCode mc) {
    return resolution * 1.11 / mc.getWidth();
  }

  /**
   * The drawn size of an encoded symbol, with width and height swapped at 90 and 270.
   */
  private Dimension size(MaxiCode mc) {
    int w = (int) Math.round(mc.getWidth() * scale(mc));
    int h = (int) Math.round(mc.getHeight() * scale(mc));
    if (rotation == 90 || rotation == 270)
      return new Dimension(h, w);
    return new Dimension(w, h);
  }

  public Dimension getPreferredSize() {
    return size(symbol());
  }

  /**
   * Draws the symbol from (0,0) at the preferred size, turned clockwise by the rotation.
   */
  public void paint(Graphics g) {
    MaxiCode mc = symbol();
    Dimension d = size(mc);
    Graphics2D g2 = (Graphics2D) g.create();
    g2.setColor(java.awt.Color.WHITE);
    g2.fillRect(0, 0, d.width, d.height);
    g2.translate(rotation == 90 || rotation == 180 ? d.width : 0, rotation >= 180 ? d.height : 0);
    g2.rotate(Math.toRadians(rotation));
    new Java2DRenderer(g2, scale(mc), Color.WHITE, Color.BLACK).render(mc);
    g2.dispose();
  }
}
