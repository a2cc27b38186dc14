package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LastResultTest {

	@Test
	public void theLastResultShowsTheRankOfTheLastFinishedRun() throws Exception {
		Emulator.start();
		// The last run cleared all but the first level of categories 0 to 4: 65 of 70, and only
		// category 5 at 100%. That is rank 2 + 5 * 4 + 0.
		byte[] save = Emulator.save(0, 3);
		for (int i = 0; i < 70; i++) {
			save[30 + i] = 1;
		}
		boolean[] failed = new boolean[6];
		for (int i = 0; i < 70; i++) {
			int category = GameData.levelLayouts[GameData.shuffleOrder[i]][2];
			if (category < 5 && !failed[category]) {
				failed[category] = true;
				save[30 + i] = 0;
			}
		}
		Emulator.writeSave(save);
		Emulator.toTitle();
		Emulator.press(Emulator.UP); // past the hidden 继续 to the last item
		Emulator.press(Emulator.FIRE);
		Emulator.waitState(103, 5000);
		assertEquals(22, Emulator.get(Emulator.screen(), "rankIndex"));
		Emulator.sleep(800);
		Emulator.press(Emulator.SOFT_RIGHT);
		Emulator.waitState(33, 5000);
	}
}
