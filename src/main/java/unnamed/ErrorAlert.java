/*
 * Shows the error messages in one alert and stops the MIDlet when it is dismissed. show joins the
 * messages with newlines into an ERROR alert that never times out and makes this object its
 * listener. In MIDP a listener set on an Alert replaces its default dismiss, so every command on
 * it, the dismiss included, reaches commandAction.
 */
package unnamed;

import gmode.framework.GmApplication;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * An alert with the error messages; dismissing it stops the MIDlet.
 */
public final class ErrorAlert implements CommandListener {

	private final GmApplication app;
	private final String[] messages;

	public ErrorAlert(GmApplication app, String[] messages) {
		this.app = app;
		this.messages = messages;
	}

	public final void show() {
		StringBuffer text = new StringBuffer();
		// For messages {"a", "b"} the text is "a\nb"; an empty array gives an alert with empty
		// text.
		for (int i = 0; i < messages.length; i++) {
			if (i > 0) {
				text.append('\n');
			}
			text.append(messages[i]);
		}
		Alert alert = new Alert(null, text.toString(), null, AlertType.ERROR);
		alert.setTimeout(Alert.FOREVER);
		alert.setCommandListener(this);
		Display.getDisplay(app).setCurrent(alert);
	}

	/**
	 * Every command stops the app, whichever one was chosen.
	 */
	public final void commandAction(Command c, Displayable d) {
		app.stop();
	}
}
