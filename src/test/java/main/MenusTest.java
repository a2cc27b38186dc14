/*
 * Drives the running game by key presses to check the title's settings, instructions and about
 * pages and the pause menu inside a level. Each step waits for a screen state by number, with a
 * 5000 ms limit, and reads fields by name. The volume level is byte 2 of the screen's live
 * saveData, while Emulator.readSave gives the stored copy to compare it with. The emulator starts
 * once for the class, so each test must end back at state 33.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The title's pages and the pause menu; each test starts and ends at the title. */
public class MenusTest {

	/**
	 * Runs once, so all tests share one running game instead of restarting it.
	 */
	@BeforeClass
	public static void start() {
		Emulator.startToTitle();
	}

	@Before
	public void atTheTitle() {
		// The keys in every test assume this state, the one each test also returns to.
		Emulator.waitState(33, 5000);
	}

	private static int volumeLevel() {
		return Emulator.screen().saveData[2];
	}

	@Test
	public void settingsChangeTheVolumeKeptInTheSaveAndInitializeAsksFirst() throws Exception {
		Emulator.choose("menuStart", 4); // 帮助/设置
		Emulator.waitState(83, 5000);
		// Six presses from any level in 0..5 reach the top and then test the cap: from 0, five
		// presses reach 5 and the sixth leaves it there.
		for (int i = 0; i < 6; i++) {
			Emulator.press(Emulator.RIGHT);
		}
		assertEquals("at most 5", 5, volumeLevel());
		for (int i = 0; i < 6; i++) {
			Emulator.press(Emulator.LEFT);
		}
		assertEquals("at least 0", 0, volumeLevel());
		Emulator.press(Emulator.RIGHT);
		Emulator.press(Emulator.RIGHT);
		assertEquals(2, volumeLevel());
		// The music volume follows the level at 20 per step, so level 2 gives 40.
		assertEquals(volumeLevel() * 20, Emulator.get(GameScreen.class, "bgmVolume"));
		Emulator.press(Emulator.SOFT_RIGHT); // back, saving
		Emulator.waitState(33, 5000);
		// Leaving the page must have written the level into the stored save.
		assertEquals(volumeLevel(), Emulator.readSave()[2]);

		// This is a reference to the live array, so the write below is seen by the game, and the
		// check after declining reads the same array.
		byte[] save = Emulator.screen().saveData;
		save[230] = 1; // as if a run were saved
		Emulator.choose("menuStart", 4);
		Emulator.waitState(83, 5000);
		Emulator.choose("menuHelp", 12); // 初始化
		Emulator.waitState(122, 5000);
		Emulator.press(Emulator.FIRE); // the cursor starts on 否
		Emulator.waitState(83, 5000);
		// Declining leaves the saved-run marker as it was.
		assertEquals(1, save[230]);
		Emulator.choose("menuHelp", 12);
		Emulator.waitState(122, 5000);
		Emulator.press(Emulator.UP); // 是
		Emulator.press(Emulator.FIRE);
		Emulator.waitState(33, 5000);
		// Confirming clears the marker in the stored save but keeps the volume setting.
		save = Emulator.readSave();
		assertEquals(0, save[230]);
		assertEquals(volumeLevel(), save[2]);
	}

	@Test
	public void instructionsPageBothWaysAndWrap() {
		Emulator.choose("menuStart", 10); // 游戏说明
		Emulator.waitState(93, 5000);
		// LEFT from the first page wraps to page 2, then four RIGHTs step 0, 1, 2 and wrap to 0.
		int[] pages = { 2, 0, 1, 2, 0 };
		int[] keys = { Emulator.LEFT, Emulator.RIGHT, Emulator.RIGHT, Emulator.RIGHT, Emulator.RIGHT };
		for (int i = 0; i < keys.length; i++) {
			Emulator.press(keys[i]);
			assertEquals(pages[i], Emulator.get(Emulator.screen(), "page"));
		}
		Emulator.press(Emulator.SOFT_RIGHT);
		Emulator.waitState(33, 5000);
	}

	@Test
	public void aboutAndBack() {
		Emulator.choose("menuStart", 7); // 关于
		Emulator.waitState(135, 5000);
		Emulator.press(Emulator.SOFT_RIGHT);
		Emulator.waitState(33, 5000);
	}

	@Test
	public void pauseMenuResumesOpensHelpAndAsksBeforeTheTitle() {
		// Level 67, Stage 1, runs 200 ticks when no key is pressed.
		Emulator.newGameWithFirst(67);
		// Kept so the checks can show that resuming and leaving help return to this same scene
		// object.
		Object level = Emulator.get(Emulator.screen(), "currentScene");
		Emulator.press(Emulator.SOFT_RIGHT);
		Emulator.waitState(84, 5000);
		int frameCount = (Integer) Emulator.get(level, "frameCount");
		Emulator.sleep(500);
		assertEquals("the level waits", frameCount, Emulator.get(level, "frameCount"));
		Emulator.press(Emulator.FIRE); // 继续
		Emulator.waitState(55, 5000);
		assertSame(level, Emulator.get(Emulator.screen(), "currentScene"));

		Emulator.press(Emulator.SOFT_RIGHT);
		Emulator.waitState(84, 5000);
		Emulator.choose("menuPause", 11);
		// Six LEFTs clamp to 0 whatever level earlier tests left, so one RIGHT gives exactly 1.
		for (int i = 0; i < 6; i++) {
			Emulator.press(Emulator.LEFT);
		}
		Emulator.press(Emulator.RIGHT);
		assertEquals(1, volumeLevel());
		Emulator.choose("menuPause", 10); // 游戏说明
		Emulator.waitState(93, 5000);
		Emulator.press(Emulator.SOFT_RIGHT);
		Emulator.waitState(84, 5000);
		assertSame(level, Emulator.get(Emulator.screen(), "currentScene"));
		Emulator.choose("menuPause", 14); // 返回主菜单
		Emulator.waitState(122, 5000);
		Emulator.press(Emulator.FIRE); // 是
		Emulator.waitState(33, 5000);
	}
}
