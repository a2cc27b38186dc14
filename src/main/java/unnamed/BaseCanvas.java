package unnamed;

import gmode.framework.GmApplication;

import javax.microedition.lcdui.Graphics;

/**
 * A scene that the engine ticks and that the engine's one canvas, Flags, paints and hands keys to.
 */
public abstract class BaseCanvas {

	protected GmApplication engine;
	private final Input input = new Input();

	public BaseCanvas(GmApplication engine) {
		this.engine = engine;
	}

	public abstract void tick();

	protected abstract void render(Graphics g);

	/**
	 * Called on a resume and on a scene change: a pause the MIDlet asked for becomes the pause
	 * cover, and the canvas is painted again.
	 */
	public final void refresh() {
		if (Flags.pauseRequested) {
			Flags.pauseRequested = false;
			Flags.pauseCover = true;
		}
		engine.getCanvas().repaint();
	}

	public final Input getInput() {
		return input;
	}

	public final GmApplication getController() {
		return engine;
	}

	public final int getScreenWidth() {
		return engine.getCanvas().getWidth();
	}

	public final int getScreenHeight() {
		return engine.getCanvas().getHeight();
	}

	public final void repaintScreen() {
		Flags canvas = engine.getCanvas();
		canvas.repaint();
		canvas.serviceRepaints();
	}

	/**
	 * The game key last pressed, given once; the key states of the canvas for held directions.
	 */
	public static final class Input {
		private volatile int key = -1;

		final void press(int code) {
			key = code;
		}

		public final int getKey() {
			int k = key;
			key = -1;
			return k;
		}

		public final int getDirection() {
			return GmApplication.keyStates;
		}

		public final void reset() {
			key = -1;
		}
	}
}
