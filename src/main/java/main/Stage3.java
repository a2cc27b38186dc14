/*
 * Runs one of nine short timed mini-games, picked by stageId 0..8, behind a single Scene. The
 * constructor seeds the fields that stage reads and starts its music or opening sound, update
 * advances that stage by one tick from the key and held-key mask, and render draws it. update
 * returns 0 while the stage runs, 1 on pass and -1 on fail, and both results go through helpers
 * that first call stopBgm. The fields are scratch state whose meaning differs per stage, so one
 * name, such as lift or failed, plays unrelated roles in different branches. render also changes
 * state: it decrements the countdown, and in stage 8 it sets failed.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class Stage3 implements Scene {
    /**
     * Row stageId lists the sprite ids that stage draws from. drawSprite takes a whole entry by
     * column, and drawFrame takes one through column 0 of a frameTable row, so every column
     * reached must exist in that stage's row (stage 1 has two entries, stage 2 five).
     */
    private static int[][] spriteIds = {
            {
                    0x89,
                    0x8a,
                    0x8e,
                    0x8f
            },
            {
                    0x56,
                    0x58
            },
            {
                    0x56,
                    0x57,
                    0x54,
                    0x55,
                    0x59
            },
            {
                    0x5e,
                    0x5f,
                    0x61
            },
            {
                    0x56,
                    0x5a,
                    0x5c,
                    0x5d
            },
            {
                    0x24,
                    0x58,
                    0x26
            },
            {
                    0x89,
                    0x8a,
                    0x84,
                    0x87
            },
            {
                    0x56,
                    0x57,
                    0x27
            },
            {
                    0x12,
                    0x14,
                    0x15,
                    0xb
            }
    };
    // Each frame: sprite index within the stage, source x, source y, width, height
    private int[][] frameTable = {
            {
                    0,
                    0,
                    124,
                    48,
                    54
            },
            {
                    0,
                    8,
                    8,
                    48,
                    82
            },
            {
                    0,
                    0,
                    96,
                    32,
                    28
            },
            {
                    0,
                    32,
                    96,
                    32,
                    28
            },
            {
                    1,
                    0,
                    0,
                    72,
                    80
            },
            {
                    1,
                    72,
                    0,
                    72,
                    80
            },
            {
                    1,
                    0,
                    80,
                    72,
                    80
            },
            {
                    1,
                    72,
                    80,
                    72,
                    80
            },
            {
                    1,
                    62,
                    0,
                    31,
                    64
            },
            {
                    1,
                    93,
                    0,
                    31,
                    64
            },
            {
                    2,
                    0,
                    0,
                    64,
                    80
            },
            {
                    2,
                    64,
                    0,
                    64,
                    80
            },
            {
                    1,
                    0,
                    0,
                    31,
                    64
            },
            {
                    1,
                    31,
                    0,
                    31,
                    64
            },
            {
                    2,
                    64,
                    0,
                    32,
                    64
            },
            {
                    2,
                    96,
                    0,
                    32,
                    64
            },
            {
                    2,
                    128,
                    0,
                    32,
                    64
            },
            {
                    1
            },
            {
                    3,
                    46,
                    76,
                    48,
                    68
            },
            {
                    3,
                    0,
                    0,
                    64,
                    48
            },
            {
                    3,
                    0,
                    48,
                    44,
                    48
            },
            {
                    3,
                    0,
                    96,
                    16,
                    48
            },
            {
                    0,
                    0,
                    0,
                    32,
                    64
            },
            {
                    0,
                    32,
                    0,
                    32,
                    64
            },
            {
                    0,
                    0,
                    128,
                    32,
                    64
            },
            {
                    0,
                    32,
                    128,
                    32,
                    64
            },
            {
                    1,
                    64,
                    0,
                    32,
                    64
            },
            {
                    1,
                    96,
                    0,
                    32,
                    64
            },
            {
                    2
            },
            {
                    3,
                    0,
                    0,
                    16,
                    16
            },
            {
                    3,
                    128,
                    0,
                    16,
                    16
            },
            {
                    1,
                    0,
                    0,
                    32,
                    64
            },
            {
                    1,
                    32,
                    0,
                    32,
                    64
            },
            {
                    0,
                    0,
                    0,
                    32,
                    64
            },
            {
                    0,
                    32,
                    0,
                    32,
                    64
            },
            {
                    1,
                    0,
                    0,
                    32,
                    64
            },
            {
                    1,
                    32,
                    0,
                    32,
                    64
            },
            {
                    2,
                    0,
                    0,
                    69,
                    92
            },
            {
                    2,
                    0,
                    132,
                    47,
                    24
            },
            {
                    2,
                    0,
                    0,
                    48,
                    80
            },
            {
                    2,
                    0,
                    87,
                    23,
                    27
            },
            {
                    2,
                    32,
                    80,
                    32,
                    20
            },
            {
                    2,
                    0,
                    0,
                    34,
                    101
            },
            {
                    2,
                    34,
                    0,
                    34,
                    101
            },
            {
                    2,
                    68,
                    0,
                    34,
                    101
            },
            {
                    0,
                    0,
                    0,
                    45,
                    43
            },
            {
                    0,
                    0,
                    43,
                    45,
                    45
            },
            {
                    1,
                    0,
                    0,
                    40,
                    40
            },
            {
                    1,
                    40,
                    0,
                    40,
                    40
            }
    };
    // Per stage: background music in column 0, sound effects in the other columns; -1 for none
    private int[][] sounds = {
            {
                    0x10,
                    -1,
                    -1,
                    -1,
                    0x33,
                    -1
            },
            {
                    -1,
                    -1,
                    -1,
                    -1,
                    0x37,
                    0x36
            },
            {
                    -1,
                    -1,
                    0x36,
                    -1,
                    0x21,
                    0x36
            },
            {
                    0,
                    -1,
                    -1,
                    -1,
                    -1,
                    -1
            },
            {
                    0x11,
                    -1,
                    -1,
                    -1,
                    -1,
                    -1
            },
            {
                    0x11,
                    -1,
                    -1,
                    -1,
                    -1,
                    -1
            },
            {
                    0x11,
                    -1,
                    -1,
                    -1,
                    -1,
                    -1
            },
            {
                    -1,
                    -1,
                    0x36,
                    -1,
                    -1,
                    -1
            },
            {
                    -1,
                    -1,
                    0x1a,
                    -1,
                    -1,
                    -1
            }
    };
    /**
     * Receives every draw, sound and music call made here; colors and text go through GameScreen's
     * static helpers instead.
     */
    private GameScreen display;
    /**
     * Selects the branch in the constructor, update and render, and the row of spriteIds and
     * sounds; nothing reassigns it after construction.
     */
    private int stageId;
    /**
     * Counts update calls and is incremented before any stage logic, so the first update sees 1;
     * stage 3 relies on this to use markTick 0 as "no choice yet".
     */
    private int tick;
    /**
     * Stage 0's track position, falling from 3000, and stage 1's second figure, rising from 0;
     * render divides it by 10 to get a screen y.
     */
    private int scroll;
    /**
     * Step per tick, set to 20 by stages 0, 1, 4, 5, 6 and 8. Many end checks compare positions
     * with ==, so every start and target must differ by a multiple of 20.
     */
    private int speed;
    /**
     * Vertical position in stages 1, 4, 5 and 6, drawn at offset / 10.
     */
    private int offset;
    /**
     * Horizontal travel in stages 6 and 8, drawn at progress / 10; in stage 8 it is also the clock
     * that ends the stage at 2500.
     */
    private int progress;
    /**
     * Stage 0's slide step 0..11 and stage 1's first-figure step 0..4; stage 1 indexes bob with
     * it, so update keeps it inside that range.
     */
    private int pose;
    /**
     * Stage 1's second-figure step; it starts at 2 and is only ever decremented, stopping at 0.
     */
    private int otherPose;

    /**
     * In most stages these two latch the player's single choice: each is set only while the other
     * is false, so the first accepted key decides. Stage 0 uses holdingUp as a toggle instead, and
     * stage 8 starts with both true and swaps them.
     */
    private boolean holdingUp;
    private boolean holdingDown;
    /**
     * Falling position in stages 1, 2 and 7, drawn by drawGauge(g, x) at lift / 10.
     */
    private int lift;
    /**
     * Per-tick fall of lift in stages 1 and 2 and of trail in stage 7. Stages 2 and 7 let UP and
     * DOWN change it by 5 within 0..70, and drawGauge(g) shows it as a bar.
     */
    private int drop;
    /**
     * Stage 4's horizontal shift of the drawn figure: +20 after RIGHT, -20 after LEFT.
     */
    private int nudge;
    /**
     * Stage 7 only: trail falls by the player-controlled drop while lift falls by the fixed
     * trailSpeed of 30.
     */
    private int trail;
    private int trailSpeed;
    /**
     * Stage 0's caption clock, with the caption shown while it is 0 or more, and stage 1's wait
     * before the next fall.
     */
    private int timer;
    /**
     * Stage 0's result flag. In stage 7 it is set when trail is below lift at the checkpoint and
     * then leads to a pass. Stage 8 sets it only in render.
     */
    private boolean failed;
    private boolean passed;
    /**
     * Stage 0's index into the two-entry captions array, so it must stay 0 or 1.
     */
    private int phase;
    /**
     * Stage 3: the tick of the latest accepted choice; 0 means none yet.
     */
    private int markTick;

    /**
     * Stage 8 walk-animation counter, recomputed in render from tick.
     */
    private int facing;
    /**
     * Stage 8's frameTable index for the changing figure: 48 at rest, 47 after UP.
     */
    private int variant;
    /**
     * Stage 8 counters; the stage passes only if both end at exactly 1.
     */
    private int hits;
    private int misses;
    /**
     * Number drawn by render, starting at a per-stage value.
     */
    private int countdown;

    /**
     * stageId must be 0..8, since it indexes sounds and spriteIds. Fields a stage does not
     * set keep 0 or false.
     */
    Stage3(GameScreen display, int stageId) {
        this.display = display;
        this.stageId = stageId;
        this.tick = 0;
        this.failed = false;
        // Each branch seeds only what its stage reads. The values are chosen so update's equality
        // checks land exactly, e.g. stage 5's offset 2400 reaches 1800 after 30 steps of 20.
        if (this.stageId == 0) {
            this.countdown = 110;
            this.scroll = 3000;
            this.speed = 20;
            this.pose = 0;
            this.holdingUp = false;
            this.passed = false;
            // Starting at -10 delays the first caption by ten updates, since render shows it once
            // timer reaches 0.
            this.timer = -10;
            this.phase = 0;
        } else if (this.stageId == 1) {
            this.countdown = 75;
            this.scroll = 0;
            this.offset = 2400;
            this.speed = 20;
            this.pose = 2;
            this.otherPose = 2;
            this.holdingUp = false;
            this.holdingDown = false;
            this.lift = 2400;
            this.timer = GameScreen.randomInt(10) + 10;
        } else if (this.stageId == 2) {
            this.countdown = 79;
            this.lift = 2480;
            // With no input, lift falls 45 per tick: 995 on tick 33 and -1120 on tick 80, which
            // fails.
            this.drop = 45;
        } else if (this.stageId == 3) {
            this.countdown = 120;
            this.holdingUp = false;
            this.holdingDown = false;
            this.markTick = 0;
        } else if (this.stageId == 4) {
            this.countdown = 77;
            this.offset = 0;
            this.speed = 20;
            this.nudge = 0;
            this.holdingUp = false;
            this.holdingDown = false;
        } else if (this.stageId == 5) {
            this.countdown = 109;
            this.offset = 2400;
            this.speed = 20;
            this.holdingUp = false;
            this.holdingDown = false;
        } else if (this.stageId == 6) {
            this.countdown = 109;
            this.offset = 2200;
            this.progress = 400;
            this.speed = 20;
            this.holdingUp = false;
            this.holdingDown = false;
            this.passed = false;
        } else if (this.stageId == 7) {
            this.countdown = 99;
            this.lift = 2400;
            this.drop = 20;
            this.trail = 2400;
            // lift falls 30 per tick here, reaching the checkpoint 300 on tick 70 and the end
            // value -600 on tick 100.
            this.trailSpeed = 50 - 20;
        } else if (this.stageId == 8) {
            this.countdown = 126;
            // Both flags start set so that UP is accepted first; DOWN also needs passed, which
            // only UP sets.
            this.holdingUp = true;
            this.holdingDown = true;
            // progress climbs 20 per tick from -40, reaching 1200 on tick 62 and 2500 on tick 127.
            this.progress = -40;
            this.speed = 20;
            this.passed = false;
            this.variant = 48;
        }
        // Music is stopped first. A stage with a column 0 entry starts it with playBgm2 and
        // resumeBgm, otherwise the column 2 effect plays; stage 1, with both -1, starts silent.
        this.display.stopBgm();
        if (this.sounds[stageId][0] != -1) {
            this.display.playBgm2(this.sounds[this.stageId][0]);
            this.display.resumeBgm();
        } else if (this.sounds[stageId][2] != -1) {
            this.playSound(this.sounds[this.stageId][2]);
        }
    }

    /**
     * Advances the current stage one tick and returns 0 to go on, 1 on pass or -1 on fail. key
     * becomes 12..15 whenever a direction bit is held, which the stages compare against, while
     * stages 2 and 7 read keyMask directly so a held key acts every tick.
     */
    public final int update(int key, int keyMask) {

        // Mask bits are tested in this order, so if several are held the earlier one wins; for
        // example, RIGHT and UP together give 14.
        if ((keyMask & GameCanvas.RIGHT_PRESSED) != 0) {
            key = 14;
        } else if ((keyMask & GameCanvas.LEFT_PRESSED) != 0) {
            key = 13;
        } else if ((keyMask & GameCanvas.UP_PRESSED) != 0) {
            key = 12;
        } else if ((keyMask & GameCanvas.DOWN_PRESSED) != 0) {
            key = 15;
        }
        this.tick++;
        if (this.stageId == 0) {
            // Caption cycle: visible while timer is 0..15, then hidden for 5 + randomInt(10)
            // updates; each restart also returns phase to 0.
            this.timer++;
            if (this.timer > 15) {
                this.timer = -5 - GameScreen.randomInt(10);
                this.phase = 0;
            }
            this.scroll -= this.speed;
            // pose moves one step per tick, toward 11 while holdingUp and toward 0 otherwise. It
            // is updated before this tick's key is read, so a press first shows on the next tick.
            if (this.holdingUp && this.pose < 11) {
                this.pose++;
            } else {
                if (!this.holdingUp && this.pose > 0) {
                    this.pose--;
                }
            }
            // Once passed, keys are ignored and pose slides back to 0.
            if (!this.passed) {
                if (key == 14) {
                    this.holdingUp = true;
                } else if (key == 13) {
                    this.holdingUp = false;
                }
            }
            // scroll only takes multiples of 20, so this window holds only 760, on update 112.
            // pose must already be 11 then, which takes 11 ticks of holdingUp, so RIGHT must come
            // by update 101.
            if (this.scroll > 750 && this.scroll < 780 && this.pose == 11) {
                this.passed = true;
                this.holdingUp = false;
                this.phase = 1;
                // timer 0 makes render show caption phase 1 at once, for up to 16 updates.
                this.timer = 0;
                playSound(this.sounds[this.stageId][4]);
            }
            // The result is given only at the end: scroll first goes negative on update 151 (-20),
            // and failed records which way.
            if (this.scroll < 0) {
                this.failed = !this.passed;
                if (this.failed) {
                    return this.onFail();
                }
                return this.onPass();
            }
        } else if (this.stageId == 1) {
            // Lift starts at 2400 with drop 0, so nothing moves until timer first runs out. Each
            // time timer reaches 0, a new fall starts from 2400 at 80 per tick, with
            // a sound.
            if (this.timer > 0) {
                this.timer--;
                if (this.timer == 0) {
                    this.lift = 2400;
                    this.drop = 80;
                    playSound(this.sounds[this.stageId][5]);
                }
            } else {
                this.lift -= this.drop;
                if (this.lift < -1100) {
                    // If randomInt returns 0 the wait is skipped and the lift keeps falling,
                    // so this branch runs again on the next tick.
                    this.timer = GameScreen.randomInt(10);
                }
            }
            // scroll grows and offset shrinks by 20 per tick, so the two figures approach from
            // opposite edges. The outcome depends only on scroll and the two flags; lift and drop
            // above only feed drawGauge.
            this.scroll += this.speed;
            this.offset -= this.speed;
            if (this.holdingUp && this.pose < 4) {
                this.pose++;
            }
            if (this.holdingDown && this.pose > 0) {
                this.pose--;
            }
            // Choices are read only while scroll is 900 or less, through update 45. From update 46
            // either choice passes at scroll 1300 (update 65); with no choice otherPose sinks
            // toward 0 and the stage fails once scroll exceeds 1500 (update 76).
            if (this.scroll > 900) {
                if (!this.holdingUp && !this.holdingDown) {
                    if (this.otherPose > 0) {
                        this.otherPose--;
                    }
                    if (this.scroll > 1500) {
                        return this.onFail();
                    }
                } else if (this.scroll == 1300) {
                    return this.onPass();
                }
            } else if (!this.holdingDown && key == 14) {
                this.holdingUp = true;
            } else if (!this.holdingUp && key == 13) {
                this.holdingDown = true;
            }
        } else if (this.stageId == 2) {
            // lift moves before drop is adjusted, so a key changes the speed from the next tick
            // on.
            this.lift -= this.drop;
            // Holding UP or DOWN changes drop by 5 on every tick it is held; nine DOWN ticks take
            // the starting 45 to 0.
            if ((keyMask & GameCanvas.UP_PRESSED) != 0) {
                if (this.drop < 70) {
                    this.drop += 5;
                }
            } else if ((keyMask & GameCanvas.DOWN_PRESSED) != 0) {
                if (this.drop > 0) {
                    this.drop -= 5;
                }
            }
            // A pass needs drop 0 while lift is still above 1000, and the stage waits until tick
            // 71 to give it. Once lift is 1000 or less, only a fail can follow: when lift goes
            // below -1100 or tick exceeds 80.
            if (this.lift > 1000) {
                if (this.drop == 0 && this.tick > 70) {
                    return this.onPass();
                }
            } else if (this.lift < -1100 || this.tick > 80) {
                return this.onFail();
            }
        } else if (this.stageId == 3) {
            // RIGHT or LEFT picks a side. Pressing the same key again moves markTick forward and
            // delays the result. LEFT also stops the music at once.
            if (!this.holdingDown && key == 14) {
                this.holdingUp = true;
                this.markTick = this.tick;
            } else if (!this.holdingUp && key == 13) {
                this.holdingDown = true;
                this.markTick = this.tick;
                this.display.stopBgm();
            }
            // The result comes 21 ticks after the latest choice: RIGHT fails and LEFT passes. With
            // no choice the stage fails on tick 111.
            if (this.markTick != 0) {
                if (this.tick > this.markTick + 20) {
                    if (this.holdingUp) {
                        return this.onFail();
                    }
                    if (this.holdingDown) {
                        return this.onPass();
                    }
                }
            } else if (this.tick > 110) {
                return this.onFail();
            }
        } else if (this.stageId == 4) {
            // offset rises 20 per tick from 0, reaching 1560 on tick 78 and 1980 on tick 99.
            this.offset += this.speed;
            // Choices are taken through tick 77. The first of RIGHT or LEFT latches and sets the
            // 20-pixel shift used in render.
            if (this.offset < 1560) {
                if (!this.holdingDown && key == 14) {
                    this.nudge = 20;
                    this.holdingUp = true;
                } else if (!this.holdingUp && key == 13) {
                    this.holdingDown = true;
                    this.nudge = -20;
                }
            } else {
		        // At 1560 a RIGHT choice or no choice fails; a LEFT choice carries on and passes
		        // at 1980.
		        if ((this.holdingUp || (!this.holdingDown && !this.holdingUp)) && this.offset == 1560) {
			        return this.onFail();
		        }
                if (this.holdingDown && this.offset == 1980) {
                    return this.onPass();
                }
            }
        } else if (this.stageId == 5) {
            // After a choice, UP moves offset toward 700 and fails there 55 ticks later, while
            // DOWN moves it back to 2400 and passes after 30 ticks.
            if (this.holdingDown || this.holdingUp) {
                if (this.holdingUp) {
                    this.offset -= this.speed;
                    if (this.offset == 700) {
                        return this.onFail();
                    }
                } else if (this.holdingDown) {
                    this.offset += this.speed;
                    if (this.offset == 2400) {
                        return this.onPass();
                    }
                }
            } else {
                // Before a choice, offset falls from 2400 to 1800 over 30 ticks. Keys are read
                // only from tick 31, once it rests at 1800, because the equality branch is skipped
                // on the tick that reaches it.
                if (this.offset > 1800) {
                    this.offset -= this.speed;
                } else if (this.offset == 1800) {
                    if (!this.holdingDown && key == 12) {
                        this.holdingUp = true;
                    } else if (!this.holdingUp && key == 15) {
                        this.holdingDown = true;
                    }
                    // With no choice the stage fails on exactly tick 110. The check follows key
                    // handling, so a choice made on tick 110 itself still fails.
                    if (this.tick == 110) {
                        return this.onFail();
                    }
                }
            }
        } else if (this.stageId == 6) {
            // RIGHT latches holdingUp and UP latches holdingDown. After RIGHT, UP is no longer a
            // choice but is read below as the go-ahead.
            if (!this.holdingDown && key == 14) {
                this.holdingUp = true;
            } else if (!this.holdingUp && key == 12) {
                this.holdingDown = true;
            }
            // holdingDown moves offset from 2200 down to 900 and fails after 65 ticks.
            if (this.holdingDown) {
                this.offset -= this.speed;
                if (this.offset == 900) {
                    return this.onFail();
                }
            } else if (this.holdingUp) {
                // holdingUp first moves progress from 400 to 1500 (55 ticks). Only then can UP set
                // passed, after which offset falls to 900 for the pass; without it the stage fails
                // on tick 150.
                if (this.progress < 1500) {
                    this.progress += this.speed;
                } else {
                    if (key == 12) {
                        this.passed = true;
                    }
                    if (this.passed) {
                        this.offset -= this.speed;
                        if (this.offset == 900) {
                            return this.onPass();
                        }
                    } else if (this.tick == 150) {
                        return this.onFail();
                    }
                }
            } else if (this.tick == 110) {
                return this.onFail();
            }
        } else if (this.stageId == 7) {
            // trail falls by the player-controlled drop, lift by a fixed 30.
            this.trail -= this.drop;
            this.lift -= this.trailSpeed;
            if ((keyMask & GameCanvas.UP_PRESSED) != 0) {
                if (this.drop < 70) {
                    this.drop += 5;
                }
            } else if ((keyMask & GameCanvas.DOWN_PRESSED) != 0) {
                if (this.drop > 0) {
                    this.drop -= 5;
                }
            }
            // lift is 300 on tick 70. If trail is then below it, it has fallen more than 2100, an
            // average drop above 30, and failed is set; at lift -600 (tick 100) that flag gives
            // the pass. With no input drop stays 20, trail is 1000 at the checkpoint, and the
            // stage fails.
            if (this.lift == 300) {
                playSound(this.sounds[this.stageId][2]);
                if (this.trail < this.lift) {
                    this.failed = true;
                }
            }
            if (this.lift == -600) {
                if (this.failed) {
                    return this.onPass();
                }
                return this.onFail();
            }
        } else if (this.stageId == 8) {
            this.progress += this.speed;
            // UP is accepted only while holdingDown and DOWN only after UP, so presses alternate.
            // UP counts as a hit before progress 1200 and DOWN as a miss from 1200 on; a press on
            // the wrong side of 1200 sets its counter to 2, which fails.
            if (this.holdingDown && key == 12) {
                this.variant = 47;
                this.passed = true;
                this.holdingUp = true;
                this.holdingDown = false;
                if (this.progress < 1200) {
                    this.hits++;
                } else {
                    this.hits = 2;
                }
            } else if (this.holdingUp && this.passed && key == 15) {
                this.variant = 48;
                this.holdingDown = true;
                this.holdingUp = false;
                if (this.progress >= 1200) {
                    this.misses++;
                } else {
                    this.misses = 2;
                }
            }
            // Passes only with exactly one UP before 1200 and one DOWN after it; both counters are
            // also printed to standard output.
            if(progress >= 2500){
                System.out.println(hits+"   "+misses);
                if (this.hits != 1 || this.misses != 1) {
                    return this.onFail();
                }
                return this.onPass();
            }
        }
        return 0;
    }

    /**
     * Both outcomes call stopBgm before reporting 1 or -1 to the caller of update.
     */
    private int onPass() {
        this.display.stopBgm();
        return 1;
    }

    private int onFail() {
        this.display.stopBgm();
        return -1;
    }

    /**
     * Draws the falling object at lift / 10: frame 1 on top, then frame 2 or 3 16 pixels right and
     * 82 lower. The frames alternate every four ticks, ticks 0..3 giving 2 and 4..7 giving 3.
     */
    private void drawGauge(Graphics g, int x) {
        int v = this.lift / 10;
        drawFrame(g, x, v, 1);
        drawFrame(g, x + 16, v + 82, 2 + this.tick / 4 % 2);
    }

    /**
     * Paints a background chosen by stageId first, then the moving elements from the state update
     * left, then the countdown. Stages 3 and 8 have no background pass.
     */
    public final void render(Graphics g) {
        if (this.stageId == 0) {
            setColor(g, 255, 255, 255);
            g.fillRect(0, 0, 240, 300);
            drawSprite(g, 138, 60, 2);
        } else if (this.stageId == 1) {
            setColor(g, 255, 255, 255);
            g.fillRect(0, 0, 180, 300);
            setColor(g, 119, 119, 119);
            g.fillRect(180, 0, 2, 300);
            setColor(g, 167, 167, 167);
            g.fillRect(182, 0, 6, 300);
            setColor(g, 191, 191, 191);
            g.fillRect(188, 0, 52, 300);
            for (int i = 0; i < 7; i++) {
                drawFrame(g, 0, i * 47, 0);
            }
        } else if (this.stageId == 2) {
            setColor(g, 78, 77, 77);
            g.fillRect(42, 0, 3, 300);
            g.fillRect(195, 0, 3, 300);
            setColor(g, 191, 190, 190);
            g.fillRect(45, 0, 150, 55);
            g.fillRect(45, 145, 150, 155);
            drawSprite(g, 15, 50, 2);
            drawSprite(g, 202, 60, 3);
            this.display.drawSprite(g, spriteIds[this.stageId][1], 198, 160);
            this.display.drawSprite(g, spriteIds[this.stageId][4], 45, 55);
        } else if (this.stageId == 4) {
            GameScreen.setRgb(g, 119, 119, 119);
            g.fillRect(50, 0, 2, 320);
            g.fillRect(220, 0, 2, 320);
            drawSprite(g, 90, 220, 2);
            for (int i = 0; i < 7; i++) {
                drawFrame(g, 0, i * 47, 0);
            }
        } else if (this.stageId == 5) {
            this.display.drawSprite(g, spriteIds[this.stageId][0], 0, 20);
        } else if (this.stageId == 6) {
            setColor(g, 78, 77, 77);
            g.fillRect(0, 140, 240, 3);
            g.fillRect(0, 245, 240, 3);
            setColor(g, 191, 190, 190);
            g.fillRect(0, 143, 130, 102);
            g.fillRect(221, 143, 29, 102);
            this.display.drawSprite(g, spriteIds[this.stageId][3], 130, 143);
            drawFrame(g, 0, 0xa, 0x25);
            drawFrame(g, 0x14, 0x19, 0x26);
        } else if (this.stageId == 7) {
            for (int i = 0; i < 7; i++) {
                drawFrame(g, -10, i * 47, 0);
            }
            setColor(g, 119, 119, 119);
            g.fillRect(60, 0, 2, 300);
            g.fillRect(200, 0, 2, 300);
            this.display.drawSprite(g, spriteIds[this.stageId][1], 198, 160);
        }
        int v;
        int row;
        if (this.stageId == 0) {
            // Rows are 24 pixels apart starting at scroll / 10 - 264, so row 11 sits exactly at
            // scroll / 10, which is y 76 at the pass value 760. Only rows with y between -64 and
            // 300 are drawn.
            v = this.scroll / 10 - 264;
            for (row = 0; row < 22; row++) {
                if (v > -64 && v < 300) {
                    // The outer column animates one tick ahead of the inner one, so their frames
                    // alternate out of step.
                    drawFrame(g, 20, v, 26 + (this.tick + 1) / 4 % 2);
                    if (row != 11) {
                        drawFrame(g, 54, v, 26 + this.tick / 4 % 2);
                    } else {
                        // Row 11 moves right 6 pixels per pose step, from x 56 to 122 at pose 11,
                        // and switches to frames 24/25 once passed.
                        int draw = 22 + this.tick / 4 % 2;
                        if (this.passed) {
                            draw += 2;
                        }
                        drawFrame(g, 56 + this.pose * 6, v, draw);
                    }
                }
                v += 24;
            }
            {
                String[] captions = {
                        " \u73b0\u573a\u6f14\u5531\u4f1a",
                        "\u4ed6\u4eec\u5c31\u5feb\u5230\u4e86"
                };
                // The caption shows while timer is 0 or more, and phase picks the string.
                if (this.timer >= 0) {
                    drawFrame(g, 103, 36, 29);
                    setColor(g, 64, 64, 64);
                    GameScreen.drawText(g, captions[this.phase], 115, 40);
                    drawFrame(g, 220, 36, 30);
                }
            }
        } else if (this.stageId == 1) {
            // One entry per pose 0..4: it shifts a figure down 4 pixels at pose 0 and up 4 at pose
            // 4.
            int[] bob = {
                    -4,
                    -2,
                    0,
                    2,
                    4
            };
            // Both figures move 13 pixels right per pose step and swap frames every three ticks;
            // the first follows offset, the second scroll.
            drawFrame(g, 78 + this.pose * 13, this.offset / 10 - bob[this.pose], 8 + this.tick / 3 % 2);
            drawFrame(g, 78 + this.otherPose * 13, this.scroll / 10 - bob[this.otherPose], 12 + this.tick / 3 % 2);
            drawGauge(g, 190);
        } else if (this.stageId == 2) {
            // drawGauge(g, 100) draws the falling object, and drawGauge(g) the bar for its current
            // drop.
            drawGauge(g, 100);
            drawGauge(g);
        } else if (this.stageId == 3) {
            this.display.drawSprite(g, spriteIds[this.stageId][0], 90, 100);
            if (!this.holdingDown && !this.holdingUp) {
                drawSprite(g, 104, 190, 1);
            }
            // A LEFT choice adds nothing to the drawing.
            if (this.holdingUp) {
                drawSprite(g, 90, 190, 2);
            }
        } else if (this.stageId == 4) {
            drawSprite(g, this.nudge + 110, 220, 3);
            drawFrame(g, 100, this.offset / 10, 31 + this.tick / 3 % 2);
        } else if (this.stageId == 5) {
            // The same sprite is drawn with one of two argument sets: the second while offset is
            // still above 1800 with no choice, the first afterward.
            if (this.offset <= 1800 || this.holdingDown || this.holdingUp) {
                this.display.drawSpriteRegion(g, spriteIds[this.stageId][2], 121, 26, 12, 0, 12, 11);
            } else {
                this.display.drawSpriteRegion(g, spriteIds[this.stageId][2], 104, 26, 0, 0, 12, 11);
            }
            drawFrame(g, 100, this.offset / 10, 8 + this.tick / 3 % 2);
        } else if (this.stageId == 6) {
            // The figure moves right with progress and up with offset; frame 35 is drawn 27 pixels
            // to its right.
            drawFrame(g, this.progress / 10, this.offset / 10, 33 + this.tick / 3 % 2);
            drawFrame(g, 27 + this.progress / 10, this.offset / 10, 35);
        } else if (this.stageId == 7) {
            // Frames 39 and 40/41 follow trail at x 75 and 91, set 16 apart and 82 lower like
            // drawGauge's pair, while the gauge at x 137 follows lift.
            v = this.trail / 10;
            drawFrame(g, 75, v, 0x27);
            drawFrame(g, 91, v + 82, 0x28 + this.tick / 4 % 2);
            drawGauge(g, 137);
            drawGauge(g);
        } else if (this.stageId == 8) {
            // The first caption shows while progress is between 5 and 1200. In 1200..1259 with
            // variant 47 nothing is shown and failed is set; outside that the second caption shows
            // once UP has been pressed or failed is set.
            if (this.progress > 5 && this.progress < 1200) {
                this.display.drawSprite(g, spriteIds[this.stageId][3], -10, 25);
                GameScreen.setColorRgb(g, 0);
                GameScreen.drawText(g, "\u5feb\u9192\u9192\u554a!\u8001\u5e08\u6765\u4e86\u3002", 10, 57);
            } else if (this.progress >= 1200 && this.progress < 1260 && this.variant == 47) {
                this.failed = true;
            } else if (this.failed || this.passed) {
                this.display.drawSprite(g, spriteIds[this.stageId][3], 50, 25);
                GameScreen.setColorRgb(g, 0);
                GameScreen.drawText(g, "\u8001\u5e08\u8d70\u4e86\uff0c\u6211\u597d\u56f0...", 70, 57);
            }
            drawFrame(g, 40, 90, 45);
            drawFrame(g, 40, 132, 46);
            // The changing figure sits 18 pixels lower while variant is 48.
            v = 0;
            if (this.variant == 48) {
                v = 18;
            }
            drawFrame(g, 105, 132, 46);
            drawFrame(g, 107, v + 91, this.variant);
            drawFrame(g, 165, 90, 45);
            drawFrame(g, 165, 132, 46);
            // walkCycle steps 0, 1, 2, 1, advancing every two ticks, so the walker at progress /
            // 10 cycles frames 42, 43, 44, 43.
            this.facing = this.tick / 2;
            int[] walkCycle = {
                    0,
                    1,
                    2,
                    1
            };
            drawFrame(g, this.progress / 10, 155, 42 + walkCycle[this.facing % 4]);
        }
        // countdown counts rendered frames, not updates, and has no lower bound.
        this.display.drawNumber(g, this.countdown, 270);
        this.countdown--;
    }

    /**
     * A red bar 14 wide with its bottom edge fixed at y 247 and height equal to drop; drop 45
     * gives fillRect(215, 202, 14, 45). Nothing is drawn at drop 0.
     */
    private void drawGauge(Graphics g) {
        if (drop > 0) {
            int top = 247 - this.drop;
            setColor(g, 233, 47, 44);
            g.fillRect(215, top, 14, this.drop);
        }
    }

    private void setColor(Graphics g, int r, int green, int b) {
        GameScreen.setRgb(g, r, green, b);
    }

    /**
     * Draws the whole sprite in column idx of this stage's spriteIds row, passing 0, 0, -1, -1
     * where drawFrame passes a region.
     */
    private void drawSprite(Graphics g, int x, int y, int idx) {
        this.display.drawSpriteShaken(g, spriteIds[this.stageId][idx], x, y, 0, 0, -1, -1);
    }

    /**
     * Column 0 of the frameTable row resolves through the current stage's spriteIds row, so a
     * frame index only works in stages whose row holds the intended sprite there; frame 1, for
     * example, draws from 0x56 in stages 1, 2 and 7.
     */
    private void drawFrame(Graphics g, int x, int y, int idx) {
        this.display.drawSpriteShaken(g, spriteIds[this.stageId][this.frameTable[idx][0]], x, y, this.frameTable[idx][1], this.frameTable[idx][2], this.frameTable[idx][3], this.frameTable[idx][4]);
    }

    private void playSound(int id) {
        this.display.playSe(id);
    }
}
