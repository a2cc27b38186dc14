package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameOverTest {

	@Test
	public void aFailBelow85PercentEndsTheRunAndBothAnswersResetTheSaveButTheVolume()
			throws Exception {
		Emulator.start();
		Emulator.display().keyPressed(Emulator.FIRE); // a key on the splash: volume level 5
		Emulator.toTitle();
		// Level 42, LevelScene 1, fails when no key is pressed.
		Emulator.newGameWithFirst(42);
		Emulator.waitState(49, 10000);
		Emulator.press(Emulator.SOFT_LEFT); // 是: a new run
		Emulator.waitState(53, 5000);
		assertEquals(0, Emulator.get(Emulator.screen(), "stageNo"));
		byte[] save = Emulator.readSave();
		assertEquals(0, save[230]);
		assertEquals(5, save[2]);

		Emulator.putAt(0, 42);
		Emulator.waitState(49, 15000);
		Emulator.press(Emulator.SOFT_RIGHT); // 否: the title
		Emulator.waitState(33, 5000);
		save = Emulator.readSave();
		assertEquals(0, save[230]);
		assertEquals(5, save[2]);
		ItemMenu menu = (ItemMenu) Emulator.get(Emulator.screen(), "menuStart");
		assertEquals("继续 hidden", 1, menu.getCursor());
	}
}
