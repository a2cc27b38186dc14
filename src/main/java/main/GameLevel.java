/*
 * Runs one of two short timing minigames, chosen by levelType, as a Scene. update steps a small
 * state machine each frame, moves a ball by velocityX and velocityY, and checks keys for a hit
 * inside a narrow frame and position window. It returns 0 to continue, or 1 or -1 to finish.
 * render draws from the frames table but also moves targetX and decrements countdown, so update
 * and render share state and are meant to alternate.
 */
package main;

import javax.microedition.lcdui.Graphics;

public final class GameLevel implements Scene {
	private GameScreen renderer;

	private void playSound(int i) {
		renderer.playSe(i);
	}

	/**
	 * Per level: index 0 is a BGM track, 2 the opening sound, 4 the sound on play's second frame,
	 * and 6 the hit sound. Both rows hold -1 at index 0, so the constructor plays sound 23.
	 */
	private int[][] actions = new int[][] { { -1, -1, 23, -1, 40, 43, 35 },
			{ -1, -1, 23, -1, 40, 43, 35 } };

	GameLevel(GameScreen gameScreen, int i) {
		// sprite frames: { image, srcX, srcY, width, height }
		frames = new int[][] { { 0, 16, 0, 48, 16 }, { 0, 0, 16, 81, 48 },
				{ 0, 0, 0, 16, 16 }, { 1, 0, 0, 80, 56 }, { 1, 0, 56, 80, 56 },
				{ 1, 0, 112, 80, 56 }, { 1, 0, 168, 80, 56 }, { 2, 0, 0, 48, 64 },
				{ 2, 48, 0, 48, 64 }, { 2, 96, 0, 48, 64 }, { 2, 144, 0, 48, 64 },
				{ 2, 0, 64, 48, 64 }, { 2, 48, 64, 48, 64 }, { 2, 96, 64, 48, 64 },
				{ 2, 144, 64, 48, 64 }, { 2, 0, 128, 48, 64 }, { 2, 48, 128, 48, 64 },
				{ 0, 64, 0, 16, 16 }, { 3, 0, 0, 34, 47 }, { 3, 34, 0, 34, 47 },
				{ 3, 68, 0, 34, 47 }, { 3, 102, 0, 34, 47 }, { 4, 0, 0, 64, 44 },
				{ 4, 64, 0, 64, 44 }, { 4, 128, 0, 64, 44 }, { 5, 0, 0, 205, 47 },
				{ 5, 205, 0, 13, 13 }, { 5, 205, 13, 13, 13 } };

		pressed = false;
		countdown = 0;
		targetX = 85;
		targetY = 220;
		renderer = gameScreen;
		levelType = i;
		state = 0;
		timer = 0;
		pressed = false;
		pressFrames = 0;
		fallFrames = 0;

		velocityY = 40;

		distance = 1120;
		if (levelType == 0) {
			altitude = 420;
			side = 0;
			velocityX = 0;
			countdown = 93;
		}
		if (levelType == 1) {
			altitude = 290;
			side = GameScreen.randomInt(2);
			if (side == 0) {
				velocityX = 25;
			} else {
				velocityX = -25;
			}
			countdown = 79;
		}
		renderer.stopBgm();
		if (actions[levelType][0] != -1) {
			renderer.playBgm2(actions[levelType][0]);
			renderer.resumeBgm();
		} else if (actions[levelType][2] != -1) {
			playSound(actions[levelType][2]);
		}
	}

	/**
	 * Type 0 returns 1 if the ball passes 2600 after any press, and -1 if it passes 2600 unpressed
	 * or a hit ball drops below -1900. Type 1 returns -1 past 2700, and 1 once altitude is at or
	 * below 0 with distance outside -300..2700.
	 */
	public final int update(int keyCode, int i) {
		if (velocityY < 0) {
			fallFrames++;
		}
		timer++;
		if (levelType == 0) {
			switch (state) {
			default:
				break;

			case 0:
				if (timer > 19) {
					timer = 0;
					state = 1;
				}
				break;

			case 1:
				if (timer > 9) {
					timer = 0;
					state = 2;
					jumpOffset = 15;
					jumpSpeed = 34;
				}
				break;

			case 2:
				if (timer == 2) {
					playSound(actions[levelType][4]);
				}
				if (timer > 9) {
					// jumpOffset goes 15, 49, 81, and so on, because jumpSpeed drops by 2 each
					// step. render lifts sprite 2 by jumpOffset/10.
					if (velocityY > 0) {
						jumpOffset += jumpSpeed;
						jumpSpeed -= 2;
					}
					altitude += velocityY;
					distance += velocityX;
					if (altitude > 2600) {
						if (pressFrames > 0) {
							return 1;
						}
						return -1;
					}
					if (altitude < -1900) {
						return -1;
					}
				}
				int j = keyCode;
				if (!pressed && (j == 16 || j == 5 || j == 17)) {
					pressed = true;
				}
				if (pressed) {
					pressFrames++;
					// pressFrames counts every update after the first press, so only the 2nd and
					// 3rd updates can hit. Altitude climbs 40 per update from 420, so the in-band
					// values are 1740 to 1900, and distance stays 1120 until a hit. A hit on the
					// 3rd update reverses velocityX.
					if (pressFrames > 1 && pressFrames < 4 && altitude > 1720
							&& altitude < 1920 && distance > 980 && distance < 1260) {
						altitude = 1780;
						velocityY = -200;
						velocityX = GameScreen.randomInt(30) + 20;
						side = 0;
						playSound(actions[levelType][6]);
						if (pressFrames == 3) {
							velocityX = -velocityX;
						}
					}
				}
				break;
			}
		} else if (levelType == 1) {
			switch (state) {
			case 0:
				if (timer > 9) {
					timer = 0;
					state = 2;
				}
				break;

			case 2:
				if (timer == 2) {
					playSound(actions[levelType][4]);
				}
				if (timer > 9) {
					altitude += velocityY;
					distance += velocityX;
					if (altitude > 2700) {
						return -1;
					}
					if (altitude <= 0 && (distance < -300 || distance > 2700)) {
						return 1;
					}
				}
				if (!pressed && (keyCode == 13 || keyCode == 4)) {
					pressed = true;
					flipDir = -1;
				} else if (!pressed && (keyCode == 14 || keyCode == 6)) {
					pressed = true;
					flipDir = 1;
				}
				if (pressed) {
					pressFrames++;
					// Altitude climbs 40 per move from 290, so it is 1210 after 23 moves and 1250
					// after 24. With one render per update, drawBall moves targetX to 85 plus or
					// minus (1+2+...+n); it first reaches 140 or 30 after the render at
					// pressFrames 10, so only the check at pressFrames 11 passes the position
					// test.
					if (pressFrames > 9 && pressFrames < 12
							&& (side == 1 && flipDir == -1 || side == 0 && flipDir == 1)
							&& (altitude == 1210 || altitude == 1250) && (targetX <= 33 || targetX >= 137)) {
						altitude = 900;
						velocityY = -50;
						if (velocityX < 0) {
							velocityX -= 20;
						} else {
							velocityX += 20;
						}
						side = 0;
						playSound(actions[levelType][6]);
						if (pressFrames == 10) {
							velocityX = -velocityX;
						}
					}
				}
				break;
			}
		}
		return 0;
	}

	public final void render(Graphics g) {
		GameScreen.setRgb(g, 255, 255, 255);
		g.fillRect(0, 0, 240, 300);
		if (levelType == 0) {
			drawSprite(g, 96, 52, 0);
			drawSprite(g, 80, 180, 1);
		}
		if (levelType == 0) {
			switch (state) {
			default:
				break;

			case 0:
				drawSprite(g, 94, 12, 15 + timer / 5 % 2);
				drawIndicator(g);
				break;

			case 1:
				drawSprite(g, 94, 12, 11);
				drawIndicator(g);
				break;

			case 2:
				int curIndex = 11 + timer / 3;
				if (curIndex > 14) {
					curIndex = 14;
				}
				drawSprite(g, 94, 12, curIndex);
				drawIndicator(g);
				if (timer > 9) {
					int ballY = altitude / 10;
					if (velocityY > 0) {
						drawSprite(g, distance / 10, ballY + 15, 17);
					} else {
						// After a hit, sprite 17 drops 8 pixels further for each falling frame.
						drawSprite(g, distance / 10, ballY + 15 + (fallFrames << 3), 17);
					}
					if (velocityY > 0) {
						ballY -= jumpOffset / 10;
					}
					drawSprite(g, distance / 10, ballY, 2);
				}
				break;
			}
		} else if (levelType == 1) {
			switch (state) {
			default:
				break;

			case 0:
				drawSprite(g, 94, 12, 18);
				drawSprite(g, 100, 45, 26);
				drawSprite(g, 17, 270, 25);
				drawBall(g);
				break;

			case 2:
				// Frames 18 to 20 advance every three updates. From timer 9, frame 21 holds and
				// sprites 26 and 27 follow altitude at one-fifth scale.
				int frame = 18 + timer / 3;
				if (frame > 20) {
					frame = 21;
					int ballY = altitude / 5;
					drawSprite(g, distance / 10, ballY, 26);
					if (velocityY > 0) {
						ballY += 15;
					} else {
						ballY += fallFrames * 3;
					}
					drawSprite(g, distance / 10, ballY, 27);
				} else {
					drawSprite(g, 100, 45, 26);
				}
				drawSprite(g, 94, 12, frame);
				drawSprite(g, 17, 270, 25);
				drawBall(g);
				break;
			}
		}
		// countdown drops once per render call, starting at 93 or 79.
		renderer.drawNumber(g, countdown, 270);
		countdown--;
	}

	/**
	 * Until pressFrames passes 10, shows frame 23 plus flipDir and shifts targetX by pressFrames,
	 * which update reads in its type 1 hit test.
	 */
	private void drawBall(Graphics g) {
		int i = 23;
		if (flipDir != 0) {
			if (pressFrames > 10) {
				i = 23;
			} else {
				i = 23 + flipDir;
				if (flipDir == 1) {
					targetX += pressFrames;
				} else {
					targetX -= pressFrames;
				}
			}
		}
		drawSprite(g, targetX, targetY, i);
	}

	private void drawIndicator(Graphics g) {
		int i = 3 + pressFrames / 2;
		if (i > 6) {
			i = 6;
		}
		drawSprite(g, 56, 164, i);
	}

	/**
	 * Rows are {sheet, srcX, srcY, width, height}. Sheets 0 to 5 each pick the image id passed to
	 * drawSpriteRegion, and any other sheet draws nothing.
	 */
	private void drawSprite(Graphics g, int x, int y, int type) {
		int frameType = frames[type][0];
		if (frameType == 0) {
			renderer.drawSpriteRegion(g, 122, x, y, frames[type][1], frames[type][2],
					frames[type][3], frames[type][4]);
		} else if (frameType == 1) {
			renderer.drawSpriteRegion(g, 121, x, y, frames[type][1], frames[type][2],
					frames[type][3], frames[type][4]);
		} else if (frameType == 2) {
			renderer.drawSpriteRegion(g, 120, x, y, frames[type][1], frames[type][2],
					frames[type][3], frames[type][4]);
		} else if (frameType == 3) {
			renderer.drawSpriteRegion(g, 59, x, y, frames[type][1], frames[type][2],
					frames[type][3], frames[type][4]);
		} else if (frameType == 4) {
			renderer.drawSpriteRegion(g, 60, x, y, frames[type][1], frames[type][2],
					frames[type][3], frames[type][4]);
		} else if (frameType == 5) {
			renderer.drawSpriteRegion(g, 61, x, y, frames[type][1], frames[type][2],
					frames[type][3], frames[type][4]);
		}
	}

	private int state;

	private int timer;

	private int levelType;

	private int fallFrames;

	private int[][] frames;

	private boolean pressed;

	private int pressFrames;

	/**
	 * Stays 0 until a type 1 press, then becomes -1 for keys 13 or 4 and 1 for keys 14 or 6.
	 */
	private int flipDir;

	private int altitude;

	private int velocityY;

	private int distance;

	private int velocityX;

	private int side;

	private int jumpOffset;

	private int jumpSpeed;

	private int countdown;

	private int targetX;

	private int targetY;
}
