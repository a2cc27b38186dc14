package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class NewGameTest {

	@Test
	public void aNewGameReachesALevelAndAClearIsJudgedAndSaved() throws Exception {
		Emulator.startToTitle();
		Emulator.press(Emulator.FIRE); // 新游戏
		Emulator.waitState(47, 5000);
		// Level 58 first: a two-part level, StageScreen's lead-in, then GameLevel 0.
		int[] order = GameData.shuffleOrder;
		for (int i = 0; i < order.length; i++) {
			if (order[i] == 58) {
				order[i] = order[0];
				order[0] = 58;
			}
		}
		Emulator.press(Emulator.FIRE); // the intro page
		for (int page = 0; page < 3; page++) {
			Emulator.waitState(48, 5000);
			Emulator.press(Emulator.FIRE);
		}
		Emulator.waitState(53, 5000);
		Emulator.waitState(55, 10000);
		assertTrue(Emulator.get(Emulator.screen(), "currentScene") instanceof StageScreen);
		long end = System.currentTimeMillis() + 10000;
		Object level;
		while (!((level = Emulator.get(Emulator.screen(), "currentScene")) instanceof GameLevel)
				|| ((Integer) Emulator.get(level, "state")).intValue() != 2) {
			assertTrue("GameLevel in play", System.currentTimeMillis() < end);
			Emulator.sleep(20);
		}
		Emulator.press(Emulator.FIRE);
		Emulator.waitState(53, 15000);
		assertEquals(1, Emulator.get(Emulator.screen(), "stageNo"));
		RecordStore store = RecordStore.openRecordStore("KukiYomi2", false);
		byte[] save = store.getRecord(1);
		store.closeRecordStore();
		assertEquals(1, save[230]);
		assertEquals(1, save[231]);
		assertEquals(1, save[232]);
	}
}
