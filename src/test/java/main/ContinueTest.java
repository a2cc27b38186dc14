/*
 * Plays level 58 from a new game, keeps the shuffled order that run reached at state 53 and
 * destroys the MIDlet. It then starts the MIDlet again and expects 继续 to restore stage 1 and that
 * saved order.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ContinueTest {

	@Test
	public void continueResumesTheSavedRunAfterTheMidletIsClosed() throws Exception {
		int[] firstOrder = GameData.shuffleOrder.clone();
		Emulator.startToTitle();
		Emulator.newGameWithFirst(58);
		Emulator.clearLevel58();
		Emulator.waitState(53, 15000);
		int[] runOrder = GameData.shuffleOrder.clone();
		Emulator.access().destroyApp(true);
		Emulator.sleep(500);
		// A new VM would start from the order in GameData.
		System.arraycopy(firstOrder, 0, GameData.shuffleOrder, 0, firstOrder.length);
		Emulator.restart();
		Emulator.toTitle();
		ItemMenu menu = (ItemMenu) Emulator.get(Emulator.screen(), "menuStart");
		// Cursor 0 means 继续 is visible and first. When it is hidden, as in GameOverTest, the
		// cursor sits on 1.
		assertEquals("继续 is shown and chosen", 0, menu.getCursor());
		Emulator.press(Emulator.FIRE);
		Emulator.waitState(53, 5000);
		assertEquals(1, Emulator.get(Emulator.screen(), "stageNo"));
		assertArrayEquals(runOrder, GameData.shuffleOrder);
	}
}
