package main;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.BaseCanvas;

/**
 * Runs the MIDlet in headless MicroEmulator, as the README's start command does in the window, and
 * lets a test press the phone's keys and read the game's state.
 */
final class Emulator {

	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6,
			SOFT_RIGHT = -7;

	private Emulator() {
	}

	static void start() {
		new Thread(new Runnable() {
			public void run() {
				Headless.main(new String[] { "--device", "org/microemu/device/resizable/device.xml",
						"--resizableDevice", "240", "320", "--appclassloader", "system",
						"main.KukiYomi_MIDP20_X" });
			}
		}).start();
		long end = System.currentTimeMillis() + 20000;
		while (MIDletBridge.getMIDletAccess() == null || current() == null) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the MIDlet did not start");
			}
			sleep(20);
		}
	}

	/** Starts the MIDlet and goes past the cover to the title menu (state 33). */
	static void startToTitle() {
		start();
		waitState(41, 20000);
		press(FIRE);
		waitState(33, 5000);
	}

	static MIDletAccess access() {
		return MIDletBridge.getMIDletAccess();
	}

	static DisplayAccess display() {
		return access().getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	/** The GameScreen, once the splash is over; null before. */
	static GameScreen screen() {
		return (GameScreen) get(access().midlet, "screen");
	}

	static int state() {
		GameScreen s = screen();
		return s == null ? -1 : ((Integer) get(s, "state")).intValue();
	}

	static void waitState(int state, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (state() != state) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("state " + state() + ", waited for " + state);
			}
			sleep(10);
		}
	}

	/** Presses and releases a key, and waits until the game has taken it and run that tick. */
	static void press(int keyCode) {
		Object input = screen().getInput();
		display().keyPressed(keyCode);
		display().keyReleased(keyCode);
		long end = System.currentTimeMillis() + 3000;
		while (((Integer) get(input, "key")).intValue() != -1 && System.currentTimeMillis() < end) {
			sleep(5);
		}
		sleep(150);
	}

	/**
	 * Hands the game loop an idle scene, so the test thread alone drives GameScreen's scenes.
	 */
	static void park() {
		screen().getController().setScene(new BaseCanvas(screen().getController()) {
			public void tick() {
			}

			protected void render(Graphics g) {
			}
		});
		sleep(300);
	}

	/** A scene of the given type and parameter, made by GameScreen.createSceneByType. */
	static Scene scene(int type, int param) {
		return (Scene) call(screen(), "createSceneByType", type, param);
	}

	static Object call(Object o, String name, int a, int b) {
		try {
			Method m = o.getClass().getDeclaredMethod(name, int.class, int.class);
			m.setAccessible(true);
			return m.invoke(o, a, b);
		} catch (InvocationTargetException e) {
			throw new AssertionError(e.getCause());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static Object get(Object o, String name) {
		try {
			return field(o, name).get(o);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	static void set(Object o, String name, Object value) {
		try {
			field(o, name).set(o, value);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Object o, String name) {
		for (Class c = o instanceof Class ? (Class) o : o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new AssertionError("no field " + name);
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
