/*
 * Finishes a saved run whose 69 earlier stages are all cleared. It then checks that save byte 3
 * marks the run finished, that byte 230 is cleared, that the rank is 神人, that the radar advances,
 * and that the title then shows 自由模式 and the last result.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EndOfRunTest {

	@Test
	public void afterTheLastLevelTheRadarAndRankShowAndTheRunIsMarkedFinished() throws Exception {
		Emulator.start();
		// A run saved before its last stage: 69 stages cleared, level 58 last in the order.
		Emulator.putAt(69, 58);
		byte[] results = new byte[70];
		for (int i = 0; i < 69; i++) {
			results[i] = 1;
		}
		Emulator.finishSavedRun(results);
		byte[] save = Emulator.readSave();
		assertEquals("finished", 1, save[3]);
		assertEquals(0, save[230]);
		assertEquals("神人", ((String[]) Emulator.get(Emulator.screen(), "rankTitles"))[(Integer) Emulator
				.get(Emulator.screen(), "rankIndex")]);
		// The wait lets the ending animation run long enough for endingTime to pass 10.
		Emulator.sleep(1200);
		assertTrue("the radar grows", (Integer) Emulator.get(Emulator.screen(), "endingTime") > 10);
		Emulator.press(Emulator.SOFT_RIGHT);
		Emulator.waitState(33, 5000);
		boolean[] visible = (boolean[]) Emulator.get(Emulator.get(Emulator.screen(), "menuStart"),
				"visible");
		assertTrue("自由模式", visible[2]);
		assertTrue("the last result", visible[7]);
	}
}
