package main;

import javax.microedition.lcdui.Graphics;

/**
 * The listener of a ScriptPlayer: runs the script's commands and draws its visible sprite tracks.
 */
public interface Renderable {

    void runCommand(short[] args);

    void drawRegion(Graphics g, int index, int x, int y, int frame);
}
