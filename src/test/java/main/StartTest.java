/*
 * Follows the start from the splash screen. Loading reaches state 41 with loadCounter at 100, and
 * the game stays there for a second without input. FIRE then leads to state 33, where the soft-key
 * labels are set.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import gmode.framework.SplashScreen;

import org.junit.Test;

public class StartTest {

	@Test
	public void splashLoadingAndCoverLeadToTheTitleAfterAKey() {
		Emulator.start();
		assertTrue(Emulator.current() instanceof SplashScreen);
		Emulator.waitState(41, 20000);
		assertEquals(100, Emulator.get(Emulator.screen(), "loadCounter"));
		Emulator.sleep(1000);
		assertEquals("the cover waits for a key", 41, Emulator.state());
		Emulator.press(Emulator.FIRE);
		Emulator.waitState(33, 5000);
		assertEquals("确定", Emulator.get(GameScreen.class, "softLeft"));
		assertEquals("退出", Emulator.get(GameScreen.class, "softRight"));
	}
}
