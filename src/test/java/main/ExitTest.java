/*
 * At the title the right soft key asks to exit (state 137). The left soft key declines back to 33,
 * while the right confirms and opens the exit page, 138, where the right soft key closes the
 * MIDlet.
 */
package main;

import org.junit.Test;

public class ExitTest {

	@Test
	public void exitAsksThenShowsTheExitPageAndClosesTheMidlet() {
		Emulator.startToTitle();
		Emulator.press(Emulator.SOFT_RIGHT); // 退出
		Emulator.waitState(137, 5000);
		Emulator.press(Emulator.SOFT_LEFT); // 否
		Emulator.waitState(33, 5000);
		Emulator.press(Emulator.SOFT_RIGHT);
		Emulator.waitState(137, 5000);
		Emulator.press(Emulator.SOFT_RIGHT); // 是
		Emulator.waitState(138, 5000);
		Emulator.press(Emulator.SOFT_RIGHT); // 退出
		Emulator.waitUntil(Emulator::closed, 5000, "the MIDlet to close");
	}
}
