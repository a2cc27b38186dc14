/*
 * Clears menuStart at the title so that the game's next tick fails. It then expects an alert whose
 * text is the first two errorMessages joined by a newline, and expects that dismissing it closes
 * the MIDlet.
 */
package main;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

public class ErrorAlertTest {

	@Test
	public void aTickThatThrowsShowsTheAlertAndDismissingItClosesTheMidlet() {
		Emulator.startToTitle();
		Emulator.set(Emulator.screen(), "menuStart", null); // the next tick throws
		Emulator.waitUntil(() -> Emulator.current() instanceof Alert, 5000, "the alert");
		Alert alert = (Alert) Emulator.current();
		assertEquals(GameData.errorMessages[0] + "\n" + GameData.errorMessages[1], alert.getString());
		Emulator.display().commandAction(Alert.DISMISS_COMMAND, alert);
		Emulator.waitUntil(Emulator::closed, 5000, "the MIDlet to close");
	}
}
