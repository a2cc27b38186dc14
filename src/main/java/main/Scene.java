/*
 * Scene contract: update advances one tick and returns a status, and render draws.
 */
package main;

import javax.microedition.lcdui.Graphics;

public interface Scene {

    public int update(int key, int direction);

    public void render(Graphics g);
}
