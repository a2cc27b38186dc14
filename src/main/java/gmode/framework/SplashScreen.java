package gmode.framework;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The blank splash shown first. It is done about two seconds after it is made, or at once when a
 * key is pressed, which also marks it skipped.
 */
public final class SplashScreen extends Canvas {

	public static volatile boolean done = false;
	public static volatile boolean skipped = false;

	public SplashScreen() {
		setFullScreenMode(true);
		new Thread() {
			public void run() {
				try {
					Thread.sleep(2000L);
				} catch (InterruptedException ignore) {
					// done all the same
				}
				done = true;
			}
		}.start();
	}

	protected final void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
	}

	protected final void keyPressed(int keyCode) {
		skipped = true;
		done = true;
	}
}
