package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The one Displayable the game draws on. It paints the attached scene and hands it the game key
 * codes: digits 0-9, then UP 12, LEFT 13, RIGHT 14, DOWN 15, FIRE 16, left soft key 17 and right
 * soft key 18.
 */
public final class Flags extends GameCanvas {

	/** The pause cover; GameScreen clears it on a confirm key. */
	public static boolean pauseCover = false;
	/** Set by the MIDlet's pauseApp; BaseCanvas.refresh turns it into pauseCover. */
	public static boolean pauseRequested = false;

	private volatile BaseCanvas scene;

	public Flags() {
		super(false);
		setFullScreenMode(true);
	}

	public final void attachScene(BaseCanvas scene) {
		this.scene = scene;
	}

	public final void detachScene() {
		scene = null;
	}

	public final void paint(Graphics g) {
		BaseCanvas s = scene;
		if (s != null) {
			s.render(g);
		}
	}

	protected final void keyPressed(int keyCode) {
		BaseCanvas s = scene;
		if (s == null) {
			return;
		}
		int code = -1;
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
			code = keyCode - Canvas.KEY_NUM0;
		} else if (keyCode == -6) {
			code = 17;
		} else if (keyCode == -7) {
			code = 18;
		} else {
			switch (getGameAction(keyCode)) {
			case UP:
				code = 12;
				break;
			case LEFT:
				code = 13;
				break;
			case RIGHT:
				code = 14;
				break;
			case DOWN:
				code = 15;
				break;
			case FIRE:
				code = 16;
				break;
			default:
				break;
			}
		}
		if (code >= 0) {
			s.getInput().press(code);
		}
	}
}
