/*
 * Runs a timed round in which a field of tiles bobs up and down while the player raises or lowers
 * one tile with right and left to keep pace. update goes through a 10-tick wait and then three
 * up-and-down cycles of 40 ticks, counting misses only in the third cycle; render draws every tile
 * from image 91 using bob and lift. On the 130th update it stops the music and returns -1 if more
 * than 10 miss ticks were counted, else 1; earlier updates return 0.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class TitleScene implements Scene {

    private GameScreen renderer;
    private int tick;
    private int phase;
    private int phaseTicks;
    private int round;
    /**
     * An offset from 0 to 4 set by the phases; render adds it to rows 5, 10 and 15 of layouts.
     */
    private int bob;
    private boolean off = false;
    /**
     * Starts at 129 and is lowered once per render call.
     */
    private int countdown = 0;
    // Each row: unused flag, then source x, source y, width and height in image 91.
    private int[][] layouts = {
            {0, 0, 0, 64, 40}, {0, 0, 40, 64, 40}, {0, 0, 80, 64, 40}, {0, 0, 160, 64, 40}, {0, 0, 120, 64, 40},
            {0, 64, 0, 64, 40}, {0, 64, 40, 64, 40}, {0, 64, 80, 64, 40}, {0, 64, 120, 64, 40}, {0, 64, 160, 64, 40},
            {0, 168, 0, 40, 24}, {0, 168, 24, 40, 24}, {0, 168, 48, 40, 24}, {0, 168, 72, 40, 24}, {0, 168, 96, 40, 24},
            {0, 152, 120, 24, 16}, {0, 152, 136, 24, 16}, {0, 152, 152, 24, 16}, {0, 152, 168, 24, 16}, {0, 152, 184, 20, 16},
            {0, 0, 33, 240, 153}, {0, 0, 0, 16, 16}, {0, 80, 0, 56, 30}, {0, 20, 4, 24, 24}, {0, 52, 4, 24, 24},
            {1, 48, 2, 48, 28}, {1, 0, 2, 48, 28}
    };
    /**
     * Counts updates, not separate misses: each update spent off in the third cycle adds one.
     */
    private int missCount = 0;
    private int[] thresholds = {10, 15};

    TitleScene(GameScreen view, int stageCount) {
        this.renderer = view;
        this.tick = 0;
        this.phase = 0;
        this.phaseTicks = 0;
        this.round = 0;
        this.off = false;
        this.countdown = 129;
        this.bob = 0;
        this.lift = 0;
        this.renderer.playBgm2(21);
        this.renderer.resumeBgm();
    }

    public final int update(int key, int direction) {
        // RIGHT maps to key 14, which raises lift, and LEFT maps to key 13; RIGHT wins if both are
        // held.
        if ((direction & GameCanvas.RIGHT_PRESSED) != 0) {
            key = 14;
        } else if ((direction & GameCanvas.LEFT_PRESSED) != 0) {
            key = 13;
        }
        this.off = false;
        ++this.phaseTicks;
        switch (this.phase) {
            case 0:
                // The 10th update brings phaseTicks to 10 and starts the rise.
                if (this.phaseTicks > 9) {
                    this.phaseTicks = 0;
                    this.phase = 1;
                }
                break;
            case 1:
                // bob climbs one step every two updates, reaches 4 at phaseTicks 8 and holds there
                // until phaseTicks 20.
                this.bob = this.phaseTicks / 2;
                if (this.bob > 4) {
                    this.bob = 4;
                }
                if (this.phaseTicks > 19) {
                    this.phaseTicks = 0;
                    this.phase = 2;
                }
                break;
            case 2:
                // The fall mirrors the rise and reaches 0 at phaseTicks 8.
                this.bob = 4 - this.phaseTicks / 2;
                if (this.bob < 0) {
                    this.bob = 0;
                }
                if (this.phaseTicks > 19) {
                    ++this.round;
                    // The third completed cycle ends the round after 10 + 3 × 40 = 130 updates;
                    // losing needs missCount above thresholds[0], which is 10.
                    if (this.round > 2) {
                        if (this.thresholds[0] < this.missCount) {
                            this.renderer.stopBgm();
                            return -1;
                        }
                        this.renderer.stopBgm();
                        return 1;
                    }
                    this.phaseTicks = 0;
                    this.phase = 1;
                }
                break;
        }
        // lift stays within 0..9, so lift / 2 picks layout rows 0 to 4.
        if (key == 14) {
            if (this.lift < 9) {
                ++this.lift;
            }
        } else if (key == 13 && this.lift > 0) {
            --this.lift;
        }
        // off is assigned only in the third cycle; with bob 4, lift 6 gives 3 and passes, while
        // lift 3 gives 1 and misses.
        if (this.round == 2 && ((this.off = (this.bob - this.lift / 2) > 1 || (this.bob - this.lift / 2) < -1))) {
            ++this.missCount;
        }
        return 0;
    }

    public final void render(Graphics g) {
        GameScreen.setRgb(g, 0, 0, 0);
        g.fillRect(0, 0, 240, 300);
        int x = 0;
        for (int i = 0; i < 14; ++i) {
            this.drawTile(g, x, 86, 15 + this.bob);
            x += 18;
        }
        int x2 = -15;
        for (int i = 0; i < 10; ++i) {
            this.drawTile(g, x2, 100, 10 + this.bob);
            x2 += 35;
        }
        int x3 = 0;
        for (int i = 0; i < 9; ++i) {
            this.drawTile(g, x3, 126, 10 + this.bob);
            x3 += 35;
        }
        int x4 = -12;
        for (int i = 0; i < 6; ++i) {
            this.drawTile(g, x4, 150, 5 + this.bob);
            x4 += 44;
        }
        int x5 = -2;
        for (int i = 0; i < 5; ++i) {
            // Leaves a gap at x 94, where the player's tile is drawn after the loop.
            if (i != 2) {
                this.drawTile(g, x5, 186, 5 + this.bob);
            }
            x5 += 48;
        }
        this.drawTile(g, 94, 186, this.lift / 2);
        this.renderer.drawNumber(g, this.countdown, 270);
        --this.countdown;
    }

    private void drawTile(Graphics g, int screenX, int screenY, int bob) {
        this.renderer.drawSpriteRegion(g, 91, screenX, screenY, this.layouts[bob][1], this.layouts[bob][2], this.layouts[bob][3], this.layouts[bob][4]);
    }

    /**
     * Field initializers run before the constructor body, so this one, though declared last, is
     * already 0 when the constructor runs.
     */
    private int lift = 0;
}
