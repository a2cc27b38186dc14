package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TitleMenuTest {

	@Test
	public void cursorSkipsHiddenItemsAndWraps() {
		Emulator.startToTitle();
		ItemMenu menu = (ItemMenu) Emulator.get(Emulator.screen(), "menuStart");
		// No run saved: 继续 (index 0), 自由模式 (2) and the last result (7) are hidden.
		assertEquals(1, menu.getCursor());
		int[] down = { 3, 4, 5, 6, 1 };
		for (int i = 0; i < down.length; i++) {
			Emulator.press(Emulator.DOWN);
			assertEquals(down[i], menu.getCursor());
		}
		Emulator.press(Emulator.UP);
		assertEquals(6, menu.getCursor());
	}
}
