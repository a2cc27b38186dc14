/*
 * Runs one of several short timed mini-games, picked by a stage number capped at 9. The host
 * GameScreen supplies sound, music, random numbers, text and sprite drawing. Each update call is
 * one tick: it advances timer and the current stage's phase machine, and returns 0 to keep going,
 * 1 when the stage is won and -1 when it is lost; both results stop the music first. render reads
 * the same shared fields (phase, timer, round, choice, counters, selected) to choose frames and
 * captions, so both methods must agree on what each phase value means. Every sprite goes through
 * drawClippedFrame, which turns a clipRects entry into a source rectangle and a sprite id from
 * frameIds for the current stage.
 */
package main;

import javax.microedition.lcdui.Graphics;

public final class PerformanceScene implements Scene {
    // Each entry: {sheet slot, source x, source y, width, height}
    private int[][] clipRects;
    private GameScreen host;
    /**
     * Capped at 9 in the constructor. It selects the rules in update, the layout in render and the
     * sprite list frameIds[stage]. Stages 4, 5 and 8 have no phase logic, so for them update only
     * advances timer and returns 0.
     */
    private int stage;
    /**
     * Step within the current stage's state machine, with a different meaning per stage. Stage 9
     * jumps from 0 straight to 4, and render draws its reveal only when phase is above 3.
     */
    private int phase;
    /**
     * Ticks since the last phase change. It is incremented at the start of update, so the first
     * tick after a reset reads 1 and a test like timer > 15 fires on the 16th tick.
     */
    private int timer;
    /**
     * Indexes sequences (stages 0, 1, 3), expected, lineIndexes and lineBreaks (stage 7). Stages
     * 0, 1 and 3 end after three rounds, and stage 7 wraps it to 0 after nine.
     */
    private int round;
    /**
     * Marks a failed answer. Stages 6 and 9 turn it into failStage, and stage 7 adds one to
     * failures on each tick it is set.
     */
    private boolean exitPending;
    /**
     * Player response. In stages 0, 1 and 3 it is -1 before any press and then counts presses up
     * to limit - 1. In stage 2 it is 1 or 2 for the two answer key groups and 0 when idle. In
     * stages 6 and 7 it becomes 1 once the action key is pressed.
     */
    private int choice;
    /**
     * Animation counters. Stages 0, 1 and 3 use index i for the rise of the spark of press i.
     * Stages 2 and 7 use only index 0, as a pose timer or crowd bob step.
     */
    private int[] counters;
    /**
     * Latches the first answer in a window, so that in stages 2 and 9 later keys in the same
     * window are ignored.
     */
    private boolean answered;
    /**
     * Presses in the current round of stages 0, 1 and 3, counted across both phase 1 and phase 2
     * and capped at limit. At the end of phase 2 it is compared with answers[seqIndex].
     */
    private int shotCount;
    /**
     * Key 0 to 9 picked in stage 9's phase 7, or -1 when none. render draws clip 44 + selected,
     * one of ten 20x24 cells.
     */
    private int selected;
    /**
     * Stage 2 taunt text. It is set to an empty string when phase 1 begins, and render reads it
     * only in phase 1.
     */
    private String subtitle;
    /**
     * Stage 2 rounds answered with the key 13/4 group; all five rounds must count for a win.
     */
    private int correctCount;
    private int roundsDone;
    /**
     * Number passed to host.drawNumber on every render, drawn at countdownY. The constructor sets
     * both per stage and leaves them 0 for stages 4, 5 and 8.
     */
    private int countdown;
    private int countdownY;
    /**
     * Stage 2 index into the phase-1 messages array; it is rerolled from randomInt(5) on the first
     * tick of phase 1, before the first read.
     */
    private int randomIndex;
    /**
     * Rounds in stages 0, 1 and 3 where shotCount equalled the required count. Three of three
     * rounds must match.
     */
    private int matches;
    /**
     * Stage 7 ticks with exitPending set. Each round-end mismatch sets it for exactly one tick, so
     * this equals the number of mismatched rounds.
     */
    private int failures;
    /**
     * Per-stage table. Only limits[7] is read, as the number of stage 7 failures still allowed for
     * a win.
     */
    private int[] limits;
    /**
     * Length of stage 7's phase 1 in ticks: 40 by default, cut to timer + 10 when the player
     * presses.
     */
    private int duration;
    private final String[] dialogLines;
    /**
     * First dialogLines index shown in each stage 7 round; the second line, if any, is the next
     * entry.
     */
    private final int[] lineIndexes;
    /**
     * Number of dialogue lines (1 or 2) per stage 7 round; it also picks the text y position.
     */
    private final int[] lineBreaks;
    /**
     * Stage 7 required choice per round: 1 means press during the line, 0 means do not press.
     */
    private final int[] expected;
    /**
     * Required press count for each caption index used by stages 0, 1 and 3. For example, index 11
     * needs two presses and index 9 needs none.
     */
    private int[] answers;
    /**
     * Caption indexes per stage, cycled by round. Stage 0 shows 0, 0, 11; stage 1 shows 1, 2, 3;
     * stage 3 shows 5, 7, 9; stage 6 always shows 10.
     */
    private int[][] sequences;
    private String[] captions;
    /**
     * Estimated pixel widths used to centre each caption; they are not measured from the font.
     */
    private int[] captionWidths;
    /**
     * Caption line layout: 1 centres a single line at y 36, and other values start at y 25 to
     * leave room for a second line.
     */
    private int[] captionLayout;
    /**
     * Sprite ids per stage. A clipRects slot value indexes into the row for the current stage.
     * Stages 4, 5 and 8 have empty rows; render never draws a clipped frame for them because their
     * phase stays 0.
     */
    private static int[][] frameIds = {{101, 103, 104, 106, 107, 108}, {101, 103, 104, 106, 107, 108}, {54},
            {101, 103, 104, 106, 107, 108}, new int[0], new int[0], {101, 103, 104, 106, 105, 108, 113},
            {119, 109, 113}, new int[0], {48, 51, 50, 52}};
    private void playSound(int id) { this.host.playSe(id); }

    /**
     * Builds all lookup tables, clamps the stage, resets the per-run state, then sets the
     * countdown position and music for the chosen stage.
     */
    PerformanceScene(GameScreen host, int stage) {
        // Elements left unset keep Java's default 0. For example, frame1 is slot 0, source (0, 0),
        // size 240x32; the slot selects a sprite id from frameIds[stage].
        int[][] table = new int[54][];
        int[] frame0 = new int[5];
        frame0[2] = 32; frame0[3] = 240; frame0[4] = 32;
        table[0] = frame0;
        int[] frame1 = new int[5];
        frame1[3] = 240; frame1[4] = 32;
        table[1] = frame1;
        int[] frame2 = new int[5];
        frame2[0] = 1; frame2[2] = 96; frame2[3] = 80; frame2[4] = 96;
        table[2] = frame2;
        table[3] = new int[]{1, 80, 96, 80, 96};
        int[] frame4 = new int[5];
        frame4[0] = 1; frame4[1] = 80; frame4[3] = 80; frame4[4] = 96;
        table[4] = frame4;
        int[] frame5 = new int[5];
        frame5[0] = 1; frame5[3] = 80; frame5[4] = 96;
        table[5] = frame5;
        int[] frame6 = new int[5];
        frame6[0] = 2; frame6[3] = 80; frame6[4] = 96;
        table[6] = frame6;
        int[] frame7 = new int[5];
        frame7[0] = 2; frame7[1] = 80; frame7[3] = 80; frame7[4] = 96;
        table[7] = frame7;
        int[] frame8 = new int[5];
        frame8[0] = 3; frame8[3] = 240; frame8[4] = 84;
        table[8] = frame8;
        int[] frame9 = new int[5];
        frame9[0] = 4; frame9[3] = 72; frame9[4] = 32;
        table[9] = frame9;
        int[] frame10 = new int[5];
        frame10[0] = 4; frame10[1] = 72; frame10[3] = 72; frame10[4] = 32;
        table[10] = frame10;
        int[] frame11 = new int[5];
        frame11[0] = 5; frame11[3] = 48; frame11[4] = 80;
        table[11] = frame11;
        int[] frame12 = new int[5];
        frame12[0] = 5; frame12[1] = 48; frame12[3] = 48; frame12[4] = 80;
        table[12] = frame12;
        int[] frame13 = new int[5]; frame13[3] = 192; frame13[4] = 84; table[13] = frame13;
        int[] frame14 = new int[5]; frame14[2] = 84; frame14[3] = 32; frame14[4] = 20; table[14] = frame14;
        int[] frame15 = new int[5]; frame15[1] = 32; frame15[2] = 84; frame15[3] = 32; frame15[4] = 20; table[15] = frame15;
        int[] frame16 = new int[5]; frame16[1] = 64; frame16[2] = 84; frame16[3] = 32; frame16[4] = 20; table[16] = frame16;
        int[] frame17 = new int[5]; frame17[1] = 96; frame17[2] = 84; frame17[3] = 32; frame17[4] = 20; table[17] = frame17;
        int[] frame18 = new int[5]; frame18[1] = 171; frame18[2] = 102; frame18[3] = 67; frame18[4] = 76; table[18] = frame18;
        int[] frame19 = new int[5]; frame19[1] = 57; frame19[2] = 105; frame19[3] = 57; frame19[4] = 73; table[19] = frame19;
        int[] frame20 = new int[5]; frame20[2] = 105; frame20[3] = 57; frame20[4] = 73; table[20] = frame20;
        int[] frame21 = new int[5]; frame21[1] = 114; frame21[2] = 105; frame21[3] = 57; frame21[4] = 73; table[21] = frame21;
        int[] frame22 = new int[5]; frame22[3] = 240; frame22[4] = 80; table[22] = frame22;
        int[] frame23 = new int[5]; frame23[0] = 1; frame23[2] = 56; frame23[3] = 80; frame23[4] = 40; table[23] = frame23;
        table[24] = new int[]{1, 80, 56, 80, 40};
        table[25] = new int[]{1, 160, 56, 80, 40};
        int[] frame26 = new int[5]; frame26[0] = 4; frame26[3] = 48; frame26[4] = 80; table[26] = frame26;
        int[] frame27 = new int[5]; frame27[0] = 4; frame27[1] = 48; frame27[3] = 48; frame27[4] = 80; table[27] = frame27;
        int[] frame28 = new int[5]; frame28[0] = 6; frame28[3] = 64; frame28[4] = 80; table[28] = frame28;
        int[] frame29 = new int[5]; frame29[0] = 2; frame29[3] = 64; frame29[4] = 80; table[29] = frame29;
        int[] frame30 = new int[5]; frame30[3] = 48; frame30[4] = 144; table[30] = frame30;
        int[] frame31 = new int[5]; frame31[1] = 48; frame31[3] = 48; frame31[4] = 144; table[31] = frame31;
        int[] frame32 = new int[5]; frame32[1] = 96; frame32[3] = 48; frame32[4] = 144; table[32] = frame32;
        int[] frame33 = new int[5]; frame33[1] = 144; frame33[3] = 48; frame33[4] = 144; table[33] = frame33;
        int[] frame34 = new int[5]; frame34[0] = 1; frame34[3] = 48; frame34[4] = 60; table[34] = frame34;
        int[] frame35 = new int[5]; frame35[3] = 16; frame35[4] = 16; table[35] = frame35;
        int[] frame36 = new int[5]; frame36[0] = 1; frame36[3] = 240; frame36[4] = 208; table[36] = frame36;
        int[] frame37 = new int[5]; frame37[1] = 48; frame37[3] = 48; frame37[4] = 128; table[37] = frame37;
        table[38] = new int[]{1, 144, 16, 48, 128};
        int[] frame39 = new int[5]; frame39[3] = 48; frame39[4] = 128; table[39] = frame39;
        int[] frame40 = new int[5]; frame40[0] = 1; frame40[1] = 72; frame40[3] = 48; frame40[4] = 128; table[40] = frame40;
        int[] frame41 = new int[5]; frame41[0] = 2; frame41[2] = 4; frame41[3] = 60; frame41[4] = 56; table[41] = frame41;
        table[42] = new int[]{2, 64, 4, 60, 56};
        int[] frame43 = new int[5]; frame43[0] = 2; frame43[2] = 64; frame43[3] = 84; frame43[4] = 60; table[43] = frame43;
        // Entries 44 to 53 are ten 20x24 cells along one source row at x = 20 * (index - 44);
        // stage 9 picks among them with 44 + selected.
        int[] frame44 = new int[5]; frame44[0] = 3; frame44[3] = 20; frame44[4] = 24; table[44] = frame44;
        int[] frame45 = new int[5]; frame45[0] = 3; frame45[1] = 20; frame45[3] = 20; frame45[4] = 24; table[45] = frame45;
        int[] frame46 = new int[5]; frame46[0] = 3; frame46[1] = 40; frame46[3] = 20; frame46[4] = 24; table[46] = frame46;
        int[] frame47 = new int[5]; frame47[0] = 3; frame47[1] = 60; frame47[3] = 20; frame47[4] = 24; table[47] = frame47;
        int[] frame48 = new int[5]; frame48[0] = 3; frame48[1] = 80; frame48[3] = 20; frame48[4] = 24; table[48] = frame48;
        int[] frame49 = new int[5]; frame49[0] = 3; frame49[1] = 100; frame49[3] = 20; frame49[4] = 24; table[49] = frame49;
        int[] frame50 = new int[5]; frame50[0] = 3; frame50[1] = 120; frame50[3] = 20; frame50[4] = 24; table[50] = frame50;
        int[] frame51 = new int[5]; frame51[0] = 3; frame51[1] = 140; frame51[3] = 20; frame51[4] = 24; table[51] = frame51;
        int[] frame52 = new int[5]; frame52[0] = 3; frame52[1] = 160; frame52[3] = 20; frame52[4] = 24; table[52] = frame52;
        int[] frame53 = new int[5]; frame53[0] = 3; frame53[1] = 180; frame53[3] = 20; frame53[4] = 24; table[53] = frame53;
        this.clipRects = table;
        this.exitPending = false;
        this.answered = false;
        this.correctCount = 0;
        this.roundsDone = 0;
        this.countdown = 0;
        this.countdownY = 0;
        this.randomIndex = 0;
        this.matches = 0;
        this.failures = 0;
        // Entries 8 and 9 keep the default 0.
        int[] limitTable = new int[10];
        limitTable[0] = 5; limitTable[1] = 5; limitTable[2] = 45; limitTable[3] = 5; limitTable[4] = 3; limitTable[5] = 5; limitTable[6] = 5; limitTable[7] = 1;
        this.limits = limitTable;
        this.duration = 20;
        this.dialogLines = new String[]{
            "\u4e3b\u6301\u4eba\uff1a\u63a5\u4e0b\u6765\uff0c",
            "\u6709\u8bf7\u5bfc\u6f14\u6765\u804a\u804a",
            "\u5bfc\u6f14\uff1a\u8c22\u8c22\u5927\u5bb6\uff0c\u65b0\u7247",
            "\u662f\u50ac\u6cea\u7247\uff0c\u8bf7\u5907\u597d\u624b\u7eb8",
            "\u4e3b\u6301\u4eba\uff1a\u542c\u8bf4\u65b0\u7247\u4e3b\u6f14",
            "B\u5c0f\u59d0\u6f14\u6280\u975e\u5e38\u68d2\uff1f",
            "\u89c2\u4f17\uff1a\"\u4e0d\u89c9\u5f97...\"",
            "\u4e3b\u6301\u4eba\uff1a\u7ed9\u70b9\u9762\u5b50\u561b..",
            "\u4e3b\u6301\u4eba\uff1a\u8bf7B\u5c0f\u59d0\u6765",
            "\u6253\u4e2a\u62db\u547c",
            "B\u5c0f\u59d0\uff1a\u6ca1\u4ec0\u4e48\u597d\u8bf4\u7684",
            "\u4e3b\u6301\u4eba\uff1a\u6700\u540e\u8bf7\u7f16\u5267A",
            "\u5148\u751f\u6765\u8bf4\u51e0\u53e5\u5427",
            "A\u5148\u751f\uff1a\u65b0\u7247\u662f\u8ddfXX\u70ed\u95e8",
            "\u5c0f\u8bf4\u4f5c\u5bb6\u5408\u4f5c\uff0c\u529b\u6c42\u611f\u4eba"
        };
        // Entry 0 keeps 0, so round 0 starts at the first dialogue line.
        int[] lineIdxTable = new int[9];
        lineIdxTable[1] = 2; lineIdxTable[2] = 4; lineIdxTable[3] = 6; lineIdxTable[4] = 7; lineIdxTable[5] = 8; lineIdxTable[6] = 10; lineIdxTable[7] = 11; lineIdxTable[8] = 13;
        this.lineIndexes = lineIdxTable;
        this.lineBreaks = new int[]{2, 2, 2, 1, 1, 2, 1, 2, 2};
        int[] expectedTable = new int[9];
        expectedTable[0] = 1; expectedTable[1] = 1; expectedTable[5] = 1; expectedTable[7] = 1; expectedTable[8] = 1;
        this.expected = expectedTable;
        int[] answerTable = new int[12];
        answerTable[0] = 1; answerTable[1] = 1; answerTable[2] = 1;
        answerTable[5] = 1; answerTable[6] = 1; answerTable[7] = 1; answerTable[8] = 1;
        answerTable[10] = 1; answerTable[11] = 2;
        this.answers = answerTable;
        int[][] seqTable = new int[7][];
        // Element 0 and element 1 stay 0, giving the round sequence 0, 0, 11.
        int[] seq0 = new int[3]; seq0[2] = 11; seqTable[0] = seq0;
        seqTable[1] = new int[]{1, 2, 3};
        seqTable[2] = new int[0];
        seqTable[3] = new int[]{5, 7, 9};
        seqTable[4] = new int[0];
        seqTable[5] = new int[0];
        seqTable[6] = new int[]{10};
        this.sequences = seqTable;
        this.captions = new String[]{
            "SAY! HO!", "\u4f60\u4eec\u5174\u594b\u5417\uff1f",
            "\u4f60\u4eec\u7231\u4e0d\u7231\u6211\uff1f", "\u6211\u7237\u7237\u53bb",
            "\u901d\u4e86\uff01", "\u6b22\u8fce\u53c2\u52a0\u6211\u4eec\u89e3\u6563",
            "\u524d\u6700\u540e\u4e00\u6b21\u6f14\u5531\u4f1a", "\u867d\u7136\u8fd8\u4e0d\u662f",
            "\u5bb6\u55bb\u6237\u6653\uff01",
            "\u89e3\u6563\u4e4b\u540e\u4e5f\u8bf7\u7ee7\u7eed\u652f\u6301\u6211\u4eec\uff01",
            "\u8c22\u8c22\u2014\uff01", "SAY! HO! HO!"
        };
        this.captionWidths = new int[]{72, 108, 126, 72, 54, 144, 144, 90, 90, 198, 72};
        int[] layoutTable = new int[11];
        layoutTable[0] = 1; layoutTable[1] = 1; layoutTable[2] = 1;
        layoutTable[3] = 2; layoutTable[5] = 2; layoutTable[7] = 2; layoutTable[9] = 1; layoutTable[10] = 1;
        this.captionLayout = layoutTable;
        this.host = host;
        this.stage = stage;
        // The clamp must come before resetState and the stage checks below, since both branch on
        // this.stage.
        if (this.stage > 9) this.stage = 9;
        this.resetState();
        if (this.stage == 0) {
            this.countdown = 141; this.countdownY = 195;
            this.host.playBgm2(16); this.host.stopBgm();
        } else if (this.stage == 1) {
            this.countdown = 141; this.countdownY = 195;
            this.host.playBgm2(16); this.host.stopBgm();
        } else if (stage == 2) {
            this.countdown = 204; this.countdownY = 270;
        } else if (this.stage == 3) {
            this.countdown = 141; this.countdownY = 195;
            this.host.playBgm2(16); this.host.stopBgm();
        } else if (this.stage == 6) {
            this.countdown = 92; this.countdownY = 195;
            this.host.playBgm2(16); this.host.stopBgm();
        } else if (this.stage == 7) {
            this.countdown = 428; this.countdownY = 95;
            this.host.playBgm2(14); this.host.stopBgm();
        } else if (this.stage == 9) {
            this.countdown = 53; this.countdownY = 270;
        }
    }

    /**
     * Puts phase, timer and round back to 0 and clears exitPending and counters. choice starts at
     * -1 in stages 0, 1 and 3 because their press counting treats -1 as "nothing pressed yet".
     */
    private void resetState() {
        this.phase = 0;
        this.timer = 0;
        this.round = 0;
        this.exitPending = false;
        byte defaultChoice = 0;
        if (this.stage == 0 || this.stage == 1 || this.stage == 3) {
            defaultChoice = -1;
        }
        this.choice = defaultChoice;
        this.counters = new int[10];

        for (int i = 0; i < 10; i++) {
            this.counters[i] = 0;
        }
    }

    /**
     * Advances one tick of the current stage and returns 0, 1 (won) or -1 (lost). extra is not
     * read.
     */
    public final int update(int keyCode, int extra) {
        this.timer++;
        if (this.stage == 0 || this.stage == 1 || this.stage == 3) {
            // Caption shown this round. For example, stage 3 round 1 gives sequences[3][1] = 7,
            // and answers[7] = 1 press is required.
            int seqIndex = this.sequences[this.stage][this.round % this.sequences[this.stage].length];
            // Maximum presses per round: 2 in stage 0 and 1 otherwise. It also caps choice at
            // limit - 1.
            int limit = 1;
            int direction = 0;
            if (this.stage == 0) {
                limit = 2;
            }

            switch(this.phase) {
                case 0:
                    // An intro pause of 16 ticks before the first caption phase.
                    if (this.timer > 15) {
                        this.timer = 0;
                        this.phase = 1;
                        this.shotCount = 0;
                    }
                    break;
                case 1:
                    // Keys 12 and 2 both count as a press. Presses beyond limit are silent and
                    // ignored.
                    if ((keyCode == 12 || keyCode == 2) && this.shotCount < limit) {
                        direction = 1;
                        this.playSound(23);
                        ++this.shotCount;
                    }

                    if (this.timer > 20) {
                        this.timer = 0;
                        this.phase = 2;
                        this.answered = false;
                    }
                    break;
                case 2:
                    // Presses here add to the same shotCount as phase 1, so one press in either
                    // phase satisfies a one-press round.
                    if (keyCode == 12 || keyCode == 2) {
                        if (this.shotCount < limit) {
                            direction = 1;
                            this.playSound(23);
                            ++this.shotCount;
                        }

                        if (!this.answered) {
                            this.answered = true;
                        }
                    }

                    // Ends the round after 21 ticks and returns to phase 1, not phase 0, so later
                    // rounds have no intro pause.
                    if (this.timer > 20) {
                        this.timer = 0;
                        this.phase = 1;

                        for(int i = 0; i < 10; ++i) {
                            this.counters[i] = 0;
                        }

                        this.choice = -1;
                        ++this.round;
                        // For example, stage 0 round 2 uses index 11, which needs exactly two
                        // presses; one or three presses cannot match because shotCount stops at
                        // limit 2.
                        if (this.answers[seqIndex] == this.shotCount) {
                            ++this.matches;
                        }

                        this.shotCount = 0;
                        // After the third round, matches must be 3 to win; any missed round fails
                        // the stage.
                        if (this.round > 2) {
                            if (this.matches > 2) {
                                return this.completeStage();
                            }

                            return this.failStage();
                        }
                    }
                    break;
                default:
                    break;
            }

            // Runs before choice is raised below, so a spark from a new press starts at 0 and
            // rises from the next tick. Each counter stops at 8.
            if (this.choice >= 0) {
                for(int i = 0; i <= this.choice; ++i) {
                    this.counters[i] = this.counters[i] + 1;
                    if (this.counters[i] > 8) {
                        this.counters[i] = 8;
                    }
                }
            }

            // Moves choice from -1 to 0 on the first press, and in stage 0 to 1 on the second.
            if (direction != 0 && this.choice < limit - 1) {
                ++this.choice;
            }
        } else if (this.stage == 2) {
            // Shows the answer pose for 11 ticks: after counters[0] passes 10, choice returns to
            // 0.
            if (this.choice != 0) {
                this.counters[0] = this.counters[0] + 1;
                if (10 < this.counters[0]) {
                    this.choice = 0;
                    this.counters[0] = 0;
                }
            }

            switch(this.phase) {
                case 0:
                    if (this.timer > 10) {
                        this.timer = 0;
                        this.subtitle = "";
                        this.phase = 1;
                        this.answered = false;
                        this.randomIndex = GameScreen.randomInt(7);
                    }
                    break;
                case 1:
                    String[] messages = new String[]{
                        "\u4f60\u4e0d\u89c9\u5f97\u8fd9\u4e48\u505a\u5f88\u8fc7\u5206\u5417!",
                        "\u6839\u672c\u4e0d\u8003\u8651\u4ed6\u4eba\u611f\u53d7!",
                        "\u8001\u662f\u4ee5\u81ea\u6211\u4e3a\u4e2d\u5fc3!",
                        "\u5b9e\u5728\u592a\u72c2\u5984\u81ea\u5927\u4e86!",
                        "\u96be\u9053\u90fd\u6ca1\u6709\u4e00\u70b9\u5ec9\u803b\u4e4b\u5fc3\u5417!",
                    };
                    // On the first tick of phase 1 (timer 1) a new index is drawn before it is
                    // read below.
                    if (this.timer <= 1) {
                        this.randomIndex = GameScreen.randomInt(5);
                    }

                    // The subtitle is refreshed only up to timer 11, so an answer that jumps timer
                    // to 15 freezes the text.
                    if (this.timer < 12) {
                        this.subtitle = messages[this.randomIndex];
                    }

                    // The key 13/4 group is the only answer that adds to correctCount. Keys 14, 6,
                    // 15 and 8 give a wrong answer with choice 2.
                    if (!this.answered && (keyCode == 13 || keyCode == 4)) {
                        this.playSound(51);
                        this.choice = 1;
                        this.counters[0] = 0;
                        this.answered = true;
                        ++this.correctCount;
                        // Jumping to 15 leaves exactly 15 more ticks before the round ends at 30,
                        // whenever the answer came.
                        this.timer = 15;
                    } else if (!this.answered && (keyCode == 14 || keyCode == 6 || keyCode == 15 || keyCode == 8)) {
                        this.playSound(51);
                        this.choice = 2;
                        this.counters[0] = 0;
                        this.answered = true;
                        this.timer = 15;
                    }

                    // Uses an exact match: timer only grows by one per tick and is set to 15 at
                    // most, so it always reaches 30.
                    if (30 == this.timer) {
                        this.timer = 0;
                        this.phase = 0;
                        ++this.roundsDone;
                    }

                    // Decided after the fifth round. For example, 4 correct out of 5 returns
                    // failStage.
                    if (this.roundsDone == 5) {
                        if (this.correctCount == 5) {
                            return this.completeStage();
                        }

                        return this.failStage();
                    }
                    break;
                default:
                    break;
            }
        } else if (this.stage == 6) {
            // Cleared each tick and set only at the end of phase 2.
            this.exitPending = false;
            switch(this.phase) {
                case 0:
                    if (this.timer > 10) {
                        this.timer = 0;
                        this.phase = 1;
                    }
                    break;
                case 1:
                    if (this.timer > 20) {
                        this.timer = 0;
                        this.phase = 2;
                        this.answered = false;
                        this.choice = 0;
                    }
                    break;
                case 2:
                    // The sound plays only on the first press; later presses keep choice at 1
                    // silently.
                    if (keyCode == 12 || keyCode == 2) {
                        if (this.choice != 1) {
                            this.playSound(51);
                        }

                        this.choice = 1;
                    }

                    // The player has timer 1 to 60 of phase 2 to press. Without a press choice
                    // stays 0, which fails.
                    if (this.timer > 60) {
                        this.exitPending = 0 == this.choice;
                        if (this.exitPending) {
                            return this.failStage();
                        }

                        return this.completeStage();
                    }
                    break;
                default:
                    break;
            }
        } else if (this.stage == 7) {
            // Cleared each tick, so it is true for one tick per mismatched round and failures
            // grows by one per mismatch.
            this.exitPending = false;
            switch(this.phase) {
                case 0:
                    if (this.timer > 5) {
                        this.timer = 0;
                        this.phase = 1;
                        this.duration = 40;
                    }
                    break;
                case 1:
                    // While pressed, the bob counter climbs from 2 and then loops 4, 5, 4, 5,
                    // which render maps through its bob table.
                    if (this.choice == 1) {
                        this.counters[0] = this.counters[0] + 1;
                        if (this.counters[0] == 6) {
                            this.counters[0] = 4;
                        }
                    }

                    // A press shortens the phase to end 11 ticks later. For example, a press at
                    // timer 12 sets duration 22, and the phase ends when timer reaches 23.
                    if ((keyCode == 12 || keyCode == 2) && this.choice != 1) {
                        this.playSound(23);
                        this.choice = 1;
                        this.counters[0] = 2;
                        this.duration = this.timer + 10;
                    }

                    if (this.timer > this.duration) {
                        this.timer = 0;
                        this.phase = 2;
                        // Compares with the line's required choice. For example, round 2 expects
                        // 0, so pressing there counts as a failure.
                        if (this.expected[this.round] != this.choice) {
                            this.exitPending = true;
                        }
                    }
                    break;
                case 2:
                    // Brings the bob counter down to 3 and then one step per tick toward 0 during
                    // the short pause.
                    if (this.counters[0] > 3) {
                        this.counters[0] = 3;
                    } else if (this.counters[0] > 0) {
                        this.counters[0]--;
                    }

                    // After 6 ticks the next line starts directly in phase 1 with choice cleared.
                    if (this.timer > 5) {
                        this.choice = 0;
                        this.timer = 0;
                        this.phase = 1;
                        this.duration = 40;
                        ++this.round;
                        if (this.round > 8) {
                            this.round = 0;
                            // All nine lines are done. With limits[7] = 1, one mismatch still wins
                            // and two fail.
                            if (this.limits[this.stage] < this.failures) {
                                return this.failStage();
                            }

                            return this.completeStage();
                        }
                    }
                    break;
                default:
                    break;
            }

            if (this.exitPending) {
                ++this.failures;
            }
        } else if (this.stage == 9) {
            switch(this.phase) {
                case 0:
                    // After 10 ticks, reveal steps 4, 5 and 6 follow, each with a sound and 8
                    // ticks apart, and render adds one panel per step.
                    if (this.timer > 9) {
                        this.answered = false;
                        this.selected = -1;
                        this.timer = 0;
                        this.phase = 4;
                        this.playSound(51);
                    }
                    break;
                case 4:
                    if (this.timer > 7) {
                        this.timer = 0;
                        this.phase = 5;
                        this.playSound(51);
                    }
                    break;
                case 5:
                    if (this.timer > 7) {
                        this.timer = 0;
                        this.phase = 6;
                        this.playSound(51);
                    }
                    break;
                case 6:
                    if (this.timer > 7) {
                        this.answered = false;
                        this.selected = -1;
                        this.timer = 0;
                        this.phase = 7;
                    }
                    break;
                case 7:
                    // Only the first key 0 to 9 in the window is taken; other key codes leave
                    // selected at -1 and do not latch answered.
                    if (!this.answered) {
                        if (keyCode == 0) {
                            this.selected = 0;
                        } else if (keyCode == 1) {
                            this.selected = 1;
                        } else if (keyCode == 2) {
                            this.selected = 2;
                        } else if (keyCode == 3) {
                            this.selected = 3;
                        } else if (keyCode == 4) {
                            this.selected = 4;
                        } else if (keyCode == 5) {
                            this.selected = 5;
                        } else if (keyCode == 6) {
                            this.selected = 6;
                        } else if (keyCode == 7) {
                            this.selected = 7;
                        } else if (keyCode == 8) {
                            this.selected = 8;
                        } else if (keyCode == 9) {
                            this.selected = 9;
                        } else {
                            this.selected = -1;
                        }

                        // A pass needs key 4 while timer is still below 10. For example, key 4 at
                        // timer 6 gives exitPending false; key 4 at timer 12, or any other key,
                        // gives true.
                        if (this.selected >= 0) {
                            this.answered = true;
                            // Only key 4 pressed after the first ten ticks counts as a pass
                            this.exitPending = this.timer >= 10 || 4 != this.selected;
                            this.playSound(51);
                        }
                    }

                    // The window closes after 20 ticks; no key at all also counts as a failure.
                    if (this.timer > 19) {
                        if (!this.answered) {
                            this.exitPending = true;
                        }

                        this.timer = 0;
                        this.phase = 0;
                        if (this.exitPending) {
                            return this.failStage();
                        }

                        return this.completeStage();
                    }
                    break;
                default:
                    break;
            }
        }

        return 0;
    }

    /**
     * Stops the music and returns the win code 1 for update to pass back.
     */
    private int completeStage() {
        this.host.stopBgm();
        return 1;
    }

    /**
     * Stops the music and returns the loss code -1.
     */
    private int failStage() {
        this.host.stopBgm();
        return -1;
    }

    /**
     * Paints the stage background first, then the stage's figures and text from the current state,
     * and finally the countdown number.
     */
    public final void render(Graphics g) {
        // Stages 0, 1, 3 and 6 take the else branch and share the stage background built from
        // clips 6, 7 and 0.
        if (this.stage > 1 && this.stage != 3 && this.stage != 6) {
            if (this.stage == 2) {
                this.setColor(g, 255, 255, 255);
                g.fillRect(0, 0, 240, 240);
                this.drawClippedFrame(g, 115, 130, 18);
            } else if (this.stage == 4) {
                this.setColor(g, 255, 255, 255);
                g.fillRect(0, 0, 240, 220);
            } else if (this.stage == 7) {
                this.setColor(g, 255, 255, 255);
                g.fillRect(0, 0, 240, 240);
            } else if (this.stage == 9) {
                this.setColor(g, 255, 255, 255);
                g.fillRect(0, 0, 240, 240);
                this.drawClippedFrame(g, 6, 82, 39);
                this.drawClippedFrame(g, 66, 82, 39);
                this.drawClippedFrame(g, 126, 82, 39);
                this.drawClippedFrame(g, 186, 82, 40);
            }
        } else {
            this.setColor(g, 255, 255, 255);
            g.fillRect(0, 0, 240, 300);
            this.drawClippedFrame(g, 0, 82, 6);
            this.drawClippedFrame(g, 160, 82, 7);
            this.drawClippedFrame(g, 0, 156, 0);
            if (this.stage == 0) {
                this.drawClippedFrame(g, 0, 16, 1);
            }
        }

        // Clip 11 shows the rows in their idle state until the first press, then clip 12. Stage 0
        // uses spark clip 10, stages 1 and 3 clip 9.
        if (this.stage == 0 || this.stage == 1 || this.stage == 3) {
            this.drawBackdrop(g);
            this.drawCaption(g);
            int handleFrame = this.choice < 0 ? 11 : 12;
            int sparkFrame = this.stage == 0 ? 10 : 9;

            for(int x = 0; x < 5; ++x) {
                this.drawClippedFrame(g, x * 48, 220, handleFrame);
            }

            if (this.choice >= 0) {
                for(int i = 0; i <= this.choice; ++i) {
                    if (this.counters[i] < 10) {
                        // For example, counters[i] = 8 gives rise 124, so spark 1 is drawn at y
                        // 124 + 2 + 60 = 186, offset 2 px right and down from spark 0.
                        int rise = 140 - (this.counters[i] << 1);
                        this.drawClippedFrame(g, 20 + (i << 1), rise + (i << 1) + 60, sparkFrame);
                        this.drawClippedFrame(g, 148 + (i << 1), rise + (i << 1) + 60, sparkFrame);
                    }
                }
            }
        } else if (this.stage == 2) {
            // Pose clip 20 or 21 shows for the first 8 ticks after an answer, then clip 19 returns
            // even while choice is still set.
            int actorFrame = 19;
            if (this.phase == 1) {
                if (this.choice == 1) {
                    if (this.counters[0] < 8) {
                        actorFrame = 20;
                    }
                } else if (this.choice == 2 && this.counters[0] < 8) {
                    actorFrame = 21;
                }
            }

            this.drawClippedFrame(g, 40, 140, actorFrame);
            if (this.phase == 1) {
                // Alternates clips 14 and 15 every 5 ticks on the left, and 16 and 17 on the
                // right.
                int flashFrame = 14 + this.timer / 5 % 2;
                this.drawClippedFrame(g, 89, 130, flashFrame);
                this.drawClippedFrame(g, 173, 130, flashFrame + 2);
            }
            this.setColor(g, 64, 64, 64);
            if (this.phase == 1) {
                this.drawClippedFrame(g, 40, 32, 13);
                String subtitle = this.subtitle;
                // Splits at 7 characters into two centred lines at y 70 and 92; shorter text is
                // centred once at y 80.
                if (subtitle.length() > 7) {
                    this.drawCenteredText(g, 130, 70, subtitle.substring(0, 7), 120);
                    this.drawCenteredText(g, 130, 92, subtitle.substring(7, subtitle.length()), 120);
                } else {
                    this.drawCenteredText(g, 130, 80, subtitle, 120);
                }
            }
        } else if (this.stage == 6) {
            this.drawBackdrop(g);
            this.drawCaption(g);
            String[] messages = new String[]{"\u73b0\u5728\u5982\u679c\u6709\u4e09\u4f4d\u4ee5\u4e0a", "\u7684\u4eba\u4e3e\u624b\u7684\u8bdd\u5c31\u8fdb\u884c", "\u9996\u6b21\u6f14\u51fa\uff01\u8bf7\u591a\u6307\u6559"};

            for(int x = 0; x < 5; ++x) {
                // The middle figure uses clips 11/12, the others 26/27. In phase 2 adding 1 shows
                // the raised form: figure 1 after 10 ticks, figure 3 after 20, and the middle one
                // once the player pressed.
                int baseFrame = x == 2 ? 11 : 26;
                if (this.phase != 2) {
                    this.drawClippedFrame(g, x * 48, 220, baseFrame);
                } else {
                    int raised = 0;
                    if (x == 1 && this.timer > 10) {
                        raised = 1;
                    } else if (x == 3 && this.timer > 20) {
                        raised = 1;
                    } else if (x == 2) {
                        raised = this.choice;
                    }

                    this.drawClippedFrame(g, x * 48, 220, baseFrame + raised);
                }
            }

            if (this.phase == 2) {
                this.drawClippedFrame(g, 10, 0, 28);
                this.setColor(g, 64, 64, 64);
                int y = 35;
                for(int i = 0; i < 3; ++i) {
                    this.drawText(g, 55, y, messages[i]);
                    y += 18;
                }
            }
        } else if (this.stage == 7) {
            // counters[0] values 0 to 5 map to clips 30, 30, 31, 31, 32 and 33, so the press loop
            // of 4 and 5 alternates clips 32 and 33.
            int[] bob = new int[]{0, 0, 1, 1, 2, 3};
            int x = -32;
            int crowdFrame = 30 + bob[this.counters[0] % bob.length];

            for(int i = 0; i < 6; ++i) {
                this.drawClippedFrame(g, x, 118, crowdFrame);
                x += 48;
            }

            for(int i = 0; i < 5; ++i) {
                this.drawClippedFrame(g, i * 48, 210, 34);
            }

            int frontX = 0;
            for(int i = 0; i < 5; ++i) {
                this.drawClippedFrame(g, frontX, 142, crowdFrame);
                frontX += 48;
            }

            if (this.phase == 1) {
                this.drawClippedFrame(g, 0, 0, 29);
                this.setColor(g, 64, 64, 64);
                // A single line is placed at y 50. Two lines go at 40 and 61; for example, round 5
                // shows dialogLines 8 and 9.
                int y = this.lineBreaks[this.round % this.lineBreaks.length] == 1 ? 50 : 40;
                this.drawText(g, 15, y, this.dialogLines[this.lineIndexes[this.round % this.lineIndexes.length] % this.dialogLines.length]);
                if (this.lineBreaks[this.round % this.lineBreaks.length] == 2) {
                    y += 21;
                    this.drawText(g, 15, y, this.dialogLines[(this.lineIndexes[this.round % this.lineIndexes.length] + 1) % this.dialogLines.length]);
                }
            }
        } else if (this.phase > 3) {
            if (this.phase >= 4) {
                this.drawClippedFrame(g, 0, 30, 41);
                this.drawClippedFrame(g, 20, 44, 45);
            }

            if (this.phase >= 5) {
                this.drawClippedFrame(g, 60, 30, 41);
                this.drawClippedFrame(g, 80, 44, 47);
            }

            if (this.phase >= 6) {
                this.drawClippedFrame(g, 120, 30, 41);
                this.drawClippedFrame(g, 140, 44, 45);
            }

            if (this.phase == 7) {
                this.drawClippedFrame(g, 180, 30, 41);
                // The fourth panel's cell appears only once a key has been picked.
                if (this.selected >= 0) {
                    this.drawClippedFrame(g, 200, 44, 44 + this.selected);
                }
            }
        }

        // countdown drops by one after every render, from the value set in the constructor.
        this.host.drawNumber(g, this.countdown, this.countdownY);
        // Nothing here stops it at zero; stage results come only from update.
        --this.countdown;
    }

    /**
     * Chooses between two backdrop clips (2/3 in stage 0, 4/5 otherwise). In stage 0 the second
     * clip shows in phase 2; in stages 1 and 3 it shows after the intro; in stage 6 it shows
     * outside phase 2 and again late in phase 2 once the player pressed.
     */
    private void drawBackdrop(Graphics g) {
        int frame = this.stage == 0 ? 2 : 4;
        boolean variant = false;
        if (this.stage == 0) {
            if (this.phase == 2) {
                variant = true;
            }
        } else if (this.stage != 6) {
            if (this.phase != 0) {
                variant = true;
            }
        } else {
            if (this.phase != 2) {
                variant = true;
            }

            if (this.phase == 2 && this.timer > 20 && this.choice == 1) {
                variant = true;
            }
        }

        this.drawClippedFrame(g, 80, 82, frame + (variant ? 1 : 0));
    }

    /**
     * Draws the caption box during the first 18 ticks of phase 1 only, using the same
     * round-to-caption lookup as update.
     */
    private void drawCaption(Graphics g) {
        if (this.phase == 1 && this.timer < 19) {
            this.drawClippedFrame(g, 0, 0, 8);
            this.setColor(g, 64, 64, 64);
            int idx = this.sequences[this.stage][this.round % this.sequences[this.stage].length];
            // Layout 1 centres a single line at y 36; other values start at y 25 so a second line
            // fits at 46.
            int y = this.captionLayout[idx % this.captionLayout.length] == 1 ? 36 : 25;
            // Indexes 0 and 11 are drawn as sprite strips from the stage's fifth sprite id, 96 and
            // 144 px wide, instead of as text.
            if (idx == 0) {
                this.host.drawSpriteRegion(g, frameIds[this.stage][4], 78, 10, 0, 32, 96, 32);
            } else if (idx == 11) {
                this.host.drawSpriteRegion(g, frameIds[this.stage][4], 54, 10, 0, 32, 144, 32);
            } else if (idx == 9) {
                this.drawCenteredText(g, 120, 25, "\u89e3\u6563\u540e\u5c06\u63a8\u51fa\u4e2a\u4eba", 144);
                this.drawCenteredText(g, 120, 46, "\u65b0\u4e13\u8f91\uff0c\u8bf7\u652f\u6301\uff01", 144);
            } else {
                this.drawCenteredText(g, 120, y, this.captions[idx % this.captions.length], this.captionWidths[idx % this.captionWidths.length]);
            }

            // Captions 3 to 8 continue on a second line
            if (idx >= 3 && idx < 9) {
                // For example, index 5 draws captions 5 and 6 at y 25 and 46. Index 9 is left out
                // because its two lines are fixed text above.
                ++idx;
                y += 21;
                this.drawCenteredText(g, 120, y, this.captions[idx], this.captionWidths[idx]);
            }
        }

    }

    private void setColor(Graphics g, int red, int green, int blue) {
        GameScreen.setRgb(g, red, green, blue);
    }

    private void drawText(Graphics g, int x, int y, String text) {
        GameScreen.drawText(g, text, x, y);
    }

    /**
     * Shifts the start left by half the supplied width. For example, x 120 with width 144 starts
     * the text at 48.
     */
    private void drawCenteredText(Graphics g, int x, int y, String text, int width) {
        this.drawText(g, x - width / 2, y, text);
    }

    /**
     * Looks up clip entry clipIndex, maps its slot through frameIds[stage] to a sprite id, and has
     * the host copy that source rectangle to (x, y).
     */
    private void drawClippedFrame(Graphics g, int x, int y, int clipIndex) {
        this.host.drawSpriteRegion(g, frameIds[this.stage][this.clipRects[clipIndex][0]], x, y, this.clipRects[clipIndex][1], this.clipRects[clipIndex][2], this.clipRects[clipIndex][3], this.clipRects[clipIndex][4]);
    }
}
