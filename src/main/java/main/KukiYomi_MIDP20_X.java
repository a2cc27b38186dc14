/*
 * MIDlet whose init builds and launches a GameScreen, and whose pauseApp only raises
 * Flags.pauseRequested.
 */
package main;

import gmode.framework.GmApplication;

public class KukiYomi_MIDP20_X extends GmApplication {
    protected final void init() {
        screen = new GameScreen(this);
        screen.launch();
    }

    protected void pauseApp() {
        unnamed.Flags.pauseRequested = true;
    }

    private GameScreen screen;
}
