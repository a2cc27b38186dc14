/*
 * Runs a timed transition over a 240x300 area. setState picks an effect and its length, tick
 * advances a counter and returns to idle (-1) once the counter passes the duration, and paint
 * draws the effect for the current counter. Effects 0 and 1 fill the screen, 2 overlays scanlines,
 * and 5 and 6 play a tiled six-frame animation from sheet 6 in opposite orders. The owner calls
 * tick and paint every frame, and the transition ends by itself.
 */
package main;

import javax.microedition.lcdui.Graphics;

public final class FadeTransition {
	private int state;

	private int counter = 0;

	private int duration = 0;

	private int nextState;

	private int brightness = 100;

	private int fadeAlpha = 255;

	private GameScreen renderer;

	public FadeTransition(GameScreen gameScreen) {
		renderer = gameScreen;
		setState(-1, 0);
	}

	/**
	 * Effects 5 and 6 get one extra tick so the counter can reach the last animation step. For
	 * example, length 5 gives duration 6, so state 6 reaches its white fill at counter 6.
	 */
	public final void setState(int newState, int length) {
		state = newState;
		counter = 0;
		brightness = 100;
		switch (state) {
		default:
			break;

		case -1:
			duration = 0;
			nextState = -1;
			break;

		case 0:
		case 1:
			duration = length;
			nextState = -1;
			break;

		case 2:
			duration = length;
			nextState = -1;
			break;

		case 5:
			duration = length + 1;
			nextState = -1;
			break;

		case 6:
			duration = length + 1;
			nextState = -1;
			break;
		}
	}

	public final int getState() {
		return state;
	}

	/**
	 * With duration 10, the effect is painted for counters 0 through 10; the tick that makes the
	 * counter 11 switches back to idle.
	 */
	public final void tick() {
		if (state >= 0) {
			counter++;
			brightness = 100;
			if (duration < counter) {
				setState(nextState, 0);
			}
		}
	}

	public final void paint(Graphics g) {
		int[] paintParams = new int[9];
		int x = 0;
		int w = 0;
		int h = 0;
		int b = brightness;
		int a = 255;
		switch (state) {
		default:
			break;

		case -1:
			x = -1;
			break;

		case 0:
			w = 240;
			h = 300;
			if (counter <= 0) {
				fadeAlpha = 255;
			} else {
				// Example: duration 10 and counter 4 give 255*6/10 = 153. A zero duration never
				// gets here, because its first tick already returns to idle.
				fadeAlpha = 255 * (duration - counter) / duration;
			}
			a = fadeAlpha;
			break;

		case 1:
			w = 240;
			h = 300;
			if (duration == counter) {
				fadeAlpha = 255;
			} else {
				fadeAlpha = 255 * counter / duration;
			}
			a = fadeAlpha;
			break;

		case 2:
			w = 240;
			h = 300;
			fadeAlpha = 60;
			a = fadeAlpha;
			break;

		case 5:
			w = 240;
			h = 300;
			fadeAlpha = 60;
			a = fadeAlpha;
			break;

		case 6:
			w = 240;
			h = 300;
			fadeAlpha = 60;
			a = fadeAlpha;
			break;
		}
		paintParams[0] = x;
		paintParams[1] = 0;
		paintParams[2] = 0;
		paintParams[3] = 0;
		paintParams[4] = 0;
		paintParams[5] = w;
		paintParams[6] = h;
		paintParams[7] = b;
		paintParams[8] = a;
		// Idle sets x to -1, which skips all drawing.
		if (paintParams[0] >= 0) {
			if (state == 0 || state == 1) {
				g.fillRect(paintParams[1], paintParams[2], paintParams[5], paintParams[6]);
				return;
			}
			if (state == 2) {
				g.setColor(0);
				for (int lineY = 0; lineY < 300; lineY += 2) {
					g.drawLine(0, lineY, 240, lineY);
				}

				return;
			}
			if (state == 5) {
				int step = counter;
				if (step < 0) {
					step = 0;
				} else if (6 <= step) {
					step = 6;
				}
				// Plays the frames backwards. Counter 0 gives frame 5, a white fill; counter 1
				// gives frame 4, which is cell (60,60) of the three-column sheet; counter 6 gives
				// -1 and draws nothing.
				int frame = 6 - step - 1;
				for (int tile = 0; tile < 25; tile++) {
					int tileX = 0 + tile % 5 * 60;
					int tileY = 0 + tile / 5 * 60;
					if (frame == 5) {
						g.setColor(16777215);
						g.fillRect(0, 0, 240, 300);
					} else if (frame >= 0) {
						renderer.drawSpriteRegion(g, 6, tileX, tileY, frame % 3 * 60, frame / 3 * 60, 60,
								60);
					}
				}

				return;
			}
			if (state == 6) {
				int frame = counter;
				if (6 <= frame) {
					frame = 6;
				}
				for (int tile = 0; tile < 25; tile++) {
					int tileX = 0 + tile % 5 * 60;
					int tileY = 0 + tile / 5 * 60;
					if (frame == 6) {
						g.setColor(16777215);
						g.fillRect(0, 0, 240, 300);
					} else if (frame >= 0) {
						renderer.drawSpriteRegion(g, 6, tileX, tileY, frame % 3 * 60, frame / 3 * 60, 60,
								60);
					}
				}

			}
		}
	}
}
