package gmode.framework;

import javax.microedition.midlet.MIDlet;

/**
 * Background thread that opens the store URL, then waits a second and
 * stops the application.
 */
public final class PlatformLinkThread extends Thread {

    private GmApplication app = null;
    private boolean resumeAfterLink = false;

    public PlatformLinkThread(GmApplication gmApplication, boolean resume) {
        this.app = gmApplication;
        this.resumeAfterLink = resume;
    }

    /**
     * Any exception from the request or the sleep is swallowed. If the request throws, stop() is
     * never reached.
     */
    public final void run() {
        try {
            app.platformRequest("http://store.example/gamecms/go/jpgd");
            if (!resumeAfterLink) return;
            Thread.sleep(1000L);
            app.stop();
        } catch (Exception ignore) {
        }
    }
}
