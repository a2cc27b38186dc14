/*
 * Runs one MIDlet, with sound, for all its cases and checks two things: a host pause at the title
 * and the clips the sound channel plays. clip reads an entry of GameScreen's static bgmClips by
 * reflection, and playing reads the clip now on channel 0 of the SoundPlayer instance.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.Flags;
import unnamed.MidiClip;

/**
 * The host pausing and resuming the MIDlet, and the sound it plays; volume level 5. The pause
 * test runs first, at the title.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HostEventsTest {

	/**
	 * Runs once, so the second case continues in the MIDlet the first case left at the title.
	 */
	@BeforeClass
	public static void start() {
		Emulator.startWithSoundToTitle();
	}

	private static MidiClip clip(int id) {
		return ((MidiClip[]) Emulator.get(GameScreen.class, "bgmClips"))[id];
	}

	private static MidiClip playing() {
		return ((MidiClip[]) Emulator.get(SoundPlayer.getInstance(), "sounds"))[0];
	}

	@Test
	public void pauseCoverShowsUntilAConfirmKeyThenTheGameAndItsMusicGoOn() throws Exception {
		Emulator.waitUntil(() -> SoundPlayer.isPlaying(0), 5000, "the title music");
		ItemMenu menu = (ItemMenu) Emulator.get(Emulator.screen(), "menuStart");
		int cursor = menu.getCursor();
		// The cover should come only after the resume, when BaseCanvas.refresh turns
		// pauseRequested into pauseCover.
		Emulator.access().pauseApp();
		Emulator.sleep(300);
		Emulator.access().startApp();
		Emulator.waitUntil(() -> Flags.pauseCover, 3000, "the pause cover");
		Emulator.waitUntil(() -> !SoundPlayer.isPlaying(0), 3000, "the music to stop");
		// If DOWN reached the menu, it would move the cursor. The later cursor check proves that
		// both DOWN and the FIRE that ends the pause were taken by the cover.
		Emulator.press(Emulator.DOWN);
		assertTrue("other keys leave the cover", Flags.pauseCover);
		Emulator.press(Emulator.FIRE);
		assertFalse(Flags.pauseCover);
		assertEquals(33, Emulator.state());
		assertEquals("the key that ends the pause goes no further", cursor, menu.getCursor());
		Emulator.waitUntil(() -> SoundPlayer.isPlaying(0), 3000, "the music again");
	}

	@Test
	public void theTitleAndTheScenesPlayTheirClipsAtTheVolumeSet() {
		Emulator.waitUntil(() -> SoundPlayer.isPlaying(0), 5000, "the title music");
		assertSame(clip(18), playing());
		// players is read again after play, so the check is on whatever Player channel 0 holds at
		// that moment.
		Player player = ((Player[]) Emulator.get(SoundPlayer.class, "players"))[0];
		assertEquals(Player.STARTED, player.getState());
		// Playing a started channel again starts the track anew.
		assertTrue(SoundPlayer.getInstance().play(0, 0));
		player = ((Player[]) Emulator.get(SoundPlayer.class, "players"))[0];
		assertEquals(Player.STARTED, player.getState());
		// Volume level 5, set by the key on the splash, gives 100 on channel 0.
		assertEquals(100, ((int[]) Emulator.get(SoundPlayer.getInstance(), "volumes"))[0]);
		// Level 58's GameLevel 0 plays effect 23 as it starts.
		Emulator.newGameWithFirst(58);
		// currentLoops of 1 shows that the effect plays once and is not repeated.
		Emulator.waitUntil(() -> playing() == clip(23)
				&& (Integer) Emulator.get(SoundPlayer.getInstance(), "currentLoops") == 1, 10000,
				"effect 23, played once");
	}
}
