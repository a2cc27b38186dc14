/*
 * Runs one scripted scene. The constructor picks a stage row and loads that row's spawn and script
 * tables into a ScriptPlayer. Each update passes key or direction input to the player and advances
 * it, returning register 0 once the script ends. render clears the screen, lets the player paint
 * and draws a countdown. drawRegion draws a drawing id at a position from the GameScreen's
 * sprites, and runCommand turns script commands into sound calls. frameCount, set by update,
 * drives blinking and the on-screen clock.
 */
package main;

import javax.microedition.lcdui.Graphics;

/**
 * Registered with its ScriptPlayer as both Renderable and Scene. The stage number picks
 * that runner's spawn and script tables.
 */
public final class Stage implements Renderable, Scene {

    public Stage(GameScreen gameScreen, int sceneId) {
        frameCount = 0;
        view = gameScreen;
        loadStage(sceneId);
        sequence.setListener(this);
    }

    /**
     * sceneId must be 0 or 1. spawnTable and scriptTable have only two rows, so the third, empty
     * stageSprites row is never reachable.
     */
    private void loadStage(int sceneId) {
        frameCount = 0;
        stage = sceneId;
        // The spawn table and script both come from the same stage row, so a stage never mixes the
        // two rows.
        sequence.loadTable(spawnTable[stage]);
        sequence.script = scriptTable[stage];
        // Stage 0 fills all seven slots. Stage 1 fills slots 0 to 3 and leaves 4 to 6 at -1, and
        // its drawing ids (30 to 37) only read slots 0 to 3.
        for (int i = 0; i < stageSprites[stage].length; i++) {
            spriteIds[i] = stageSprites[stage][i];
        }
        // Slot values are the sound ids that runCommand looks up by args[1]. Unset slots stay 0.
        if (stage == 0) {
            soundIds[2] = 9;
            soundIds[6] = 10;
            // Stage 0 counts down from 100 near the bottom at y 270, and stage 1 from 200 at the
            // top at y 10.
            countdown = 100;
            countdownY = 270;
        } else if (stage == 1) {
            soundIds[2] = 14;
            countdown = 200;
            countdownY = 10;
        }
    }

    public final int update(int key, int direction) {
        // The check sees the value before the increment, so frameCount reaches 65536 and resets on
        // the following call.
        if (frameCount++ > 65535)
            frameCount = 0;
        // Stage 1 passes the key to the script and stage 0 passes the direction; the player reads
        // signal while advancing.
        if (stage == 1)
            sequence.signal = key;
        else
            sequence.signal = direction;
        // A false result ends the script: music stops and register 0 becomes the result. While the
        // script runs, update returns 0.
        if (!sequence.advance()) {
            view.stopBgm();
            return sequence.registers[0];
        } else {
            return 0;
        }
    }

    public final void render(Graphics g) {
        GameScreen.setRgb(g, 255, 255, 255);
        // Clears the whole 240x300 area to white every frame before the script paints. countdown
        // then drops by one per render.
        g.fillRect(0, 0, 240, 300);
        // The script paints after the clear and before the countdown, so the countdown sits on
        // top.
        sequence.paint(g);
        view.drawNumber(g, countdown, countdownY);
        // Decremented after drawing, so the first frame shows the starting value, for example 100,
        // then 99.
        countdown--;
    }

    /**
     * args[0] selects the command. 0 plays slot 2 whenever args[1] is 0 to 2, 3 plays a sound
     * effect, 4 plays music from soundIds[args[1]], and 5 stops it. args[1] must be 0 to 11 for 3
     * and 4. Other commands are ignored.
     */
    public final void runCommand(short args[]) {
        switch (args[0]) {
            case 0:
                if (args[1] == 0) {
                    view.playBgm2(soundIds[2]);
                    view.resumeBgm();
                } else if (args[1] == 1) {
                    view.playBgm2(soundIds[2]);
                    view.resumeBgm();
                } else if (args[1] == 2) {
                    view.playBgm2(soundIds[2]);
                    view.resumeBgm();
                }
                break;

            case 5:
                view.stopBgm();
                break;

            case 3:
                view.playSe(soundIds[args[1]]);
                break;

            case 4:
                // Command 4 uses the same play-then-resume pair as command 0, but with a slot
                // chosen by args[1].
                view.playBgm2(soundIds[args[1]]);
                view.resumeBgm();
                break;
        }
    }

    /**
     * Ids 11 to 16 are placed relative to x and y. Ids 10 and 30 to 37 use fixed screen positions,
     * the latter shifted down by yOffset.
     */
    public final void drawRegion(Graphics g, int id, int x, int y, int frame) {
        switch (id) {
            case 10:
                view.drawSpriteRegion(g, spriteIds[2], 0, 30, 0, 0, 240, 240);
                // Blinks on while frameCount % 15 is 8 to 14, which is 7 of every 15 frames.
                if (frameCount % 15 > 7)
                    view.drawSpriteRegion(g, spriteIds[1], 20, 50, 0, 0, 56, 16);
                // The right-hand label is drawn every frame, and only the left-hand one blinks.
                view.drawSpriteRegion(g, spriteIds[1], 190, 50, 0, 16, 56, 16);
                GameScreen.setRgb(g, 64, 64, 64);
                // Shows frameCount as seconds with 60 per minute and a leading zero under ten. For
                // example, 65 prints "00 : 01 : 05" and 75 prints "00 : 01 : 15".
                if (frameCount < 10)
                    GameScreen.drawText(g, "00 : 00 : 0" + frameCount, 24, 250);
                else if (frameCount < 60)
                    GameScreen.drawText(g, "00 : 00 : " + frameCount, 24, 250);
                else if (frameCount < 70)
                    GameScreen.drawText(g, "00 : 01 : 0" + (frameCount - 60), 24, 250);
                else if (frameCount < 120)
                    GameScreen.drawText(g, "00 : 01 : " + (frameCount - 60), 24, 250);
                else if (frameCount % 60 < 10)
                    GameScreen.drawText(g, "00 : 0" + frameCount / 60 + " : 0" + frameCount % 60, 24, 250);
                else
                    GameScreen.drawText(g, "00 : 0" + frameCount / 60 + " : " + frameCount % 60, 24, 250);
                // White is restored after the grey text, as the other text cases do, so later
                // draws start from white.
                GameScreen.setRgb(g, 255, 255, 255);
                break;

            case 13:
                // Five copies of one 32x56 frame, 32 px apart from x-88 to x+40. The case then
                // falls into 14, so id 13 also draws all of id 14's layers.
                view.drawSpriteShaken(g, spriteIds[5], x - 88, y + 78 + 66, 0, 0, 32, 56);
                view.drawSpriteShaken(g, spriteIds[5], x - 56, y + 78 + 66, 0, 0, 32, 56);
                view.drawSpriteShaken(g, spriteIds[5], x - 24, y + 78 + 66, 0, 0, 32, 56);
                view.drawSpriteShaken(g, spriteIds[5], x + 8, y + 78 + 66, 0, 0, 32, 56);
                view.drawSpriteShaken(g, spriteIds[5], x + 40, y + 78 + 66, 0, 0, 32, 56);
                // fall through

            case 14:
                // Even and odd frames alternate between the left and right 100-px halves of the
                // image, a two-frame animation.
                if (frameCount % 2 == 0)
                    view.drawSpriteJittered(g, spriteIds[4], x - 155, y + 95, 0, 0, 100, 160);
                else
                    view.drawSpriteJittered(g, spriteIds[4], x - 155, y + 95, 100, 0, 100, 160);
                view.drawSpriteShaken(g, spriteIds[3], x - 140, y + 120, 0, 0, 60, 100);
                // Ids 15 and 16 repeat the tail of this list: 15 drops the animated layer, and 16
                // keeps only this 64x64 sprite.
                view.drawSpriteShaken(g, spriteIds[6], x - 240, y + 78 + 72, 0, 0, 64, 64);
                break;

            case 12:
                // Ids 11 and 12 draw different bands of the same image: 11 draws source rows 0 to
                // 47 at y+86, and 12 draws rows 48 to 127 at y+134.
                view.drawSpriteShaken(g, spriteIds[0], x + 28, y + 56 + 78, 0, 48, 176, 80);
                break;

            case 15:
                view.drawSpriteShaken(g, spriteIds[3], x - 140, y + 120, 0, 0, 60, 100);
                view.drawSpriteShaken(g, spriteIds[6], x - 240, y + 78 + 72, 0, 0, 64, 64);
                break;

            case 16:
                view.drawSpriteShaken(g, spriteIds[6], x - 240, y + 78 + 72, 0, 0, 64, 64);
                break;

            case 11:
                view.drawSpriteShaken(g, spriteIds[0], x + 28, y + 86, 0, 0, 176, 48);
                GameScreen.setRgb(g, 64, 64, 64);
                // The text sits 12 px right of and 4 px below its banner's corner at x+28, y+86.
                GameScreen.drawText(g, "\u51C6\u5907\uFF0C\u6444\u5F71\u5F00\u59CB\u4E86\uFF01", x + 40, y + 90);
                GameScreen.setRgb(g, 255, 255, 255);
                break;

            case 34:
                // With yOffset 60 the sprites land at y 124 and 60, and the grey band fills y 220
                // to 300, the bottom of the 240x300 area.
                view.drawSpriteShaken(g, spriteIds[0], 32, 64 + yOffset, 0, 0, 64, 96);
                view.drawSpriteShaken(g, spriteIds[0], 64 + 80, 64 + yOffset, 64, 0, 64, 96);
                view.drawSpriteShaken(g, spriteIds[1], 64, 0 + yOffset, 0, 0, 64, 64);
                view.drawSpriteShaken(g, spriteIds[1], 112, 0 + yOffset, 64, 0, 64, 64);
                GameScreen.setRgb(g, 117, 117, 117);
                g.fillRect(0, 160 + yOffset, 240, 80);
                GameScreen.setRgb(g, 255, 255, 255);
                break;

            case 30:
                // Ids 30 to 33 draw the highlighted source half (x 96) into one of four slots, on
                // even frames only, so it blinks. The slots are x 20 or 124 and y 244 or 269. Id
                // 37 draws the plain half (x 0) in all four.
                if (frameCount % 2 == 0)
                    view.drawSpriteRegion(g, spriteIds[3], 20, 64 + (120 + yOffset), 96, 0, 96, 32);
                break;

            case 31:
                if (frameCount % 2 == 0)
                    view.drawSpriteRegion(g, spriteIds[3], 124, 64 + (120 + yOffset), 96, 0, 96, 32);
                break;

            case 32:
                if (frameCount % 2 == 0)
                    view.drawSpriteRegion(g, spriteIds[3], 20, 64 + (145 + yOffset), 96, 0, 96, 32);
                break;

            case 33:
                if (frameCount % 2 == 0)
                    view.drawSpriteRegion(g, spriteIds[3], 124, 64 + (145 + yOffset), 96, 0, 96, 32);
                break;

            case 37:
                view.drawSpriteRegion(g, spriteIds[3], 20, 64 + (120 + yOffset), 0, 0, 96, 32);
                view.drawSpriteRegion(g, spriteIds[3], 20, 64 + (145 + yOffset), 0, 0, 96, 32);
                view.drawSpriteRegion(g, spriteIds[3], 124, 64 + (120 + yOffset), 0, 0, 96, 32);
                view.drawSpriteRegion(g, spriteIds[3], 124, 64 + (145 + yOffset), 0, 0, 96, 32);
                break;

            case 35:
                // Offsets cancel: with yOffset 60 the banner is at y 76 and its two text lines at
                // 103 and 121.
                view.drawSpriteShaken(g, spriteIds[2], 20, 76 + yOffset - 60, 0, 0, 192, 64);
                GameScreen.setRgb(g, 64, 64, 64);
                GameScreen.drawText(g, "\u73B0\u5728\uFF0C\u5982\u679C\u7B54\u5BF9", 50, 103 + yOffset - 60);
                GameScreen.drawText(g, "\u5C06\u83B7\u5F97100\u4E07\u5143\u3002", 50, 121 + yOffset - 60);
                GameScreen.setRgb(g, 255, 255, 255);
                break;

            case 36:
                // The answer texts are drawn in black and their numbers in red. The question line
                // is white at y 240, inside the grey band that id 34 fills from y 220.
                GameScreen.setRgb(g, 0, 0, 0);
                GameScreen.drawText(g, "\u957F\u6C5F", 48, 209 + yOffset);
                GameScreen.drawText(g, "\u9EC4\u6CB3", 152, 209 + yOffset);
                GameScreen.drawText(g, "\u9ED1\u9F99\u6C5F", 48, 234 + yOffset);
                GameScreen.drawText(g, "\u73E0\u6C5F", 152, 234 + yOffset);
                GameScreen.setRgb(g, 230, 0, 17);
                GameScreen.drawText(g, "\uFF11.", 28, 209 + yOffset);
                GameScreen.drawText(g, "\uFF12.", 132, 209 + yOffset);
                GameScreen.drawText(g, "\uFF13.", 28, 234 + yOffset);
                GameScreen.drawText(g, "\uFF14.", 132, 234 + yOffset);
                GameScreen.setRgb(g, 255, 255, 255);
                GameScreen.drawText(g, "\u95EE\u9898\uFF1A\u4E2D\u56FD\u6700\u957F\u7684\u6CB3\u6D41\uFF1F", 28, 180 + yOffset);
                break;
        }
    }

    /**
     * Twelve sound ids, indexed by args[1] in runCommand.
     */
    private final int soundIds[];
    /**
     * One row of image ids per stage, copied into spriteIds by loadStage.
     */
    private static final int stageSprites[][] = {
            {42, 43, 46, 53, 73, 66, 9}, {8, 9, 11, 12}, new int[0]
    };
    /**
     * -1 marks slots that the stage's row did not fill.
     */
    private final int spriteIds[] = {
            -1, -1, -1, -1, -1, -1, -1
    };
    /**
     * In each entry that starts with 0, the third field is a drawing id handled by drawRegion: 10
     * to 16 for stage 0 and 30 to 37 for stage 1.
     */
    private static final int spawnTable[][][] = {
            {
                    {0, 1, 10, 0, 0}, {0, 1, 12, 0, 0}, {0, 0, 11, 0, 0}, {0, 0, 13, 0, 0}, {0, 1, 14, 0, 0}, {0, 1, 15, 0, 0}, {0, 1, 16, 0, 0}, {1, 0, 0, 32, 300}, {1, 0, 0, 4, 200}
            }, {
                    {0, 1, 35, 0, 0}, {0, 0, 36, 0, 0}, {0, 0, 30, 0, 0}, {0, 0, 31, 0, 0}, {0, 0, 32, 0, 0}, {0, 0, 33, 0, 0}, {0, 0, 37, 0, 0}, {0, 1, 34, 0, 0}, {1, 0, 0, 1, 300}, {1, 0, 0, 2, 400}, {1, 0, 0, 3, 500}, {1, 0, 0, 4, 600}
            }
    };
    /**
     * Within each row, the first field of the entries never decreases, and entries that share it
     * are grouped together.
     */
    private static final short scriptTable[][][] = {
            {
                    {0, 32, 2, 0, 0}, {10, 10, 2}, {20, 10, 3}, {20, 32, 2, 3, 6}, {30, 20, 1, 1, 0, 0, 220, 0, 30}, {30, 20, 2, 1, 0, 0, 220, 0, 30}, {30, 20, 3, 1, 0, 0, 220, 0, 30}, {60, 10, 7}, {60, 10, 8}, {100, 13, 1},
                    {100, 31, 0, -1}, {100, 40}, {200, 13, 1}, {200, 20, 3, 1, 220, 0, 260, 0, 10}, {200, 20, 4, 1, 220, 0, 260, 0, 10}, {200, 20, 5, 1, 220, 0, 260, 0, 10}, {200, 20, 6, 1, 220, 0, 260, 0, 10}, {224, 13, 1}, {224, 31, 0, -1}, {224, 40},
                    {300, 13, 1}, {300, 20, 3, 1, 220, 0, 180, 0, 10}, {300, 20, 4, 1, 220, 0, 180, 0, 10}, {300, 20, 5, 1, 220, 0, 180, 0, 10}, {300, 20, 6, 1, 220, 0, 180, 0, 10}, {324, 13, 1}, {324, 31, 0, 1}, {324, 40}
            }, {
                    {0, 32, 2, 0, 2}, {60, 11, 0}, {70, 10, 1}, {70, 10, 6}, {70, 10, 8}, {70, 10, 9}, {70, 10, 10}, {70, 10, 11}, {200, 13, 1}, {200, 31, 0, -1},
                    {200, 40}, {300, 13, 1}, {300, 10, 2}, {324, 13, 1}, {324, 31, 0, -1}, {324, 40}, {400, 13, 1}, {400, 10, 3}, {424, 13, 1}, {424, 31, 0, 1},
                    {424, 40}, {500, 13, 1}, {500, 10, 4}, {524, 13, 1}, {524, 31, 0, 1}, {524, 40}, {600, 13, 1}, {600, 10, 5}, {624, 13, 1}, {624, 31, 0, 1},
                    {624, 40}
            }
    };
    private GameScreen view;
    private ScriptPlayer sequence;
    /**
     * Counted by update and read by drawRegion for the blinking, the two-frame animation and the
     * clock.
     */
    private int frameCount;
    /**
     * Private and set only here, so every stage-1 layout is shifted down by 60 px.
     */
    private static int yOffset = 60;
    private int stage;
    private int countdownY;
    private int countdown;

    {
        // Instance initializers run before the constructor body, so soundIds and sequence exist
        // when loadStage is called.
        soundIds = new int[12];
        sequence = new ScriptPlayer();
        countdown = 0;
        countdownY = 0;
    }
}
