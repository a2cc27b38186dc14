package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FreeModeTest {

	@Test
	public void tabsAndRowsPickALevelThatPlaysAndShowsItsDescription() throws Exception {
		Emulator.start();
		Emulator.writeSave(Emulator.save(0, 3)); // a finished run
		Emulator.toTitle();
		Emulator.press(Emulator.DOWN); // 自由模式
		Emulator.press(Emulator.FIRE);
		Emulator.waitState(73, 5000);
		pick(Emulator.RIGHT); // tab 2
		pick(Emulator.DOWN); // row 2
		assertEquals(11, Emulator.get(Emulator.screen(), "gameIndex"));
		Emulator.press(Emulator.FIRE);
		Emulator.waitState(76, 5000);
		// entry 11 is level 7 (Stage2 1), which ends by itself
		assertEquals(Stage2.class, Emulator.get(Emulator.screen(), "currentScene").getClass());
		Emulator.waitState(78, 15000); // the description box
		Emulator.press(Emulator.SOFT_RIGHT);
		Emulator.waitState(73, 5000);
	}

	/** Moves in the list and waits until state 72 has made the new preview and 73 runs again. */
	private static void pick(int key) {
		Object preview = Emulator.get(Emulator.screen(), "currentScene");
		Emulator.press(key);
		Emulator.waitUntil(() -> Emulator.get(Emulator.screen(), "currentScene") != preview
				&& Emulator.state() == 73, 5000, "a new preview");
	}
}
