/*
 * Runs one timed stage: loadStage reads a stage row into up to four slots, update advances the
 * slot animations and waits for one matching input, and render draws each slot's current frame
 * plus a countdown. Only type-2 slots animate: they move through states 1, 2 and 3 via setSlot and
 * resetSlot, and the last type-2 record loaded becomes the selected slot the input acts on. update
 * and render share elapsed, combo and the selected slot's state, and render uses them to grow two
 * meters while that slot waits in state 1. update returns 0 until elapsed passes the time limit,
 * then 1 if the input was accepted at or after phaseB and -1 otherwise.
 */
package main;

import javax.microedition.lcdui.Graphics;

public final class LevelScene implements Scene {

    private GameScreen renderer;
    private int stageIndex;
    /**
     * Counts updates; it only advances while timeLimit is positive and is compared with phaseA,
     * phaseB and timeLimit.
     */
    private int elapsed = 0;
    private int timeLimit = 0;
    /**
     * Starts at the time limit and drops once per render call, not per update, so it matches
     * elapsed only while the two calls alternate.
     */
    private int countdown = 0;
    /**
     * A stage fills the first three to five entries; the rest stay -1.
     */
    private final int[] imageIds = {-1, -1, -1, -1, -1};
    /**
     * Per stage: word 0 is the music started on load, word 2 is an effect used only if word 0 is
     * -1, word 4 is the effect played on an accepted input, and word 5 is the cue played when
     * elapsed reaches phaseA.
     */
    private int[][] sounds = {{9, -1, -1, -1, 39, 39}, {9, -1, -1, -1, 32, 42}, {20, -1, -1, -1, 52, 52}, new int[0], {9, -1, -1, -1, 29, 10}};
    /**
     * update and render index slots with this, so a stage row needs at least one type-2 record.
     */
    private int selectedSlot = -1;
    private int slotCount = 0;
    /**
     * At most four rows are filled, one per stage record.
     */
    private int[][] slots = new int[10][10];
    private int stride = 8;
    /**
     * Stage word 8; update compares it by equality, so stage 0 needs direction exactly 32.
     */
    private int threshold = 0;
    /**
     * Stage word 4: combo grows on each update once elapsed exceeds it, and if it is positive the
     * cue plays when elapsed equals it.
     */
    private int phaseA = 0;
    /**
     * Stage word 5: the earliest elapsed value at which an accepted input also clears the stage;
     * stages 1 and 4 use 18.
     */
    private int phaseB = 0;
    private int combo = 0;

    /**
     * loadStage reads word 1 as the time limit, 4 as phaseA, 5 as phaseB and 8 as threshold; a
     * record whose first word is neither 2 nor 8, like stage 0's fourth, is skipped.
     */
    private int[][] stageData = {
            {16, 40, 0, 0, 0, 0, 0, 0, 32, 0, 0, 0, 0, 0, 0, 0, 8, 12, 0, 208, 0, 0, 0, 0, 8, 5, -4, 156, 0, 0, 0, 0, 2, 3, 172, 156, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {16, 40, 0, 0, 10, 18, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 8, 10, 48, 16, 0, 0, 0, 0, 8, 7, 144, 148, 0, 0, 0, 0, 2, 1, 8, 148, 1, 0, 0, 0, 8, 15, 112, 148, 0, 0, 0, 0},
            {16, 40, 0, 0, 0, 0, 0, 0, 64, 0, 0, 0, 0, 0, 0, 0, 8, 11, 48, 16, 0, 0, 0, 0, 8, 8, 136, 80, 0, 0, 0, 0, 2, 2, 32, 100, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            new int[0],
            {16, 40, 0, 0, 10, 18, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 191, 1, 0, 0, 0, 8, 6, 144, 191, 0, 0, 0, 0, 8, 14, 144, 191, 0, 0, 0, 0, 8, 9, 0, 283, 0, 0, 0, 0}
    };
    /**
     * Can't become true after a rejected-timing input, because that input already moved the slot
     * out of state 1.
     */
    private boolean cleared = false;

    /**
     * Indexed by drawable, then state, then frame counter; an array's length is how many updates
     * the state lasts, e.g. drawable 0 in state 2 shows frames 0, 1, 1, 2 over four updates.
     */
    private int[][][] frameTable = {{new int[1], new int[1], {0, 1, 1, 2}, {2}}, {new int[1], new int[1], {0, 1, 1, 2}, {2}}, {new int[1], new int[1], {0, 1, 1, 2}, {1, 1, 2, 2}}, {new int[1], new int[1], {0, 1}, {1}}, {new int[1], new int[1], {0, 1}, {1}}, {new int[1], new int[1]}, {new int[1], new int[1]}, {new int[1], new int[1]}, {new int[1], new int[1]}, {new int[1], new int[1]}, {new int[1], new int[1]}, {new int[1], new int[1]}, {new int[1], new int[1]}, {new int[1], new int[1], {0, 1}, {2}}};

    public LevelScene(GameScreen renderer, int stageIndex) {
        this.renderer = renderer;
        this.loadStage(stageIndex);
    }

    private void loadStage(int stageIndex) {
        this.stageIndex = stageIndex;

        int[][] idTable = {
                {45, 41, 44},
                {71, 69, 64, 68},
                {72, 69, 62, 44},
                new int[0],
                {70, 69, 63, 65, 67}
        };
        for (int i = 0; i < idTable[this.stageIndex].length; ++i) {
            this.imageIds[i] = idTable[this.stageIndex][i];
        }

        // Word 0 of a stage row is the offset of up to four slot records,
        // each stride words long: type, drawable, x, y, initial state.
        int base = this.stageData[stageIndex][0];
        this.countdown = this.timeLimit = this.stageData[stageIndex][1];
        this.threshold = this.stageData[stageIndex][8];
        this.phaseA = this.stageData[stageIndex][4];
        this.phaseB = this.stageData[stageIndex][5];
        this.slotCount = 0;
        // With base 16 the four records start at words 16, 24, 32 and 40.
        int i = 0;
        while (i < 4) {
            int j = base + i * this.stride;

            switch (this.stageData[stageIndex][j]) {
                case 2:
                    this.setSlot(this.slotCount, 2, this.stageData[stageIndex][j + 1], this.stageData[stageIndex][j + 2], this.stageData[stageIndex][j + 3], this.stageData[stageIndex][j + 4]);
                    // In stage 0 the records give slot 0 type 8 drawable 12, slot 1 type 8
                    // drawable 5 and slot 2 type 2 drawable 3, so slot 2 is selected and starts in
                    // state 1.
                    this.selectedSlot = this.slotCount;
                    ++this.slotCount;
                    break;
                case 8:
                    this.setSlot(this.slotCount, 8, this.stageData[stageIndex][j + 1], this.stageData[stageIndex][j + 2], this.stageData[stageIndex][j + 3], this.stageData[stageIndex][j + 4]);
                    ++this.slotCount;
                    break;
            }
            ++i;
        }

        this.renderer.stopBgm();

        if (this.sounds[this.stageIndex][0] != -1) {
            this.renderer.playBgm2(this.sounds[this.stageIndex][0]);
            this.renderer.resumeBgm();
        } else if (this.sounds[this.stageIndex][2] != -1) {
            this.playEffect(this.sounds[this.stageIndex][2]);
        }
    }

    private void playEffect(int id) {
        this.renderer.playSe(id);
    }

    private void resetSlot(int slot, int frame) {
        // Keeps type, drawable and position, and setSlot zeroes the frame counter.
        this.setSlot(slot, this.slots[slot][0], this.slots[slot][1], this.slots[slot][3], this.slots[slot][4], frame);
    }

    // Slot words: 0 type, 1 drawable, 2 state, 3 x, 4 y, 5 frame counter,
    // 6 frames in the current state, 8 state that follows it.
    private void setSlot(int slot, int stateType, int groupIndex, int x, int y, int frame) {
        this.slots[slot][0] = stateType;
        this.slots[slot][1] = groupIndex;
        this.slots[slot][3] = x;
        this.slots[slot][4] = y;
        this.slots[slot][2] = frame;
        this.slots[slot][5] = 0;

        // State 0 leaves words 6 and 8 as they were; update never advances a slot in state 0.
        if (this.slots[slot][2] > 0) {
            this.slots[slot][6] = this.frameTable[groupIndex][this.slots[slot][2]].length;
            // State 1 repeats itself, 2 moves to 3 and 3 stays at 3, so after the input the slot
            // plays state 2 once and then holds on state 3.
            if (2 <= this.slots[slot][2]) {
                this.slots[slot][8] = this.slots[slot][2] + 1;
                if (3 < this.slots[slot][8]) {
                    this.slots[slot][8] = 3;
                }
            } else {
                this.slots[slot][8] = this.slots[slot][2];
            }
        }
    }

    public final int update(int key, int direction) {
        // Once a slot's counter reaches its state's frame count, it restarts in the next state;
        // e.g. drawable 3 in state 1 has one frame, so it resets on every update.
        for (int i = 0; i < this.slotCount; ++i) {
            if (this.slots[i][0] == 2 && this.slots[i][2] > 0) {
                ++this.slots[i][5];
                if (this.slots[i][6] <= this.slots[i][5]) {
                    this.resetSlot(i, this.slots[i][8]);
                }
            }
        }

        // With phaseA 0, combo starts growing on the second update, since elapsed is still 0
        // during the first.
        if (this.phaseA < this.elapsed) {
            ++this.combo;
        }

        if (this.phaseA > 0 && this.elapsed == this.phaseA) {
            if (this.slots[this.selectedSlot][2] == 1) {
                this.playEffect(this.sounds[this.stageIndex][5]);
            }
        }

        // Accepted only while the selected slot waits in state 1; once it is moved to state 2,
        // later matches do nothing.
        if (direction == this.threshold) {
            if (this.slots[this.selectedSlot][2] == 1) {
                this.renderer.stopBgm();
                this.playEffect(this.sounds[this.stageIndex][4]);
                this.resetSlot(this.selectedSlot, 2);
                if (this.phaseB <= this.elapsed) {
                    this.cleared = true;
                }
            }
        }

        // With a limit of 40, the first 40 updates return 0 and the 41st returns the result,
        // because elapsed reaches 41 there.
        if (this.timeLimit > 0) {
            ++this.elapsed;
            if (this.timeLimit < this.elapsed) {
                // A state above 1 means the input was taken; cleared then tells whether it came at
                // or after phaseB.
                if (1 < this.slots[this.selectedSlot][2]) {
                    return this.cleared ? 1 : -1;
                }
                return -1;
            }
        }
        return 0;
    }

    public final void render(Graphics g) {
        for (int i = 0; i < this.slotCount; ++i) {
            switch (this.slots[i][0]) {
                case 2:
                case 8: {
                    int drawableIndex = this.slots[i][1];
                    int state = this.slots[i][2];
                    int drawX = this.slots[i][3];
                    int drawY = this.slots[i][4];
                    // Only type-2 slots advance this counter, so type-8 slots always use frame 0
                    // of their state.
                    int sceneRef = this.slots[i][5];
                    switch (drawableIndex) {
                        case 0:
                            // The source x is the frame index times the frame width, e.g. frame 2
                            // of a 96-wide strip starts at x 192.
                            this.renderer.drawSpriteShaken(g, this.imageIds[0], drawX, drawY, this.frameTable[drawableIndex][state][sceneRef] * 96, 0, 96, 112);
                            break;
                        case 1:
                            this.renderer.drawSpriteShaken(g, this.imageIds[0], drawX, drawY, this.frameTable[drawableIndex][state][sceneRef] * 96, 0, 96, 112);
                            break;
                        case 2:
                            this.renderer.drawSpriteShaken(g, this.imageIds[0], drawX, drawY, this.frameTable[drawableIndex][state][sceneRef] * 80, 0, 80, 104);
                            break;
                        case 3:
                            // Shifting left by 6 multiplies by the 64-pixel frame width.
                            this.renderer.drawSpriteShaken(g, this.imageIds[0], drawX, drawY, this.frameTable[drawableIndex][state][sceneRef] << 6, 0, 64, 72);
                            break;
                        case 5:
                            this.renderer.drawSpriteShaken(g, this.imageIds[1], drawX, drawY, 0, 0, 176, 72);
                            break;
                        case 6:
                            this.renderer.drawSpriteShaken(g, this.imageIds[1], drawX, drawY, 0, 0, 64, 112);
                            break;
                        case 7:
                            this.renderer.drawSpriteShaken(g, this.imageIds[1], drawX, drawY, 64, 0, 64, 112);
                            break;
                        case 8:
                            this.renderer.drawSpriteShaken(g, this.imageIds[1], drawX, drawY, 128, 0, 64, 112);
                            break;
                        case 9:
                            this.renderer.drawSpriteShaken(g, this.imageIds[2], drawX, drawY, 0, 0, 240, 16);
                            break;
                        case 10:
                            this.renderer.drawSpriteShaken(g, this.imageIds[2], drawX, drawY, 0, 0, 144, 48);
                            GameScreen.setRgb(g, 119, 119, 119);
                            g.fillRect(0, 253, 240, 2);
                            break;
                        case 11:
                            this.renderer.drawSpriteShaken(g, this.imageIds[2], drawX, drawY, 0, 0, 128, 32);
                            this.renderer.drawSpriteShaken(g, this.imageIds[3], 0, drawY + 156, 0, 0, 240, 16);
                            break;
                        case 12:
                            this.renderer.drawSpriteShaken(g, this.imageIds[2], drawX, drawY, 0, 0, 240, 32);
                            break;
                        case 14:
                            if (this.slots[this.selectedSlot][2] == 1) {
                                // The width grows by 8 per combo step up to 64, and the left edge
                                // moves left so the right edge stays at x 154; at combo 3 the
                                // meter is 24 wide and starts at x 130.
                                int w = this.combo << 3;
                                if (64 < w) {
                                    w = 64;
                                }
                                this.renderer.drawSpriteShaken(g, this.imageIds[4], 90 + (64 - w), 190, 0, 0, w, 56);
                                if (w == 64) {
                                    // Once the meter is full, this sprite flips between source x 0
                                    // and 40 on each combo step.
                                    this.renderer.drawSpriteShaken(g, this.imageIds[3], 72, 201, this.combo % 2 * 40, 0, 40, 64);
                                }
                            }
                            break;
                        case 15:
                            if (this.slots[this.selectedSlot][2] == 1) {
                                // Grows by 4 per step up to 32, copying the rightmost w columns of
                                // the region to the matching screen position; at combo 3 that is
                                // 12 columns from x 20.
                                int w = this.combo << 2;
                                if (32 < w) {
                                    w = 32;
                                }
                                this.renderer.drawSpriteShaken(g, this.imageIds[3], drawX + (32 - w), drawY, 32 - w, 0, w, 80);
                            }
                            break;
                    }
                }
            }
        }

        // Stage 4 passes 10 instead of 270 as the last argument.
        if (this.stageIndex == 4) {
            this.renderer.drawNumber(g, this.countdown, 10);
        } else {
            this.renderer.drawNumber(g, this.countdown, 270);
        }
        --this.countdown;
    }
}
