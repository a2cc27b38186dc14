package gmode.framework;

import java.util.Timer;
import java.util.TimerTask;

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
		new Timer().schedule(new TimerTask() {
			public void run() {
				done = true;
			}
		}, 2000L);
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
