/*
 * Runs one level's scripted scene, chosen once in the constructor, through a ScriptPlayer. The
 * static block fills two tables indexed by level: layouts, rows of five ints, and scripts, rows of
 * shorts stamped with ticks. The constructor loads the level's layout rows and script into a new
 * runner and registers this object as its listener. After that, each update stores the trigger and
 * advances the runner one step, and each render clears the screen, lets the runner paint and draws
 * a countdown that drops by one per render. runCommand turns small codes into GameScreen sound
 * calls using soundIds, and drawRegion turns region numbers into sprite-sheet draws, many of them
 * animated by frame.
 */
package main;

import javax.microedition.lcdui.Graphics;

/**
 * Runs one of fifteen levels. The constructor's level picks a row from layouts, scripts and
 * soundIds, and picks the countdown start. All three tables keep fifteen entries in the same
 * level order.
 */
public final class Stage4 implements Renderable, Scene {
    /**
     * One row per level, indexed by arg[1] in runCommand.
     */
    private int[][] soundIds;
    /**
     * Per level, rows of five ints. A row that starts with 0 has 0 or 1 in slot 1 and, in slot 2,
     * a number that matches a drawRegion case label in most rows; slots 3 and 4 hold an x, y pair.
     * A row that starts with 1 leaves slots 1 and 2 at 0, holds a power of two in slot 3 and 100,
     * 200, 300 or 400 in slot 4. In each level these rows come after all the others. Slots that
     * are never written keep the array default of 0.
     */
    private static final int[][][] layouts;
    /**
     * Each scene creates its own runner in the constructor. It receives the level's layout rows
     * through loadTable and its script through the script field. update writes signal and calls
     * advance on it, and render calls paint.
     */
    private ScriptPlayer runner;
    private boolean active;
    /**
     * Set once in the constructor and never changed. runCommand uses it to pick the soundIds row,
     * so it always names the same level as the layout and script the runner was given.
     */
    private int level;
    /**
     * The start value comes from the constructor's level branch. render draws the value and then
     * subtracts one, so the count follows render calls, not update calls.
     */
    private int countdown;
    /**
     * Passed to drawNumber with the countdown. It is 270 for most levels, 10 for level 4 and 263
     * for level 6.
     */
    private int countdownY;
    private int callCount;
    /**
     * Handles every draw and sound call this class makes: render, runCommand and drawRegion all go
     * through it.
     */
    private GameScreen renderer;
    /**
     * Per level, rows of shorts. Slot 0 is a tick that never goes down from one row to the next in
     * any of the fifteen scripts. Slot 1 is a code: 10, 11, 13, 20, 31, 32 or 40. The code fixes
     * the row length: 3 for codes 10, 11 and 13, 9 for code 20, 4 for code 31 and 2 for code 40. A
     * code-32 row has 3 slots plus the count held in its slot 2.
     */
    private static final short[][][] scripts;

    static {
        // Layout entries for each of the 15 levels.
        final int[][][] temp = new int[15][][];
        // Level 0. Rows 0 to 2 share (96, 124) and use ids 164, 124 and 125, which drawRegion
        // draws from sheet 115. Rows 3 to 5 leave their position at 0 because cases 171, 172 and
        // 12 draw at fixed points and ignore x and y.
        final int[][] lvl0 = new int[7][];
        // t1 is reused for every row. Each new int[5] starts zeroed, so only nonzero slots are
        // written; the row for id 172, for example, is {0, 0, 172, 0, 0}.
        int[] t1 = new int[5];
        t1[1] = 1;
        t1[2] = 164;
        t1[3] = 96;
        t1[4] = 124;
        lvl0[0] = t1;
        t1 = new int[5];
        t1[2] = 124;
        t1[3] = 96;
        t1[4] = 124;
        lvl0[1] = t1;
        t1 = new int[5];
        t1[2] = 125;
        t1[3] = 96;
        t1[4] = 124;
        lvl0[2] = t1;
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 171;
        lvl0[3] = t1;
        t1 = new int[5];
        t1[2] = 172;
        lvl0[4] = t1;
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 12;
        lvl0[5] = t1;
        // A closing row: slot 0 is 1, slots 1 and 2 stay 0, and this one holds 2 and 200. Each
        // level ends with between one and five such rows.
        t1 = new int[5];
        t1[0] = 1;
        t1[3] = 2;
        t1[4] = 200;
        lvl0[6] = t1;
        temp[0] = lvl0;
        // Level 1. Rows 0 and 1 both start at (136, 124). Row 2 sits at (-8, 124), the same point
        // where scr1's second code-20 row for row 1 ends.
        final int[][] lvl1 = new int[6][];
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 86;
        t1[3] = 136;
        t1[4] = 124;
        lvl1[0] = t1;
        t1 = new int[5];
        t1[2] = 85;
        t1[3] = 136;
        t1[4] = 124;
        lvl1[1] = t1;
        t1 = new int[5];
        t1[2] = 86;
        t1[3] = -8;
        t1[4] = 124;
        lvl1[2] = t1;
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 173;
        lvl1[3] = t1;
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 12;
        lvl1[4] = t1;
        t1 = new int[5];
        t1[0] = 1;
        t1[3] = 4;
        t1[4] = 200;
        lvl1[5] = t1;
        temp[1] = lvl1;
        // This level and the next (lvl2 and lvl3) differ only in row 1: (16, 36) here against (48,
        // 76) there.
        final int[][] lvl2 = new int[12][];
        t1 = new int[5];
        // Level 2, row 0. Id 162 widens its sprite by ten pixels per frame in drawRegion. Row 1's
        // id 157 draws text at (x, y + 12), which puts it at (16, 48) with this row's position.
        t1[2] = 162;
        t1[3] = 48;
        t1[4] = 16;
        lvl2[0] = t1;
        t1 = new int[5];
        t1[2] = 157;
        t1[3] = 16;
        t1[4] = 36;
        lvl2[1] = t1;
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 127;
        t1[3] = 120;
        t1[4] = 94;
        lvl2[2] = t1;
        t1 = new int[5];
        t1[2] = 126;
        t1[3] = 120;
        t1[4] = 94;
        lvl2[3] = t1;
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 68;
        t1[3] = 24;
        t1[4] = 94;
        lvl2[4] = t1;
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 68;
        t1[3] = 72;
        t1[4] = 94;
        lvl2[5] = t1;
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 68;
        t1[3] = 168;
        t1[4] = 94;
        lvl2[6] = t1;
        t1 = new int[5];
        t1[2] = 67;
        t1[3] = 24;
        t1[4] = 94;
        lvl2[7] = t1;
        t1 = new int[5];
        t1[2] = 67;
        t1[3] = 72;
        t1[4] = 94;
        lvl2[8] = t1;
        t1 = new int[5];
        t1[2] = 67;
        t1[3] = 168;
        t1[4] = 94;
        lvl2[9] = t1;
        t1 = new int[5];
        t1[0] = 1;
        // Level 2 ends with two closing rows that share 256 in slot 3 and differ in slot 4, 200
        // against 300. Level 3 repeats both.
        t1[3] = 256;
        t1[4] = 200;
        lvl2[10] = t1;
        t1 = new int[5];
        t1[0] = 1;
        t1[3] = 256;
        t1[4] = 300;
        lvl2[11] = t1;
        temp[2] = lvl2;
        final int[][] lvl3 = new int[12][];
        t1 = new int[5];
        t1[2] = 162;
        t1[3] = 48;
        t1[4] = 16;
        lvl3[0] = t1;
        t1 = new int[5];
        t1[2] = 157;
        // With row 1 at (48, 76), case 157 draws its text at (48, 88), against (16, 48) in level
        // 2.
        t1[3] = 48;
        t1[4] = 76;
        lvl3[1] = t1;
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 127;
        t1[3] = 120;
        t1[4] = 94;
        lvl3[2] = t1;
        t1 = new int[5];
        t1[2] = 126;
        t1[3] = 120;
        t1[4] = 94;
        lvl3[3] = t1;
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 68;
        t1[3] = 24;
        t1[4] = 94;
        lvl3[4] = t1;
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 68;
        t1[3] = 72;
        t1[4] = 94;
        lvl3[5] = t1;
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 68;
        t1[3] = 168;
        t1[4] = 94;
        lvl3[6] = t1;
        t1 = new int[5];
        t1[2] = 67;
        t1[3] = 24;
        t1[4] = 94;
        lvl3[7] = t1;
        t1 = new int[5];
        t1[2] = 67;
        t1[3] = 72;
        t1[4] = 94;
        lvl3[8] = t1;
        t1 = new int[5];
        t1[2] = 67;
        t1[3] = 168;
        t1[4] = 94;
        lvl3[9] = t1;
        t1 = new int[5];
        t1[0] = 1;
        t1[3] = 256;
        t1[4] = 200;
        lvl3[10] = t1;
        t1 = new int[5];
        t1[0] = 1;
        t1[3] = 256;
        t1[4] = 300;
        lvl3[11] = t1;
        temp[3] = lvl3;
        // Level 4. Row 0 starts at (120, 300), the bottom edge of the area render clears. scr4
        // moves it from there to (120, 260) at tick 4. Row 1 starts at (96, 220), and scr4 moves
        // it to (52, 220) at tick 300.
        final int[][] lvl4 = new int[4][];
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 166;
        t1[3] = 120;
        t1[4] = 300;
        lvl4[0] = t1;
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 165;
        t1[3] = 96;
        t1[4] = 220;
        lvl4[1] = t1;
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 20;
        lvl4[2] = t1;
        t1 = new int[5];
        t1[0] = 1;
        t1[3] = 4;
        t1[4] = 300;
        lvl4[3] = t1;
        temp[4] = lvl4;
        // Level 5. Three rows are stacked at (-10, 133), left of x = 0, and scr5 brings row 0 from
        // that point to (20, 133). Id 10 in row 4 has no case in drawRegion, so a draw request for
        // it reaches the default branch.
        final int[][] lvl5 = new int[7][];
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 138;
        t1[3] = -10;
        t1[4] = 133;
        lvl5[0] = t1;
        t1 = new int[5];
        t1[2] = 137;
        t1[3] = -10;
        t1[4] = 133;
        lvl5[1] = t1;
        t1 = new int[5];
        t1[2] = 136;
        t1[3] = -10;
        t1[4] = 133;
        lvl5[2] = t1;
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 41;
        lvl5[3] = t1;
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 10;
        lvl5[4] = t1;
        t1 = new int[5];
        t1[0] = 1;
        t1[3] = 32;
        t1[4] = 100;
        lvl5[5] = t1;
        t1 = new int[5];
        t1[0] = 1;
        t1[3] = 4;
        t1[4] = 200;
        lvl5[6] = t1;
        temp[5] = lvl5;
        // Level 6. Slot 3 is never written in the first four rows, so all four start at x = 0, y =
        // 82. At tick 4, scr6 moves rows 0 and 2 from (0, 82) and rows 1 and 3 from (-2, 78).
        final int[][] lvl6 = new int[6][];
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 138;
        t1[4] = 82;
        lvl6[0] = t1;
        t1 = new int[5];
        t1[2] = 82;
        t1[4] = 82;
        lvl6[1] = t1;
        t1 = new int[5];
        t1[2] = 136;
        t1[4] = 82;
        lvl6[2] = t1;
        t1 = new int[5];
        t1[2] = 83;
        t1[4] = 82;
        lvl6[3] = t1;
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 17;
        lvl6[4] = t1;
        t1 = new int[5];
        t1[0] = 1;
        t1[3] = 64;
        t1[4] = 200;
        lvl6[5] = t1;
        temp[6] = lvl6;
        // Level 7. Rows 2 and 3 use ids 1 and 2, both drawn from sheet 53, and start at x = -60
        // and x = 10. scr7 first brings row 2 from -60 to 10, then moves rows 2 and 3 together.
        // The five closing rows are more than any other level has.
        final int[][] lvl7 = new int[9][];
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 117;
        t1[3] = 120;
        t1[4] = 172;
        lvl7[0] = t1;
        t1 = new int[5];
        t1[2] = 116;
        t1[3] = 120;
        t1[4] = 172;
        lvl7[1] = t1;
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 1;
        t1[3] = -60;
        t1[4] = 142;
        lvl7[2] = t1;
        t1 = new int[5];
        t1[2] = 2;
        t1[3] = 10;
        t1[4] = 142;
        lvl7[3] = t1;
        t1 = new int[5];
        t1[0] = 1;
        t1[3] = 2;
        t1[4] = 200;
        lvl7[4] = t1;
        t1 = new int[5];
        t1[0] = 1;
        t1[3] = 32;
        t1[4] = 200;
        lvl7[5] = t1;
        t1 = new int[5];
        t1[0] = 1;
        t1[3] = 4;
        t1[4] = 200;
        lvl7[6] = t1;
        t1 = new int[5];
        t1[0] = 1;
        t1[3] = 64;
        t1[4] = 200;
        lvl7[7] = t1;
        t1 = new int[5];
        t1[0] = 1;
        t1[3] = 256;
        t1[4] = 200;
        lvl7[8] = t1;
        temp[7] = lvl7;
        // Level 8. Rows 0 and 5 (ids 34 and 84) leave their position at 0. Case 34 draws at fixed
        // points. Case 84 does use x and y, and case 51 also draws it at (x - 4, y + 112), which
        // is (124, 242) for row 2 at (128, 130).
        final int[][] lvl8 = new int[7][];
        t1 = new int[5];
        t1[2] = 34;
        lvl8[0] = t1;
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 52;
        t1[3] = 128;
        t1[4] = 130;
        lvl8[1] = t1;
        t1 = new int[5];
        t1[2] = 51;
        t1[3] = 128;
        t1[4] = 130;
        lvl8[2] = t1;
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 88;
        t1[3] = 64;
        t1[4] = 130;
        lvl8[3] = t1;
        t1 = new int[5];
        t1[2] = 87;
        t1[3] = 64;
        t1[4] = 130;
        lvl8[4] = t1;
        t1 = new int[5];
        t1[2] = 84;
        lvl8[5] = t1;
        t1 = new int[5];
        t1[0] = 1;
        t1[3] = 4;
        t1[4] = 200;
        lvl8[6] = t1;
        temp[8] = lvl8;
        // Level 9. Rows 0 and 5 both use id 9, which case 9 draws at (112, 204) whatever the row's
        // position. The two rows differ only in the slot-1 value, 0 against 1.
        final int[][] lvl9 = new int[7][];
        t1 = new int[5];
        t1[2] = 9;
        lvl9[0] = t1;
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 46;
        t1[3] = 2;
        t1[4] = 114;
        lvl9[1] = t1;
        t1 = new int[5];
        t1[2] = 47;
        t1[3] = 2;
        t1[4] = 114;
        lvl9[2] = t1;
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 111;
        t1[3] = 176;
        t1[4] = 128;
        lvl9[3] = t1;
        t1 = new int[5];
        t1[2] = 112;
        t1[3] = 176;
        t1[4] = 128;
        lvl9[4] = t1;
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 9;
        lvl9[5] = t1;
        t1 = new int[5];
        t1[0] = 1;
        t1[3] = 32;
        t1[4] = 200;
        lvl9[6] = t1;
        temp[9] = lvl9;
        // Level 10. The only positioned row is id 131 at (94, 240). scr10's first code-20 row
        // takes it to (94, 160), and the next one goes from there to (80, 50). The three closing
        // rows put 200, 300 and 400 in slot 4.
        final int[][] lvl10 = new int[5][];
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 131;
        t1[3] = 94;
        t1[4] = 240;
        lvl10[0] = t1;
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 11;
        lvl10[1] = t1;
        t1 = new int[5];
        t1[0] = 1;
        t1[3] = 4;
        t1[4] = 200;
        lvl10[2] = t1;
        t1 = new int[5];
        t1[0] = 1;
        t1[3] = 32;
        t1[4] = 300;
        lvl10[3] = t1;
        t1 = new int[5];
        t1[0] = 1;
        t1[3] = 64;
        t1[4] = 400;
        lvl10[4] = t1;
        temp[10] = lvl10;
        // Level 11. Rows 0 to 2 start at (250, 140), right of the 240-pixel width render clears.
        // scr11 brings row 0 in to (90, 140) from tick 4. Row 3's id 41 draws sheet 77 at the
        // row's (180, 82) and sheet 76 at a fixed (140, 120).
        final int[][] lvl11 = new int[7][];
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 137;
        t1[3] = 250;
        t1[4] = 140;
        lvl11[0] = t1;
        t1 = new int[5];
        t1[2] = 138;
        t1[3] = 250;
        t1[4] = 140;
        lvl11[1] = t1;
        t1 = new int[5];
        t1[2] = 135;
        t1[3] = 250;
        t1[4] = 140;
        lvl11[2] = t1;
        t1 = new int[5];
        t1[2] = 41;
        t1[3] = 180;
        t1[4] = 82;
        lvl11[3] = t1;
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 13;
        lvl11[4] = t1;
        t1 = new int[5];
        t1[0] = 1;
        t1[3] = 4;
        t1[4] = 100;
        lvl11[5] = t1;
        t1 = new int[5];
        t1[0] = 1;
        t1[3] = 2;
        t1[4] = 200;
        lvl11[6] = t1;
        temp[11] = lvl11;
        // Level 12. Rows 0 and 1 share (75, 135). scr12 moves both with the same points: to 35 at
        // tick 100 and to 115 at tick 200, and both moves start from 75.
        final int[][] lvl12 = new int[5][];
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 121;
        t1[3] = 75;
        t1[4] = 135;
        lvl12[0] = t1;
        t1 = new int[5];
        t1[2] = 174;
        t1[3] = 75;
        t1[4] = 135;
        lvl12[1] = t1;
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 24;
        lvl12[2] = t1;
        t1 = new int[5];
        t1[0] = 1;
        t1[3] = 4;
        t1[4] = 100;
        lvl12[3] = t1;
        t1 = new int[5];
        t1[0] = 1;
        t1[3] = 32;
        t1[4] = 200;
        lvl12[4] = t1;
        temp[12] = lvl12;
        // Level 13. Row 1 leaves its position at 0 because case 120 draws at a fixed (13, 100).
        // Row 0 at (142, 135) is the only row scr13 moves.
        final int[][] lvl13 = new int[4][];
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 118;
        t1[3] = 142;
        t1[4] = 135;
        lvl13[0] = t1;
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 120;
        lvl13[1] = t1;
        t1 = new int[5];
        t1[0] = 1;
        t1[3] = 4;
        t1[4] = 100;
        lvl13[2] = t1;
        t1 = new int[5];
        t1[0] = 1;
        t1[3] = 32;
        t1[4] = 200;
        lvl13[3] = t1;
        temp[13] = lvl13;
        // Level 14 has the same shape as level 13. Row 0 for id 128 sits at (142, 123), row 1's
        // case 129 draws at a fixed (63, 75), and two closing rows follow with 4/100 and 32/200.
        final int[][] lvl14 = new int[4][];
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 128;
        t1[3] = 142;
        t1[4] = 123;
        lvl14[0] = t1;
        t1 = new int[5];
        t1[1] = 1;
        t1[2] = 129;
        lvl14[1] = t1;
        t1 = new int[5];
        t1[0] = 1;
        t1[3] = 4;
        t1[4] = 100;
        lvl14[2] = t1;
        t1 = new int[5];
        t1[0] = 1;
        t1[3] = 32;
        t1[4] = 200;
        lvl14[3] = t1;
        temp[14] = lvl14;

        // All fifteen entries are set before this assignment, so no level holds a null. An index
        // outside 0 to 14 throws on lookup.
        layouts = temp;
        // End level data table

        // 15 levels of scripts:
        final short[][][] script_temp = new short[15][][];

        // Level 0's script. Code-11 and code-10 rows share ticks and name nearby layout rows: at
        // tick 20, rows 3 and 4 (ids 171 and 172) plus row 6; at 202, rows 0 and 1; at 206, rows 1
        // and 2.
        final short[][] scr0 = new short[15][];
        // t2 is reused the same way as t1, so slots that are not written stay 0. This first row is
        // tick 0, code 32, count 2, then the values 0 and 1.
        short[] t2 = new short[5];
        t2[1] = 32;
        t2[2] = 2;
        t2[4] = 1;
        scr0[0] = t2;
        t2 = new short[3];
        t2[0] = 20;
        t2[1] = 11;
        t2[2] = 3;
        scr0[1] = t2;
        t2 = new short[3];
        t2[0] = 20;
        t2[1] = 10;
        t2[2] = 4;
        scr0[2] = t2;
        t2 = new short[3];
        t2[0] = 20;
        t2[1] = 10;
        t2[2] = 6;
        scr0[3] = t2;
        t2 = new short[5];
        t2[0] = 20;
        t2[1] = 32;
        t2[2] = 2;
        t2[3] = 3;
        scr0[4] = t2;
        // Every code-13 row in the fifteen scripts carries 1 in slot 2. This one shares tick 100
        // with the code-31 and code-40 pair right after it.
        t2 = new short[3];
        t2[0] = 100;
        t2[1] = 13;
        t2[2] = 1;
        scr0[5] = t2;
        // Code-31 rows leave slot 2 at 0 and put -1 or 1 in slot 3. In every script, each one is
        // followed directly by a code-40 row with the same tick. Level 0's first one is at tick
        // 100, the start value the constructor gives countdown for this level.
        t2 = new short[4];
        t2[0] = 100;
        t2[1] = 31;
        t2[3] = -1;
        scr0[6] = t2;
        t2 = new short[2];
        t2[0] = 100;
        t2[1] = 40;
        scr0[7] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 13;
        t2[2] = 1;
        scr0[8] = t2;
        t2 = new short[3];
        t2[0] = 202;
        t2[1] = 11;
        scr0[9] = t2;
        t2 = new short[3];
        t2[0] = 202;
        t2[1] = 10;
        t2[2] = 1;
        scr0[10] = t2;
        t2 = new short[3];
        t2[0] = 206;
        t2[1] = 11;
        t2[2] = 1;
        scr0[11] = t2;
        t2 = new short[3];
        t2[0] = 206;
        t2[1] = 10;
        t2[2] = 2;
        scr0[12] = t2;
        t2 = new short[4];
        t2[0] = 240;
        t2[1] = 31;
        t2[3] = 1;
        scr0[13] = t2;
        t2 = new short[2];
        t2[0] = 240;
        t2[1] = 40;
        scr0[14] = t2;
        script_temp[0] = scr0;

        // Level 1's script has sixteen rows. Its two code-20 rows both have tick 204 and describe
        // layout row 1 in two legs: (136, 124) to (64, 132), then (64, 132) to (-8, 124), each
        // with 10 in slot 8.
        final short[][] scr1 = new short[16][];
        t2 = new short[5];
        t2[1] = 32;
        t2[2] = 2;
        t2[4] = 1;
        scr1[0] = t2;
        t2 = new short[3];
        t2[0] = 10;
        t2[1] = 10;
        t2[2] = 5;
        scr1[1] = t2;
        t2 = new short[3];
        t2[0] = 80;
        t2[1] = 13;
        t2[2] = 1;
        scr1[2] = t2;
        t2 = new short[4];
        t2[0] = 80;
        t2[1] = 31;
        t2[3] = -1;
        scr1[3] = t2;
        t2 = new short[2];
        t2[0] = 80;
        t2[1] = 40;
        scr1[4] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 13;
        t2[2] = 1;
        scr1[5] = t2;
        t2 = new short[3];
        t2[0] = 202;
        t2[1] = 11;
        scr1[6] = t2;
        t2 = new short[3];
        t2[0] = 202;
        t2[1] = 10;
        t2[2] = 1;
        scr1[7] = t2;
        // Code-20 row layout: tick, 20, a layout row index in slot 2, 1 in slot 3 (in every
        // script), one x, y pair in slots 4 and 5, another in slots 6 and 7, and a count in slot 8
        // that ranges from 5 to 64 across the scripts. The first pair here is row 1's layout
        // position.
        t2 = new short[9];
        t2[0] = 204;
        t2[1] = 20;
        t2[2] = 1;
        t2[3] = 1;
        t2[4] = 136;
        t2[5] = 124;
        t2[6] = 64;
        t2[7] = 132;
        t2[8] = 10;
        scr1[8] = t2;
        t2 = new short[9];
        t2[0] = 204;
        t2[1] = 20;
        t2[2] = 1;
        t2[3] = 1;
        t2[4] = 64;
        t2[5] = 132;
        t2[6] = -8;
        t2[7] = 124;
        t2[8] = 10;
        scr1[9] = t2;
        // In code-32 rows, slot 2 gives how many values follow. In every script, the first
        // following value is 0, 2, 3 or 4. After a 3 or 4, the next value stays below that level's
        // soundIds row length; here 4, and later 5, both fit level 1's row of six.
        t2 = new short[5];
        t2[0] = 204;
        t2[1] = 32;
        t2[2] = 2;
        t2[3] = 4;
        t2[4] = 4;
        scr1[10] = t2;
        t2 = new short[3];
        t2[0] = 216;
        t2[1] = 11;
        t2[2] = 1;
        scr1[11] = t2;
        t2 = new short[3];
        t2[0] = 216;
        t2[1] = 10;
        t2[2] = 2;
        scr1[12] = t2;
        t2 = new short[5];
        t2[0] = 216;
        t2[1] = 32;
        t2[2] = 2;
        t2[3] = 4;
        t2[4] = 5;
        scr1[13] = t2;
        t2 = new short[4];
        t2[0] = 240;
        t2[1] = 31;
        t2[3] = 1;
        scr1[14] = t2;
        t2 = new short[2];
        t2[0] = 240;
        t2[1] = 40;
        scr1[15] = t2;
        script_temp[1] = scr1;

        // Level 2's script. Ticks 200 to 220 and 300 to 320 run the same seven rows: 13, 11 on row
        // 0, 11 on row 2, 10 on row 3, a count-2 code-32 row with 4 and 4, then 31 and 40. Only
        // the code-31 sign differs: -1 at 220 and 1 at 320.
        final short[][] scr2 = new short[32][];
        t2 = new short[5];
        t2[1] = 32;
        t2[2] = 2;
        t2[4] = 1;
        scr2[0] = t2;
        t2 = new short[5];
        t2[1] = 32;
        t2[2] = 2;
        t2[3] = 3;
        scr2[1] = t2;
        t2 = new short[3];
        t2[0] = 8;
        t2[1] = 10;
        t2[2] = 10;
        scr2[2] = t2;
        t2 = new short[3];
        t2[0] = 8;
        t2[1] = 10;
        scr2[3] = t2;
        t2 = new short[3];
        t2[0] = 20;
        t2[1] = 11;
        t2[2] = 10;
        scr2[4] = t2;
        t2 = new short[3];
        t2[0] = 20;
        t2[1] = 10;
        t2[2] = 11;
        scr2[5] = t2;
        t2 = new short[4];
        t2[0] = 20;
        t2[1] = 32;
        t2[2] = 1;
        t2[3] = 2;
        scr2[6] = t2;
        t2 = new short[3];
        // At tick 24, code 11 names rows 4, 5 and 6 and code 10 names rows 7, 8 and 9. In level
        // 2's layout these pair up by position: ids 68 and 67 at x = 24, 72 and 168, all at y =
        // 94.
        t2[0] = 24;
        t2[1] = 11;
        t2[2] = 4;
        scr2[7] = t2;
        t2 = new short[3];
        t2[0] = 24;
        t2[1] = 11;
        t2[2] = 5;
        scr2[8] = t2;
        t2 = new short[3];
        t2[0] = 24;
        t2[1] = 11;
        t2[2] = 6;
        scr2[9] = t2;
        t2 = new short[3];
        t2[0] = 24;
        t2[1] = 10;
        t2[2] = 7;
        scr2[10] = t2;
        t2 = new short[3];
        t2[0] = 24;
        t2[1] = 10;
        t2[2] = 8;
        scr2[11] = t2;
        t2 = new short[3];
        t2[0] = 24;
        t2[1] = 10;
        t2[2] = 9;
        scr2[12] = t2;
        t2 = new short[3];
        t2[0] = 32;
        t2[1] = 11;
        t2[2] = 11;
        scr2[13] = t2;
        t2 = new short[3];
        t2[0] = 32;
        t2[1] = 10;
        t2[2] = 10;
        scr2[14] = t2;
        t2 = new short[3];
        t2[0] = 50;
        t2[1] = 13;
        t2[2] = 1;
        scr2[15] = t2;
        t2 = new short[4];
        t2[0] = 50;
        t2[1] = 31;
        t2[3] = -1;
        scr2[16] = t2;
        t2 = new short[2];
        t2[0] = 50;
        t2[1] = 40;
        scr2[17] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 13;
        t2[2] = 1;
        scr2[18] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 11;
        scr2[19] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 11;
        t2[2] = 2;
        scr2[20] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 10;
        t2[2] = 3;
        scr2[21] = t2;
        t2 = new short[5];
        t2[0] = 200;
        t2[1] = 32;
        t2[2] = 2;
        t2[3] = 4;
        t2[4] = 4;
        scr2[22] = t2;
        t2 = new short[4];
        t2[0] = 220;
        t2[1] = 31;
        t2[3] = -1;
        scr2[23] = t2;
        t2 = new short[2];
        t2[0] = 220;
        t2[1] = 40;
        scr2[24] = t2;
        t2 = new short[3];
        t2[0] = 300;
        t2[1] = 13;
        t2[2] = 1;
        scr2[25] = t2;
        t2 = new short[3];
        t2[0] = 300;
        t2[1] = 11;
        scr2[26] = t2;
        t2 = new short[3];
        t2[0] = 300;
        t2[1] = 11;
        t2[2] = 2;
        scr2[27] = t2;
        t2 = new short[3];
        t2[0] = 300;
        t2[1] = 10;
        t2[2] = 3;
        scr2[28] = t2;
        t2 = new short[5];
        t2[0] = 300;
        t2[1] = 32;
        t2[2] = 2;
        t2[3] = 4;
        t2[4] = 4;
        scr2[29] = t2;
        t2 = new short[4];
        t2[0] = 320;
        t2[1] = 31;
        t2[3] = 1;
        scr2[30] = t2;
        t2 = new short[2];
        t2[0] = 320;
        t2[1] = 40;
        scr2[31] = t2;
        script_temp[2] = scr2;

        // Level 3's script keeps level 2's blocks from tick 200 on, but adds a count-1 code-32 row
        // holding 2 at the start of each block. Its opening runs over ticks 0 to 76 instead of 0
        // to 50.
        final short[][] scr3 = new short[38][];
        t2 = new short[5];
        t2[1] = 32;
        t2[2] = 2;
        t2[4] = 1;
        scr3[0] = t2;
        t2 = new short[5];
        t2[1] = 32;
        t2[2] = 2;
        t2[3] = 3;
        scr3[1] = t2;
        t2 = new short[3];
        t2[0] = 8;
        t2[1] = 10;
        t2[2] = 10;
        scr3[2] = t2;
        t2 = new short[3];
        t2[0] = 8;
        t2[1] = 10;
        scr3[3] = t2;
        t2 = new short[4];
        t2[0] = 20;
        t2[1] = 32;
        t2[2] = 1;
        t2[3] = 2;
        scr3[4] = t2;
        t2 = new short[3];
        t2[0] = 24;
        t2[1] = 10;
        t2[2] = 1;
        scr3[5] = t2;
        t2 = new short[3];
        t2[0] = 36;
        t2[1] = 11;
        t2[2] = 1;
        scr3[6] = t2;
        t2 = new short[5];
        t2[0] = 36;
        t2[1] = 32;
        t2[2] = 2;
        t2[3] = 3;
        scr3[7] = t2;
        t2 = new short[3];
        t2[0] = 44;
        t2[1] = 11;
        scr3[8] = t2;
        t2 = new short[3];
        t2[0] = 44;
        t2[1] = 10;
        scr3[9] = t2;
        t2 = new short[4];
        t2[0] = 56;
        t2[1] = 32;
        t2[2] = 1;
        t2[3] = 2;
        scr3[10] = t2;
        t2 = new short[3];
        t2[0] = 56;
        t2[1] = 11;
        t2[2] = 10;
        scr3[11] = t2;
        t2 = new short[3];
        t2[0] = 56;
        t2[1] = 10;
        t2[2] = 11;
        scr3[12] = t2;
        t2 = new short[3];
        t2[0] = 60;
        t2[1] = 11;
        t2[2] = 4;
        scr3[13] = t2;
        t2 = new short[3];
        t2[0] = 60;
        t2[1] = 11;
        t2[2] = 5;
        scr3[14] = t2;
        t2 = new short[3];
        t2[0] = 60;
        t2[1] = 11;
        t2[2] = 6;
        scr3[15] = t2;
        t2 = new short[3];
        t2[0] = 60;
        t2[1] = 10;
        t2[2] = 7;
        scr3[16] = t2;
        t2 = new short[3];
        t2[0] = 60;
        t2[1] = 10;
        t2[2] = 8;
        scr3[17] = t2;
        t2 = new short[3];
        t2[0] = 60;
        t2[1] = 10;
        t2[2] = 9;
        scr3[18] = t2;
        t2 = new short[3];
        t2[0] = 76;
        t2[1] = 13;
        t2[2] = 1;
        scr3[19] = t2;
        t2 = new short[4];
        t2[0] = 76;
        t2[1] = 31;
        t2[3] = -1;
        scr3[20] = t2;
        t2 = new short[2];
        t2[0] = 76;
        t2[1] = 40;
        scr3[21] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 13;
        t2[2] = 1;
        scr3[22] = t2;
        t2 = new short[4];
        t2[0] = 200;
        t2[1] = 32;
        t2[2] = 1;
        t2[3] = 2;
        scr3[23] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 11;
        scr3[24] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 11;
        t2[2] = 2;
        scr3[25] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 10;
        t2[2] = 3;
        scr3[26] = t2;
        t2 = new short[5];
        t2[0] = 200;
        t2[1] = 32;
        t2[2] = 2;
        t2[3] = 4;
        t2[4] = 4;
        scr3[27] = t2;
        t2 = new short[4];
        t2[0] = 220;
        t2[1] = 31;
        t2[3] = -1;
        scr3[28] = t2;
        t2 = new short[2];
        t2[0] = 220;
        t2[1] = 40;
        scr3[29] = t2;
        t2 = new short[3];
        t2[0] = 300;
        t2[1] = 13;
        t2[2] = 1;
        scr3[30] = t2;
        t2 = new short[4];
        t2[0] = 300;
        t2[1] = 32;
        t2[2] = 1;
        t2[3] = 2;
        scr3[31] = t2;
        t2 = new short[3];
        t2[0] = 300;
        t2[1] = 11;
        scr3[32] = t2;
        t2 = new short[3];
        t2[0] = 300;
        t2[1] = 11;
        t2[2] = 2;
        scr3[33] = t2;
        t2 = new short[3];
        t2[0] = 300;
        t2[1] = 10;
        t2[2] = 3;
        scr3[34] = t2;
        t2 = new short[5];
        t2[0] = 300;
        t2[1] = 32;
        t2[2] = 2;
        t2[3] = 4;
        t2[4] = 4;
        scr3[35] = t2;
        t2 = new short[4];
        t2[0] = 320;
        t2[1] = 31;
        t2[3] = 1;
        scr3[36] = t2;
        t2 = new short[2];
        t2[0] = 320;
        t2[1] = 40;
        scr3[37] = t2;
        script_temp[3] = scr3;

        // Level 4's script. Its code-20 rows follow row 0 from (120, 300) to (120, 260) at tick 4,
        // then from (120, 260) to (112, 228) at tick 310. Each later leg starts at the point where
        // the earlier leg ended.
        final short[][] scr4 = new short[12][];
        t2 = new short[5];
        t2[1] = 32;
        t2[2] = 2;
        t2[4] = 2;
        scr4[0] = t2;
        t2 = new short[5];
        t2[1] = 32;
        t2[2] = 2;
        t2[3] = 3;
        scr4[1] = t2;
        t2 = new short[9];
        t2[0] = 4;
        t2[1] = 20;
        t2[3] = 1;
        t2[4] = 120;
        t2[5] = 300;
        t2[6] = 120;
        t2[7] = 260;
        t2[8] = 10;
        scr4[2] = t2;
        t2 = new short[3];
        t2[0] = 18;
        t2[1] = 10;
        t2[2] = 3;
        scr4[3] = t2;
        t2 = new short[3];
        t2[0] = 60;
        t2[1] = 13;
        t2[2] = 1;
        scr4[4] = t2;
        t2 = new short[4];
        t2[0] = 60;
        t2[1] = 31;
        t2[3] = -1;
        scr4[5] = t2;
        t2 = new short[2];
        t2[0] = 60;
        t2[1] = 40;
        scr4[6] = t2;
        t2 = new short[3];
        t2[0] = 300;
        t2[1] = 13;
        t2[2] = 1;
        scr4[7] = t2;
        // Row 1 of level 4 goes from its layout point (96, 220) to (52, 220), with 6 in slot 8, in
        // the same tick as the code-13 row before it.
        t2 = new short[9];
        t2[0] = 300;
        t2[1] = 20;
        t2[2] = 1;
        t2[3] = 1;
        t2[4] = 96;
        t2[5] = 220;
        t2[6] = 52;
        t2[7] = 220;
        t2[8] = 6;
        scr4[8] = t2;
        t2 = new short[9];
        t2[0] = 310;
        t2[1] = 20;
        t2[3] = 1;
        t2[4] = 120;
        t2[5] = 260;
        t2[6] = 112;
        t2[7] = 228;
        t2[8] = 5;
        scr4[9] = t2;
        t2 = new short[4];
        t2[0] = 318;
        t2[1] = 31;
        t2[3] = 1;
        scr4[10] = t2;
        t2 = new short[2];
        t2[0] = 318;
        t2[1] = 40;
        scr4[11] = t2;
        script_temp[4] = scr4;

        // Level 5's script moves row 0 from (-10, 133) to (20, 133) at tick 4 and on to (170, 133)
        // at tick 100. At tick 200 it moves row 1 from (20, 133) to (-60, 133). It has three
        // code-31 rows with signs -1, 1 and -1.
        final short[][] scr5 = new short[18][];
        t2 = new short[5];
        t2[1] = 32;
        t2[2] = 2;
        t2[4] = 2;
        scr5[0] = t2;
        t2 = new short[5];
        t2[1] = 32;
        t2[2] = 2;
        t2[3] = 3;
        scr5[1] = t2;
        t2 = new short[9];
        t2[0] = 4;
        t2[1] = 20;
        t2[3] = 1;
        t2[4] = -10;
        t2[5] = 133;
        t2[6] = 20;
        t2[7] = 133;
        t2[8] = 30;
        scr5[2] = t2;
        t2 = new short[3];
        t2[0] = 35;
        t2[1] = 10;
        t2[2] = 5;
        scr5[3] = t2;
        t2 = new short[3];
        t2[0] = 35;
        t2[1] = 10;
        t2[2] = 6;
        scr5[4] = t2;
        t2 = new short[3];
        t2[0] = 70;
        t2[1] = 13;
        t2[2] = 1;
        scr5[5] = t2;
        t2 = new short[4];
        t2[0] = 85;
        t2[1] = 31;
        t2[3] = -1;
        scr5[6] = t2;
        t2 = new short[2];
        t2[0] = 85;
        t2[1] = 40;
        scr5[7] = t2;
        t2 = new short[3];
        t2[0] = 100;
        t2[1] = 13;
        t2[2] = 1;
        scr5[8] = t2;
        t2 = new short[9];
        t2[0] = 100;
        t2[1] = 20;
        t2[3] = 1;
        t2[4] = 20;
        t2[5] = 133;
        t2[6] = 170;
        t2[7] = 133;
        t2[8] = 30;
        scr5[9] = t2;
        t2 = new short[4];
        t2[0] = 120;
        t2[1] = 31;
        t2[3] = 1;
        scr5[10] = t2;
        t2 = new short[2];
        t2[0] = 120;
        t2[1] = 40;
        scr5[11] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 13;
        t2[2] = 1;
        scr5[12] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 11;
        scr5[13] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 10;
        t2[2] = 1;
        scr5[14] = t2;
        t2 = new short[9];
        t2[0] = 200;
        t2[1] = 20;
        t2[2] = 1;
        t2[3] = 1;
        t2[4] = 20;
        t2[5] = 133;
        t2[6] = -60;
        t2[7] = 133;
        t2[8] = 20;
        scr5[15] = t2;
        t2 = new short[4];
        t2[0] = 228;
        t2[1] = 31;
        t2[3] = -1;
        scr5[16] = t2;
        t2 = new short[2];
        t2[0] = 228;
        t2[1] = 40;
        scr5[17] = t2;
        script_temp[5] = scr5;

        // Level 6's script has four code-20 rows at tick 4, one for each of layout rows 0 to 3.
        // Each has 64 in slot 8 and an end x 240 pixels right of its start: 0 to 240, or -2 to
        // 238.
        final short[][] scr6 = new short[18][];
        t2 = new short[5];
        t2[1] = 32;
        t2[2] = 2;
        t2[4] = 6;
        scr6[0] = t2;
        t2 = new short[5];
        t2[1] = 32;
        t2[2] = 2;
        t2[3] = 3;
        scr6[1] = t2;
        t2 = new short[9];
        t2[0] = 4;
        t2[1] = 20;
        t2[3] = 1;
        t2[5] = 82;
        t2[6] = 240;
        t2[7] = 82;
        t2[8] = 64;
        scr6[2] = t2;
        t2 = new short[9];
        t2[0] = 4;
        t2[1] = 20;
        t2[2] = 1;
        t2[3] = 1;
        t2[4] = -2;
        t2[5] = 78;
        t2[6] = 238;
        t2[7] = 78;
        t2[8] = 64;
        scr6[3] = t2;
        t2 = new short[9];
        t2[0] = 4;
        t2[1] = 20;
        t2[2] = 2;
        t2[3] = 1;
        t2[5] = 82;
        t2[6] = 240;
        t2[7] = 82;
        t2[8] = 64;
        scr6[4] = t2;
        t2 = new short[9];
        t2[0] = 4;
        t2[1] = 20;
        t2[2] = 3;
        t2[3] = 1;
        t2[4] = -2;
        t2[5] = 78;
        t2[6] = 238;
        t2[7] = 78;
        t2[8] = 64;
        scr6[5] = t2;
        t2 = new short[3];
        t2[0] = 15;
        t2[1] = 10;
        t2[2] = 5;
        scr6[6] = t2;
        t2 = new short[3];
        t2[0] = 20;
        t2[1] = 10;
        t2[2] = 1;
        scr6[7] = t2;
        t2 = new short[3];
        t2[0] = 60;
        t2[1] = 13;
        t2[2] = 1;
        scr6[8] = t2;
        t2 = new short[4];
        t2[0] = 80;
        t2[1] = 31;
        t2[3] = -1;
        scr6[9] = t2;
        t2 = new short[2];
        t2[0] = 80;
        t2[1] = 40;
        scr6[10] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 13;
        t2[2] = 1;
        scr6[11] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 11;
        scr6[12] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 11;
        t2[2] = 1;
        scr6[13] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 10;
        t2[2] = 2;
        scr6[14] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 10;
        t2[2] = 3;
        scr6[15] = t2;
        t2 = new short[4];
        t2[0] = 250;
        t2[1] = 31;
        t2[3] = 1;
        scr6[16] = t2;
        t2 = new short[2];
        t2[0] = 250;
        t2[1] = 40;
        scr6[17] = t2;
        script_temp[6] = scr6;

        // Level 7's script is the longest at 45 rows. Only this script and scr10 have code-20 rows
        // at tick 0. At ticks 50, 90 and 120, paired rows move layout rows 2 and 3 in step from x
        // = 10 to 30, 50 and then 64, with y = 142 throughout.
        final short[][] scr7 = new short[45][];
        t2 = new short[5];
        t2[1] = 32;
        t2[2] = 2;
        t2[4] = 6;
        scr7[0] = t2;
        t2 = new short[5];
        t2[1] = 32;
        t2[2] = 2;
        t2[3] = 4;
        scr7[1] = t2;
        t2 = new short[9];
        t2[1] = 20;
        t2[2] = 2;
        t2[3] = 1;
        t2[4] = -60;
        t2[5] = 142;
        t2[6] = 10;
        t2[7] = 142;
        t2[8] = 20;
        scr7[2] = t2;
        t2 = new short[3];
        t2[0] = 8;
        t2[1] = 11;
        scr7[3] = t2;
        t2 = new short[3];
        t2[0] = 8;
        t2[1] = 10;
        t2[2] = 1;
        scr7[4] = t2;
        t2 = new short[3];
        t2[0] = 20;
        t2[1] = 10;
        t2[2] = 4;
        scr7[5] = t2;
        t2 = new short[3];
        t2[0] = 20;
        t2[1] = 10;
        t2[2] = 5;
        scr7[6] = t2;
        t2 = new short[3];
        t2[0] = 20;
        t2[1] = 10;
        t2[2] = 6;
        scr7[7] = t2;
        t2 = new short[3];
        t2[0] = 20;
        t2[1] = 10;
        t2[2] = 7;
        scr7[8] = t2;
        t2 = new short[3];
        t2[0] = 20;
        t2[1] = 10;
        t2[2] = 8;
        scr7[9] = t2;
        t2 = new short[3];
        t2[0] = 20;
        t2[1] = 11;
        t2[2] = 2;
        scr7[10] = t2;
        t2 = new short[3];
        t2[0] = 20;
        t2[1] = 10;
        t2[2] = 3;
        scr7[11] = t2;
        t2 = new short[3];
        t2[0] = 50;
        t2[1] = 11;
        t2[2] = 3;
        scr7[12] = t2;
        t2 = new short[3];
        t2[0] = 50;
        t2[1] = 10;
        t2[2] = 2;
        scr7[13] = t2;
        t2 = new short[9];
        t2[0] = 50;
        t2[1] = 20;
        t2[2] = 2;
        t2[3] = 1;
        t2[4] = 10;
        t2[5] = 142;
        t2[6] = 30;
        t2[7] = 142;
        t2[8] = 20;
        scr7[14] = t2;
        t2 = new short[9];
        t2[0] = 50;
        t2[1] = 20;
        t2[2] = 3;
        t2[3] = 1;
        t2[4] = 10;
        t2[5] = 142;
        t2[6] = 30;
        t2[7] = 142;
        t2[8] = 20;
        scr7[15] = t2;
        t2 = new short[3];
        t2[0] = 70;
        t2[1] = 11;
        t2[2] = 2;
        scr7[16] = t2;
        t2 = new short[3];
        t2[0] = 70;
        t2[1] = 10;
        t2[2] = 3;
        scr7[17] = t2;
        t2 = new short[3];
        t2[0] = 90;
        t2[1] = 11;
        t2[2] = 3;
        scr7[18] = t2;
        t2 = new short[3];
        t2[0] = 90;
        t2[1] = 10;
        t2[2] = 2;
        scr7[19] = t2;
        t2 = new short[9];
        t2[0] = 90;
        t2[1] = 20;
        t2[2] = 2;
        t2[3] = 1;
        t2[4] = 30;
        t2[5] = 142;
        t2[6] = 50;
        t2[7] = 142;
        t2[8] = 20;
        scr7[20] = t2;
        t2 = new short[9];
        t2[0] = 90;
        t2[1] = 20;
        t2[2] = 3;
        t2[3] = 1;
        t2[4] = 30;
        t2[5] = 142;
        t2[6] = 50;
        t2[7] = 142;
        t2[8] = 20;
        scr7[21] = t2;
        t2 = new short[3];
        t2[0] = 110;
        t2[1] = 11;
        t2[2] = 2;
        scr7[22] = t2;
        t2 = new short[3];
        t2[0] = 110;
        t2[1] = 10;
        t2[2] = 3;
        scr7[23] = t2;
        t2 = new short[3];
        t2[0] = 120;
        t2[1] = 11;
        t2[2] = 3;
        scr7[24] = t2;
        t2 = new short[3];
        t2[0] = 120;
        t2[1] = 10;
        t2[2] = 2;
        scr7[25] = t2;
        t2 = new short[9];
        t2[0] = 120;
        t2[1] = 20;
        t2[2] = 2;
        t2[3] = 1;
        t2[4] = 50;
        t2[5] = 142;
        t2[6] = 64;
        t2[7] = 142;
        t2[8] = 10;
        scr7[26] = t2;
        t2 = new short[9];
        t2[0] = 120;
        t2[1] = 20;
        t2[2] = 3;
        t2[3] = 1;
        t2[4] = 50;
        t2[5] = 142;
        t2[6] = 64;
        t2[7] = 142;
        t2[8] = 10;
        scr7[27] = t2;
        t2 = new short[3];
        t2[0] = 130;
        t2[1] = 11;
        t2[2] = 2;
        scr7[28] = t2;
        t2 = new short[3];
        t2[0] = 130;
        t2[1] = 10;
        t2[2] = 3;
        scr7[29] = t2;
        t2 = new short[3];
        t2[0] = 140;
        t2[1] = 13;
        t2[2] = 1;
        scr7[30] = t2;
        t2 = new short[3];
        t2[0] = 140;
        t2[1] = 11;
        t2[2] = 3;
        scr7[31] = t2;
        t2 = new short[3];
        t2[0] = 140;
        t2[1] = 10;
        t2[2] = 2;
        scr7[32] = t2;
        // At tick 140 only row 2 moves, from 64 back to -40 with 30 in slot 8. At tick 202 it
        // starts from 64 again and goes to 120 with 5.
        t2 = new short[9];
        t2[0] = 140;
        t2[1] = 20;
        t2[2] = 2;
        t2[3] = 1;
        t2[4] = 64;
        t2[5] = 142;
        t2[6] = -40;
        t2[7] = 142;
        t2[8] = 30;
        scr7[33] = t2;
        t2 = new short[4];
        t2[0] = 170;
        t2[1] = 31;
        t2[3] = 1;
        scr7[34] = t2;
        t2 = new short[2];
        t2[0] = 170;
        t2[1] = 40;
        scr7[35] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 13;
        t2[2] = 1;
        scr7[36] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 11;
        t2[2] = 1;
        scr7[37] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 10;
        scr7[38] = t2;
        t2 = new short[3];
        t2[0] = 202;
        t2[1] = 11;
        t2[2] = 3;
        scr7[39] = t2;
        t2 = new short[3];
        t2[0] = 202;
        t2[1] = 10;
        t2[2] = 2;
        scr7[40] = t2;
        t2 = new short[9];
        t2[0] = 202;
        t2[1] = 20;
        t2[2] = 2;
        t2[3] = 1;
        t2[4] = 64;
        t2[5] = 142;
        t2[6] = 120;
        t2[7] = 142;
        t2[8] = 5;
        scr7[41] = t2;
        t2 = new short[5];
        t2[0] = 208;
        t2[1] = 32;
        t2[2] = 2;
        t2[3] = 4;
        t2[4] = 4;
        scr7[42] = t2;
        t2 = new short[4];
        t2[0] = 210;
        t2[1] = 31;
        t2[3] = -1;
        scr7[43] = t2;
        t2 = new short[2];
        t2[0] = 210;
        t2[1] = 40;
        scr7[44] = t2;
        script_temp[7] = scr7;

        // Level 8's script has no code-20 rows. At tick 12, code 11 names row 1 (id 52) and code
        // 10 names row 2 (id 51). At tick 200, rows 3 and 4 (ids 88 and 87) get the same pair of
        // codes.
        final short[][] scr8 = new short[14][];
        t2 = new short[5];
        t2[1] = 32;
        t2[2] = 2;
        t2[4] = 8;
        scr8[0] = t2;
        t2 = new short[3];
        t2[0] = 10;
        t2[1] = 10;
        scr8[1] = t2;
        t2 = new short[3];
        t2[0] = 12;
        t2[1] = 11;
        t2[2] = 1;
        scr8[2] = t2;
        t2 = new short[5];
        t2[0] = 12;
        t2[1] = 32;
        t2[2] = 2;
        t2[3] = 4;
        t2[4] = 4;
        scr8[3] = t2;
        t2 = new short[3];
        t2[0] = 12;
        t2[1] = 10;
        t2[2] = 2;
        scr8[4] = t2;
        t2 = new short[3];
        t2[0] = 20;
        t2[1] = 10;
        t2[2] = 6;
        scr8[5] = t2;
        t2 = new short[3];
        t2[0] = 80;
        t2[1] = 13;
        t2[2] = 1;
        scr8[6] = t2;
        t2 = new short[4];
        t2[0] = 80;
        t2[1] = 31;
        t2[3] = -1;
        scr8[7] = t2;
        t2 = new short[2];
        t2[0] = 80;
        t2[1] = 40;
        scr8[8] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 13;
        t2[2] = 1;
        scr8[9] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 11;
        t2[2] = 3;
        scr8[10] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 10;
        t2[2] = 4;
        scr8[11] = t2;
        t2 = new short[4];
        t2[0] = 210;
        t2[1] = 31;
        t2[3] = 1;
        scr8[12] = t2;
        t2 = new short[2];
        t2[0] = 210;
        t2[1] = 40;
        scr8[13] = t2;
        script_temp[8] = scr8;

        // Level 9's script also has no code-20 rows. At tick 200, code 11 names row 3 (id 111) and
        // code 10 names row 4 (id 112). Ticks 206 and 208 give rows 1 and 2 the two codes in one
        // order and then the other.
        final short[][] scr9 = new short[19][];
        t2 = new short[5];
        t2[1] = 32;
        t2[2] = 2;
        t2[4] = 8;
        scr9[0] = t2;
        t2 = new short[3];
        t2[0] = 12;
        t2[1] = 11;
        t2[2] = 1;
        scr9[1] = t2;
        t2 = new short[3];
        t2[0] = 12;
        t2[1] = 10;
        t2[2] = 2;
        scr9[2] = t2;
        t2 = new short[5];
        t2[0] = 16;
        t2[1] = 32;
        t2[2] = 2;
        t2[3] = 4;
        t2[4] = 4;
        scr9[3] = t2;
        t2 = new short[3];
        t2[0] = 16;
        t2[1] = 10;
        t2[2] = 6;
        scr9[4] = t2;
        t2 = new short[3];
        t2[0] = 50;
        t2[1] = 13;
        t2[2] = 1;
        scr9[5] = t2;
        t2 = new short[4];
        t2[0] = 50;
        t2[1] = 31;
        t2[3] = -1;
        scr9[6] = t2;
        t2 = new short[2];
        t2[0] = 50;
        t2[1] = 40;
        scr9[7] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 13;
        t2[2] = 1;
        scr9[8] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 11;
        t2[2] = 3;
        scr9[9] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 10;
        t2[2] = 4;
        scr9[10] = t2;
        t2 = new short[3];
        t2[0] = 206;
        t2[1] = 10;
        t2[2] = 1;
        scr9[11] = t2;
        t2 = new short[3];
        t2[0] = 206;
        t2[1] = 11;
        t2[2] = 2;
        scr9[12] = t2;
        t2 = new short[3];
        t2[0] = 208;
        t2[1] = 11;
        t2[2] = 1;
        scr9[13] = t2;
        t2 = new short[3];
        t2[0] = 208;
        t2[1] = 10;
        t2[2] = 2;
        scr9[14] = t2;
        t2 = new short[5];
        t2[0] = 212;
        t2[1] = 32;
        t2[2] = 2;
        t2[3] = 4;
        t2[4] = 5;
        scr9[15] = t2;
        t2 = new short[3];
        t2[0] = 214;
        t2[1] = 11;
        t2[2] = 5;
        scr9[16] = t2;
        t2 = new short[4];
        t2[0] = 220;
        t2[1] = 31;
        t2[3] = 1;
        scr9[17] = t2;
        t2 = new short[2];
        t2[0] = 220;
        t2[1] = 40;
        scr9[18] = t2;
        script_temp[9] = scr9;

        // Level 10's script moves its one positioned layout row five times. The moves at ticks
        // 205, 305 and 405 each start from (96, 160) and end at (-80, 140), (250, 140) and (96,
        // 240). Each follows a code-13 row five ticks earlier.
        final short[][] scr10 = new short[26][];
        t2 = new short[5];
        t2[1] = 32;
        t2[2] = 2;
        t2[4] = 9;
        scr10[0] = t2;
        t2 = new short[5];
        t2[1] = 32;
        t2[2] = 2;
        t2[3] = 3;
        scr10[1] = t2;
        t2 = new short[9];
        t2[1] = 20;
        t2[3] = 1;
        t2[4] = 94;
        t2[5] = 240;
        t2[6] = 94;
        t2[7] = 160;
        t2[8] = 20;
        scr10[2] = t2;
        t2 = new short[3];
        t2[0] = 20;
        t2[1] = 10;
        t2[2] = 2;
        scr10[3] = t2;
        t2 = new short[3];
        t2[0] = 20;
        t2[1] = 10;
        t2[2] = 3;
        scr10[4] = t2;
        t2 = new short[3];
        t2[0] = 20;
        t2[1] = 10;
        t2[2] = 4;
        scr10[5] = t2;
        t2 = new short[3];
        t2[0] = 30;
        t2[1] = 13;
        t2[2] = 1;
        scr10[6] = t2;
        t2 = new short[9];
        t2[0] = 35;
        t2[1] = 20;
        t2[3] = 1;
        t2[4] = 94;
        t2[5] = 160;
        t2[6] = 80;
        t2[7] = 50;
        t2[8] = 20;
        scr10[7] = t2;
        t2 = new short[5];
        t2[0] = 50;
        t2[1] = 32;
        t2[2] = 2;
        t2[3] = 4;
        t2[4] = 5;
        scr10[8] = t2;
        t2 = new short[4];
        t2[0] = 55;
        t2[1] = 31;
        t2[3] = -1;
        scr10[9] = t2;
        t2 = new short[2];
        t2[0] = 55;
        t2[1] = 40;
        scr10[10] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 13;
        t2[2] = 1;
        scr10[11] = t2;
        t2 = new short[9];
        t2[0] = 205;
        t2[1] = 20;
        t2[3] = 1;
        t2[4] = 96;
        t2[5] = 160;
        t2[6] = -80;
        t2[7] = 140;
        t2[8] = 12;
        scr10[12] = t2;
        t2 = new short[5];
        t2[0] = 205;
        t2[1] = 32;
        t2[2] = 2;
        t2[3] = 4;
        t2[4] = 4;
        scr10[13] = t2;
        t2 = new short[4];
        t2[0] = 230;
        t2[1] = 31;
        t2[3] = 1;
        scr10[14] = t2;
        t2 = new short[2];
        t2[0] = 230;
        t2[1] = 40;
        scr10[15] = t2;
        t2 = new short[3];
        t2[0] = 300;
        t2[1] = 13;
        t2[2] = 1;
        scr10[16] = t2;
        t2 = new short[9];
        t2[0] = 305;
        t2[1] = 20;
        t2[3] = 1;
        t2[4] = 96;
        t2[5] = 160;
        t2[6] = 250;
        t2[7] = 140;
        t2[8] = 12;
        scr10[17] = t2;
        t2 = new short[5];
        t2[0] = 305;
        t2[1] = 32;
        t2[2] = 2;
        t2[3] = 4;
        t2[4] = 4;
        scr10[18] = t2;
        t2 = new short[4];
        t2[0] = 330;
        t2[1] = 31;
        t2[3] = 1;
        scr10[19] = t2;
        t2 = new short[2];
        t2[0] = 330;
        t2[1] = 40;
        scr10[20] = t2;
        t2 = new short[3];
        t2[0] = 400;
        t2[1] = 13;
        t2[2] = 1;
        scr10[21] = t2;
        t2 = new short[9];
        t2[0] = 405;
        t2[1] = 20;
        t2[3] = 1;
        t2[4] = 96;
        t2[5] = 160;
        t2[6] = 96;
        t2[7] = 240;
        t2[8] = 30;
        scr10[22] = t2;
        t2 = new short[5];
        t2[0] = 415;
        t2[1] = 32;
        t2[2] = 2;
        t2[3] = 4;
        t2[4] = 2;
        scr10[23] = t2;
        t2 = new short[4];
        t2[0] = 430;
        t2[1] = 31;
        t2[3] = 1;
        scr10[24] = t2;
        t2 = new short[2];
        t2[0] = 430;
        t2[1] = 40;
        scr10[25] = t2;
        script_temp[10] = scr10;

        // Level 11's script moves row 0 from (250, 140) to (90, 140) at tick 4 and from (90, 140)
        // to (-20, 140) at tick 100. At tick 200 it moves row 2 from (90, 140) to (84, 100).
        final short[][] scr11 = new short[16][];
        t2 = new short[5];
        t2[1] = 32;
        t2[2] = 2;
        t2[4] = 2;
        scr11[0] = t2;
        t2 = new short[5];
        t2[1] = 32;
        t2[2] = 2;
        t2[3] = 3;
        scr11[1] = t2;
        t2 = new short[9];
        t2[0] = 4;
        t2[1] = 20;
        t2[3] = 1;
        t2[4] = 250;
        t2[5] = 140;
        t2[6] = 90;
        t2[7] = 140;
        t2[8] = 30;
        scr11[2] = t2;
        t2 = new short[3];
        t2[0] = 35;
        t2[1] = 10;
        t2[2] = 5;
        scr11[3] = t2;
        t2 = new short[3];
        t2[0] = 35;
        t2[1] = 10;
        t2[2] = 6;
        scr11[4] = t2;
        t2 = new short[3];
        t2[0] = 100;
        t2[1] = 13;
        t2[2] = 1;
        scr11[5] = t2;
        t2 = new short[3];
        t2[0] = 100;
        t2[1] = 13;
        t2[2] = 1;
        scr11[6] = t2;
        t2 = new short[9];
        t2[0] = 100;
        t2[1] = 20;
        t2[3] = 1;
        t2[4] = 90;
        t2[5] = 140;
        t2[6] = -20;
        t2[7] = 140;
        t2[8] = 20;
        scr11[7] = t2;
        t2 = new short[4];
        t2[0] = 120;
        t2[1] = 31;
        t2[3] = -1;
        scr11[8] = t2;
        t2 = new short[2];
        t2[0] = 120;
        t2[1] = 40;
        scr11[9] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 13;
        t2[2] = 1;
        scr11[10] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 11;
        scr11[11] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 10;
        t2[2] = 2;
        scr11[12] = t2;
        t2 = new short[9];
        t2[0] = 200;
        t2[1] = 20;
        t2[2] = 2;
        t2[3] = 1;
        t2[4] = 90;
        t2[5] = 140;
        t2[6] = 84;
        t2[7] = 100;
        t2[8] = 20;
        scr11[13] = t2;
        t2 = new short[4];
        t2[0] = 218;
        t2[1] = 31;
        t2[3] = 1;
        scr11[14] = t2;
        t2 = new short[2];
        t2[0] = 218;
        t2[1] = 40;
        scr11[15] = t2;
        script_temp[11] = scr11;

        // Level 12's first code-32 row holds 0 and 0, and its next holds 3 and 0; index 0 is the
        // only one its single-entry soundIds row allows. Ticks 100 and 200 each give rows 0 and 1
        // identical moves, so the two rows stay together.
        final short[][] scr12 = new short[24][];
        t2 = new short[5];
        t2[1] = 32;
        t2[2] = 2;
        scr12[0] = t2;
        t2 = new short[5];
        t2[1] = 32;
        t2[2] = 2;
        t2[3] = 3;
        scr12[1] = t2;
        t2 = new short[3];
        t2[0] = 22;
        t2[1] = 10;
        t2[2] = 3;
        scr12[2] = t2;
        t2 = new short[3];
        t2[0] = 22;
        t2[1] = 10;
        t2[2] = 4;
        scr12[3] = t2;
        t2 = new short[4];
        t2[0] = 80;
        t2[1] = 31;
        t2[3] = -1;
        scr12[4] = t2;
        t2 = new short[2];
        t2[0] = 80;
        t2[1] = 40;
        scr12[5] = t2;
        t2 = new short[3];
        t2[0] = 100;
        t2[1] = 13;
        t2[2] = 1;
        scr12[6] = t2;
        t2 = new short[3];
        t2[0] = 100;
        t2[1] = 10;
        t2[2] = 1;
        scr12[7] = t2;
        t2 = new short[3];
        t2[0] = 100;
        t2[1] = 11;
        scr12[8] = t2;
        t2 = new short[9];
        t2[0] = 100;
        t2[1] = 20;
        t2[3] = 1;
        t2[4] = 75;
        t2[5] = 135;
        t2[6] = 35;
        t2[7] = 135;
        t2[8] = 6;
        scr12[9] = t2;
        t2 = new short[9];
        t2[0] = 100;
        t2[1] = 20;
        t2[2] = 1;
        t2[3] = 1;
        t2[4] = 75;
        t2[5] = 135;
        t2[6] = 35;
        t2[7] = 135;
        t2[8] = 6;
        scr12[10] = t2;
        t2 = new short[3];
        t2[0] = 106;
        t2[1] = 10;
        scr12[11] = t2;
        t2 = new short[3];
        t2[0] = 106;
        t2[1] = 11;
        t2[2] = 1;
        scr12[12] = t2;
        t2 = new short[4];
        t2[0] = 120;
        t2[1] = 31;
        t2[3] = -1;
        scr12[13] = t2;
        t2 = new short[2];
        t2[0] = 120;
        t2[1] = 40;
        scr12[14] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 13;
        t2[2] = 1;
        scr12[15] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 10;
        t2[2] = 1;
        scr12[16] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 11;
        scr12[17] = t2;
        t2 = new short[9];
        t2[0] = 200;
        t2[1] = 20;
        t2[3] = 1;
        t2[4] = 75;
        t2[5] = 135;
        t2[6] = 115;
        t2[7] = 135;
        t2[8] = 6;
        scr12[18] = t2;
        t2 = new short[9];
        t2[0] = 200;
        t2[1] = 20;
        t2[2] = 1;
        t2[3] = 1;
        t2[4] = 75;
        t2[5] = 135;
        t2[6] = 115;
        t2[7] = 135;
        t2[8] = 6;
        scr12[19] = t2;
        t2 = new short[3];
        t2[0] = 206;
        t2[1] = 10;
        scr12[20] = t2;
        t2 = new short[3];
        t2[0] = 206;
        t2[1] = 11;
        t2[2] = 1;
        scr12[21] = t2;
        t2 = new short[4];
        t2[0] = 220;
        t2[1] = 31;
        t2[3] = 1;
        scr12[22] = t2;
        t2 = new short[2];
        t2[0] = 220;
        t2[1] = 40;
        scr12[23] = t2;
        script_temp[12] = scr12;

        // Level 13's script moves only row 0, each time with 6 in slot 8: from (142, 135) to (110,
        // 135) at tick 100, then from (142, 135) to (174, 135) at tick 200. The two moves end 32
        // pixels to either side of the same start.
        final short[][] scr13 = new short[14][];
        t2 = new short[5];
        t2[1] = 32;
        t2[2] = 2;
        scr13[0] = t2;
        t2 = new short[5];
        t2[1] = 32;
        t2[2] = 2;
        t2[3] = 3;
        scr13[1] = t2;
        t2 = new short[3];
        t2[0] = 22;
        t2[1] = 10;
        t2[2] = 2;
        scr13[2] = t2;
        t2 = new short[3];
        t2[0] = 22;
        t2[1] = 10;
        t2[2] = 3;
        scr13[3] = t2;
        t2 = new short[4];
        t2[0] = 80;
        t2[1] = 31;
        t2[3] = -1;
        scr13[4] = t2;
        t2 = new short[2];
        t2[0] = 80;
        t2[1] = 40;
        scr13[5] = t2;
        t2 = new short[3];
        t2[0] = 100;
        t2[1] = 13;
        t2[2] = 1;
        scr13[6] = t2;
        t2 = new short[9];
        t2[0] = 100;
        t2[1] = 20;
        t2[3] = 1;
        t2[4] = 142;
        t2[5] = 135;
        t2[6] = 110;
        t2[7] = 135;
        t2[8] = 6;
        scr13[7] = t2;
        t2 = new short[4];
        t2[0] = 120;
        t2[1] = 31;
        t2[3] = -1;
        scr13[8] = t2;
        t2 = new short[2];
        t2[0] = 120;
        t2[1] = 40;
        scr13[9] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 13;
        t2[2] = 1;
        scr13[10] = t2;
        t2 = new short[9];
        t2[0] = 200;
        t2[1] = 20;
        t2[3] = 1;
        t2[4] = 142;
        t2[5] = 135;
        t2[6] = 174;
        t2[7] = 135;
        t2[8] = 6;
        scr13[11] = t2;
        t2 = new short[4];
        t2[0] = 220;
        t2[1] = 31;
        t2[3] = 1;
        scr13[12] = t2;
        t2 = new short[2];
        t2[0] = 220;
        t2[1] = 40;
        scr13[13] = t2;
        script_temp[13] = scr13;

        // Level 14's script is the only one with no row at tick 0. It opens at tick 22 with code
        // 10 on rows 2 and 3, the level's two closing layout rows, and its code-32 rows come only
        // at ticks 120 and 220.
        final short[][] scr14 = new short[14][];
        t2 = new short[3];
        t2[0] = 22;
        t2[1] = 10;
        t2[2] = 2;
        scr14[0] = t2;
        t2 = new short[3];
        t2[0] = 22;
        t2[1] = 10;
        t2[2] = 3;
        scr14[1] = t2;
        t2 = new short[4];
        t2[0] = 80;
        t2[1] = 31;
        t2[3] = -1;
        scr14[2] = t2;
        t2 = new short[2];
        t2[0] = 80;
        t2[1] = 40;
        scr14[3] = t2;
        t2 = new short[3];
        t2[0] = 100;
        t2[1] = 13;
        t2[2] = 1;
        scr14[4] = t2;
        t2 = new short[9];
        t2[0] = 100;
        t2[1] = 20;
        t2[3] = 1;
        t2[4] = 142;
        t2[5] = 123;
        t2[6] = 117;
        t2[7] = 123;
        t2[8] = 6;
        scr14[5] = t2;
        t2 = new short[5];
        t2[0] = 120;
        t2[1] = 32;
        t2[2] = 2;
        t2[3] = 4;
        scr14[6] = t2;
        t2 = new short[4];
        t2[0] = 120;
        t2[1] = 31;
        t2[3] = 1;
        scr14[7] = t2;
        t2 = new short[2];
        t2[0] = 120;
        t2[1] = 40;
        scr14[8] = t2;
        t2 = new short[3];
        t2[0] = 200;
        t2[1] = 13;
        t2[2] = 1;
        scr14[9] = t2;
        t2 = new short[9];
        t2[0] = 200;
        t2[1] = 20;
        t2[3] = 1;
        t2[4] = 142;
        t2[5] = 123;
        t2[6] = 148;
        t2[7] = 123;
        t2[8] = 6;
        scr14[10] = t2;
        t2 = new short[5];
        t2[0] = 220;
        t2[1] = 32;
        t2[2] = 2;
        t2[3] = 4;
        t2[4] = 1;
        scr14[11] = t2;
        t2 = new short[4];
        t2[0] = 220;
        t2[1] = 31;
        t2[3] = -1;
        scr14[12] = t2;
        t2 = new short[2];
        t2[0] = 220;
        t2[1] = 40;
        scr14[13] = t2;
        script_temp[14] = scr14;

        // Assigned after all fifteen entries are set. It matches layouts by index, and the
        // constructor reads both with the same level.
        scripts = script_temp;
        // End scripts
    }

    /**
     * Builds the per-instance sound table, creates the runner, picks the countdown start and its y
     * by level, then gives the runner its layout rows, its script and this object as listener.
     * Out-of-range levels skip every branch and then throw on the layouts lookup before the runner
     * receives a script.
     */
    public Stage4(final GameScreen renderer, final int level) {
        // Row lengths run from 1 (levels 12 and 13) to 7 (level 4). runCommand indexes these rows
        // with arg[1], so arg[1] must stay below the current level's row length. For level 12 the
        // only valid value is 0. The whole array is built anew for each instance.
        this.soundIds = new int[][] {
            new int[]{ 0, 23, 23, 23, 34, 23 }, new int[]{ 0, 23, 23, 23, 46, 32 },
            new int[]{ 20, 23, 23, 23, 34, 23 }, new int[]{ 20, 23, 23, 23, 34, 23 },
            new int[]{ 2, 23, 24, 25, 26, 27, 28 }, new int[]{ 11, 0, 26, 28 },
            new int[]{ 8, 25, 26, 27 }, new int[]{ 24, 23, 23, 23, 29, 23 },
            new int[]{ 14, 23, 23, 23, 33, 23 }, new int[]{ 14, 23, 23, 23, 43, 35 },
            new int[]{ 15, 23, 31, 23, 36, 29 }, new int[]{ 17, 25, 26, 27 },
            new int[]{ 4 }, new int[]{ 1 }, new int[]{ 31, 34 }
        };
        // Each scene gets a new ScriptPlayer, created before any level-specific value is set.
        this.runner = new ScriptPlayer();
        this.callCount = 0;
        this.renderer = renderer;

        // Each countdown start matches slot 0 of the first row with 31 in slot 1 of that level's
        // script. Level 0 starts at 100, where scr0[6] sits. Level 7 starts at 170, where scr7[34]
        // sits. Keep the two in step when retiming a script. A level outside 0..14 matches no branch and
        // leaves both values at 0. The layouts lookup below then throws anyway.
        if (level == 0) {
            this.countdown = 100;
            this.countdownY = 270;
        } else if (level == 1) {
            this.countdown = 80;
            this.countdownY = 270;
        } else if (level == 2) {
            this.countdown = 50;
            this.countdownY = 270;
        } else if (level == 3) {
            this.countdown = 76;
            this.countdownY = 270;
        } else if (level == 4) {
            // Level 4 is the only level that passes 10 as the countdown's y; level 6 passes 263,
            // and the rest pass 270.
            this.countdown = 60;
            this.countdownY = 10;
        } else if (level == 5) {
            this.countdown = 85;
            this.countdownY = 270;
        } else if (level == 6) {
            this.countdown = 80;
            this.countdownY = 263;
        } else if (level == 7) {
            this.countdown = 170;
            this.countdownY = 270;
        } else if (level == 8) {
            this.countdown = 80;
            this.countdownY = 270;
        } else if (level == 9) {
            this.countdown = 50;
            this.countdownY = 270;
        } else if (level == 10) {
            this.countdown = 55;
            this.countdownY = 270;
        } else if (level == 11) {
            this.countdown = 120;
            this.countdownY = 270;
        } else if (level == 12) {
            this.countdown = 80;
            this.countdownY = 270;
        } else if (level == 13) {
            this.countdown = 80;
            this.countdownY = 270;
        } else if (level == 14) {
            this.countdown = 80;
            this.countdownY = 270;
        }

        this.level = level;
        // loadTable and the script assignment use the same level index, so every layout row number
        // the script names is within this table's rows.
        this.runner.loadTable(Stage4.layouts[level]);
        this.runner.script = Stage4.scripts[level];
        // The runner now holds this object, whose runCommand and drawRegion read level, soundIds
        // and renderer; all three are set by this point.
        this.runner.setListener(this);
    }

    /**
     * Stores the trigger on the runner before advancing it once, so advance sees this call's
     * value. Returns 0 when advance reports true, else runner.registers[0].
     */
    public final int update(final int key, final int trigger) {
        ++this.callCount;
        this.runner.signal = trigger;
        // Any exception from advance or from reading the register gives 0, the same value as a
        // true result from advance, so the caller cannot tell the two apart.
        try {
            if (this.runner.advance()) {
                return 0;
            }
            // Otherwise the result is the runner's first register. For example, if advance returns
            // false while registers[0] is 3, update returns 3.
            return this.runner.registers[0];
        } catch (final Exception e) {
            return 0;
        }
    }

    /**
     * Clears the full 240 x 300 area to white, lets the runner paint, then has the renderer draw
     * the countdown.
     */
    public final void render(final Graphics g) {
        GameScreen.setRgb(g, 255, 255, 255);
        g.fillRect(0, 0, 240, 300);
        this.runner.paint(g);
        // Drawn after the runner paints, so the number sits above the scene. It draws the value
        // before the decrement, so level 0 shows 100 on its first render and 99 on its second.
        this.renderer.drawNumber(g, this.countdown, this.countdownY);
        // One step per render with no lower limit here. After 100 renders, level 0 draws 0 and
        // stores -1, and later renders keep going down.
        this.countdown--;
    }

    @Override
    public final void runCommand(final short[] args) {
        // args[0] picks the action. Codes 3 to 5 also read args[1] as an index into
        // soundIds[level], so args needs at least two slots there. In level 4, args[1] = 3
        // selects 25. Codes other than 0 to 5 do nothing. An empty args throws on the first read.
        switch (args[0]) {
            case 0: {
                break;
            }
            case 1:
            case 2: {
                // Codes 1 and 2 do the same thing and read nothing past args[0].
                this.renderer.stopBgm();
                break;
            }
            case 3: {
                // Plays the chosen track through playBgm2, then calls resumeBgm. In level 10,
                // args[1] = 0 picks soundIds[10][0], which is 15.
                this.renderer.playBgm2(this.soundIds[this.level][args[1]]);
                this.renderer.resumeBgm();
                break;
            }
            case 4: {
                this.renderer.playSe(this.soundIds[this.level][args[1]]);
                break;
            }
            case 5: {
                // Unlike code 4, which only calls playSe, this first stops every channel. In level
                // 1, args[1] = 5 plays soundIds[1][5], which is 32.
                this.renderer.stopAllChannels();
                this.renderer.playSe(this.soundIds[this.level][args[1]]);
                break;
            }
        }
    }

    /**
     * Draws one region, picked by index, at (x, y) for an animation frame. Most cases copy one
     * rectangle of a sprite sheet through drawSpriteRegion. Some ignore x and y and draw at fixed
     * points, some pick the source rectangle from frame, and some build a picture by calling this
     * method again with fixed indices.
     */
    @Override
    public final void drawRegion(final Graphics g, final int index, final int x, final int y, final int frame) {
        // Cases that cap the frame write the capped value into frame2; frame itself is never
        // changed, so the other cases still see the value passed in.
        int frame2 = frame;

        switch (index) {
            case 1: {
                // step advances every two frames, so the source x alternates: frames 0-1 give 0,
                // frames 2-3 give 96.
                final int step = frame / 2;
                this.renderer.drawSpriteRegion(g, 53, x, y, step % 2 * 96, 112, 96, 96);
                break;
            }
            case 2: {
                // The still form of case 1: it uses source x 0, the cell case 1 shows on frames 0
                // and 1.
                this.renderer.drawSpriteRegion(g, 53, x, y, 0, 112, 96, 96);
                break;
            }
            case 5: {
                // Five 48-pixel copies side by side, from x to x + 192. At x = 0 they cover 240
                // pixels, the width render clears.
                this.renderer.drawSpriteRegion(g, 109, x, y, 0, 0, 48, 60);
                this.renderer.drawSpriteRegion(g, 109, x + 48, y, 0, 0, 48, 60);
                this.renderer.drawSpriteRegion(g, 109, x + 96, y, 0, 0, 48, 60);
                this.renderer.drawSpriteRegion(g, 109, x + 144, y, 0, 0, 48, 60);
                this.renderer.drawSpriteRegion(g, 109, x + 192, y, 0, 0, 48, 60);
                break;
            }
            case 9: {
                // Ignores x and y and draws at (112, 204). Cases 11, 12, 13, 17, 20, 24, 34, 113,
                // 120 and 129 also draw only at fixed points.
                this.renderer.drawSpriteRegion(g, 30, 112, 204, 0, 0, 16, 16);
                break;
            }
            case 11: {
                this.renderer.drawSpriteRegion(g, 17, 64, 32, 0, 0, 96, 96);
                break;
            }
            case 12: {
                this.renderer.drawSpriteRegion(g, 110, 16, 16, 0, 0, 89, 23);
                break;
            }
            case 13: {
                // Five fixed layers. The last two copy the same 60 x 57 rectangle of sheet 86 to x
                // = -15 and x = 196, so each hangs partly past one side of the 240-pixel width.
                this.renderer.drawSpriteRegion(g, 63, 0, 50, 0, 0, 240, 32);
                this.renderer.drawSpriteRegion(g, 74, 0, 120, 0, 0, 240, 128);
                this.renderer.drawSpriteRegion(g, 75, 60, 130, 0, 0, 60, 59);
                this.renderer.drawSpriteRegion(g, 86, -15, 145, 0, 123, 60, 57);
                this.renderer.drawSpriteRegion(g, 86, 196, 145, 0, 123, 60, 57);
                break;
            }
            case 17: {
                // Paints its own background: light grey over the full 240 x 300 area, then darker
                // grey over the top 160 rows, then two sprites on top.
                GameScreen.setRgb(g, 212, 212, 212);
                g.fillRect(0, 0, 240, 300);
                GameScreen.setRgb(g, 160, 160, 160);
                g.fillRect(0, 0, 240, 160);
                this.renderer.drawSpriteRegion(g, 79, 80, 32, 0, 0, 160, 96);
                this.renderer.drawSpriteRegion(g, 80, 128, 262, 0, 0, 96, 48);
                break;
            }
            case 20: {
                this.renderer.drawSpriteRegion(g, 102, 0, 108, 0, 0, 240, 192);
                break;
            }
            case 24: {
                this.renderer.drawSpriteRegion(g, 151, 22, 157, 0, 0, 205, 78);
                this.renderer.drawSpriteRegion(g, 152, 170, 135, 0, 0, 36, 100);
                break;
            }
            case 34: {
                this.renderer.drawSpriteRegion(g, 33, 176, 0, 0, 0, 64, 128);
                GameScreen.setRgb(g, 64, 64, 64);
                // Draws its fixed string vertically at (208, 45) in dark grey, beside the 64 x 128
                // sprite placed at x = 176.
                this.renderer.drawVerticalText(g, "\u65e9\u4e0a\u597d", 208, 45);
                break;
            }
            case 39: {
                // The top-left 64 x 112 cell of sheet 53. Cases 142 and 143 use the cells to its
                // right, and cases 1 and 2 use the row below.
                this.renderer.drawSpriteRegion(g, 53, x, y, 0, 0, 64, 112);
                break;
            }
            case 41: {
                // Sheet 77 follows x and y, but sheet 76 always lands at (140, 120).
                this.renderer.drawSpriteRegion(g, 77, x, y, 0, 0, 240, 245);
                this.renderer.drawSpriteRegion(g, 76, 140, 120, 0, 0, 35, 30);
                break;
            }
            case 46: {
                this.renderer.drawSpriteRegion(g, 32, x, y, 0, 0, 128, 112);
                break;
            }
            case 47: {
                // Eight-step table; any frame above 7 holds the last entry, 3. Each step picks a
                // cell of a two-column grid: source x is step % 2 * 120 and source y is step / 2 *
                // 112. So step 3 gives (120, 112) and step 2 gives (0, 112).
                final int[] steps = { 0, 1, 2, 2, 2, 1, 0, 3 };
                if (7 < frame) {
                    frame2 = 7;
                }
                this.renderer.drawSpriteRegion(g, 32, x, y, steps[frame2] % 2 * 120, steps[frame2] / 2 * 112, 120, 112);
                break;
            }
            case 51: {
                // Steps every two frames and stops at step = 4 from frame 8 on, source x 192.
                int step = frame / 2;
                if (4 < step) {
                    step = 4;
                }
                this.renderer.drawSpriteRegion(g, 31, x, y, step * 48, 0, 48, 128);
                if (step == 4) {
                    // At the last step, region 84 is added by a nested call. Case 84 itself makes
                    // no further calls, so the nesting stops there.
                    this.drawRegion(g, 84, x - 4, y + 112, 0);
                }
                break;
            }
            case 52: {
                this.renderer.drawSpriteRegion(g, 31, x, y, 0, 0, 48, 128);
                break;
            }
            case 64: {
                this.renderer.drawSpriteRegion(g, 111, x, y, 0, 0, 48, 144);
                break;
            }
            // The frame is capped at 2, so source x is 0, 48 or 96 for frames 0, 1 and 2 and stays
            // 96 after that. The copied width is 47, one less than the 48-pixel step.
            case 65: {
                if (2 < frame) {
                    frame2 = 2;
                }
                this.renderer.drawSpriteRegion(g, 111, x, y, frame2 * 48, 0, 47, 144);
                break;
            }
            case 66: {
                // Alternates every frame: 48 * (2 + frame % 2) gives source x 96 on even frames
                // and 144 on odd ones.
                this.renderer.drawSpriteRegion(g, 111, x, y, 48 * (2 + frame % 2), 0, 47, 144);
                break;
            }
            case 67: {
                this.renderer.drawSpriteRegion(g, 111, x, y, 144, 0, 48, 144);
                break;
            }
            case 68: {
                // step holds at 2 from frame 4 on. The table maps step = 0, 1, 2 to source x 144, 96
                // and 192.
                int step = frame / 2;
                if (2 < step) {
                    step = 2;
                }
                final int[] steps = { 3, 2, 4 };
                this.renderer.drawSpriteRegion(g, 111, x, y, steps[step % 3] * 48, 0, 48, 144);
                break;
            }
            case 75: {
                this.renderer.drawSpriteRegion(g, 150, x, y, 0, 0, 48, 144);
                break;
            }
            case 76: {
                this.renderer.drawSpriteRegion(g, 150, x, y, 48, 0, 48, 144);
                break;
            }
            case 82: {
                this.renderer.drawSpriteRegion(g, 83, x, y, 80, 0, 80, 112);
                break;
            }
            case 83: {
                this.renderer.drawSpriteRegion(g, 83, x, y, 0, 0, 80, 112);
                break;
            }
            case 84: {
                this.renderer.drawSpriteRegion(g, 34, x, y, 0, 0, 48, 16);
                break;
            }
            case 85: {
                // Drawn 15 pixels left of x. Its y moves by one pixel: frame / 2 % 2 is 0 for
                // frames 0 and 1 and 1 for frames 2 and 3, then repeats.
                this.renderer.drawSpriteRegion(g, 117, x - 15, y + frame / 2 % 2, 64, 0, 80, 144);
                break;
            }
            case 86: {
                this.renderer.drawSpriteRegion(g, 117, x, y, 0, 0, 64, 144);
                break;
            }
            case 87: {
                this.renderer.drawSpriteRegion(g, 35, x, y, 48, 0, 48, 128);
                break;
            }
            case 88: {
                this.renderer.drawSpriteRegion(g, 35, x, y, 0, 0, 48, 128);
                break;
            }
            case 89: {
                this.renderer.drawSpriteRegion(g, 55, x, y, 128, 80, 128, 80);
                break;
            }
            case 90: {
                this.renderer.drawSpriteRegion(g, 55, x, y, 0, 80, 128, 80);
                break;
            }
            case 93: {
                this.renderer.drawSpriteRegion(g, 35, x, y, 144, 96, 48, 96);
                break;
            }
            case 94: {
                this.renderer.drawSpriteRegion(g, 35, x, y, 96, 96, 48, 96);
                break;
            }
            case 111: {
                this.renderer.drawSpriteRegion(g, 35, x, y, 96, 0, 48, 96);
                break;
            }
            case 112: {
                this.renderer.drawSpriteRegion(g, 35, x, y, 144, 0, 48, 96);
                break;
            }
            case 113: {
                this.renderer.drawSpriteRegion(g, 55, 108, 64, 128, 0, 128, 80);
                break;
            }
            case 116: {
                this.renderer.drawSpriteRegion(g, 55, x, y, 128, 160, 128, 80);
                break;
            }
            case 117: {
                this.renderer.drawSpriteRegion(g, 55, x, y, 0, 160, 128, 80);
                break;
            }
            case 118: {
                this.renderer.drawSpriteRegion(g, 100, x, y, 0, 0, 18, 89);
                break;
            }
            case 120: {
                this.renderer.drawSpriteRegion(g, 99, 13, 100, 0, 0, 102, 100);
                break;
            }
            case 121: {
                this.renderer.drawSpriteRegion(g, 156, x, y, 0, 0, 48, 144);
                break;
            }
            // The same frame cap as case 65, but on sheet 115 and 48 pixels wide. Cases 125, 126
            // and 127 repeat cases 66, 67 and 68 on this sheet.
            case 124: {
                if (2 < frame) {
                    frame2 = 2;
                }
                this.renderer.drawSpriteRegion(g, 115, x, y, frame2 * 48, 0, 48, 144);
                break;
            }
            case 125: {
                this.renderer.drawSpriteRegion(g, 115, x, y, 48 * (2 + frame % 2), 0, 47, 144);
                break;
            }
            case 126: {
                this.renderer.drawSpriteRegion(g, 115, x, y, 144, 0, 48, 144);
                break;
            }
            case 127: {
                int step = frame / 2;
                if (2 < step) {
                    step = 2;
                }
                final int[] steps = { 3, 2, 4 };
                this.renderer.drawSpriteRegion(g, 115, x, y, steps[step % 3] * 48, 0, 48, 144);
                break;
            }
            case 128: {
                this.renderer.drawSpriteRegion(g, 98, x, y, 0, 0, 30, 47);
                break;
            }
            case 129: {
                this.renderer.drawSpriteRegion(g, 96, 63, 75, 0, 0, 102, 210);
                break;
            }
            case 131: {
                // frame % 2 << 6 gives source x 0 on even frames and 64 on odd frames.
                this.renderer.drawSpriteRegion(g, 22, x, y, frame % 2 << 6, 0, 64, 64);
                break;
            }
            case 135: {
                // Moves back and forth over three columns at two frames per step: frames 0-1 give
                // x 0, 2-3 give 80, 4-5 give 160 and 6-7 give 80, repeating from frame 8. Cases
                // 137 and 138 use the same table on sheet 81, at y 112 and y 0.
                final int step = frame / 2;
                final int[] steps = { 0, 1, 2, 1 };
                this.renderer.drawSpriteRegion(g, 82, x, y, steps[step % 4] * 80, 0, 80, 112);
                break;
            }
            case 136: {
                final int step = frame / 2;
                // Source x alternates between 0 and 80 every two frames, but the copied width is
                // 96, so the two rectangles overlap by 16 pixels.
                this.renderer.drawSpriteRegion(g, 82, x, y, step % 2 * 80, 112, 96, 112);
                break;
            }
            case 137: {
                final int step = frame / 2;
                final int[] steps = { 0, 1, 2, 1 };
                this.renderer.drawSpriteRegion(g, 81, x, y, steps[step % 4] * 80, 112, 80, 112);
                break;
            }
            case 138: {
                final int step = frame / 2;
                final int[] steps = { 0, 1, 2, 1 };
                this.renderer.drawSpriteRegion(g, 81, x, y, steps[step % 4] * 80, 0, 80, 112);
                break;
            }
            case 142: {
                final int step = frame / 2;
                // step % 2 << 6 is 0 or 64, and adding 64 gives source x 64 on frames 0-1 and 128
                // on frames 2-3. Case 143 is the still form at 64.
                this.renderer.drawSpriteRegion(g, 53, x, y, (step % 2 << 6) + 64, 0, 64, 112);
                break;
            }
            case 143: {
                this.renderer.drawSpriteRegion(g, 53, x, y, 64, 0, 64, 112);
                break;
            }
            case 157: {
                GameScreen.setRgb(g, 64, 64, 64);
                // Draws its fixed string in dark grey at (x, y + 12). Unlike case 34, it uses the
                // static drawText instead of the renderer.
                GameScreen.drawText(g, "\u8bf4\u5b8c\u4e4b\u540e\u8bf7\u62cd\u62cd\u624b\u3002", x, y + 12);
                break;
            }
            case 162: {
                // Width grows with the frame, capped at the full 144 pixels.
                int w = frame * 10;
                // Frame 5 gives w = 50 and frame 14 gives 140; from frame 15, the computed 150 or
                // more is cut to 144.
                if (144 < w) {
                    w = 144;
                }
                this.renderer.drawSpriteRegion(g, 114, x, y, 0, 0, w, 32);
                break;
            }
            case 163: {
                this.renderer.drawSpriteRegion(g, 114, x, y, 0, 0, 144, 32);
                break;
            }
            case 164: {
                this.renderer.drawSpriteRegion(g, 115, x, y, 0, 0, 48, 144);
                break;
            }
            case 165: {
                this.renderer.drawSpriteRegion(g, 108, x, y, 0, 0, 48, 80);
                break;
            }
            case 166: {
                this.renderer.drawSpriteRegion(g, 105, x, y, 0, 0, 48, 80);
                break;
            }
            case 168: {
                this.drawRegion(g, 33, x, y, 0);
                this.drawRegion(g, 0, x + 18, y + 18, 0);
                break;
            }
            case 169: {
                this.drawRegion(g, 33, x, y, 0);
                this.drawRegion(g, 0, x + 18, y + 18, 1);
                break;
            }
            case 170: {
                this.drawRegion(g, 33, x, y, 0);
                this.drawRegion(g, 0, x + 18, y + 18, 2);
                break;
            }
            case 171: {
                // Top strip: six region-65 copies at frame 0, with x starting at -32 and stepping
                // by 48 (-32, 16, 64, 112, 160, 208), all at y = 100. Region 5's five-copy row
                // follows at (0, 188).
                for (int j = 0, lx = -32; j < 6; j++, lx += 48) {
                    this.drawRegion(g, 65, lx, 100, 0);
                }
                this.drawRegion(g, 5, 0, 188, 0);
                // Second strip at y = 124. The loop's ly is used as the x value and takes 0, 48,
                // 96, 144 and 192, but i == 2 is skipped, so nothing is drawn at x = 96.
                for (int i = 0, ly = 0; i < 5; i++, ly += 48) {
                    if (i != 2) {
                        this.drawRegion(g, 65, ly, 124, 0);
                    }
                }
                break;
            }
            case 172: {
                // Frames 0 to 4 use region 65, whose own cap holds source x at 96 from frame 2.
                // From frame 5, region 66 takes over and alternates 144 on odd frames and 96 on
                // even ones: frame 5 shows 144 and frame 6 shows 96.
                int sprId = 65;
                if (4 < frame) {
                    sprId = 66;
                }
                for (int j = 0, lx = -32; j < 6; j++, lx += 48) {
                    this.drawRegion(g, sprId, lx, 100, frame);
                }
                this.drawRegion(g, 5, 0, 188, 0);
                for (int i = 0, ly = 0; i < 5; i++, ly += 48) {
                    if (i != 2) {
                        this.drawRegion(g, sprId, ly, 124, frame);
                    }
                }
                break;
            }
            case 173: {
                // Region 5 is drawn twice, at (16, 164) and at (0, 188). The top strip has four
                // copies at x = 64, 112, 160 and 208. The second strip starts ly at 48 and skips i
                // == 2, giving x = 48, 96 and 192.
                this.drawRegion(g, 5, 16, 164, 0);
                for (int j = 0, lx = 64; j < 4; j++, lx += 48) {
                    this.drawRegion(g, 65, lx, 100, 0);
                }
                this.drawRegion(g, 5, 0, 188, 0);
                for (int i = 0, ly = 48; i < 4; i++, ly += 48) {
                    if (i != 2) {
                        this.drawRegion(g, 65, ly, 124, 0);
                    }
                }
                break;
            }
            case 174: {
                final int step = frame / 2;
                // A two-entry table indexed by step % 2: source x 0 on frames 0-1 and 48 on frames
                // 2-3, repeating.
                final int[] steps = { 0, 1 };
                this.renderer.drawSpriteRegion(g, 156, x, y, steps[step % 2] * 48, 0, 48, 144);
                break;
            }
            default:
                // Any index without a case, such as 10 from level 5's layout, draws nothing.
                break;
        }
    }
}
