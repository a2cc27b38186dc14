/*
 * Runs one timed stage of a mini-game. The constructor sets defaults and calls loadStage, which
 * reads the stage's SYSTEM row into movement settings and up to six rows of obj. It records which
 * row is the player and which are chase targets, then starts the stage's music or start effect.
 * Each update advances animation frames and moves the player by keys or towards an object. It
 * tests the player's distance to each chase target to decide result and endTick. render draws only
 * scenery (type 8) and player (type 3) rows through drawObject, which maps an id to regions of the
 * images that spriteGroup selected.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * One stage of a timed mini-game, built from a SYSTEM row chosen by stage (0 to 13, also the sounds
 * row). update returns 0 while running, then 1 for success or -1 for failure.
 */
public class Stage2
  implements Scene
{
  /**
   * Receives every drawing and sound call, including stopBgm during loading.
   */
  private GameScreen renderer;
  /**
   * Row index into both SYSTEM and sounds.
   */
  private int stage;
  /**
   * Column 2 of the stage's SYSTEM row; selects the spriteSets row copied into images.
   */
  private int spriteGroup;
  /**
   * Counts update calls, but only while endTick is above 0; drawObject id 75 also reads it.
   */
  private int tick;
  /**
   * Starts as the time limit and is moved to tick plus 8 (or EV_DELAY) when a hit happens, so a
   * hit ends the stage shortly after.
   */
  private int endTick;
  /**
   * Display-only countdown, starting at the time limit and lowered once per render.
   */
  private int timer;
  /**
   * Seven image ids used by drawObject; slots past the length of the chosen spriteSets row keep
   * -1, e.g. group 3 fills only slot 0.
   */
  private int[] images;
  /**
   * One row per stage with six columns; -1 means no sound. Column 4 is played on every hit,
   * success or failure.
   */
  private int[][] sounds;
  /**
   * Width of one object slot in a SYSTEM row; with the 16-entry header and six slots each row is
   * 64 entries long.
   */
  private int objStride;
  /**
   * Column 0 is 16 in every row, so the first object slot starts right after the header. Row 0 has
   * no objects and a time limit of 0.
   */
  private int[][] SYSTEM;
  /**
   * When nonzero, replaces the 8-tick pause after a success. Column 7 is 0 in every SYSTEM row, so
   * the 8-tick pause is what runs.
   */
  private int EV_DELAY;
  /**
   * EV_MIN_X to EV_MAX_Y clamp the player after key movement only, not while it is pulled or
   * sliding.
   */
  private int EV_MIN_X;
  private int EV_MAX_X;
  private int EV_MIN_Y;
  private int EV_MAX_Y;
  /**
   * When 0, key movement uses speed 0, so the player cannot be steered; only row 0 has 0 here.
   */
  private int EV_VECTOR_MOVE;
  /**
   * Pixels moved per update on each axis while a direction key is held.
   */
  private int EV_SPEED;
  /**
   * A value of 1 makes render fill the 240x300 screen with gray first; only stage 9 sets it.
   */
  private int EV_BACKGROUND;
  /**
   * Index of the type-3 row in obj, or -1 when the stage has none; set back to -1 after a type-6
   * success, which stops all movement and tests.
   */
  private int player;
  /**
   * Number of filled obj rows; slots of unknown type are skipped, so rows stay packed.
   */
  private int NUM_OBJ;
  /**
   * numChase counts the obj indices stored in chase, the type 4, 5 and 6 objects tested against
   * the player.
   */
  private int numChase;
  private int[] chase;
  /**
   * Columns: 0 type, 1 id, 2 x, 3 y, 4 current frame, 5 frame count, 6 hit range. A stage fills at
   * most six rows.
   */
  private int[][] obj;
  /**
   * Set after a non-type-6 hit; while it is 0 or more, update only slides the player towards that
   * object.
   */
  private int caughtObj;
  /**
   * Returned once tick passes endTick; it stays -1 unless a success sets 1, so running out of time
   * fails.
   */
  private int result;

  /**
   * Field setup has to finish before loadStage, which writes into images, obj, chase and the EV_
   * fields.
   */
  Stage2(GameScreen renderer, int stage)
  {
    this.tick = 0;
    this.endTick = 0;
    this.timer = 0;
    this.images = new int[] {
      -1, -1, -1, -1, -1, -1, -1
    };
    // Rows 0 to 13 match the 14 SYSTEM rows, so any valid stage index has sound settings.
    this.sounds = new int[][] {
      {
        -1, -1, -1, -1, -1, -1
      }, 
      {
        -1, -1, -1, -1, 31, -1
      }, 
      {
        7, -1, -1, -1, 31, -1
      }, 
      {
        17, -1, -1, -1, 31, -1
      }, 
      {
        9, -1, -1, -1, 31, -1
      }, 
      {
        -1, -1, 52, -1, 31, -1
      }, 
      {
        17, -1, -1, -1, 31, -1
      }, 
      {
        -1, -1, 52, -1, 32, -1
      }, 
      {
        -1, -1, 52, -1, 32, -1
      }, 
      {
        9, -1, -1, -1, 29, -1
      }, 
      {
        -1, -1, 52, -1, 31, -1
      }, 
      {
        -1, -1, -1, -1, 31, -1
      }, 
      {
        17, -1, -1, -1, 31, -1
      }, 
      {
        -1, -1, 54, -1, 31, -1
      }
    };
    this.objStride = 8;
    // Per stage: a 16-entry header (object offset, time limit, sprite group,
    // background, vector move, -, speed, delay, min x, max x, min y, max y),
    // followed by up to six objects of objStride entries (type, id, x, y, frame, range).
    this.SYSTEM = new int[][] {
      {
        16, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0
      }, 
      {
        16, 80, 4, 0, 3, 0, 8, 0,
        0, 240, 0, 240, 0, 0, 0, 0,
        8, 40, 0, 144, 0, 0, 0, 0,
        8, 41, 32, 32, 2, 0, 0, 0,
        8, 41, 160, 32, 3, 0, 0, 0,
        3, 43, 120, 218, 0, 0, 0, 0,
        4, 0, 56, 102, 0, 40, 0, 0,
        4, 1, 176, 102, 0, 40, 0, 0
      }, 
      {
        16, 80, 5, 0, 3, 0, 4, 0,
        0, 240, 0, 240, 0, 0, 0, 0,
        8, 47, 0, 0, 0, 0, 0, 0,
        3, 45, 184, 70, 0, 0, 0, 0,
        4, 1, 88, 154, 0, 12, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0
      }, 
      {
        16, 150, 0, 0, 3, 0, 4, 0,
        38, 202, 98, 236, 0, 0, 0, 0,
        8, 20, 0, 0, 2, 0, 0, 0,
        8, 21, 172, 0, 2, 0, 0, 0,
        3, 1, 120, 234, 0, 0, 0, 0,
        4, 0, 43, 92, 0, 20, 0, 0,
        4, 1, 196, 92, 0, 20, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0
      }, 
      {
        16, 150, 0, 0, 3, 0, 4, 0,
        38, 202, 98, 296, 0, 0, 0, 0,
        8, 22, 0, 0, 0, 0, 0, 0,
        8, 23, 160, 0, 0, 0, 0, 0,
        3, 0, 120, 294, 0, 0, 0, 0,
        4, 1, 43, 90, 0, 32, 0, 0,
        4, 0, 196, 90, 0, 32, 0, 0,
        8, 13, 140, 300, 0, 0, 0, 0
      }, 
      {
        16, 150, 0, 0, 3, 0, 4, 0,
        32, 208, 98, 240, 0, 0, 0, 0,
        8, 27, 16, 16, 0, 0, 0, 0,
        8, 26, 160, 16, 0, 0, 0, 0,
        8, 14, 192, 144, 0, 0, 0, 0,
        3, 0, 120, 234, 0, 0, 0, 0,
        4, 1, 48, 112, 0, 32, 0, 0,
        4, 0, 192, 186, 0, 16, 0, 0
      }, 
      {
        16, 150, 0, 0, 3, 0, 4, 0,
        38, 202, 98, 236, 0, 0, 0, 0,
        8, 20, 0, 0, 3, 0, 0, 0,
        8, 21, 172, 0, 3, 0, 0, 0,
        3, 5, 120, 234, 0, 0, 0, 0,
        4, 0, 43, 92, 0, 20, 0, 0,
        4, 1, 196, 92, 0, 20, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0
      }, 
      {
        16, 150, 15, 0, 3, 0, 5, 0,
        0, 230, 0, 238, 0, 0, 0, 0,
        8, 30, 14, 18, 0, 0, 0, 0,
        8, 31, 14, 18, 2, 0, 0, 0,
        3, 15, 178, 202, 0, 0, 0, 0,
        6, 0, 214, 30, 0, 10, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0
      }, 
      {
        16, 150, 2, 0, 3, 0, 5, 0,
        0, 230, 0, 238, 0, 0, 0, 0,
        8, 30, 14, 18, 1, 0, 0, 0,
        8, 32, 14, 18, 0, 0, 0, 0,
        3, 15, 178, 202, 0, 0, 0, 0,
        6, 0, 214, 30, 0, 10, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0
      }, 
      {
        16, 150, 0, 1, 3, 0, 4, 0,
        0, 240, 80, 238, 0, 0, 0, 0,
        8, 24, 0, 0, 0, 0, 0, 0,
        8, 25, 160, 0, 0, 0, 0, 0,
        3, 6, 120, 234, 0, 0, 0, 0,
        4, 0, 43, 84, 0, 32, 0, 0,
        4, 1, 196, 84, 0, 32, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0
      }, 
      {
        16, 150, 0, 0, 3, 0, 4, 0,
        32, 208, 98, 240, 0, 0, 0, 0,
        8, 28, 89, 16, 0, 0, 0, 0,
        8, 14, 120, 144, 0, 0, 0, 0,
        3, 0, 160, 234, 0, 0, 0, 0,
        4, 1, 120, 186, 0, 32, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0
      }, 
      {
        16, 100, 1, 0, 3, 0, 8, 0,
        0, 240, 0, 200, 0, 0, 0, 0,
        8, 55, 32, 142, 0, 0, 0, 0,
        8, 56, 160, 142, 1, 0, 0, 0,
        3, 57, 110, 48, 0, 0, 0, 0,
        4, 1, 45, 130, 0, 20, 0, 0,
        4, 0, 165, 130, 0, 20, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0
      }, 
      {
        16, 150, 0, 0, 3, 0, 4, 0,
        38, 202, 98, 236, 0, 0, 0, 0,
        8, 20, 0, 0, 0, 0, 0, 0,
        8, 21, 172, 0, 0, 0, 0, 0,
        3, 2, 120, 234, 0, 0, 0, 0,
        4, 1, 43, 92, 0, 20, 0, 0,
        4, 0, 196, 92, 0, 20, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0
      }, 
      {
        16, 150, 6, 0, 3, 0, 4, 0,
        0, 240, 140, 290, 0, 0, 0, 0,
        8, 35, 0, 0, 0, 0, 0, 0,
        3, 0, 120, 274, 0, 0, 0, 0,
        4, 1, 88, 140, 0, 32, 0, 0,
        4, 1, 180, 140, 0, 32, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0
      }
    };
    this.EV_DELAY = 0;
    this.EV_MIN_X = 0;
    this.EV_MAX_X = 0;
    this.EV_MIN_Y = 0;
    this.EV_MAX_Y = 0;
    this.EV_VECTOR_MOVE = 0;
    this.EV_SPEED = 0;
    this.EV_BACKGROUND = 0;
    // Stays -1 unless loadStage finds a type-3 slot; update skips player movement while it is -1.
    this.player = -1;
    this.NUM_OBJ = 0;
    this.numChase = 0;
    this.chase = new int[10];
    this.obj = new int[10][10];
    this.caughtObj = -1;
    this.result = -1;
    // renderer must be set before loadStage, which calls stopBgm and the sound methods on it.
    this.renderer = renderer;
    loadStage(stage);
  }

  /**
   * Reads the header of SYSTEM[stage], fills obj from its six slots and starts the sound. It runs
   * once, from the constructor. Stage must be 0 to 13, or the row lookups throw.
   */
  private void loadStage(int stage)
  {
    this.stage = stage;
    // Values used across SYSTEM are 0, 1, 2, 4, 5, 6 and 15; spriteSets has 16 rows, so 15 is in
    // range. Rows 7 to 13 are empty and copy nothing.
    this.spriteGroup = this.SYSTEM[stage][2];
    int[][] spriteSets = {
      {
        137, 138, 132, 133, 134, 131
      }, 
      {
        146, 147, 148
      }, 
      {
        126, 130, 128, 129
      }, 
      {
        157
      }, 
      {
        125, 124, 123
      }, 
      {
        157
      }, 
      {
        137, 56, 57, 58
      }, 
      new int[0], 
      new int[0], 
      new int[0], 
      new int[0], 
      new int[0], 
      new int[0], 
      new int[0], 
      {
        126, 130, 127, 128
      }, 
      {
        126, 130, 127, 128
      }
    };
    // Copies the group's image ids into the front of images; e.g. group 4 sets slots 0 to 2 to
    // 125, 124 and 123.
    for (int n = 0; n < spriteSets[this.spriteGroup].length; n++)
    {
      this.images[n] = spriteSets[this.spriteGroup][n];
    }
    int[] system = this.SYSTEM[this.stage];
    // Base index of the first object slot; slot n starts at n*8 plus this offset.
    int offset = system[0];
    // Both counters start from the same time limit; timer only feeds the display, while endTick
    // decides when update ends the stage.
    this.timer = system[1];
    this.endTick = system[1];
    this.EV_BACKGROUND = system[3];
    this.EV_VECTOR_MOVE = system[4];
    this.EV_SPEED = system[6];
    this.EV_DELAY = system[7];
    this.EV_MIN_X = system[8];
    this.EV_MAX_X = system[9];
    this.EV_MIN_Y = system[10];
    this.EV_MAX_Y = system[11];
    this.NUM_OBJ = 0;
    // Stage 1 trace: its slots have types 8, 8, 8, 3, 4, 4. That gives scenery rows 0 to 2, player
    // 3, chase entries 4 and 5, and NUM_OBJ 6.
    for (int n = 0; n < 6; n++)
    {
      int m = n * this.objStride + offset;
      switch (system[m])
      {
      case 3:
        // If a row held two type-3 slots, the later one would become the player.
        addObject(this.NUM_OBJ, 3, system[m + 1], system[m + 2], system[m + 3], system[m + 4], system[m + 5]);
        this.player = this.NUM_OBJ;
        this.NUM_OBJ++;
        break;
      case 4:
      case 5:
      case 6:
        // Keeps the real type (4, 5 or 6) in column 0 because update treats each one differently.
        addObject(this.NUM_OBJ, system[m], system[m + 1], system[m + 2], system[m + 3], system[m + 4], system[m + 5]);
        this.chase[this.numChase] = this.NUM_OBJ;
        this.numChase++;
        this.NUM_OBJ++;
        break;
      case 8:
        // Type 8 rows are only drawn; update never tests them for hits.
        addObject(this.NUM_OBJ, 8, system[m + 1], system[m + 2], system[m + 3], system[m + 4], system[m + 5]);
        this.NUM_OBJ++;
        break;
      default:
        break;
      }
    }
    // Stops music from whatever ran before, so a stage with no music starts silent.
    this.renderer.stopBgm();
    // The sounds row is picked by stage: column 0 is music, column 2 a start effect, column 4 the
    // hit effect. When a stage has music, the return skips its start effect.
    if (this.sounds[stage][0] != -1)
    {
      // Music wins over the start effect: stages 2, 3, 4, 6, 9 and 12 play music and never play
      // column 2.
      this.renderer.playBgm2(this.sounds[this.stage][0]);
      this.renderer.resumeBgm();
      return;
    }
    if (this.sounds[stage][2] != -1)
    {
      playEffect(this.sounds[this.stage][2]);
    }
  }

  /**
   * Every effect in this class goes through here to the renderer.
   */
  private void playEffect(int se)
  {
    this.renderer.playSe(se);
  }

  /**
   * Writes one obj row from a SYSTEM slot. Column 5, the frame count, is chosen by type or id:
   * type 3 gets 4, ids 46 and 47 get 4, ids 82 and 90 get 8, id 95 gets 3000, and anything else
   * gets 0.
   */
  private void addObject(int index, int type, int id, int x, int y, int frame, int range)
  {
    this.obj[index][0] = type;
    this.obj[index][2] = x;
    this.obj[index][3] = y;
    this.obj[index][1] = id;
    this.obj[index][4] = frame;
    this.obj[index][6] = range;
    // Leaves 0 for ids with no count, so update never advances their frame and the starting frame
    // from SYSTEM stays fixed.
    this.obj[index][5] = 0;
    if (type == 3)
    {
      this.obj[index][5] = 4;
      return;
    }
    if (id == 47)
    {
      this.obj[index][5] = 4;
      return;
    }
    if (id == 46)
    {
      this.obj[index][5] = 4;
      return;
    }
    if (id == 82)
    {
      this.obj[index][5] = 8;
      return;
    }
    if (id == 90)
    {
      this.obj[index][5] = 8;
      return;
    }
    if (id == 95)
    {
      this.obj[index][5] = 3000;
    }
  }

  /**
   * key is the key code of this frame, checked only for type-6 targets; keyState is the GameCanvas
   * bit set used for movement. The order within one call is animation, then movement and hit
   * tests, then the end check.
   */
  public final int update(int key, int keyState)
  {
    // advance the animation frame of every object
    for (int n = 0; n < this.NUM_OBJ; n++)
    {
      // The player always animates. With count 4 its frame runs 0, 1, 2, 3, 0, and a starting
      // frame of 4 or more drops to 0 on the first update.
      if (this.obj[n][0] == 3)
      {
        this.obj[n][4]++;
        if (this.obj[n][5] <= this.obj[n][4])
          this.obj[n][4] = 0;
      }
      else if (this.obj[n][5] > 0)
      {
        this.obj[n][4]++;
        if (this.obj[n][5] <= this.obj[n][4])
          this.obj[n][4] = 0;
      }
    }
    // Catching takes over from steering. The player moves one pixel per axis per update until it
    // sits on the target, and no more hit tests run.
    if (this.caughtObj >= 0)
    {
      // the player slides onto the object it touched
      int target = this.caughtObj;
      if (this.obj[this.player][2] < this.obj[target][2])
        this.obj[this.player][2]++;
      else if (this.obj[this.player][2] > this.obj[target][2])
        this.obj[this.player][2]--;
      if (this.obj[this.player][3] < this.obj[target][3])
        this.obj[this.player][3]++;
      else if (this.obj[this.player][3] > this.obj[target][3])
        this.obj[this.player][3]--;
    }
    else if (this.player >= 0)
    {
      boolean hit = false;
      // Tests targets in chase order. A hit sets numChase to 0, so the loop condition ends the
      // loop right after that target.
      if (this.numChase > 0)
      {
        for (int n = 0; n < this.numChase; n++)
        {
          int target = this.chase[n];
          // The pull runs before the distance test on the same update, so a type-5 target can
          // bring the player into range without any key.
          if (this.obj[target][0] == 5)
          {
            // type 5 pulls the player towards itself
            if (this.obj[this.player][2] < this.obj[target][2])
              this.obj[this.player][2]++;
            else if (this.obj[this.player][2] > this.obj[target][2])
              this.obj[this.player][2]--;
            if (this.obj[this.player][3] < this.obj[target][3])
              this.obj[this.player][3]++;
            else if (this.obj[this.player][3] > this.obj[target][3])
              this.obj[this.player][3]--;
          }
          // Hit test is Manhattan distance strictly under column 6. In stage 1 the player starts
          // at 120,218 and target 4 sits at 56,102: 64+116 is 180, far over its range of 40.
          if (GameScreen.abs(this.obj[this.player][2] - this.obj[target][2]) + GameScreen.abs(this.obj[this.player][3] - this.obj[target][3]) < this.obj[target][6])
          {
            // Being in range of a type-6 target without the key does nothing. The loop goes on and
            // the player can still move this update.
            if (this.obj[target][0] == 6)
            {
              // type 6 only succeeds when the fire key is pressed inside its range
              if (key == 16 || key == 5)
              {
                playEffect(this.sounds[this.stage][4]);
                this.endTick = this.tick + 8;
                this.result = 1;
                hit = true;
                this.numChase = 0;
                // Clearing player stops both movement and further tests on every later update.
                this.player = -1;
              }
            }
            else
            {
              // Any non-type-6 target catches the player. Its id decides the outcome: above 0
              // succeeds, 0 fails. In stage 1, target 4 has id 0 and fails, and target 5 has id 1
              // and succeeds.
              this.caughtObj = target;
              if (this.obj[target][1] > 0)
              {
                playEffect(this.sounds[this.stage][4]);
                // EV_DELAY only lengthens the pause after a success; a failure always ends 8 ticks
                // later.
                if (this.EV_DELAY == 0)
                  this.endTick = this.tick + 8;
                else
                  this.endTick = this.tick + this.EV_DELAY;
                this.result = 1;
                hit = true;
                this.numChase = 0;
              }
              else
              {
                playEffect(this.sounds[this.stage][4]);
                this.endTick = this.tick + 8;
                this.result = -1;
                hit = true;
                this.numChase = 0;
              }
            }
          }
        }
      }
      // Movement is skipped on the update of a hit, so the player stays where the hit was found.
      if (!hit)
      {
        int speed = 0;
        if (this.EV_VECTOR_MOVE != 0)
          speed = this.EV_SPEED;
        // When both directions of an axis are held, the first test wins: RIGHT over LEFT, and UP
        // over DOWN.
        if ((keyState & GameCanvas.RIGHT_PRESSED) != 0)
          this.obj[this.player][2] += speed;
        else if ((keyState & GameCanvas.LEFT_PRESSED) != 0)
          this.obj[this.player][2] -= speed;
        if ((keyState & GameCanvas.UP_PRESSED) != 0)
          this.obj[this.player][3] -= speed;
        else if ((keyState & GameCanvas.DOWN_PRESSED) != 0)
          this.obj[this.player][3] += speed;
        // Clamping runs after movement. In stage 3 x stays within 38 to 202 and y within 98 to
        // 236, so the start at 120,234 is 2 pixels from the bottom edge.
        if (this.obj[this.player][2] < this.EV_MIN_X)
          this.obj[this.player][2] = this.EV_MIN_X;
        if (this.EV_MAX_X < this.obj[this.player][2])
          this.obj[this.player][2] = this.EV_MAX_X;
        if (this.obj[this.player][3] < this.EV_MIN_Y)
          this.obj[this.player][3] = this.EV_MIN_Y;
        if (this.EV_MAX_Y < this.obj[this.player][3])
          this.obj[this.player][3] = this.EV_MAX_Y;
      }
    }
    // An endTick of 0, as in stage 0, never ends the stage. Otherwise the call that pushes tick
    // past endTick returns result, and so does every later call, because tick keeps growing. With
    // a time limit of 80 and no hit, the 81st call returns -1.
    if (this.endTick > 0)
    {
      this.tick++;
      if (this.endTick < this.tick)
        return this.result;
    }
    // With endTick 0 this is returned on every call, so such a stage can only stop from outside.
    return 0;
  }

  /**
   * Fills the background first when EV_BACKGROUND is 1, then draws obj rows in order, so earlier
   * SYSTEM slots end up underneath later ones.
   */
  public final void render(Graphics graphics)
  {
    if (this.EV_BACKGROUND == 1)
    {
      GameScreen.setRgb(graphics, 64, 64, 64);
      graphics.fillRect(0, 0, 240, 300);
    }
    for (int n = 0; n < this.NUM_OBJ; n++)
    {
      // Chase targets (types 4, 5 and 6) are never drawn; only scenery and the player appear.
      switch (this.obj[n][0])
      {
      case 3:
      case 8:
        drawObject(graphics, this.obj[n][1], this.obj[n][2], this.obj[n][3], this.obj[n][4]);
        break;
      default:
        break;
      }
    }
    // timer is used only for display and counts render calls. The end of the stage is decided by
    // tick and endTick in update, so the two counts run independently.
    this.renderer.drawNumber(graphics, this.timer, 270);
    // Lowered after drawing, so the first frame shows the full time limit.
    this.timer--;
  }

  /**
   * Maps an id to one or more sprite regions from images. Composite ids call this method again
   * with other ids and shifted positions. Ids with no case draw nothing.
   */
  private void drawObject(Graphics graphics, int id, int x, int y, int frame)
  {
    switch (id)
    {
    case 0:
      // Ids 0 to 13 treat x,y as the bottom centre of a 32x64 cell. frame/2%2 switches between two
      // columns every two frames: frames 0 and 1 use column 0, frames 2 and 3 use column 32.
      this.renderer.drawSpriteShaken(graphics, this.images[0], x - 16, y - 64, 32 * (frame / 2 % 2), 0, 32, 64);
      return;
    case 1:
      this.renderer.drawSpriteShaken(graphics, this.images[0], x - 16, y - 64, 32 * (frame / 2 % 2), 64, 32, 64);
      return;
    case 2:
      // Ids 2 to 5 pair the id 0 figure with another figure beside it.
      drawObject(graphics, 0, x - 11, y, frame);
      drawObject(graphics, 7, x + 16, y, frame);
      return;
    case 3:
      drawObject(graphics, 0, x - 11, y, frame);
      drawObject(graphics, 8, x + 16, y, frame);
      return;
    case 4:
      drawObject(graphics, 0, x - 11, y, frame);
      drawObject(graphics, 9, x + 16, y, frame);
      return;
    case 5:
      drawObject(graphics, 0, x - 8, y, frame);
      drawObject(graphics, 12, x + 12, y + 8, frame);
      return;
    case 6:
      this.renderer.drawSpriteShaken(graphics, this.images[0], x - 16, y - 64, 64 + 32 * (frame / 2 % 2), 0, 32, 64);
      return;
    case 7:
      this.renderer.drawSpriteShaken(graphics, this.images[1], x - 16, y - 64, 32 * (frame / 2 % 2), 0, 32, 64);
      return;
    case 8:
      this.renderer.drawSpriteShaken(graphics, this.images[1], x - 16, y - 64, 32 * (frame / 2 % 2), 64, 32, 64);
      return;
    case 9:
      this.renderer.drawSpriteShaken(graphics, this.images[1], x - 16, y - 64, 32 * (frame / 2 % 2), 128, 32, 64);
      return;
    case 10:
      this.renderer.drawSpriteShaken(graphics, this.images[1], x - 16, y - 64, 64 + 32 * (frame / 2 % 2), 64, 32, 64);
      return;
    case 11:
      this.renderer.drawSpriteShaken(graphics, this.images[1], x - 16, y - 64, 64 + 32 * (frame / 2 % 2), 0, 32, 64);
      return;
    case 12:
      this.renderer.drawSpriteShaken(graphics, this.images[1], x - 16, y - 64, 64 + 32 * (frame / 2 % 2), 0, 32, 64);
      return;
    case 13:
      this.renderer.drawSpriteShaken(graphics, this.images[1], x - 16, y - 64, 64, 128, 32, 64);
      return;
    case 14:
      // Stacks five id 10 drawings 8 pixels apart. Each one's frame is offset by n, so neighbours
      // are out of step.
      for (int n = 0; n < 5; n++)
      {
        drawObject(graphics, 10, x, y + (n << 3), frame + n);
      }
      return;
    case 15:
      this.renderer.drawSpriteRegion(graphics, this.images[0], x, y, 0, 0, 21, 28);
      return;
    case 16:
      this.renderer.drawSpriteShaken(graphics, this.images[0], x - 8, y - 8, 96, 0, 16, 16);
      return;
    case 20:
      this.renderer.drawSpriteShaken(graphics, this.images[2], x, y, 0, 0, 80, 96);
      // frame<<5 picks a 32-pixel strip below row 96; frame 2 reads from source y 160.
      this.renderer.drawSpriteShaken(graphics, this.images[2], x + 16, y + 16, 0, (frame << 5) + 96, 48, 32);
      return;
    case 21:
      this.renderer.drawSpriteShaken(graphics, this.images[2], x, y, 80, 0, 80, 96);
      this.renderer.drawSpriteShaken(graphics, this.images[2], x, y + 16, 80, (frame << 5) + 96, 48, 32);
      return;
    case 22:
      this.renderer.drawSpriteShaken(graphics, this.images[3], x, y, 0, 0, 80, 96);
      return;
    case 23:
      this.renderer.drawSpriteShaken(graphics, this.images[3], x, y, 80, 0, 80, 96);
      return;
    case 24:
      this.renderer.drawSpriteShaken(graphics, this.images[3], x, y, 0, 96, 80, 96);
      return;
    case 25:
      this.renderer.drawSpriteShaken(graphics, this.images[3], x, y, 80, 96, 80, 96);
      return;
    case 26:
      this.renderer.drawSpriteShaken(graphics, this.images[4], x, y, 0, 0, 64, 80);
      return;
    case 27:
      this.renderer.drawSpriteShaken(graphics, this.images[4], x, y, 64, 0, 64, 80);
      return;
    case 28:
      this.renderer.drawSpriteShaken(graphics, this.images[5], x, y, 0, 0, 62, 80);
      return;
    case 30:
      this.renderer.drawSpriteRegion(graphics, this.images[1], x, y, 0, 0, 215, 199);
      if (frame > 0)
      {
        // The shift binds after the subtraction, so frame 1 reads source y 208 and frame 2 reads
        // 240. Frame 0 draws only the base region.
        this.renderer.drawSpriteRegion(graphics, this.images[1], x, y, 0, 208 + (frame - 1 << 5), 215, 32);
        return;
      }
      break;
    case 31:
      this.renderer.drawSpriteRegion(graphics, this.images[2], x + 33, y + 30, 0, 0, 142, 162);
      this.renderer.drawSpriteRegion(graphics, this.images[3], x + 33 + 16, y + 30 + 26, 0, frame * 64, 128, 64);
      return;
    case 32:
      this.renderer.drawSpriteRegion(graphics, this.images[3], x + 27, y + 32, 0, frame * 64, 160, 160);
      return;
    case 33:
      this.renderer.drawSpriteShaken(graphics, this.images[1], x, y, 0, 0, 80, 80);
      return;
    case 34:
      this.renderer.drawSpriteShaken(graphics, this.images[2], x, y, 0, 0, 128, 32);
      return;
    case 35:
      // Ignores x and y and draws at fixed screen positions.
      this.renderer.drawSpriteShaken(graphics, this.images[1], 35, 52, 0, 0, 170, 72);
      this.renderer.drawSpriteShaken(graphics, this.images[2], 156, 90, 0, 0, 34, 52);
      this.renderer.drawSpriteShaken(graphics, this.images[3], 65, 90, 0, 0, 44, 46);
      break;
    case 40:
      this.renderer.drawSpriteShaken(graphics, this.images[2], x, y, 0, 0, 240, 11);
      return;
    case 41:
      this.renderer.drawSpriteShaken(graphics, this.images[1], x, y, frame * 48, 0, 48, 112);
      return;
    case 43:
      this.renderer.drawSpriteShaken(graphics, this.images[0], x - 24, y - 42, 0, 0, 48, 64);
      return;
    case 45:
    {
      int[] frames = { 0, 1, 2, 1, 0 };
      // frame%5 indexes a ping-pong sequence, and <<5 turns it into a 32-pixel column. Frame 8
      // gives index 3, value 1, so source x is 32.
      this.renderer.drawSpriteShaken(graphics, this.images[0], x - 16, y - 8, 0 + (frames[frame % frames.length] << 5), 128, 32, 16);
      return;
    }
    case 46:
    {
      int[] frames = { 0, 1, 2, 1, 0 };
      this.renderer.drawSpriteShaken(graphics, this.images[0], x - 16, y - 8, 0 + (frames[frame % frames.length] << 5), 112, 32, 16);
      return;
    }
    case 47:
    {
      // x/y pairs of the id 46 sprites
      int[] positions = { 112, 19, 104, 36, 85, 53, 73, 75, 63, 94, 55, 112, 72, 133, 118, 182, 132, 202, 149, 220 };
      // Ten sprites are drawn from the 20 numbers, each with frame plus n so their poses differ.
      for (int n = 0; n < positions.length / 2; n++)
      {
        drawObject(graphics, 46, positions[n << 1], positions[(n << 1) + 1], frame + n);
      }
      return;
    }
    case 50:
      this.renderer.drawSpriteShaken(graphics, this.images[0], x, y, 0, 0, 64, 32);
      return;
    case 51:
      this.renderer.drawSpriteShaken(graphics, this.images[1], x, y, 0, 0, 48, 48);
      return;
    case 52:
      this.renderer.drawSpriteShaken(graphics, this.images[2], x, y, 0, 0, 48, 208);
      return;
    case 53:
      this.renderer.drawSpriteShaken(graphics, this.images[3], x, y, frame * 80, 0, 80, 80);
      return;
    case 54:
      this.renderer.drawSpriteShaken(graphics, this.images[4], x, y, 0, 0, 64, 32);
      return;
    case 55:
      this.renderer.drawSpriteShaken(graphics, this.images[1], x, y, 0, 0, 60, 120);
      return;
    case 56:
      this.renderer.drawSpriteShaken(graphics, this.images[0], x, y, 0, 0, 60, 120);
      return;
    case 57:
      this.renderer.drawSpriteShaken(graphics, this.images[2], x, y, 0, 0, 72, 69);
      return;
    case 60:
      this.renderer.drawSpriteShaken(graphics, this.images[0], x, y, 0, 0, 80, 176);
      return;
    case 61:
      GameScreen.setRgb(graphics, 64, 64, 64);
      graphics.fillRect(x, y, 72, 300);
      graphics.fillRect(x + 240 - 72, y, 72, 300);
      graphics.fillRect(x, y, 240, 80);
      graphics.fillRect(x, y + 300 - 140, 300, 140);
      this.renderer.drawSpriteShaken(graphics, this.images[1], x + 80, y + 88, 0, 0, 80, 64);
      return;
    case 65:
      GameScreen.setRgb(graphics, 255, 0, 0);
      GameScreen.drawText(graphics, "\uff08\uff23\uff09\uff25\uff58\uff41\uff4d\uff50\uff4c\uff45", x, y + 12);
      return;
    case 66:
      this.renderer.drawSpriteRegion(graphics, 3, x, y, 0, 16, 48, 160);
      return;
    case 70:
      this.renderer.drawSpriteShaken(graphics, this.images[0], x - 16, y - 16, 0, 0, 32, 32);
      return;
    case 71:
      this.renderer.drawSpriteShaken(graphics, this.images[1], x, y - 8, 0, 0, 240, 80);
      this.renderer.drawSpriteShaken(graphics, this.images[2], x + 48, y + 56, 0, 0, 32, 144);
      this.renderer.drawSpriteShaken(graphics, this.images[2], x + 160, y + 56, 32, 0, 32, 144);
      return;
    case 75:
    {
      this.renderer.drawSpriteShaken(graphics, this.images[0], x, y, 0, 0, 64, 96);
      // Slides id 76 left by 4 pixels per tick until it reaches its resting place after 4 ticks.
      // Tick 0 draws it at x+54, and tick 4 or later at x+38.
      int offset = this.tick << 2;
      if (16 < offset)
        offset = 16;
      drawObject(graphics, 76, x + 38 + 16 - offset, y + 49, frame);
      return;
    }
    case 76:
      this.renderer.drawSpriteShaken(graphics, this.images[1], x, y, 48 * (frame / 2 % 2), 0, 48, 48);
      return;
    case 77:
      this.renderer.drawSpriteShaken(graphics, this.images[2], x, y, 0, 0, 176, 48);
      return;
    case 80:
    {
      int[] frames = { 0, 1, 2, 1, 0 };
      // frame/2 holds each pose for two frames before moving through the five-step sequence.
      this.renderer.drawSpriteShaken(graphics, this.images[2], x, y, 0 + frames[frame / 2 % frames.length] * 80, 48, 80, 64);
      return;
    }
    case 81:
      this.renderer.drawSpriteShaken(graphics, this.images[2], x, y, 0, 0, 80, 48);
      return;
    case 82:
      drawObject(graphics, 80, x, y, frame);
      drawObject(graphics, 81, x + 42, y + 21, frame);
      this.renderer.drawSpriteRegion(graphics, this.images[4], x + 17, y + 13, 0, 0, 80, 80);
      return;
    case 83:
      this.renderer.drawSpriteRegion(graphics, this.images[3], x, y, 0, 0, 240, 32);
      return;
    case 90:
    {
      int[] widths = { 24, 32, 40, 48, 56, 64, 72, 80 };
      GameScreen.setRgb(graphics, 64, 64, 64);
      // Draws two 1-pixel lines placed evenly around x+88. With frame count 8, frame 3 puts them
      // at x+40 and x+136.
      graphics.fillRect(x + 88 - widths[frame % 8], y, 1, 240);
      graphics.fillRect(x + 88 + widths[frame % 8], y, 1, 240);
      this.renderer.drawSpriteShaken(graphics, this.images[2], x, y, 0, 0, 176, 300);
      this.renderer.drawSpriteShaken(graphics, this.images[3], x + 128, y, 0, 0, 112, 300);
      return;
    }
    case 91:
      this.renderer.drawSpriteShaken(graphics, this.images[4], x, y, 0, 0, 32, 96);
      return;
    case 92:
      this.renderer.drawSpriteRegion(graphics, this.images[0], x - 24, y - 24, 0, 0, 48, 48);
      return;
    case 93:
      this.renderer.drawSpriteShaken(graphics, this.images[1], x, y + 60, 48, 0, 48, 80);
      return;
    case 95:
    {
      this.renderer.drawSpriteShaken(graphics, this.images[2], x, y + 48, 0, 0, 240, 146);
      this.renderer.drawSpriteShaken(graphics, this.images[3], x, y + 16, 0, 0, 240, 36);
      this.renderer.drawSpriteShaken(graphics, this.images[6], 154, 48, 0, 0, 80, 80);
      this.renderer.drawSpriteShaken(graphics, this.images[1], x + 196, y + 55, 48, 0, 48, 144);
      this.renderer.drawSpriteShaken(graphics, this.images[1], x + 156, y + 54, 48, 0, 48, 144);
      this.renderer.drawSpriteShaken(graphics, this.images[1], x + 116, y + 55, 48, 0, 48, 144);
      this.renderer.drawSpriteShaken(graphics, this.images[1], x + 35, y + 54, 48, 0, 48, 144);
      this.renderer.drawSpriteShaken(graphics, this.images[1], x, y + 55, 48, 0, 48, 144);
      int[] frames = { 0, 1, 0, 1, 0, 1, 2 };
      // Pose index is frame/2 clamped to the last entry. From frame 12 on, pose 2 is held, which
      // id 95's frame count of 3000 reaches and keeps for a long run.
      int index = frame / 2;
      if (frames.length <= index)
        index = frames.length - 1;
      this.renderer.drawSpriteShaken(graphics, this.images[4], x + 76, y + 55, 48 * frames[index], 0, 48, 144);
      return;
    }
    case 97:
      this.renderer.drawSpriteRegion(graphics, this.images[5], x, y, 64, 0, 64, 64);
      return;
    default:
      break;
    }
  }

  /**
   * Sets nothing, so renderer, SYSTEM, sounds and obj stay null and no stage is loaded; update and
   * render need the two-argument constructor.
   */
  public Stage2()
  {
  }
}
