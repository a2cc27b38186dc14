package main;

import javax.microedition.lcdui.Graphics;

/**
 * The lead-in of a two-part level (n 1-10), and the scene for type -1 and unknown types (n 0). It
 * draws the countdown like the other scenes and after LENGTH ticks, or at once on a confirm key,
 * returns 2 so the level moves on to its second part.
 */
public final class StageScreen implements Scene {

	private static final int LENGTH = 30;

	private final GameScreen screen;
	private int ticks = 0;
	private int countdown = LENGTH;

	StageScreen(GameScreen screen, int n) {
		this.screen = screen;
	}

	public final int update(int key, int direction) {
		ticks++;
		if (ticks >= LENGTH || key == 16 || key == 17 || key == 5) {
			return 2;
		}
		return 0;
	}

	public final void render(Graphics g) {
		screen.drawNumber(g, countdown, 270);
		countdown--;
	}
}
