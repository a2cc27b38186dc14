/*
 * Starts a new game with level 58 first and clears it. The test then checks that the game reaches
 * state 53 with stage 1 and that save bytes 230 to 232 are each stored as 1.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest {

	@Test
	public void aNewGameReachesALevelAndAClearIsJudgedAndSaved() throws Exception {
		Emulator.startToTitle();
		// Level 58 first: a two-part level, StageScreen's lead-in, then GameLevel 0.
		Emulator.newGameWithFirst(58);
		assertTrue(Emulator.get(Emulator.screen(), "currentScene") instanceof StageScreen);
		Emulator.clearLevel58();
		Emulator.waitState(53, 15000);
		assertEquals(1, Emulator.get(Emulator.screen(), "stageNo"));
		byte[] save = Emulator.readSave();
		assertEquals(1, save[230]);
		assertEquals(1, save[231]);
		assertEquals(1, save[232]);
	}
}
