package main;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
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
		waitUntil(() -> access() != null && current() != null, 20000, "the MIDlet to start");
	}

	/** Starts the MIDlet and goes past the cover to the title menu (state 33). */
	static void startToTitle() {
		start();
		toTitle();
	}

	/** Starts the MIDlet with a key on the splash, which sets the volume level to 5. */
	static void startWithSoundToTitle() {
		start();
		display().keyPressed(FIRE);
		toTitle();
	}

	/** From the splash or the loading, past the cover to the title menu. */
	static void toTitle() {
		waitState(41, 20000);
		press(FIRE);
		waitState(33, 5000);
	}

	/** Moves the cursor of the menu to the item with the given id and confirms it. */
	static void choose(String menuField, int itemId) {
		Object menu = get(screen(), menuField);
		MenuItem[] items = (MenuItem[]) get(menu, "items");
		for (int i = 0; i < items.length
				&& items[((ItemMenu) menu).getCursor()].getId() != itemId; i++) {
			press(DOWN);
		}
		press(FIRE);
	}

	/** Starts the MIDlet again in the same emulator, as a player does after closing it. */
	static void restart() {
		Object old = access() == null ? null : access().midlet;
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		waitUntil(() -> access() != null && access().midlet != old
				&& access().midlet instanceof KukiYomi_MIDP20_X && screen() != null, 10000,
				"the MIDlet to start again");
	}

	/**
	 * From the title, 新游戏 and its four pages, with the given level first in the shuffled order;
	 * returns once that level is in play (state 55).
	 */
	static void newGameWithFirst(int level) {
		choose("menuStart", 0); // 新游戏
		waitState(47, 5000);
		putAt(0, level);
		press(FIRE);
		for (int page = 0; page < 3; page++) {
			waitState(48, 5000);
			press(FIRE);
		}
		waitState(55, 10000);
	}

	/** Swaps the level into the given position of the shuffled order. */
	static void putAt(int position, int level) {
		int[] order = GameData.shuffleOrder;
		for (int i = 0; i < order.length; i++) {
			if (order[i] == level) {
				order[i] = order[position];
				order[position] = level;
			}
		}
	}

	/** Clears level 58: its lead-in, then GameLevel 0, which a confirm key in its play clears. */
	static void clearLevel58() {
		waitUntil(() -> {
			Object level = get(screen(), "currentScene");
			return level instanceof GameLevel && ((Integer) get(level, "state")).intValue() == 2;
		}, 15000, "GameLevel in play");
		press(FIRE);
	}

	/**
	 * Writes a run saved before its last stage, level 58 (put last with putAt(69, 58)), with the
	 * given results of the stages before it; continues it, clears level 58 and returns on the
	 * result of the run (state 67).
	 */
	static void finishSavedRun(byte[] results) throws Exception {
		byte[] save = save(0, 230, 430);
		save[231] = 69;
		for (int i = 0; i < 70; i++) {
			save[232 + i] = results[i];
			save[431 + i] = (byte) GameData.shuffleOrder[i];
		}
		writeSave(save);
		toTitle();
		press(FIRE); // 继续
		waitState(55, 10000);
		clearLevel58();
		waitState(64, 15000); // the comment page after every fifth stage
		waitState(67, 15000);
	}

	static byte[] readSave() throws Exception {
		RecordStore store = RecordStore.openRecordStore("KukiYomi2", false);
		try {
			return store.getRecord(1);
		} finally {
			store.closeRecordStore();
		}
	}

	/** Writes the save record; done during the splash, the game loads it. */
	static void writeSave(byte[] record) throws Exception {
		RecordStore store = RecordStore.openRecordStore("KukiYomi2", true);
		if (store.getNumRecords() == 0) {
			store.addRecord(record, 0, record.length);
		} else {
			store.setRecord(1, record, 0, record.length);
		}
		store.closeRecordStore();
	}

	/** A save with the signature, the volume level and the given bytes set to 1. */
	static byte[] save(int volume, int... ones) {
		byte[] record = new byte[1024];
		record[0] = 92;
		record[1] = 32;
		record[2] = (byte) volume;
		for (int i = 0; i < ones.length; i++) {
			record[ones[i]] = 1;
		}
		return record;
	}

	static MIDletAccess access() {
		return MIDletBridge.getMIDletAccess();
	}

	static DisplayAccess display() {
		return access().getDisplayAccess();
	}

	/** Whether the game MIDlet has closed (the emulator then shows its launcher). */
	static boolean closed() {
		return access() == null || !(access().midlet instanceof KukiYomi_MIDP20_X);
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
		waitUntil(() -> state() == state, timeoutMs, "state " + state);
	}

	static void waitUntil(BooleanSupplier condition, long timeoutMs, String what) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("waited for " + what + "; state " + state());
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
		try {
			Method m = GameScreen.class.getDeclaredMethod("createSceneByType", int.class, int.class);
			m.setAccessible(true);
			return (Scene) m.invoke(screen(), type, param);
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
