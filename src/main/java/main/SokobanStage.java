/*
 * Runs one stage of a grid puzzle-action scene on a map 15 cells wide, with cells of 16 pixels.
 * The constructor picks a stage row, and loadMap turns one map string into wall codes in cells and
 * entities in objects. Each entity is a record of ten ints whose motion is set by placeObject: a
 * velocity per tick, a number of ticks, and the state to enter when those ticks run out. update
 * applies that motion, checks hit boxes and the ground under idle entities, and turns input into
 * player moves; once tick passes timeLimit it returns a result. render draws the same cells and
 * objects 86 pixels down through the GameScreen given to the constructor.
 */
package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class SokobanStage implements Scene {
   private GameScreen renderer;
   private int stageIndex;
   /**
    * One row per stage. Column 1 picks the mapRows entry, column 2 seeds both timeLimit and the
    * on-screen timer, and column 3 is the mode. Column 0 is not read in this class.
    */
   private int[][] stageTable = new int[][]{{0, 0, 60, 2}, {0, 1, 60, 2}, {1, 0, 100, 0}, new int[0], {0, 3, 68, 0}, {0, 4, 68, 0}, {0, 5, 90, 1}, {2, 6, 80, 0}, {0, 7, 80, 0}, {3, 8, 0, 0}};
   private int variant = 0;
   /**
    * Each string is read one character per cell, in rows of 15 cells. loadMap lists the characters
    * that become walls or entities; ・ and any character it does not list leave the cell empty.
    */
   private String[] mapRows = new String[]{"\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u8d70\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u86c7\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb",
      "\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u8d70\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u82b1\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb",
      "",
      "\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25ce\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u250c\u2518\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u250c\u2518\u30fb\u30fb\u25a1\u30fb\u30fb\u30fb\u30fb\u4eba\u30fb\u30fb\u30fb\u250c\u2518\u30fb\u30fb\u30fb\u30fb\u2501\u2513\u00d7\u250f\u2501\u2501\u2501\u2501\u2501\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u5e83\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb",
      "\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25cf\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u250c\u2518\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u250c\u2518\u30fb\u30fb\u25a1\u30fb\u30fb\u30fb\u30fb\u4eba\u30fb\u30fb\u30fb\u250c\u2518\u30fb\u30fb\u30fb\u30fb\u2501\u2513\u30fb\u250f\u2501\u2501\u2501\u2501\u2501\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u5e83\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb",
      "\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25c6\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u4eba\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u2501\u2513\u00d7\u250f\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u30fb\u30fb\u5e83\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb",
      "\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u4eba\u25a1\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u7e04\u2501\u2501\u2501\u2501\u2501\u2501\u2501",
      "\u25bc\uff36\uff36\uff36\uff36\uff36\uff36\uff36\uff36\uff36\u30fb\uff36\uff36\uff36\uff36\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\uff36\u30fb\u4eba\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\uff36\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0\u25a0",
      "\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u30fb\u25a1\u30fb\u30fb\u30fb\u4eba\u30fb\u30fb\u30fb\u25a1\u30fb\u30fb\u30fb\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u7e04\u2501\u2501\u2501\u2501\u2501\u2501\u2501"};
   /**
    * Per stage, column 0 is a BGM id or -1, and column 2 is a sound played instead when column 0
    * is -1. The other columns are not read.
    */
   private int[][] sounds = new int[][]{{16, -1, -1, -1}, {16, -1, -1, -1}, {16, -1, -1, -1}, new int[0], {16, -1, -1, -1}, {16, -1, -1, -1}, {16, -1, -1, -1}, {16, -1, -1, -1}, {16, -1, -1, -1}, {16, -1, -1, -1}};
   /**
    * In mode 0 the result depends on whether the player was hit. In any other mode update returns
    * direction when time runs out. Mode 1 sets direction to 1 when a type 2 entity reaches the
    * goal cell. Mode 2 sets it to -1 when the player touches a type 3 or type 10 entity.
    */
   private int mode = 0;
   /**
    * Wall code per cell, with 0 for empty. loadMap replaces this array with one sized to the map
    * string, so its first size is never used.
    */
   private int[] cells = new int[120];
   private int cellCount;
   /**
    * Counts updates. While the player is off screen horizontally, it grows by 6 per update instead
    * of 1.
    */
   private int tick = 0;
   /**
    * The stage ends once tick exceeds this value. Hits and reaching the goal overwrite it with
    * tick plus 8 or 16, so the stage ends shortly after the event.
    */
   private int timeLimit = 0;
   private int direction = 0;
   /**
    * Countdown shown by render and decremented once per render, so it follows frames drawn rather
    * than tick.
    */
   private int timer = 0;
   /**
    * Slot of the player in objects. It stays 0 when the map has no 人 or 走.
    */
   private int playerIndex = 0;
   private int objectCount = 0;
   /**
    * Cell of the × symbol, or -1 when the map has none.
    */
   private int goalIndex = -1;
   // Hit boxes: entries type * 4 .. type * 4 + 3 are x offset, y offset, width and height.
   private final int[] tileData = new int[]{0, 0, 0, 0, 4, 3, 9, 13, 0, 8, 16, 8, 4, 5, 8, 11, 0, 0, 0, 0, 0, 0, 16, 8, 0, 0, 16, 8, 4, 5, 7, 9, -6, -16, 21, 24, -64, -2, 144, 2, 2, 3, 6, 9, 0, 0, 0, 0, 0, 0, 0, 0};
   // Per object: type, state, x, y, step, duration, dx, dy, next state, tile data.
   private int[][] objects = new int[30][10];
   /**
    * Set by a looping type 9 entity when the last step of its 16-tick cycle passes without
    * touching the player. A mode 0 stage with a time limit of 0 can only end through this flag.
    */
   private boolean stuck = false;
   /**
    * Animation counter for type 11 entities. It is shared by all of them and grows on every draw.
    */
   private int frame = 1;

   SokobanStage(GameScreen renderer, int stage) {
      this.renderer = renderer;
      // A stage number past the table falls back to row 0.
      if(stage < this.stageTable.length) {
         this.stageIndex = stage;
      } else {
         this.stageIndex = 0;
      }

      this.variant = this.stageTable[this.stageIndex][1];
      this.timeLimit = this.stageTable[this.stageIndex][2];
      this.mode = this.stageTable[this.stageIndex][3];
      this.timer = this.stageTable[this.stageIndex][2];
      // direction starts at 1 in mode 2 and at -1 otherwise. Modes 1 and 2 therefore return the
      // opposite of what their events set if those events never happen.
      if(this.mode == 2) {
         this.direction = 1;
      } else {
         this.direction = -1;
      }

      this.loadMap(this.variant);
      // Music already playing is stopped before this stage's own BGM or sound starts.
      this.renderer.stopBgm();
      if(this.sounds[this.stageIndex][0] != -1) {
         this.renderer.playBgm2(this.sounds[this.stageIndex][0]);
         this.renderer.resumeBgm();
      } else if(this.sounds[this.stageIndex][2] != -1) {
         this.playSound(this.sounds[this.stageIndex][2]);
      }

   }

   /**
    * A character at index cell goes to x = cell % 15 * 16 and y = cell / 15 * 16. For example,
    * cell 97 is column 7, row 6, so x is 112 and y is 96. Entities take slots in map order, and
    * objects has 30 slots. A later 人 or 走 overrides playerIndex set by an earlier one.
    */
   private void loadMap(int map) {
      int objectIndex = 0;
      this.cellCount = this.mapRows[map].length();
      this.cells = new int[this.cellCount];

      for(int cell = 0; cell < this.cellCount; ++cell) {
         // Compares one character at a time as a one-character string against each symbol below.
         String symbol = this.mapRows[map].substring(cell, cell + 1);
         if(!symbol.equals("・")) {
            if(symbol.equals("━")) {
               this.cells[cell] = 1;
            } else if(symbol.equals("┓")) {
               this.cells[cell] = 2;
            } else if(symbol.equals("┏")) {
               this.cells[cell] = 3;
            } else if(symbol.equals("広")) {
               this.cells[cell] = 10;
            } else if(symbol.equals("┘")) {
               this.cells[cell] = 6;
            } else if(symbol.equals("┌")) {
               this.cells[cell] = 5;
            } else if(symbol.equals("■")) {
               this.cells[cell] = 7;
            } else if(symbol.equals("□")) {
               this.cells[cell] = 8;
            } else if(symbol.equals("縄")) {
               // The 縄 entity also leaves wall code 1 in its own cell. It starts in state 16, the
               // looping cycle of 16 ticks.
               this.placeObject(objectIndex, 9, 16, cell % 15 * 16, cell / 15 * 16);
               this.cells[cell] = 1;
               ++objectIndex;
            } else if(symbol.equals("◆")) {
               this.placeObject(objectIndex, 2, 0, cell % 15 * 16, cell / 15 * 16);
               ++objectIndex;
            } else if(symbol.equals("◎")) {
               // ◎ and ● both start in state 10, which drifts 4 px left and 2 px down per tick.
               this.placeObject(objectIndex, 8, 10, cell % 15 * 16, cell / 15 * 16);
               ++objectIndex;
            } else if(symbol.equals("●")) {
               this.placeObject(objectIndex, 7, 10, cell % 15 * 16, cell / 15 * 16);
               ++objectIndex;
            } else if(symbol.equals("▼")) {
               this.placeObject(objectIndex, 5, 0, cell % 15 * 16, cell / 15 * 16);
               ++objectIndex;
            } else if(symbol.equals("Ｖ")) {
               this.placeObject(objectIndex, 6, 0, cell % 15 * 16, cell / 15 * 16);
               ++objectIndex;
            } else if(symbol.equals("花")) {
               this.placeObject(objectIndex, 3, 0, cell % 15 * 16, cell / 15 * 16);
               ++objectIndex;
            } else if(symbol.equals("蛇")) {
               this.placeObject(objectIndex, 10, 0, cell % 15 * 16, cell / 15 * 16);
               ++objectIndex;
            } else if(symbol.equals("×")) {
               // × creates no entity. Its cell stays empty until a type 2 entity slides into it.
               this.goalIndex = cell;
            } else if(symbol.equals("人")) {
               this.placeObject(objectIndex, 1, 0, cell % 15 * 16, cell / 15 * 16);
               this.playerIndex = objectIndex;
               ++objectIndex;
            } else if(symbol.equals("走")) {
               this.placeObject(objectIndex, 1, 0, cell % 15 * 16, cell / 15 * 16);
               // The 走 player is re-entered into state 7, so it starts running right repeatedly
               // instead of standing.
               this.resetObject(objectIndex, 7);
               this.playerIndex = objectIndex;
               ++objectIndex;
            }
         }
      }

      // update and render only look at slots below this count.
      this.objectCount = objectIndex;
   }

   /**
    * Stores the type, the position and the tileData entry at index type in slot 9, then loads the
    * motion for the new state. Slots 6 and 7 hold dx and dy per tick, slot 4 is the step reset to
    * 0, slot 5 the number of ticks and slot 8 the next state. State 0 clears all motion for any
    * type. Types 3, 4, 10 and 11, which are not listed below, keep their old state when given a
    * nonzero state.
    */
   private void placeObject(int index, int type, int state, int x, int y) {
      this.objects[index][0] = type;
      this.objects[index][2] = x;
      this.objects[index][3] = y;
      this.objects[index][9] = this.tileData[type];
      if(state == 0) {
         this.objects[index][1] = state;
         this.objects[index][6] = 0;
         this.objects[index][7] = 0;
         this.objects[index][4] = 0;
         this.objects[index][5] = 0;
         this.objects[index][8] = 0;
      } else if(type != 1 && type != 2 && type != 7 && type != 8) {
         // Types 5 and 6 only move in state 6, which goes 2 px down for 8 ticks (16 px in all) and
         // then back to idle. Other states are stored without touching the motion slots.
         if(type == 5 || type == 6) {
            switch(state) {
            case 6:
               this.objects[index][7] = 2;
               this.objects[index][4] = 0;
               this.objects[index][5] = 8;
               this.objects[index][8] = 0;
               break;
            }

            this.objects[index][1] = state;
         } else if(type == 9) {
            this.objects[index][4] = 0;
            if(state == 16) {
               this.objects[index][5] = 16;
               this.objects[index][8] = 16;
            } else {
               this.objects[index][5] = 0;
               this.objects[index][8] = 17;
            }

            this.objects[index][1] = state;
         }
      } else {
         // Motion for types 1, 2, 7 and 8. States 1 and 2 move 4 px for 4 ticks, one 16-px cell.
         // States 3 and 4 move 2 px for 8 ticks, also 16 px but slower. State 5 rises 24 px over 6
         // ticks, and state 6 drops 8 px over 2 ticks. States -3, -2, 7, 10 and 11 name themselves
         // as their next state, so they repeat until another reset.
         switch(state) {
         // Hit by a type 7 or 8 entity, the player flies 12 px left and 8 px up each tick, with no
         // end.
         case -3:
            this.objects[index][7] = -8;
            this.objects[index][6] = -12;
            this.objects[index][4] = 0;
            this.objects[index][5] = 4;
            this.objects[index][8] = -3;
            break;
         case -2:
            this.objects[index][6] = 0;
            this.objects[index][7] = 0;
            this.objects[index][4] = 0;
            this.objects[index][5] = 4;
            this.objects[index][8] = -2;
            break;
         // State -1 holds still for 4 ticks and then stays in -2.
         case -1:
            this.objects[index][6] = 0;
            this.objects[index][7] = 0;
            this.objects[index][4] = 0;
            this.objects[index][5] = 4;
            this.objects[index][8] = -2;
            break;
         case 1:
            this.objects[index][6] = 4;
            this.objects[index][4] = 0;
            this.objects[index][5] = 4;
            this.objects[index][8] = 0;
            break;
         case 2:
            this.objects[index][6] = -4;
            this.objects[index][4] = 0;
            this.objects[index][5] = 4;
            this.objects[index][8] = 0;
            break;
         case 3:
            this.objects[index][6] = 2;
            this.objects[index][4] = 0;
            this.objects[index][5] = 8;
            this.objects[index][8] = 0;
            break;
         case 4:
            this.objects[index][6] = -2;
            this.objects[index][4] = 0;
            this.objects[index][5] = 8;
            this.objects[index][8] = 0;
            break;
         case 5:
            this.objects[index][7] = -4;
            this.objects[index][4] = 0;
            this.objects[index][5] = 6;
            this.objects[index][8] = 0;
            break;
         case 6:
            this.objects[index][6] = 0;
            this.objects[index][7] = 4;
            this.objects[index][4] = 0;
            this.objects[index][5] = 2;
            this.objects[index][8] = 0;
            break;
         case 7:
            this.objects[index][6] = 4;
            this.objects[index][7] = 0;
            this.objects[index][4] = 0;
            this.objects[index][5] = 4;
            this.objects[index][8] = 7;
            break;
         // States 8 and 9 make a jump arc from a run. The entity goes 24 px up and right over 6
         // ticks, then 24 px down and right, then back to running in state 7. The sound plays only
         // when the entity is the player type.
         case 8:
            this.objects[index][6] = 4;
            this.objects[index][7] = -4;
            this.objects[index][4] = 0;
            this.objects[index][5] = 6;
            this.objects[index][8] = 9;
            if(type == 1) {
               this.playSound(36);
            }
            break;
         case 9:
            this.objects[index][6] = 4;
            this.objects[index][7] = 4;
            this.objects[index][4] = 0;
            this.objects[index][5] = 6;
            this.objects[index][8] = 7;
            break;
         case 10:
            this.objects[index][6] = -4;
            this.objects[index][7] = 2;
            this.objects[index][4] = 0;
            this.objects[index][5] = 4;
            this.objects[index][8] = 10;
            break;
         case 11:
            this.objects[index][6] = -4;
            this.objects[index][7] = 0;
            this.objects[index][4] = 0;
            this.objects[index][5] = 4;
            this.objects[index][8] = 11;
         }

         this.objects[index][1] = state;
      }

   }

   /**
    * Builds each entity's box from its position plus the four tileData entries at type * 4. The
    * test is strict, so boxes that only touch do not count. Example: a player (type 1, offsets 4
    * and 3, size 9x13) at x 32 spans 36 to 45. A type 2 entity at x 48 spans 48 to 64, and 48 < 45
    * fails, so there is no hit.
    */
   private boolean overlaps(int first, int second) {
      int left1 = this.objects[first][2] + this.tileData[this.objects[first][0] << 2];
      int right1 = this.objects[first][2] + this.tileData[this.objects[first][0] << 2] + this.tileData[(this.objects[first][0] << 2) + 2];
      int top1 = this.objects[first][3] + this.tileData[(this.objects[first][0] << 2) + 1];
      int bottom1 = this.objects[first][3] + this.tileData[(this.objects[first][0] << 2) + 1] + this.tileData[(this.objects[first][0] << 2) + 3];
      int left2 = this.objects[second][2] + this.tileData[this.objects[second][0] << 2];
      int right2 = this.objects[second][2] + this.tileData[this.objects[second][0] << 2] + this.tileData[(this.objects[second][0] << 2) + 2];
      int top2 = this.objects[second][3] + this.tileData[(this.objects[second][0] << 2) + 1];
      int bottom2 = this.objects[second][3] + this.tileData[(this.objects[second][0] << 2) + 1] + this.tileData[(this.objects[second][0] << 2) + 3];
      return left1 < right2 && left2 < right1 && top1 < bottom2 && top2 < bottom1;
   }

   /**
    * Re-enters placeObject with the entity's current type and position, so only its state and
    * motion change.
    */
   private void resetObject(int index, int state) {
      this.placeObject(index, this.objects[index][0], state, this.objects[index][2], this.objects[index][3]);
   }

   // Returns 0 while the stage runs, otherwise its result.
   public final int update(int action, int keys) {
      // The first pass moves each active entity by its velocity and advances its step. When the
      // step reaches the duration, the entity enters its next state in the same tick. Example: a
      // player in state 1 at x 32 goes to 36, 40, 44, 48 and on the fourth tick is reset to state
      // 0 at x 48.
      for(int i = 0; i < this.objectCount; ++i) {
         if(this.objects[i][1] != 0) {
            this.objects[i][2] += this.objects[i][6];
            this.objects[i][3] += this.objects[i][7];
            ++this.objects[i][4];
            if(this.objects[i][5] <= this.objects[i][4]) {
               this.resetObject(i, this.objects[i][8]);
            }

            int cell;
            if(this.objects[i][0] == 2) {
               // Index of the cell under the entity's top-left corner, using the same 15-column
               // layout as loadMap.
               cell = this.objects[i][2] / 16 + this.objects[i][3] / 16 * 15;
               if(this.goalIndex >= 0 && this.goalIndex == cell) {
                  // Reaching the goal turns that cell into wall code 8. The stage then ends 8
                  // ticks later, and in mode 1 the result becomes 1.
                  this.cells[this.goalIndex] = 8;
                  this.playSound(32);
                  this.timeLimit = this.tick + 8;
                  if(this.mode == 1) {
                     this.direction = 1;
                  }
               }

               // Player states below 0 are hit states. The check keeps a player who has already
               // been hit from being hit again and from pushing timeLimit further back.
               if(this.playerIndex >= 0 && this.objects[this.playerIndex][1] >= 0 && this.overlaps(this.playerIndex, i)) {
                  this.playSound(32);
                  this.resetObject(this.playerIndex, -1);
                  this.timeLimit = this.tick + 16;
               }
            } else if(this.objects[i][0] != 5 && this.objects[i][0] != 6) {
               // Types 7 and 8 drift in state 10 until the cell below holds wall code 1, then
               // switch to state 11. A type 7 in state 11 starts falling in state 6 once the cell
               // below is empty at step 0, which happens once per 4-tick cycle. The x range 0 to
               // 224 keeps the column inside the grid.
               if(this.objects[i][0] == 7 || this.objects[i][0] == 8) {
                  int below;
                  if(this.objects[i][2] >= 0 && this.objects[i][2] <= 224 && (below = this.objects[i][2] / 16 + (this.objects[i][3] / 16 + 1) * 15) < this.cellCount) {
                     if(this.objects[i][1] == 10) {
                        if(this.cells[below] == 1) {
                           this.resetObject(i, 11);
                        }
                     } else if(this.objects[i][1] == 11 && this.objects[i][0] == 7 && this.cells[below] == 0 && this.objects[i][4] == 0) {
                        this.resetObject(i, 6);
                     }
                  }

                  if(this.playerIndex >= 0 && this.objects[this.playerIndex][1] >= 0 && this.overlaps(this.playerIndex, i)) {
                     // Touching a type 7 or 8 entity sends the player into the flying state -3 and
                     // ends the stage 16 ticks later.
                     this.resetObject(this.playerIndex, -3);
                     this.timeLimit = this.tick + 16;
                  }
               } else if(this.objects[i][0] == 9) {
                  this.stuck = false;
                  // Steps are 0 to 15 here, because reaching 16 resets the step to 0 before this
                  // check, so only steps 14 and 15 can hit. A hit moves this entity to state 17,
                  // which keeps its step at 0 and so never reaches 14 again.
                  if(this.playerIndex >= 0 && this.objects[this.playerIndex][1] >= 0 && 14 <= this.objects[i][4]) {
                     if(this.overlaps(this.playerIndex, i)) {
                        this.resetObject(this.playerIndex, -1);
                        this.resetObject(i, 17);
                        this.playSound(32);
                        this.timeLimit = this.tick + 16;
                     } else if(this.objects[i][1] == 16 && this.objects[i][4] == this.objects[i][5] - 1) {
                        this.stuck = true;
                     }
                  }
               }
            } else if(this.playerIndex >= 0 && this.objects[this.playerIndex][1] >= 0 && this.overlaps(this.playerIndex, i)) {
               this.resetObject(this.playerIndex, -1);
               this.timeLimit = this.tick + 16;
            }
         }

         // The second pass handles idle entities, including those that went idle earlier in this
         // tick. An entity with an empty cell below it, or with no row below it, is given state 6
         // and falls. How far it falls depends on what placeObject does with state 6 for its type.
         if(this.objects[i][1] == 0) {
            if(this.objects[i][2] >= 0 && this.objects[i][2] <= 224) {
               int ground;
               if((ground = this.objects[i][2] / 16 + (this.objects[i][3] / 16 + 1) * 15) < this.cellCount && this.cells[ground] != 0) {
                  if(this.objects[i][0] == 7) {
                     // A resting type 7 turns its own cell into wall code 8. From then on it
                     // blocks movement and holds up other entities like any wall.
                     this.cells[this.objects[i][2] / 16 + this.objects[i][3] / 16 * 15] = 8;
                  }
               } else {
                  this.resetObject(i, 6);
               }
            }

            if(this.objects[i][0] == 2 && this.playerIndex >= 0 && this.objects[this.playerIndex][1] >= 0 && this.overlaps(this.playerIndex, i)) {
               this.resetObject(this.playerIndex, -1);
               this.timeLimit = this.tick + 16;
            }

            // Types 3 and 10 become types 4 and 11 on contact, which changes how they are drawn.
            // These checks do not test whether the player is in a hit state.
            if(this.objects[i][0] == 3 && this.overlaps(this.playerIndex, i)) {
               this.objects[i][0] = 4;
               this.playSound(32);
               if(this.mode == 2) {
                  this.direction = -1;
               }
            }

            if(this.objects[i][0] == 10 && this.overlaps(this.playerIndex, i)) {
               this.objects[i][0] = 11;
               this.playSound(32);
               if(this.mode == 2) {
                  this.direction = -1;
               }
            }
         }
      }

      // An action of -1 means no direct command, so one held key is mapped in the order up, down,
      // left, right, fire. 64 and 32 are the DOWN_PRESSED and RIGHT_PRESSED bits of GameCanvas.
      // Down (15) and fire (16) start no move in this method.
      if(action == -1) {
         if((keys & GameCanvas.UP_PRESSED) != 0) {
            action = 12;
         } else if((keys & 64) != 0) {
            action = 15;
         } else if((keys & GameCanvas.LEFT_PRESSED) != 0) {
            action = 13;
         } else if((keys & 32) != 0) {
            action = 14;
         } else if((keys & GameCanvas.FIRE_PRESSED) != 0) {
            action = 16;
         }
      }

      // The player moves right only from idle. Past the last column (x + 16 >= 240) the move is
      // free without a cell check, which lets the player walk off the screen.
      if((action == 14 || action == 6) && this.objects[this.playerIndex][1] == 0) {
         int x = this.objects[this.playerIndex][2];
         int y = this.objects[this.playerIndex][3];
         // Object in the target cell plus one, 0 if free, -1 if a wall blocks it.
         int blocker;
         if(240 <= x + 16) {
            blocker = 0;
         } else {
            int target = (x + 16) / 16 + y / 16 * 15;
            if(this.cells[target] > 0) {
               blocker = -1;
            } else {
               blocker = 0;
               for(int other = 0; other < this.objectCount; ++other) {
                  // Blocking entities are found by exact position. The first one in slot order
                  // wins, and its slot is stored plus one so that 0 can mean free.
                  if(other != this.playerIndex && this.objects[other][2] == x + 16 && this.objects[other][3] == y) {
                     blocker = other + 1;
                     break;
                  }
               }
            }
         }

         // A free cell starts a walk of 16 px. A type 2 entity in the way is pushed: the player
         // and, if idle, the entity both enter state 3, 2 px for 8 ticks, so they move side by
         // side. Walls and other entity types stop the move.
         if(blocker == 0) {
            this.resetObject(this.playerIndex, 1);
         } else if(blocker > 0 && this.objects[blocker - 1][0] == 2) {
            this.resetObject(this.playerIndex, 3);
            if(this.objects[blocker - 1][1] == 0) {
               this.resetObject(blocker - 1, 3);
            }
         }
      }

      // Mirror of the right move, using states 2 and 4. x - 16 < 0 lets the player walk off the
      // left edge.
      if((action == 13 || action == 4) && this.objects[this.playerIndex][1] == 0) {
         int x = this.objects[this.playerIndex][2];
         int y = this.objects[this.playerIndex][3];
         // Object in the target cell plus one, 0 if free, -1 if a wall blocks it.
         int blocker;
         if(x - 16 < 0) {
            blocker = 0;
         } else {
            int target = (x - 16) / 16 + y / 16 * 15;
            if(this.cells[target] > 0) {
               blocker = -1;
            } else {
               blocker = 0;
               for(int other = 0; other < this.objectCount; ++other) {
                  if(other != this.playerIndex && this.objects[other][2] == x - 16 && this.objects[other][3] == y) {
                     blocker = other + 1;
                     break;
                  }
               }
            }
         }

         if(blocker == 0) {
            this.resetObject(this.playerIndex, 2);
         } else if(blocker > 0 && this.objects[blocker - 1][0] == 2) {
            this.resetObject(this.playerIndex, 4);
            if(this.objects[blocker - 1][1] == 0) {
               this.resetObject(blocker - 1, 4);
            }
         }
      }

      // Jumping is disabled on map variant 7. From idle the player rises 24 px and is then brought
      // down by the ground check. While running in state 7 it takes the arc of states 8 and 9.
      if((action == 12 || action == 2) && this.variant != 7) {
         if(this.objects[this.playerIndex][1] == 0) {
            this.resetObject(this.playerIndex, 5);
         } else if(this.objects[this.playerIndex][1] == 7) {
            this.resetObject(this.playerIndex, 8);
         }
      }

      ++this.tick;
      // Being off screen speeds up time by 5 extra ticks per update, so the stage ends sooner.
      if(this.objects[this.playerIndex][2] <= -16 || 240 <= this.objects[this.playerIndex][2]) {
         this.tick += 5;
      }

      // In mode 0 the result is -1 if the player is in a hit state and 1 if the player outlasted a
      // positive limit. With a limit of 0 it is 1 once stuck is set and 0 otherwise, so play goes
      // on. Example: with limit 60, a hit at tick 20 sets timeLimit to 36, and the update that
      // makes tick 37 returns -1.
      if(this.timeLimit < this.tick) {
         if(this.mode == 0) {
            if(this.objects[this.playerIndex][1] < 0) {
               action = -1;
            } else if(this.timeLimit == 0) {
               if(this.stuck) {
                  action = 1;
               } else {
                  action = 0;
               }
            } else {
               action = 1;
            }
         } else {
            action = this.direction;
         }
      } else {
         action = 0;
      }

      return action;
   }

   /**
    * Tiles and most entities come from sprite sheet 157, with wall code n taken from x 16 * n on
    * the strip at y 48. Everything is drawn 86 px below its map position.
    */
   public final void render(Graphics graphics) {
      int offsetY = 86;
      int cell = 0;

      while(cell < this.cellCount) {
         if(this.cells[cell] > 0) {
            // Code 10 gets a 20x16 overlay shifted 2 px left, and then its normal tile is drawn
            // too.
            if(this.cells[cell] == 10) {
               this.renderer.drawSpriteRegion(graphics, 157, (cell % 15 << 4) - 2, (cell / 15 << 4) + offsetY, 16, 48, 20, 16);
            }

            // The code 5 tile comes from x 96 and sits 8 px lower than its cell.
            if(this.cells[cell] == 5) {
               this.renderer.drawSpriteRegion(graphics, 157, cell % 15 << 4, (cell / 15 << 4) + offsetY + 8, 96, 48, 16, 16);
            } else {
               this.renderer.drawSpriteRegion(graphics, 157, cell % 15 << 4, (cell / 15 << 4) + offsetY, 16 * this.cells[cell], 48, 16, 16);
            }
         }

         ++cell;
      }

      if(this.timer != 0) {
         this.renderer.drawNumber(graphics, this.timer, 270);
         --this.timer;
      }

      for(int i = 0; i < this.objectCount; ++i) {
         switch(this.objects[i][0]) {
         // Player poses are on the rows at y 0 and y 16 of sheet 157. Walking and pushing states
         // alternate two frames by step % 2.
         case 1:
            int x = this.objects[i][2];
            int y = this.objects[i][3] + 86;
            int state = this.objects[i][1];
            int step = this.objects[i][4];
            switch(state) {
            case -3:
            case 0:
            case 5:
            case 6:
               this.renderer.drawSpriteRegion(graphics, 157, x, y, 0, 0, 16, 16);
               break;
            case -2:
            case -1:
               // State -1 plays poses 0 to 3 from its step, and the repeating state -2 holds pose
               // 3.
               int pose = step;
               if(state == -2) {
                  pose = 3;
               }

               this.renderer.drawSpriteRegion(graphics, 157, x, y, 80 + pose * 16, 16, 16, 16);
               break;
            case 1:
            case 7:
               this.renderer.drawSpriteRegion(graphics, 157, x, y, 16 + 16 * (step % 2), 0, 16, 16);
               break;
            case 2:
               this.renderer.drawSpriteRegion(graphics, 157, x, y, 16 + 16 * (step % 2), 16, 16, 16);
               break;
            case 3:
               this.renderer.drawSpriteRegion(graphics, 157, x, y, 48 + 16 * (step % 2), 0, 16, 16);
               break;
            case 4:
               this.renderer.drawSpriteRegion(graphics, 157, x, y, 48 + 16 * (step % 2), 16, 16, 16);
               break;
            case 8:
               this.renderer.drawSpriteRegion(graphics, 157, x, y, 16, 0, 16, 16);
               break;
            case 9:
               this.renderer.drawSpriteRegion(graphics, 157, x, y, 32, 0, 16, 16);
            }

            break;
         case 2:
            this.renderer.drawSpriteRegion(graphics, 157, this.objects[i][2], this.objects[i][3] + 86, 16, 32, 16, 16);
            break;
         case 3:
            this.renderer.drawSpriteRegion(graphics, 157, this.objects[i][2], this.objects[i][3] + 86, 48, 32, 16, 16);
            break;
         case 4:
            this.renderer.drawSpriteRegion(graphics, 157, this.objects[i][2] + 2, this.objects[i][3] + 86 + 2, 64, 32, 32, 16);
            break;
         case 5:
            // Fills a gray band from y 70 that is as tall as the entity's y, then draws a 240x32
            // strip from sheet 159 at its position. As the entity moves down, the band grows with
            // it.
            GameScreen.setRgb(graphics, 127, 127, 127);
            graphics.fillRect(0, 70, 240, this.objects[i][3]);
            this.renderer.drawSpriteRegion(graphics, 159, this.objects[i][2], this.objects[i][3] + 86 - 16, 0, 0, 240, 32);
            break;
         case 7:
            // Types 7 and 8 bob 2 px on odd steps and sit 2 px lower in state 10.
            if(this.objects[i][1] == 10) {
               this.renderer.drawSpriteRegion(graphics, 157, this.objects[i][2], this.objects[i][3] + 86 + (this.objects[i][4] % 2 << 1) + 4, 112, 32, 16, 16);
            } else {
               this.renderer.drawSpriteRegion(graphics, 157, this.objects[i][2], this.objects[i][3] + 86 + (this.objects[i][4] % 2 << 1) + 2, 112, 32, 16, 16);
            }
            break;
         case 8:
            if(this.objects[i][1] == 10) {
               // Type 8 uses a 32x32 region shifted 9 px left and 16 px up from its position.
               this.renderer.drawSpriteRegion(graphics, 157, this.objects[i][2] - 9, this.objects[i][3] + 86 + (this.objects[i][4] % 2 << 1) + 4 - 16, 96, 112, 32, 32);
            } else {
               this.renderer.drawSpriteRegion(graphics, 157, this.objects[i][2] - 9, this.objects[i][3] + 86 + (this.objects[i][4] % 2 << 1) + 2 - 16, 96, 112, 32, 32);
            }
            break;
         case 10:
            // Type 10 switches between two frames 17 px wide every 3 ticks.
            int blink = 0 + this.tick / 3 % 2;
            this.renderer.drawSpriteRegion(graphics, 158, this.objects[i][2], this.objects[i][3] + 86, blink * 17, 0, 17, 16);
            break;
         case 11:
            // From the third draw of a type 11 entity on, column 3 is shown, since frame starts at
            // 1 and is raised before the check.
            ++this.frame;
            int column = 2;
            if(this.frame > 3) {
               column = 3;
            }

            this.renderer.drawSpriteRegion(graphics, 158, this.objects[i][2] + 2, this.objects[i][3] + 86, column * 17, 0, 17, 16);
            break;
         // Type 6, type 9 and any other type not listed are not drawn here.
         default:
            break;
         }
      }

   }

   /**
    * Sound effects go through the renderer's playSe, as the constructor does with its sound
    * column.
    */
   private void playSound(int sound) {
      this.renderer.playSe(sound);
   }
}
