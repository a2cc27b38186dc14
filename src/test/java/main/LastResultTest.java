package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LastResultTest {

	@Test
	public void theLastResultShowsTheRankOfTheLastFinishedRunInAnyLaterOrder() throws Exception {
		Emulator.start();
		// A run saved before its last stage, level 58, with the first level of categories 0 to 4
		// failed: 65 of 70 once 58 is cleared, and only category 5 at 100%. That is rank
		// 2 + 5 * 4 + 0.
		Emulator.putAt(69, 58);
		byte[] results = new byte[70];
		boolean[] failed = new boolean[6];
		for (int i = 0; i < 70; i++) {
			int category = GameData.levelLayouts[GameData.shuffleOrder[i]][2];
			results[i] = (byte) (category < 5 && !failed[category] ? 0 : 1);
			failed[category] = true;
		}
		Emulator.finishSavedRun(results);
		assertEquals(22, Emulator.get(Emulator.screen(), "rankIndex"));
		Emulator.sleep(1200);
		Emulator.press(Emulator.SOFT_RIGHT);
		Emulator.waitState(33, 5000);
		// A new game or a new start brings another order.
		int[] order = GameData.shuffleOrder;
		for (int i = 0; i < order.length / 2; i++) {
			int level = order[i];
			order[i] = order[order.length - 1 - i];
			order[order.length - 1 - i] = level;
		}
		Emulator.choose("menuStart", 5); // the last result
		Emulator.waitState(103, 5000);
		assertEquals(22, Emulator.get(Emulator.screen(), "rankIndex"));
		Emulator.sleep(800);
		Emulator.press(Emulator.SOFT_RIGHT);
		Emulator.waitState(33, 5000);
	}
}
