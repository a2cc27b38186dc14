/*
 * Runs and draws a family of short timed mini-games chosen by a stage number. The constructor
 * fills per-stage tables, and loadStage copies that stage's image ids, resets the shared static
 * state and starts its music or opening effect. update takes a numeric key code plus GameCanvas
 * key-state bits and returns 0 while the game runs, 1 on a win and -1 on a loss; render draws the
 * same state. Stages 0, 3 and 13 have their own logic, while the other stages share one
 * key-reaction path that reaches the delay, timeout and key tables through stageIndex. Progress
 * lives in static fields, so all instances share it and each newly built game clears it.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Runs one mini-game per stage and draws it, together with the short
 * dialogue lines some stages show.
 *
 * Core features:
 *   - Key-press reaction games
 *   - A reel-following game steered with the direction keys
 *   - A meter game held in range with the direction keys
 *   - A number-key selection game
 */
public final class MiniGame implements Scene {
    /**
     * Rows of image ids indexed by stage id; loadStage copies the chosen row into imageIds, so
     * render's imageIds[n] is the nth entry of that row (for stage 0, imageIds[2] is 26).
     */
    private int[][] stepTable;
    /**
     * Thirteen slots; loadStage fills only as many leading slots as the stage's row has, and the
     * rest stay -1.
     */
    private final int[] imageIds;
    /**
     * Source width of the stage 11 panel: 92 at start, 48 after an accepted key and 123 after the
     * losing key pair.
     */
    private int panelWidth;
    /**
     * Moves the stage 11 panel left from x 100; it becomes 20 only on an accepted key, which puts
     * the panel at x 80.
     */
    private int offsetX;
    /**
     * Stage 8 slide that grows by 2 per render call up to 14 once selection is 2, moving the
     * sprite from x 80 to 66.
     */
    private int slideOffset;
    /**
     * Passed to drawNumber on every render and lowered by one each time; loadStage sets it to 99,
     * 50 or 79.
     */
    private int countdown;
    /**
     * Per-stage sound ids by column, with -1 for none: column 0 starts music in loadStage and is
     * also stage 13's reaction to digit 0, column 1 is stage 13's other reaction, column 2 is an
     * opening effect, column 4 plays on an accepted key, and column 5 is stage 13's digit-press
     * effect.
     */
    private int[][] sounds;
    /**
     * Maps a stage id to a row of appearDelays, timeouts and the key tables; stages 1 and 2 share
     * row 0, and -1 makes the shared path return 0 without doing anything.
     */
    private final int[] stageIndex;
    private GameScreen host;
    /**
     * Active stage id, static, so every instance reads the same value.
     */
    private static int stage;
    /**
     * Calls counted for the stage; in stage 0 it is also put back to 1 whenever a reel stops.
     */
    private static int tick = 0;
    /**
     * 0 while undecided, 1 for a win, 2 for a loss; update turns it into a return value of 1 or
     * -1.
     */
    private static int outcome = 0;
    /**
     * Shared counter: stage 0 counts reel 0's turns, stage 3 holds the meter level from 0 to 59,
     * stage 13 counts calls since the last digit, and the key-reaction stages count calls after
     * the result is decided.
     */
    private static int counter = 0;
    /**
     * Stage 0 per-reel tick counters; they start negative so that each reel begins turning later
     * than the one before.
     */
    private static int[] reelTimers = new int[4];
    /**
     * Stage 0 frame of each reel: 0 to 7 while it turns, 9 once it has stopped.
     */
    private static int[] reelFrames = new int[4];
    /**
     * Full turns completed by each reel; a reel stops after its third.
     */
    private static int[] reelSpins = new int[4];
    /**
     * Shared value: stage 0's steered position on the ring 0 to 7, stage 3's two-state toggle,
     * stage 13's last digit, and the sprite column chosen in the other stages.
     */
    private static int selection = 0;
    /**
     * Stage 0 mistake count; stage 3 reuses it as the call counter for the toggle.
     */
    private static int errors = 0;
    /**
     * Cumulative thresholds: the reel timer is not reset between frames, so frame k advances when
     * the timer reaches 2(k+1), and a full turn of eight frames takes 16 ticks.
     */
    private static int[] frameDelays = {2, 4, 6, 8, 10, 12, 14, 16};
    /**
     * Net forward moves of stage 0's player around the ring; only the crossings 2-3, 3-4, 5-6 and
     * 7-0 change it.
     */
    private static int trackPos = 0;
    /**
     * Screen x of each stage 0 reel, all drawn at y 100.
     */
    private static int[] reelX = {60, 82, 104, 122};
    /**
     * Ticks before a key press counts, per stageIndex row; for example 25 for stage 12 and 0 for
     * stages 8 to 11.
     */
    private final int[] appearDelays;
    /**
     * Tick at which an undecided key-reaction stage ends; 80 for every row.
     */
    private final int[] timeouts;
    /**
     * Key code accepted per stageIndex row, compared with keyCode as a plain number.
     */
    private final int[] primaryKeys;
    /**
     * Second key code accepted per row, checked with the same test as primaryKeys.
     */
    private final int[] secondaryKeys;

    /**
     * Fills the per-stage tables and loads stageId at once; stageId indexes stepTable and sounds,
     * which have 14 rows each.
     */
    MiniGame(GameScreen host, int stageId) {
        this.stepTable = new int[][]{{29, 24, 26}, {28, 25}, {16, 19, 113}, {150, 149, 153, 154, 155}, new int[0],
                {47, 49}, {14, 13}, {116, 113, 109, 111, 112}, {37, 40}, new int[0], {23, 27}, {118, 63}, new int[0],
                {10, 7, 15}};
        this.imageIds = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        this.panelWidth = 92;
        this.offsetX = 0;
        this.slideOffset = 0;
        this.countdown = 0;
        this.sounds = new int[][]{{2, -1, -1, -1, 34, -1}, {-1, -1, -1, -1, 51, -1}, {-1, -1, 26, -1, -1, -1},
                {19, -1, -1, -1, 26, -1}, new int[0], {-1, -1, -1, -1, 51, -1}, {14, -1, -1, -1, 44, -1},
                {-1, -1, -1, -1, 51, -1}, {-1, -1, -1, -1, 51, -1}, new int[0], {-1, -1, -1, -1, 51, -1},
                {-1, -1, 8, -1, -1, -1}, new int[0], {11, 14, -1, -1, 44, 42}};
        this.stageIndex = new int[]{-1, 0, 0, -1, -1, 1, 2, 3, 4, 5, 6, 7, 8, 9, -1};
        this.appearDelays = new int[]{15, 15, 15, 15, 0, 0, 0, 0, 25};
        this.timeouts = new int[]{80, 80, 80, 80, 80, 80, 80, 80, 80};
        this.primaryKeys = new int[]{15, 12, 15, 12, 12, 13, 12, 13, 14};
        this.secondaryKeys = new int[]{8, 2, 8, 2, 2, 4, 2, 4, 6};
        this.host = host;
        this.loadStage(stageId);
    }

    /**
     * Prepares stage stageId: stops the music, copies the image ids, clears the shared static
     * state, starts the stage's sound and sets the countdown.
     */
    private void loadStage(int stageId) {
        MiniGame.stage = stageId;
        this.host.stopBgm();
        int index = 0;
        // Copies at most five ids, the longest row, into the 13-slot array.
        while (index < this.stepTable[MiniGame.stage].length) {
            this.imageIds[index] = this.stepTable[MiniGame.stage][index];
            ++index;
        }

        // The reset is needed because static fields still hold the previous game's values.
        MiniGame.tick = 0;
        MiniGame.outcome = 0;
        MiniGame.counter = 0;
        MiniGame.selection = 0;
        MiniGame.errors = 0;
        index = 0;
        while (index < 4) {
            MiniGame.reelTimers[index] = 0;
            MiniGame.reelFrames[index] = 0;
            MiniGame.reelSpins[index] = 0;
            ++index;
        }

        MiniGame.trackPos = 0;
        // Music in column 0 takes priority over the column 2 effect; stage 2 has no music, so it
        // plays effect 26 instead.
        if (this.sounds[stageId][0] != -1) {
            this.host.playBgm2(this.sounds[stageId][0]);
            this.host.resumeBgm();
        } else if (this.sounds[stageId][2] != -1) {
            this.playSound(this.sounds[stageId][2]);
        }

        // Countdown start follows each stage's length: stage 3 ends at tick 100, stage 13 after
        // tick 50, and the others at timeout 80.
        if (stageId == 3) {
            this.countdown = 99;
            return;
        }

        if (stageId == 13) {
            this.countdown = 50;
            return;
        }

        this.countdown = 79;
    }

    /**
     * Advances the active stage by one tick and returns 0 to continue, 1 for a win or -1 for a
     * loss.
     */
    public final int update(int keyCode, int keyStates) {
        if (MiniGame.stage == 0) {
            // The first call only seeds the timers; if randomInt returns 2 they become -12, -17,
            // -22 and -27, so each reel starts 5 ticks after the previous one.
            if (MiniGame.tick++ == 0) {
                MiniGame.reelTimers[0] = -GameScreen.randomInt(5) - 10;
                for (int reel = 1; reel < 4; ++reel) {
                    MiniGame.reelTimers[reel] = MiniGame.reelTimers[0] - reel * 5;
                }

                return 0;
            }

            // Waits more than 15 ticks after the latest reel stop before reporting, because every
            // stop sets tick back to 1.
            if (MiniGame.outcome != 0 && MiniGame.tick > 15) {
                if (MiniGame.outcome == 1) {
                    return 1;
                }

                return -1;
            }

            // Each reel steps through 8 frames; a full turn counts as one spin
            for (int reel = 0; reel < 4; ++reel) {
                ++MiniGame.reelTimers[reel];
                // The length check keeps a stopped reel, parked at frame 9, from indexing past
                // frameDelays.
                if (MiniGame.reelFrames[reel] < MiniGame.frameDelays.length
                        && MiniGame.reelTimers[reel] >= MiniGame.frameDelays[MiniGame.reelFrames[reel]]) {
                    ++MiniGame.reelFrames[reel];
                    if (MiniGame.reelFrames[reel] == 8) {
                        MiniGame.reelFrames[reel] = 0;
                        MiniGame.reelTimers[reel] = 0;
                        if (reel == 0) {
                            ++MiniGame.counter;
                        }

                        ++MiniGame.reelSpins[reel];
                        // After the third turn the frame is parked at 9, which fails the length
                        // test so the reel stays still; render draws it as frame 0.
                        if (MiniGame.reelSpins[reel] > 2) {
                            MiniGame.reelFrames[reel] = 9;
                            MiniGame.tick = 1;
                            if (reel == 3) {
                                // A win needs fewer than 14 mistakes and trackPos of 11 or 12 when
                                // reel 3 stops; reel 3 starts last and turns at the same rate, so
                                // it stops last.
                                if (MiniGame.errors < 14 && 12 >= MiniGame.trackPos && MiniGame.trackPos >= 11) {
                                    MiniGame.outcome = 1;
                                } else {
                                    MiniGame.outcome = 2;
                                }
                            }
                        }
                    }
                }
            }

            // Only one direction is handled per tick, in this order: up, left, down (bit 64,
            // GameCanvas.DOWN_PRESSED), then right (bit 32, RIGHT_PRESSED); each switch moves
            // selection one step on the ring 0 to 7.
            int previousSelection = MiniGame.selection;
            if ((keyStates & GameCanvas.UP_PRESSED) != 0) {
                switch (MiniGame.selection) {
                    case 1:
                        --MiniGame.selection;
                        break;
                    case 2:
                        --MiniGame.selection;
                        break;
                    case 3:
                        --MiniGame.selection;
                        break;
                    case 5:
                        ++MiniGame.selection;
                        break;
                    case 6:
                        ++MiniGame.selection;
                        break;
                    case 7:
                        MiniGame.selection = 0;
                        break;
                    default:
                        break;
                }
            } else if ((keyStates & GameCanvas.LEFT_PRESSED) != 0) {
                switch (MiniGame.selection) {
                    case 0:
                        ++MiniGame.selection;
                        break;
                    case 1:
                        ++MiniGame.selection;
                        break;
                    case 4:
                        --MiniGame.selection;
                        break;
                    case 5:
                        --MiniGame.selection;
                        break;
                    case 6:
                        ++MiniGame.selection;
                        break;
                    case 7:
                        MiniGame.selection = 0;
                        break;
                    default:
                        break;
                }
            } else if ((keyStates & 64) != 0) {
                switch (MiniGame.selection) {
                    case 1:
                        ++MiniGame.selection;
                        break;
                    case 2:
                        ++MiniGame.selection;
                        break;
                    case 3:
                        ++MiniGame.selection;
                        break;
                    case 5:
                        --MiniGame.selection;
                        break;
                    case 6:
                        --MiniGame.selection;
                        break;
                    case 7:
                        --MiniGame.selection;
                        break;
                    default:
                        break;
                }
            } else if ((keyStates & 32) != 0) {
                switch (MiniGame.selection) {
                    case 0:
                        MiniGame.selection = 7;
                        break;
                    case 1:
                        --MiniGame.selection;
                        break;
                    case 2:
                        --MiniGame.selection;
                        break;
                    case 3:
                        ++MiniGame.selection;
                        break;
                    case 4:
                        ++MiniGame.selection;
                        break;
                    case 7:
                        --MiniGame.selection;
                        break;
                    default:
                        break;
                }
            }

            // Compares the old and new selection: forward crossings raise trackPos and the reverse
            // crossings lower it.
            int previousTrackPos = MiniGame.trackPos;
            switch (previousSelection) {
                case 0:
                    if (MiniGame.selection == 7) {
                        --MiniGame.trackPos;
                    }
                    break;
                case 2:
                    if (MiniGame.selection == 3) {
                        ++MiniGame.trackPos;
                    }
                    break;
                case 3:
                    if (MiniGame.selection == 2) {
                        --MiniGame.trackPos;
                    }

                    if (MiniGame.selection == 4) {
                        ++MiniGame.trackPos;
                    }
                    break;
                case 4:
                    if (MiniGame.selection == 3) {
                        --MiniGame.trackPos;
                    }
                    break;
                case 5:
                    if (MiniGame.selection == 6) {
                        ++MiniGame.trackPos;
                    }
                    break;
                case 6:
                    if (MiniGame.selection == 5) {
                        --MiniGame.trackPos;
                    }
                    break;
                case 7:
                    if (MiniGame.selection == 0) {
                        ++MiniGame.trackPos;
                    }
                    break;
                default:
                    break;
            }

            // Any backward step counts as a mistake.
            if (previousTrackPos > MiniGame.trackPos) {
                ++MiniGame.errors;
            }

            // Every 5 ticks the selection must be within one step of the watched reel's frame
            if (MiniGame.tick % 5 == 0) {
                // Once reel 1 has stopped, the target is frame 0. Examples: target 3 accepts
                // selection 2, 3 or 4; target 0 accepts 7, 0 or 1; target 7 accepts 6, 7 or 0.
                int targetFrame = MiniGame.reelSpins[1] > 2 ? 0 : MiniGame.reelFrames[1];
                if (targetFrame == 0
                        ? MiniGame.selection == 7 || MiniGame.selection <= 1
                        : targetFrame == 7
                                ? MiniGame.selection == 0 || MiniGame.selection >= 6
                                : targetFrame + 1 >= MiniGame.selection && targetFrame - 1 <= MiniGame.selection) {
                    return 0;
                }

                // A selection outside the window on a check tick is a mistake.
                ++MiniGame.errors;
            }

            return 0;
        }

        // Stage 3 meter: up raises counter to at most 59 and down lowers it to at least 0; at tick
        // 100 a counter below 15 wins.
        if (MiniGame.stage == 3) {
            // Seeds the meter at 48 on the first call.
            if (MiniGame.tick++ == 0) {
                MiniGame.counter = 48;
            }

            if ((keyStates & GameCanvas.UP_PRESSED) != 0) {
                if (++MiniGame.counter > 59) {
                    MiniGame.counter = 59;
                }
            }

            if ((keyStates & 64) != 0) {
                if (--MiniGame.counter < 0) {
                    MiniGame.counter = 0;
                }
            }

            if (MiniGame.tick >= 100) {
                if (MiniGame.counter >= 15) {
                    return -1;
                }

                return 1;
            }

            // Returns before the division below, so at 0 the toggle stops.
            if (MiniGame.counter <= 0) {
                return 0;
            }

            // The toggle period grows as the meter falls: counter 48 gives 118/48 = 2, so
            // selection flips on every third call, while counter 10 gives 11, a flip every twelfth
            // call.
            if (MiniGame.errors++ < 118 / MiniGame.counter) {
                return 0;
            }

            MiniGame.errors = 0;
            MiniGame.selection ^= 1;
            return 0;
        }

        // Stage 13: after tick 10 a digit key from 0 to 9 sets selection; after 50 ticks a nonzero
        // last digit wins.
        if (MiniGame.stage == 13) {
            // tick is 0 only on the first call; starting counter at 10 keeps the eighth-call
            // reaction from firing before any digit is pressed.
            if (MiniGame.tick == 0) {
                MiniGame.counter = 10;
            }

            if (10 < MiniGame.tick) {
                // Key codes 0 to 9 map to the same digit and anything else to -1.
                int digit = keyCode == 0 ? 0 : (keyCode == 1 ? 1 : (keyCode == 2 ? 2 : (keyCode == 3 ? 3 : (keyCode == 4 ? 4 : (keyCode == 5 ? 5 : (keyCode == 6 ? 6 : (keyCode == 7 ? 7 : (keyCode == 8 ? 8 : (keyCode == 9 ? 9 : -1)))))))));
                // Pressing the current digit again does nothing; a new digit restarts counter, so
                // its reaction plays 8 calls later.
                if ((digit >= 0) && (MiniGame.selection != digit)) {
                    MiniGame.counter = 0;
                    MiniGame.selection = digit;
                    this.host.stopBgm();
                    this.playSound(this.sounds[MiniGame.stage][5]);
                }
            }

            // The reaction uses the column 0 sound for digit 0 and the column 1 sound for any
            // other digit.
            if (++MiniGame.counter == 8) {
                this.host.stopAllChannels();
                if (MiniGame.selection == 0) {
                    this.playSound(this.sounds[MiniGame.stage][0]);
                } else {
                    this.playSound(this.sounds[MiniGame.stage][1]);
                }
            }

            ++MiniGame.tick;
            // tick reaches 51 on the 51st call, and that call returns the result.
            if (50 < MiniGame.tick) {
                if (MiniGame.selection != 0) {
                    return 1;
                }

                return -1;
            }

            return 0;
        }

        // Shared key-reaction path for the remaining stages; the stageIndex row supplies the
        // delay, timeout and keys.
        if (this.stageIndex[MiniGame.stage] == -1) {
            return 0;
        }

        ++MiniGame.tick;
        // Keys are ignored before appearDelays, and once outcome is set no further key counts.
        if ((MiniGame.outcome == 0) && (MiniGame.tick >= this.appearDelays[this.stageIndex[MiniGame.stage]])) {
            if ((keyCode == this.primaryKeys[this.stageIndex[MiniGame.stage]]) || (keyCode == this.secondaryKeys[this.stageIndex[MiniGame.stage]])) {
                // Stage 6 is reversed: the accepted key loses, and waiting until the timeout wins.
                if (MiniGame.stage == 6) {
                    this.playSound(this.sounds[MiniGame.stage][4]);
                    MiniGame.outcome = 2;
                    MiniGame.counter = 0;
                    MiniGame.selection = 1;
                } else if (MiniGame.stage == 11) {
                    MiniGame.selection = 1;
                    this.panelWidth = 48;
                    this.offsetX = 20;
                    if (MiniGame.outcome == 0) {
                        MiniGame.outcome = 1;
                        MiniGame.counter = 0;
                    }
                } else if (MiniGame.stage == 7) {
                    if (++MiniGame.selection == 2) {
                        if (MiniGame.outcome == 0) {
                            this.playSound(this.sounds[MiniGame.stage][4]);
                            MiniGame.outcome = 1;
                            MiniGame.counter = 0;
                        }
                    }
                } else {
                    // Stage 2 plays no effect on its accepted key.
                    if (MiniGame.stage != 2) {
                        this.playSound(this.sounds[MiniGame.stage][4]);
                    }

                    MiniGame.selection = 1;
                    if (MiniGame.outcome == 0) {
                        MiniGame.outcome = 1;
                        MiniGame.counter = 0;
                    }
                }
            } else if (MiniGame.stage == 11) {
                if ((keyCode == 14) || (keyCode == 6)) {
                    this.panelWidth = 123;
                    MiniGame.selection = 2;
                    MiniGame.outcome = 2;
                    MiniGame.counter = 0;
                }
            } else if ((MiniGame.stage == 8) && ((keyCode == 13) || (keyCode == 4))) {
                MiniGame.selection = 2;
                MiniGame.outcome = 2;
                MiniGame.counter = 0;
            }
        }

        // Holds the result for 20 more calls so that its frame is shown: counter values 0 to 19
        // return 0, so the result is returned on the 21st call, counting the call that decided it.
        if (MiniGame.outcome != 0) {
            if (MiniGame.counter++ < 20) {
                return 0;
            }

            if (MiniGame.outcome == 1) {
                return 1;
            }

            return -1;
        }

        // Times out at tick 80 for every row; only stage 6 wins by waiting.
        if (MiniGame.tick >= this.timeouts[this.stageIndex[MiniGame.stage]]) {
            if (MiniGame.stage == 6) {
                return 1;
            }

            return -1;
        }

        return 0;
    }

    /**
     * Draws the active stage from the shared static state; the only fields it changes are
     * slideOffset and countdown.
     */
    public final void render(Graphics graphics) {
        GameScreen.setColorRgb(graphics, 16777215);
        // Fills a 240 by 300 area before any stage draws.
        graphics.fillRect(0, 0, 240, 300);
        if (MiniGame.stage == 0) {
            // Calls pass an image id, a screen x and y, then a source rectangle x, y, width and
            // height, as the cell arithmetic below shows.
            this.host.drawSpriteShaken(graphics, this.imageIds[2], 0, 165, 0, 0, 240, 16);
            int reel = 3;
            // Reels are drawn from 3 down to 0, so where the 80-wide reels overlap, the
            // lower-numbered reel is drawn over the higher one.
            while (reel >= 0) {
                int frame;
                if (reel != 1) {
                    frame = MiniGame.reelFrames[reel];
                    if (frame >= 8) {
                        frame = 0;
                    }

                    // Frames sit in a grid three cells wide with 80-pixel cells, so frame 5 reads
                    // source (160, 80).
                    this.host.drawSpriteShaken(graphics, this.imageIds[1], MiniGame.reelX[reel], 100, frame % 3 * 80, frame / 3 * 80, 80, 80);
                } else {
                    // Reel 1's slot shows the player's selection instead of reel 1's own frame,
                    // which is never drawn.
                    frame = MiniGame.selection;
                    this.host.drawSpriteShaken(graphics, this.imageIds[0], MiniGame.reelX[reel], 100, frame % 3 * 80, frame / 3 * 80, 80, 80);
                }

                --reel;
            }
        }

        if (MiniGame.stage == 3) {
            this.host.drawSpriteShaken(graphics, this.imageIds[3], 0, 50, 0, 0, 240, 146);
            this.host.drawSpriteShaken(graphics, this.imageIds[2], 0, 22, 0, 0, 240, 36);
            // The inner pair changes frame once counter is above 15 and the outer pair once it is
            // above 40, so the figures show the meter level.
            int innerFrame = 1;
            if (MiniGame.counter <= 15) {
                innerFrame = 0;
            }

            this.host.drawSpriteShaken(graphics, this.imageIds[0], 48, 65, innerFrame * 48, 0, 48, 144);
            this.host.drawSpriteShaken(graphics, this.imageIds[0], 144, 65, innerFrame * 48, 0, 48, 144);
            int outerFrame = 1;
            if (MiniGame.counter <= 40) {
                outerFrame = 0;
            }

            this.host.drawSpriteShaken(graphics, this.imageIds[0], 0, 65, outerFrame * 48, 0, 48, 144);
            this.host.drawSpriteShaken(graphics, this.imageIds[0], 192, 65, outerFrame * 48, 0, 48, 144);
            this.host.drawSpriteShaken(graphics, this.imageIds[0], 96, 65, 96, 0, 48, 144);
            // Flipping selection moves both overlay cells by 32 pixels, which animates them.
            if (15 < MiniGame.counter) {
                this.host.drawSpriteShaken(graphics, this.imageIds[1], 68, 95, 32 * MiniGame.selection, 0, 32, 32);
                this.host.drawSpriteShaken(graphics, this.imageIds[1], 137, 95, 64 + 32 * MiniGame.selection, 0, 32, 32);
            }

            this.host.drawSpriteRegion(graphics, this.imageIds[4], 108, 18, 0, 0, 24, 72);
            GameScreen.setColorRgb(graphics, 16711680);
            // The bar's height equals counter, with its bottom edge at y 89: counter 48 fills y 41
            // to 88.
            graphics.fillRect(113, 30 + (59 - MiniGame.counter), 15, MiniGame.counter);
        }

        if (MiniGame.stage == 13) {
            this.host.drawSpriteShaken(graphics, this.imageIds[0], 96, 48, 0, 0, 128, 128);
            int faceRow;
            // For 8 calls after a digit the face alternates between rows 0 and 1 with tick; after
            // that it shows row 3 for digit 0 and row 2 for other digits.
            if (MiniGame.counter < 8) {
                faceRow = 0;
            } else if (MiniGame.selection == 0) {
                faceRow = 3;
            } else {
                faceRow = 2;
            }

            if (faceRow == 0) {
                this.host.drawSpriteShaken(graphics, this.imageIds[0], 112, 64, 128, 64 * (MiniGame.tick % 2), 96, 64);
            } else {
                this.host.drawSpriteShaken(graphics, this.imageIds[0], 112, 64, 128, faceRow * 64, 96, 64);
            }

            // Digit cells are 24 wide with 0 placed last: digit 1 at x 0, digit 9 at 192 and digit
            // 0 at 216.
            if (MiniGame.selection == 0) {
                this.host.drawSpriteShaken(graphics, this.imageIds[2], 112, 64, 216, 0, 24, 24);
            } else {
                this.host.drawSpriteShaken(graphics, this.imageIds[2], 112, 64, 24 * (MiniGame.selection - 1), 0, 24, 24);
            }

            this.host.drawSpriteShaken(graphics, this.imageIds[1], 16, 144, 0, 0, 120, 64);
        }

        // Stages on the shared path without a case here, such as 9 and 12, draw only the
        // countdown.
        if (this.stageIndex[MiniGame.stage] != -1) {
            switch (MiniGame.stage) {
                case 1: {
                    if (MiniGame.tick >= 12) {
                        int slideX = 10;
                        // Slides in from the left: tick 12 gives x -110, 13 gives -70, 14 gives
                        // -30, and from 15 on x is 10.
                        if (MiniGame.tick < 15) {
                            slideX -= 40 * (15 - MiniGame.tick);
                        }

                        this.host.drawSpriteShaken(graphics, this.imageIds[1], slideX, 20, 96, 0, 96, 64);
                    }

                    this.host.drawSpriteShaken(graphics, this.imageIds[0], 72, 100, 96 * MiniGame.selection, 0, 96, 80);
                    break;
                }
                case 2: {
                    if (MiniGame.tick >= 12) {
                        // Shows a fixed dialogue panel with one text line once tick reaches 12.
                        this.host.drawSpriteShaken(graphics, this.imageIds[2], 0, 0, 0, 0, 64, 80);
                        GameScreen.setColorRgb(graphics, 0);
                        GameScreen.drawText(graphics, "\u5411\u6211\u4eec\u7684\u4eba\u6c11\u82f1\u96c4\u97a0\u8eac", 30, 46);
                    }

                    this.host.drawSpriteShaken(graphics, this.imageIds[0], 75, 80, 0, 0, 67, 117);
                    this.host.drawSpriteShaken(graphics, this.imageIds[1], 150, 182, 42 * MiniGame.selection, 0, 42, 87);
                    break;
                }
                case 5: {
                    this.host.drawSpriteShaken(graphics, this.imageIds[0], 117, 207, 0, 0, 62, 42);
                    this.host.drawSpriteShaken(graphics, this.imageIds[1], 90, 100, 58 * MiniGame.selection, 0, 58, 148);
                    break;
                }
                case 6: {
                    // The dialogue appears at tick 15, the same tick at which stage 6 starts
                    // counting keys.
                    if (MiniGame.tick >= 15) {
                        this.host.drawSpriteShaken(graphics, this.imageIds[1], 10, 10, 0, 0, 64, 80);
                        GameScreen.setColorRgb(graphics, 0);
                        GameScreen.drawText(graphics, "\u89c9\u5f97\u6211\u662f\u8fd9\u4e9b", 65, 41);
                        GameScreen.drawText(graphics, "\u6210\u5458\u4e2d\u6700\u6f02\u4eae", 65, 62);
                        GameScreen.drawText(graphics, "\u7684\u8bf7\u6309\u952e\uff01", 65, 83);
                    }

                    this.host.drawSpriteShaken(graphics, this.imageIds[0], 72, 156, 96 * MiniGame.selection, 0, 96, 144);
                    break;
                }
                case 7: {
                    // Stage 7's dialogue also appears at tick 15, matching its key delay.
                    if (MiniGame.tick >= 15) {
                        this.host.drawSpriteShaken(graphics, this.imageIds[1], 10, 10, 0, 0, 64, 80);
                        GameScreen.setColorRgb(graphics, 0);
                        GameScreen.drawText(graphics, "\u90a3\u4e48,\u8c01\u613f\u610f\u51fa", 45, 52);
                        GameScreen.drawText(graphics, "\u6f14\u8fd9\u4e2a\u89d2\u8272\uff1f", 45, 73);
                    }

                    // Five columns 48 wide: image 3 goes at columns 0, 1 and 3, image 4 at column
                    // 4, and column 2 gets neither.
                    int column = 0;
                    while (column < 5) {
                        this.host.drawSpriteShaken(graphics, this.imageIds[2], column * 48, 140, 0, 0, 48, 60);
                        if ((column != 2) && (column != 4)) {
                            this.host.drawSpriteShaken(graphics, this.imageIds[3], 1 + column * 48, 70, 0, 0, 48, 144);
                        }

                        if (column == 4) {
                            this.host.drawSpriteShaken(graphics, this.imageIds[4], column * 48, 70, 0, 0, 48, 144);
                        }

                        ++column;
                    }

                    // Selection 0, 1 or 2 picks a 64-wide cell; the second accepted press reaches
                    // 2.
                    this.host.drawSpriteShaken(graphics, this.imageIds[0], 90, 90, 64 * MiniGame.selection, 0, 64, 128);
                    break;
                }
                case 8: {
                    // blink flips every 3 ticks; the thin strip is hidden while selection is 1,
                    // the accepted-key state.
                    int blink = 0 + MiniGame.tick / 3 % 2;
                    if (MiniGame.selection != 1) {
                        if (blink == 0) {
                            this.host.drawSpriteShaken(graphics, this.imageIds[0], 100, 92, 0, 0, 51, 2);
                        }
                    }

                    // The slide advances once per render call, not per update tick.
                    if (MiniGame.selection == 2) {
                        this.slideOffset += 2;
                        if (this.slideOffset > 14) {
                            this.slideOffset = 14;
                        }

                        this.host.drawSpriteShaken(graphics, this.imageIds[1], 80 - this.slideOffset, 90, 0, 0, 54, 147);
                    } else {
                        this.host.drawSpriteShaken(graphics, this.imageIds[1], 80, 90, 54 * MiniGame.selection, 0, 54, 147);
                    }

                    this.host.drawSpriteShaken(graphics, this.imageIds[1], 130, 90, 108, 0, 54, 147);
                    GameScreen.setRgb(graphics, 119, 119, 119);
                    graphics.fillRect(0, 236, 240, 2);
                    break;
                }
                case 10: {
                    this.host.drawSpriteShaken(graphics, this.imageIds[0], 155, 166, 0, 0, 73, 70);
                    this.host.drawSpriteShaken(graphics, this.imageIds[1], 24, 120, 191 * MiniGame.selection, 0, 191, 128);
                    break;
                }
                case 11: {
                    GameScreen.setRgb(graphics, 119, 119, 119);
                    graphics.fillRect(0, 170, 240, 1);
                    graphics.fillRect(0, 240, 240, 3);
                    this.host.drawSpriteShaken(graphics, this.imageIds[1], 0, 75, 0, 0, 240, 32);
                    int sourceX = 0;
                    // Source x by selection: 0 at start, 92 after the accepted key and 141 after
                    // the losing pair; the width comes from panelWidth.
                    if (MiniGame.selection != 0) {
                        if (MiniGame.selection == 1) {
                            sourceX = 92;
                        } else {
                            sourceX = 141;
                        }
                    }

                    this.host.drawSpriteShaken(graphics, this.imageIds[0], 100 - this.offsetX, 110, sourceX, 0, this.panelWidth, 127);
                    break;
                }
                default:
                    break;
            }
        }

        // countdown is drawn and then lowered once per render, so it follows render calls rather
        // than update ticks.
        this.host.drawNumber(graphics, this.countdown, 270);
        --this.countdown;
    }

    /**
     * Every sound effect in the stages goes through this call to host.playSe.
     */
    private void playSound(int soundId) {
        this.host.playSe(soundId);
        return;
    }
}
