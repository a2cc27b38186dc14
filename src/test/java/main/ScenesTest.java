/*
 * Builds each scene type directly with Emulator.scene and runs it through play, which feeds
 * scripted keys tick by tick and renders each tick into an off-screen image. Each test checks the
 * result and the tick it came on. Most tests pair an input script that wins with one that gets no
 * input and ends in -1, often on the same tick.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.function.IntUnaryOperator;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The scenes of the levels, made by GameScreen and ticked as its state 55 ticks them: update with
 * the game key and direction bits, then render.
 */
public class ScenesTest {

	private static final int UP = 2, LEFT = 4, RIGHT = 32;
	/**
	 * With NO_HOLD, play takes the direction from the key alone, and NO_KEY makes that 0.
	 */
	private static final IntUnaryOperator NO_KEY = t -> -1, NO_HOLD = t -> 0;
	private static Graphics g;

	@BeforeClass
	public static void startAndPark() {
		Emulator.startToTitle();
		Emulator.park();
		g = Image.createImage(240, 300).getGraphics();
	}

	/** Ticks from 1 until a non-zero result; returns {result, tick}. */
	private static int[] play(int type, int param, IntUnaryOperator key, IntUnaryOperator held) {
		Scene scene = Emulator.scene(type, param);
		for (int tick = 1; tick <= 400; tick++) {
			int k = key.applyAsInt(tick);
			int direction = held.applyAsInt(tick);
			// A held-bits script overrides the key. Only when it gives 0 is direction taken from
			// the key, so key 12 gives UP (2) and -1 gives 0.
			if (direction == 0) {
				// as GameScreen.tick derives it from the key
				direction = k == 12 ? UP : k == 15 ? 64 : k == 13 ? LEFT : k == 14 ? RIGHT : k == 16 ? 256 : 0;
			}
			int result = scene.update(k, direction);
			// Render runs on the finishing tick too, so the end state is drawn.
			scene.render(g);
			if (result != 0) {
				return new int[] { result, tick };
			}
		}
		// A scene with no result in 400 ticks returns {0, 400}, which matches no expected array.
		return new int[] { 0, 400 };
	}

	private static IntUnaryOperator at(int tick, int key) {
		// For example, at(25, 12) presses key 12 on tick 25 and gives -1 on every other tick.
		return t -> t == tick ? key : -1;
	}

	@Test
	public void everyLayoutEntryUpdatesAndRenders() {
		for (int level = 0; level < GameData.levelLayouts.length; level++) {
			int[] row = GameData.levelLayouts[level];
			// Each entry spans four ints, and the first two are the scene type and parameter. The
			// error reports part 8 as part 2.
			for (int part = 0; part < row.length; part += 4) {
				try {
					// Key 16 comes on ticks 10, 30, 50 and so on, so each scene gets input.
					play(row[part], row[part + 1], t -> t % 20 == 10 ? 16 : -1, t -> 0);
				} catch (RuntimeException e) {
					throw new AssertionError("level " + level + " part " + part / 4 + ": " + e, e);
				}
			}
		}
	}

	@Test
	public void sokobanStage() {
		// Key 12 on tick 25 wins, and without it the stage loses on the same tick 60.
		assertArrayEquals(new int[] { 1, 60 }, play(0, 0, at(25, 12), NO_HOLD));
		assertArrayEquals(new int[] { -1, 60 }, play(0, 0, NO_KEY, NO_HOLD));
		// A stage past the table plays as stage 0.
		assertArrayEquals(new int[] { -1, 60 }, play(0, 10, NO_KEY, NO_HOLD));
	}

	@Test
	public void stage2() {
		assertArrayEquals(new int[] { 1, 19 },
				play(4, 1, NO_KEY, t -> t <= 7 ? RIGHT | UP : t <= 10 ? UP : 0));
		assertArrayEquals(new int[] { -1, 81 }, play(4, 1, NO_KEY, NO_HOLD));
	}

	@Test
	public void gameLevel() {
		assertArrayEquals(new int[] { 1, 94 }, play(6, 0, at(50, 16), NO_HOLD));
		assertArrayEquals(new int[] { -1, 94 }, play(6, 0, NO_KEY, NO_HOLD));
	}

	@Test
	public void titleScene() {
		assertArrayEquals(new int[] { 1, 130 },
				play(8, 0, NO_KEY, t -> t >= 91 && t <= 110 ? RIGHT : t > 110 ? LEFT : 0));
		assertArrayEquals(new int[] { -1, 130 }, play(8, 0, NO_KEY, NO_HOLD));
	}

	@Test
	public void levelScene() {
		assertArrayEquals(new int[] { 1, 41 }, play(10, 1, NO_KEY, t -> t >= 19 ? LEFT : 0));
		assertArrayEquals(new int[] { -1, 41 }, play(10, 1, NO_KEY, NO_HOLD));
	}

	@Test
	public void performanceScene() {
		assertArrayEquals(new int[] { 1, 54 }, play(11, 9, at(40, 4), NO_HOLD));
		assertArrayEquals(new int[] { -1, 54 }, play(11, 9, NO_KEY, NO_HOLD));
	}

	@Test
	public void stage() {
		assertEquals(1, play(13, 1, at(100, 2), NO_HOLD)[0]);
		assertArrayEquals(new int[] { -1, 201 }, play(13, 1, NO_KEY, NO_HOLD));
	}

	@Test
	public void miniGame() {
		assertArrayEquals(new int[] { 1, 35 }, play(14, 1, at(15, 15), NO_HOLD));
		assertArrayEquals(new int[] { -1, 80 }, play(14, 1, NO_KEY, NO_HOLD));
	}

	@Test
	public void stage4() {
		assertEquals(1, play(1, 0, NO_KEY, t -> t == 50 ? UP : 0)[0]);
		assertArrayEquals(new int[] { -1, 101 }, play(1, 0, NO_KEY, NO_HOLD));
	}

	@Test
	public void stage3() {
		// Key 13 on the first tick wins and key 14 loses, both on tick 22.
		assertArrayEquals(new int[] { 1, 22 }, play(9, 3, at(1, 13), NO_HOLD));
		assertArrayEquals(new int[] { -1, 22 }, play(9, 3, at(1, 14), NO_HOLD));
	}
}
