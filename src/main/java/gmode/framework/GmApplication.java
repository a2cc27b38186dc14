/*
 * Runs a MIDlet whose first startApp starts a single game thread: it shows a SplashScreen and
 * polls it every 100 ms until SplashScreen.done, then calls the subclass init and enters the frame
 * loop. Each frame copies the key states of the shared Flags canvas into the static keyStates,
 * ticks the current BaseCanvas scene and sleeps to hold about 90 ms per frame. setScene swaps the
 * scene the canvas hosts and blocks until the canvas is shown. stop or destroyApp clears running,
 * after which the loop ends and the MIDlet destroys itself.
 */
package gmode.framework;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.BaseCanvas;
import unnamed.Flags;

/**
 * Abstract MIDlet that manages the splash screen, game loop, and scene switching.
 */
public abstract class GmApplication extends MIDlet implements Runnable {

  /**
   * True only when the splash finished without being skipped; set once, before init runs.
   */
  public static boolean initialized = false;
  /**
   * Per-frame snapshot, refreshed before each tick so the whole frame sees the same keys.
   */
  public static int keyStates = 0;

  protected abstract void init();

  private boolean started;
  private boolean resumed;
  /**
   * Volatile because stop and destroyApp can clear it from threads other than the game thread.
   */
  private volatile boolean running;
  /**
   * Starts at 0, so the first frame's sleep time is hugely negative and it yields instead of
   * sleeping.
   */
  private long lastFrameTime;
  private Throwable pendingError;
  private final Flags canvas;
  private BaseCanvas currentScene;

  protected GmApplication() {
    running = true;
    canvas = new Flags();
    Display.getDisplay(this);
  }

  protected final void startApp() {
    // A later startApp, such as after pauseApp, only marks the resume and refreshes the scene, so
    // the game thread is started at most once.
    if (started) {
      resumed = true;
      if (currentScene != null) {
        currentScene.refresh();
      }
    } else {
      started = true;
      new Thread(this).start();
    }
  }

  public final void run() {
    SplashScreen splash = new SplashScreen();
    Display.getDisplay(this).setCurrent(splash);
    while (true) {
      try {
        Thread.sleep(100L);
      } catch (Exception ignore) {
        // ignored
      }
      if (SplashScreen.done) {
        break;
      }
    }
    initialized = !SplashScreen.skipped;
    System.gc();
    init();

    while (running) {
      try {
        keyStates = canvas.getKeyStates();
        // Read once so that a setScene from another thread cannot swap the scene between the null
        // check and tick.
        BaseCanvas scene = currentScene;
        if (pendingError != null) {
          // a pending error is dropped and this frame is skipped
          pendingError = null;
        } else if (scene != null) {
          scene.tick();
          // Example: if the tick took 30 ms since the last timestamp, the sleep is 60 ms; at 120
          // ms it is -30 and the thread yields.
          long sleepTime = 90L - (System.currentTimeMillis() - lastFrameTime);
          sleepFrame(sleepTime);
          // Taken after the sleep, so the next frame's budget counts only its own work.
          lastFrameTime = System.currentTimeMillis();
        }
      } catch (final Throwable error) {
        setError(error);
      }
    }
    destroyApp(true);
  }

  // sleeps for the rest of a 90 ms frame, or yields when the frame ran late
  private static void sleepFrame(long sleepTime) {
    if (sleepTime > 0L) {
      // Can exceed 90 only when the clock reads earlier than lastFrameTime, which would give a
      // negative elapsed time.
      if (sleepTime > 90L) {
        sleepTime = 90L;
      }
      try {
        Thread.sleep(sleepTime);
      } catch (InterruptedException ignore) {
        // ignored
      }
    } else {
      Thread.yield();
    }
  }

  public final void setError(Throwable error) {
    // The first error is kept and any later ones are ignored until the loop clears it.
    if (pendingError == null) {
      pendingError = error;
    }
  }

  protected void pauseApp() {
  }

  protected final void destroyApp(boolean unconditional) {
    try {
      running = false;
    } catch (Throwable ignore) {
      // ignored
    }
    notifyDestroyed();
  }

  public final Flags getCanvas() {
    return canvas;
  }

  public final boolean isResumed() {
    return resumed;
  }

  public final void clearResumed() {
    resumed = false;
  }

  public final void stop() {
    running = false;
  }

  /**
   * The old scene is detached and refreshed before the new one is attached. currentScene changes
   * only at the end, so the loop keeps ticking the old scene while this waits.
   */
  public final void setScene(BaseCanvas scene) {
    if (scene == null) {
      return;
    }
    Display display = Display.getDisplay(this);
    if (currentScene != null) {
      canvas.detachScene();
      currentScene.refresh();
    }
    canvas.attachScene(scene);
    scene.refresh();
    if (display.getCurrent() != canvas) {
      display.setCurrent(canvas);
      // Polls every 50 ms until the canvas is shown, or gives up once running is cleared.
      while (!canvas.isShown() && running) {
        try {
          Thread.sleep(50L);
        } catch (Throwable ignore) {
          // ignored
        }
      }
    }
    currentScene = scene;
  }

  public final BaseCanvas getScene() {
    return currentScene;
  }

  public final void setActive(boolean active) {
  }
}
