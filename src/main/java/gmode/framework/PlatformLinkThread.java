package gmode.framework;

/**
 * Background thread that opens the store URL, then waits a second and
 * stops the application.
 */
public final class PlatformLinkThread extends Thread {

    private GmApplication app = null;
    private boolean stopAfterLink = false;

    public PlatformLinkThread(GmApplication gmApplication, boolean stopAfterLink) {
        this.app = gmApplication;
        this.stopAfterLink = stopAfterLink;
    }

    /**
     * Any exception from the request or the sleep is swallowed. If the request throws, stop() is
     * never reached.
     */
    public final void run() {
        try {
            app.platformRequest("http://store.example/gamecms/go/jpgd");
            if (!stopAfterLink) return;
            Thread.sleep(1000L);
            app.stop();
        } catch (Exception ignore) {
        }
    }
}
