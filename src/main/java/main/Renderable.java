package main;

import javax.microedition.lcdui.Graphics;

/**
 * Contract for objects fed short data that can draw a rectangular region.
 */
public interface Renderable {

    void fillBuffer(short[] input);

    void drawRegion(Graphics graphics, int x, int y, int width, int height);
}
