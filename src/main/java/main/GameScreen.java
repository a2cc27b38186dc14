/*
 * Runs a 240x320 J2ME game screen as a per-frame state machine. Each call to tick reads a key,
 * runs the case for the number held in stateMachine, records the next state, and sets bits in
 * drawMask; render then paints the screens those bits name and clears the mask. Loading is spread
 * over several ticks by loadResources. After it come the cover, the title and mode menus, a
 * shuffled run of stages with progress kept in the 1024-byte saveData image, a practice list, help
 * pages, pause and confirm dialogs, and exit screens. Scenes are built by createSceneByType and
 * then updated and drawn through currentScene. Sprites load on demand through an eight-slot
 * eviction ring, and music and effects go through the shared SoundPlayer.
 */
package main;

import gmode.framework.GmApplication;
import gmode.framework.PlatformLinkThread;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import javax.microedition.io.StreamConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import unnamed.BaseCanvas;
import unnamed.CyclicCounter;
import unnamed.ErrorAlert;
import unnamed.Flags;
import unnamed.LoadingScreen;
import unnamed.MidiClip;
import unnamed.ScreenPainter;
import unnamed.StateQueue;

public final class GameScreen extends BaseCanvas implements GameData {

	/**
	 * Loaded on first entry to state 134 or 137 and drawn by the exit-link branches of render;
	 * exitImage is loaded likewise in state 138.
	 */
	private Image logoImage = null;
	private Image exitImage = null;
	/**
	 * Width of one CJK character in the small monospace font, measured in the constructor; dialog
	 * text is centred by assuming every character has this width.
	 */
	private static int charWidth;
	/**
	 * Soft-key labels set through setStatusText, which turns null into an empty string; render
	 * draws them in the bar below y 300.
	 */
	private static String softLeft = null;
	private static String softRight = null;
	private static ScreenPainter painter = new ScreenPainter();
	private static Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private boolean started;
	/**
	 * Sprite slots indexed by image number, filled by loadImage; ensureImageLoaded clears old
	 * slots to keep memory bounded.
	 */
	private static Image[] spr = new Image[161];
	private static SoundPlayer soundManager = SoundPlayer.getInstance();
	/**
	 * MIDI clips for both music and effects, filled ten per loading step in steps 3 to 8, with six
	 * in the last step.
	 */
	private static MidiClip[] bgmClips = new MidiClip[56];
	private static Image previewImage;
	// 选关预览用的离屏画布
	private static Graphics previewGraphics = (previewImage = Image.createImage(240, 300)).getGraphics();
	/**
	 * Holds the state number; tick reads it once at the start, and each case writes the state for
	 * the next tick.
	 */
	private static StateQueue stateMachine = new StateQueue(10);
	/**
	 * Bit set chosen by tick for the frame and read by render, which resets it to 0 after drawing,
	 * so each state sets its bits again every tick.
	 */
	private static int drawMask;
	/**
	 * Stages cleared among the last five, computed in state 62 and clamped to an index of
	 * passNames.
	 */
	private int passed;
	private String[] passNames;
	/**
	 * Sub-scene within the current stage; createScene and state 54 multiply it by four to find the
	 * layout group.
	 */
	private int partIndex;
	/**
	 * Frame counter for the stage-number screen (state 53) and the five-stage comment screen
	 * (state 64).
	 */
	private int waitCount;
	/**
	 * Non-zero value returned by currentScene.update in state 55 and read by state 56: 1 counts as
	 * cleared and -1 as missed.
	 */
	private int sceneResult;
	/**
	 * This tick's state, copied from stateMachine; render, playBgm2, playSe and resumeBgm also
	 * branch on it.
	 */
	private volatile int state;
	/**
	 * Set when the engine reports a resume; render then redraws the confirm box if state 122 is
	 * showing, and clears the flag.
	 */
	private boolean repaintAll;
	/**
	 * X positions of the two scrolling strips on the cover and title. scrollX drops 1 a tick and
	 * wraps from -67 to 240; scrollY drops 2 and wraps from -34 to 240. Both start and wrap on
	 * values that hit the limits exactly (40 counts down to -67, and 210 counts by twos to -34).
	 */
	private int scrollX;
	private int scrollY;
	/**
	 * Row of quoteText shown on the five-stage comment screen, picked in state 62.
	 */
	private int commentIndex;
	/**
	 * Position in the practice list, tab*10 + row reduced modulo shuffleOrder.length, and an index
	 * into practiceOrder.
	 */
	private int gameIndex;
	/**
	 * Seven tabs of ten rows in the practice list; render draws seven tab headers and ten rows for
	 * the current tab.
	 */
	private static CyclicCounter tabCounter = new CyclicCounter(7);
	private static CyclicCounter rowCounter = new CyclicCounter(10);
	/**
	 * Current help or intro page; the help screens wrap it by (page + allPages) % allPages, while
	 * state 48 ends the intro once it reaches allPages.
	 */
	private int page;
	private int allPages;
	/**
	 * Frames since a result screen opened; the radar grows with it, the rank box appears after 5,
	 * the title after 10, and the back key is accepted only after 5.
	 */
	private int endingTime;
	/**
	 * Position in shuffleOrder of the stage being played; writeStage saves the next position at
	 * saveData[231].
	 */
	private int stageNo;
	/**
	 * Length of a run; state 32 sets it from shuffleOrder, and state 52 ends the run once stageNo
	 * reaches it.
	 */
	private int totalGames;
	// 各类型的通过率
	private static int[] passRates = new int[6];
	// 各类型的关卡数
	private static int[] categoryCounts = new int[6];
	// 各类型的通过数
	private static int[] passCounts = new int[6];
	/**
	 * Index into rankTitles, set by rankFromScore on the result screens.
	 */
	private int rankIndex;
	private String[] rankTitles;
	// 称号的分数边界
	private static int[] rankBounds = { 70, 63, 57, 51, 45 };
	private Scene currentScene;
	/**
	 * Scene type used to build currentScene; state 55 and render update and draw only the listed
	 * types.
	 */
	private int screenType;
	private final LoadingScreen loading;
	/**
	 * Progress value passed to loading.paint, raised by 10 at each loading step up to 100.
	 */
	private int loadCounter;
	/**
	 * Next step of loadResources; it goes up after every step except the final one, which returns
	 * true instead.
	 */
	private int loadIndex;
	/**
	 * Base names of the MIDI clips read in loading step 1; bgmClips[i] loads "/" +
	 * resourceNames[i] + ".MID".
	 */
	private static String[] resourceNames;
	/**
	 * Image file names indexed by sprite number, used by loadImage.
	 */
	private static String[] imageNames;
	// 图片缓存，最多保留8张动态载入的图片
	private static int[] cache = new int[8];
	/**
	 * Next slot of cache to overwrite; it wraps modulo 8.
	 */
	private static int cacheIndex = 0;
	/**
	 * Number of sound channels that stopAllChannels and setVolume loop over.
	 */
	private int channelCount;
	/**
	 * Clip ids for music; this file reads only entry 0, as the menu music in states 2, 32 and 34.
	 */
	private int[] bgmTable;
	/**
	 * Id of the clip last set on channel 0 as music, or -1 when none; playBgm2 skips a request for
	 * the same id.
	 */
	private int bgmPlaying;
	/**
	 * Effect id queued by playSe; the end of tick plays it and resets this to -1.
	 */
	private int sePlaying;
	/**
	 * Last volume given to setVolume, 0 to 100 in steps of 20. After a data reset it is divided by
	 * 20 and written back to saveData[2].
	 */
	private static int bgmVolume = 0;
	/**
	 * Save image written whole by saveGame. Bytes 0-1 hold the signature, 2 the volume level, 3 a
	 * finished-run flag, 4 to 6 the poster flags, 10 to 29 the five records and 30 to 229
	 * lastProgress. Bytes from 230 on hold the run in progress, written by writeStage and read
	 * back by state 42.
	 */
	public byte[] saveData;
	/**
	 * Row of saveTemplates copied by resetSaveData, which sets it to 0.
	 */
	private int saveIndex;
	private final int[][] saveTemplates;
	/**
	 * Level numbers that set flag byte 4+i when they are played in a run (state 56).
	 */
	private final int[] posters;
	private int selectedOption;
	/**
	 * Score for the endless modes, raised by one for each update result of 1 and capped at
	 * 999999999.
	 */
	private int playScore;
	/**
	 * Best playScore for each play-menu option, stored big-endian at saveData[10 + 4*i].
	 */
	private int[] records;
	/**
	 * Result for each run position: 1 cleared, 0 not. It is saved by writeStage and restored by
	 * state 42.
	 */
	private byte[] progressBackup;
	/**
	 * Results of the last finished run indexed by level number, saved at bytes 30 to 229.
	 */
	private byte[] lastProgress;
	/**
	 * Divisor for each radar axis; at 100 a pass rate in percent maps straight onto the axis
	 * length.
	 */
	private int[] radarScale;
	/**
	 * Seeded in loading step 9, so randomInt and reorderStages need that step to have run first.
	 */
	private static Random random;
	private ItemMenu menuStart;
	private ItemMenu menuPlay;
	private ItemMenu menuHelp;
	private ItemMenu menuPause;
	/**
	 * Set when the pause menu opens help (92), so help returns to the paused state. In states 35,
	 * 55 and 73 it then sets reopenPause, and the tick after that reopens the pause menu and
	 * clears reopenPause.
	 */
	private static boolean returnToPause = false;
	private static boolean reopenPause = false;
	/**
	 * Index into warns for the dialog text; 0 selects the empty line.
	 */
	private int dialogIndex;
	/**
	 * State entered when the confirm dialog answers 1; returnState is resumed when the pause menu
	 * closes or the confirm is cancelled.
	 */
	private int nextState;
	private int returnState;
	private ItemMenu dialogMenu;
	private String[] warns;
	/**
	 * Last type passed to setSoftKeys; starting at -1 makes the first call always set labels.
	 */
	private int softKeyType;
	private FadeTransition transition;
	/**
	 * True after gotoSceneLater. While it is set, tick clears the soft keys and passes 10 to
	 * stateMachine.set every tick, until the transition reports a negative state.
	 */
	private boolean disabled;

	/**
	 * 构造方法
	 */
	public GameScreen(GmApplication app) {
		super(app);

		started = false;
		passed = 0;

		passNames = new String[] { "\u30fb\u30fb\u30fb", "难以启齿", "马马虎虎", "潜力无穷",
				"得心应手", "无人能及" };

		partIndex = 0;
		waitCount = 0;
		sceneResult = 0;

		repaintAll = false;
		scrollX = 40;
		scrollY = 210;
		commentIndex = -1;
		gameIndex = 0;

		page = 0;
		allPages = 3;
		endingTime = 0;
		stageNo = 0;
		totalGames = 70;
		rankIndex = 0;

		rankTitles = new String[] { "神人", "菜鸟", "圣斗士", "草根一族", "富二代", "90后", "普度众生", "爱心大使",
				"知心大姐", "俯卧撑", "外交大使", "花花公子", "能说会道", "御宅族", "领导", "纯爷们",
				"跑龙套的", "打酱油的", "外星人", "智者", "小聪明", "很傻很天真", "达人", "犀利哥", "屁民", "脑残", "", "" };

		screenType = 0;
		// The loading screen is sized to the canvas, while the game screens draw to fixed 240x300
		// coordinates.
		loading = new LoadingScreen(getScreenWidth(), getScreenHeight(), "正在加载...", "\u00a92011 Example Studio");
		loadCounter = 0;
		loadIndex = 0;
		channelCount = 1;
		bgmTable = new int[] { 18, 27, 3, 13, 26, 32, 36, 41, 27, 46, 47, 48 };

		// 长音
		bgmPlaying = -1;

		// 短音
		sePlaying = -1;

		// 1024 bytes, matching the loop bound in resetSaveData and the full write in saveGame.
		saveData = new byte[1024];
		saveIndex = 0;

		// 存档的初始内容
		saveTemplates = new int[][] { { 92, 32, 0, 0, 0, 0, 0, 0, 0 },
				{ 92, 32, 0, 1, 1, 1, 1, 0, 0 } };

		posters = new int[] { 77, 89, 16 };

		selectedOption = 0;
		playScore = 0;

		// 各个玩法的分数(最高值)
		records = new int[5];

		progressBackup = new byte[200];
		lastProgress = new byte[200];

		radarScale = new int[] { 100, 100, 100, 100, 100, 100 };

		menuStart = new ItemMenu(this, 4);
		menuPlay = new ItemMenu(this, 5);
		menuHelp = new ItemMenu(this, 1);
		menuPause = new ItemMenu(this, 2);

		dialogIndex = 0;
		nextState = -1;
		returnState = -1;
		dialogMenu = new ItemMenu(this, 3);

		warns = new String[] { "", "你要初始化游戏数据？", "是否返回主菜单？",
				"您确定要退出游戏吗？" };

		softKeyType = -1;
		transition = new FadeTransition(this);
		disabled = false;

		// Measured once here; the dialog in render multiplies it by the warning length to centre
		// the text.
		charWidth = font.stringWidth("中");

		// 设置默认状态
		stateMachine.set(0);
	}

	/**
	 * Makes this screen the engine's scene; tick skips repainting whenever the controller's scene
	 * is no longer this one.
	 */
	public final void launch() {
		engine.setScene(this);
	}

	/**
	 * Fisher–Yates shuffle: randomInt(i + 1) picks a slot in 0..i to swap with slot i. At i = 0
	 * the only choice is 0, so the last step swaps a slot with itself.
	 */
	private void reorderStages() {
		// 乱序
		for (int i = shuffleOrder.length - 1; i >= 0; i--) {
			int index = randomInt(i + 1);
			int t = shuffleOrder[index];
			shuffleOrder[index] = shuffleOrder[i];
			shuffleOrder[i] = t;
		}
	}

	public final void tick() {
		try {
			// Marks the engine active every frame before any input is read.
			engine.setActive(true);

			// 获取按键信息
			int key = getInput().getKey();
			// With no direction reported, number and navigation key codes stand in for directions:
			// 2/12 up, 8/15 down, 4/13 left, 6/14 right, 5/16 fire. Codes 17 and 18 act as left
			// and right soft keys, as in state 137, where 17 returns to the title and 18 moves on
			// to 138.
			int direction;
			if ((direction = getInput().getDirection()) == 0) {
				if (key == 2 || key == 12) {
					direction = GameCanvas.UP_PRESSED;
				} else if (key == 8 || key == 15) {
					direction = GameCanvas.DOWN_PRESSED;
				} else if (key == 4 || key == 13) {
					direction = GameCanvas.LEFT_PRESSED;
				} else if (key == 6 || key == 14) {
					direction = GameCanvas.RIGHT_PRESSED;
				} else if (key == 5 || key == 16) {
					direction = GameCanvas.FIRE_PRESSED;
				}
			}

			// 如果是从其他应用程序中切换回来
			if (engine.isResumed()) {
				// Marks the screen for a full redraw and restarts the music track that was
				// playing.
				repaintAll = true;
				engine.clearResumed();
				SoundPlayer.getInstance().resumeTrack();
			}

			// 遮罩特效
			transition.tick();
			if (disabled) {
				setSoftKeys(0);
				stateMachine.set(10);
				if (transition.getState() < 0) {
					disabled = false;
				}
			}

			// Read after the disabled check, so a set(10) made above is seen on this tick.
			state = stateMachine.get();

			// 暂停画面时吞掉按键
			if (Flags.pauseCover) {
				// Sound stays stopped every tick while the cover is up. Confirm or left soft
				// clears the cover and resumes music, except in states that keep music silent: the
				// stage intro, result, dialog, practice and exit screens.
				soundManager.stopAll();
				if (key == 17 || key == 16 || key == 5) {
					Flags.pauseCover = false;
					if (state != 53 && state != 64 && state != 67 && state != 78 && state != 122
							&& state != 137 && state != 138 && state != 84 && state != 49) {
						soundManager.resumeTrack();
					}
				}
				// The keypress that lifts the cover is swallowed, so it does not also act in the
				// state below.
				key = -1;
				direction = 0;
				// Checked again because the cover may have just been lifted. With the cover still
				// up, the stage-number wait restarts, and state 55 runs as 53 this tick, so the
				// scene is not updated while covered.
				if (Flags.pauseCover && state == 53) {
					waitCount = 1;
				} else if (Flags.pauseCover && state == 55) {
					state = 53;
				}
			}

			// State as run this tick; menus return it unchanged when nothing is chosen, which is
			// how the cases tell a choice from no choice.
			int current = state;
			switch (state) {
			// 初始化画面
			case 0:
				setSoftKeys(0);
				// Each call does one loading step; state 0 repeats until loadResources returns
				// true at its final step.
				if (loadResources()) {
					stateMachine.set(2);
					break;
				}
				stateMachine.set(0);
				break;

			case 2:
				if (bgmPlaying != 0) {
					playBgm2(bgmTable[0]);
					resumeBgm();
				}
				// practiceOrder takes a copy of shuffleOrder here, before any new game reshuffles it.
				// The practice list (states 72..78, via createScene) keeps this order while
				// shuffleOrder changes with every run.
				System.arraycopy(shuffleOrder, 0, practiceOrder, 0, shuffleOrder.length);
				stateMachine.set(41);
				break;

			case 32:
				setSoftKeys(0);
				totalGames = shuffleOrder.length;
				System.gc();
				stateMachine.set(33);
				// 清空输入
				resetInput();
				if (bgmPlaying == -1 && bgmPlaying != 0) {
					playBgm2(bgmTable[0]);
					resumeBgm();
				}
				drawMask = 4;
				gotoScene(6, false);
				menuStart.updateState();
				menuPlay.updateState();
				break;

			case 33: {
				setSoftKeys(1);
				// handleKey returns the chosen state number, or 33 when nothing is chosen.
				int r = menuStart.handleKey(33, key);
				// Right soft on the title stops all sound and opens the exit confirmation (137).
				if (key == 18) {
					soundManager.stopAll();
					stateMachine.set(137);
					break;
				}
				// 判断菜单的选择动作
				if (r != current) {
					stateMachine.set(r);
					gotoSceneLater(6, true);
					break;
				}
				// Keeps the title strips moving; see scrollX for the wrap points.
				scrollX--;
				scrollY -= 2;
				if (scrollX == -67) {
					scrollX = 240;
				}
				if (scrollY == -34) {
					scrollY = 240;
				}
				drawMask = 4;
				stateMachine.set(33);
				break;
			}

			case 34:
				setSoftKeys(10);
				if (bgmPlaying != 0) {
					playBgm2(bgmTable[0]);
					resumeBgm();
				}
				drawMask = 8;
				stateMachine.set(35);
				gotoScene(5, false);
				break;

			case 35: {
				setSoftKeys(10);
				int r = menuPlay.handleKey(35, key);
				drawMask = 8;
				selectedOption = menuPlay.getCursor();
				// Right soft, or a pending reopenPause, falls through to the pause menu;
				// openDialog goes to 84 because the state is not 83.
				if (r >= 0 && key != 18 && !reopenPause) {
					if (r != current) {
						stateMachine.set(r);
						gotoSceneLater(5, true);
						break;
					}
					if (returnToPause) {
						reopenPause = true;
					}
					stateMachine.set(35);
					break;
				}
				reopenPause = false;
				openDialog(2, 32, 35, 1024);
				break;
			}

			case 36: {
				stopBgm();
				partIndex = 0;
				screenType = 0;
				int param = 0;
				// Option 0 builds scene type 0 with parameter 9, and option 1 type 6 with
				// parameter 2; other options keep type 0 with parameter 0.
				if (selectedOption == 0) {
					screenType = 0;
					param = 9;
				} else if (selectedOption == 1) {
					screenType = 6;
					param = 2;
				}
				playScore = 0;
				currentScene = createSceneByType(screenType, param);
				stateMachine.set(38);
				gotoScene(6, false);
				setSoftKeys(3);
				break;
			}

			case 38: {
				int ret;
				// Result 1 scores a point, -1 ends the mode, and other non-zero results are
				// ignored.
				if ((ret = currentScene.update(key, direction)) != 0) {
					if (ret == 1) {
						playScore++;
						// 如果超过上限，就收敛
						if (999999999 < playScore) {
							playScore = 999999999;
						}
					} else if (ret == -1) {
						stateMachine.set(39);
						break;
					}
				}
				if (key == 18) {
					stateMachine.set(39);
					break;
				}
				stateMachine.set(38);
				drawMask = 16;
				break;
			}

			case 39:
				stopBgm();
				// Only a better score replaces the stored record, before saving.
				if (records[selectedOption] < playScore) {
					records[selectedOption] = playScore;
				}
				saveGame();
				stateMachine.set(34);
				gotoSceneLater(5, true);
				resetInput();
				break;

			case 41:
				gotoScene(6, false);
				drawMask = 512;
				// Any key code of 0 or above leaves the cover; the pause-cover code above uses -1
				// for no key.
				if (key >= 0) {
					stateMachine.set(32);
					break;
				}
				scrollX--;
				scrollY -= 2;
				if (scrollX == -67) {
					scrollX = 240;
				}
				if (scrollY == -34) {
					scrollY = 240;
				}
				stateMachine.set(41);
				break;

			// 读取存档继续游戏
			case 42: {
				setSoftKeys(0);
				stopBgm();
				partIndex = 0;
				page = 0;
				int offset = 232;
				// Reads back the layout writeStage uses: position at 231, results from 232, and
				// the shuffled order from 431.
				stageNo = saveData[231];
				for (int i = 0; i < progressBackup.length; i++) {
					progressBackup[i] = saveData[offset++];
				}
				int backupOffset = 431;
				for (int i = 0; i < shuffleOrder.length; i++) {
					shuffleOrder[i] = saveData[backupOffset++];
				}
				stateMachine.set(52);
				gotoSceneLater(5, true);
				break;
			}

			// 新游戏
			case 43:
				// A new game gets a fresh order, and every result and category count is cleared
				// before the intro page.
				reorderStages();
				setSoftKeys(0);
				stageNo = 0;
				passed = 0;
				partIndex = 0;
				page = 0;
				for (int i = 0; i < 200; i++) {
					progressBackup[i] = 0;
				}
				clearSectorCounts();
				drawMask = 64;
				stateMachine.set(47);
				gotoScene(12, false);
				break;

			case 47:
				setSoftKeys(6);
				// Only confirm, left soft or 5 leaves the intro; every other key redraws it.
				if (key != 17 && key != 16 && key != 5) {
					drawMask = 64;
					stateMachine.set(47);
					break;
				}
				stateMachine.set(48);
				gotoScene(5, false);
				break;

			case 48:
				if (key == 17 || key == 16 || key == 5) {
					page++;
					// With allPages = 3, the third confirm saves position 0 and starts the run.
					if (allPages <= page) {
						writeStage(0);
						stateMachine.set(52);
						gotoSceneLater(5, true);
						break;
					}
					gotoScene(5, false);
				}
				drawMask = 128;
				stateMachine.set(48);
				break;

			// 挑战失败
			case 49:
				setSoftKeys(7);
				stopBgm();
				drawMask = 2048;
				// Both answers wipe the save data except the volume level and clear the run.
				// Confirm, left soft or 5 restarts at stage 0 (52), right soft returns to the
				// title, and other keys keep the screen.
				if (key != 16 && key != 17 && key != 5) {
					if (key == 18) {
						resetSaveData();
						saveData[2] = (byte) (bgmVolume / 20);
						saveGame();
						menuStart.setCursor(1);
						menuStart.updateState();
						menuPlay.updateState();
						stageNo = 0;
						for (int i = 0; i < 200; i++) {
							progressBackup[i] = 0;
						}
						clearSectorCounts();
						stateMachine.set(32);
						gotoSceneLater(5, true);
						break;
					}
					stateMachine.set(49);
					break;
				}
				resetSaveData();
				saveData[2] = (byte) (bgmVolume / 20);
				saveGame();
				menuStart.setCursor(1);
				menuStart.updateState();
				menuPlay.updateState();
				stageNo = 0;
				for (int i = 0; i < 200; i++) {
					progressBackup[i] = 0;
				}
				clearSectorCounts();
				stateMachine.set(52);
				gotoSceneLater(5, true);
				break;

			case 52:
				setSoftKeys(0);
				waitCount = 0;
				partIndex = 0;
				stopBgm();
				// Falls through into 53 with no break while stages remain, so the number screen
				// starts on this same tick.
				if (totalGames <= stageNo) {
					stateMachine.set(66);
					break;
				}
			case 53:
				drawMask = 256;
				// The stage number stays up for 26 ticks. A confirm press sets the count to 25,
				// which the increment makes 26, so play starts on the next tick.
				if (25 < waitCount) {
					stateMachine.set(54);
					gotoSceneLater(5, true);
				} else {
					if (key == 16 || key == 17 || key == 5) {
						waitCount = 25;
					}
					stateMachine.set(53);
					waitCount++;
				}
				break;

			case 54:
				setSoftKeys(0);
				try {
					// Same lookup as createScene, but through shuffleOrder; partIndex picks the
					// sub-scene. If it throws, currentScene keeps the previous scene.
					int i = partIndex << 2;
					if (levelLayouts[shuffleOrder[stageNo]].length <= i) {
						i = 0;
					}
					screenType = levelLayouts[shuffleOrder[stageNo]][i];
					int j = levelLayouts[shuffleOrder[stageNo]][i + 1];
					currentScene = createSceneByType(screenType, j);
				} catch (Exception e) {
				}
				stateMachine.set(55);
				resetInput();
				gotoScene(6, false);
				System.gc();
				break;

			case 55: {
				setSoftKeys(2);
				int next;
				// Only these scene types are updated. A zero result leaves the inner block, falls
				// through to default, and stays in 55; any type not listed also stays there
				// without updating.
				switch (screenType) {
				case -1:
				case 0:
				case 1:
				case 3:
				case 4:
				case 6:
				case 8:
				case 9:
				case 10:
				case 11:
				case 13:
				case 14: {
					int ret;
					if ((ret = currentScene.update(key, direction)) != 0) {
						// Result 2 moves to the next sub-scene by rebuilding in state 54; any
						// other non-zero result is stored and judged in 56.
						if (ret == 2) {
							partIndex++;
							next = 54;
							break;
						}
						sceneResult = ret;
						next = 56;
						break;
					}
				}
				default:
					next = 55;
					break;
				}
				// A state change made here takes effect at once; only while staying in 55 is the
				// pause key checked.
				if (next != current) {
					stateMachine.set(next);
					break;
				}
				if (key != 18 && !reopenPause) {
					if (returnToPause) {
						reopenPause = true;
					}
					stateMachine.set(55);
					drawMask = 1024;
					break;
				}
				reopenPause = false;
				openDialog(2, 32, 55, 1024);
				break;
			}

			// 一关结束后的处理
			case 56: {
				int result;
				// A clear marks the position and saves the next position at once. A miss counts
				// every cleared position so far before deciding.
				if ((result = sceneResult) == 1) {
					progressBackup[stageNo] = 1;
					writeStage(stageNo + 1);
				} else if (result == -1) {
					int cleared = 0;
					for (int i = 0; i < progressBackup.length; i++) {
						if (progressBackup[i] == 1) {
							cleared++;
						}
					}
					// 通过率低于85%就挑战失败
					if (cleared * 100 / (stageNo + 1) < 85) {
						// The order is reshuffled before the failure screen, so a restart from
						// there gets a new order.
						reorderStages();
						stateMachine.set(49);
						gotoSceneLater(5, true);
						break;
					}
					progressBackup[stageNo] = 0;
					writeStage(stageNo + 1);
				}
				// Sets the flag byte for any poster level just played, whatever the result.
				for (int i = 0; i < posters.length; i++) {
					if (posters[i] == shuffleOrder[stageNo]) {
						saveData[i + 4] = 1;
					}
				}
				saveGame();
				stageNo++;
				// stageNo was advanced first, so the comment screen follows positions 5, 10, 15
				// and so on.
				if (stageNo % 5 == 0) {
					stateMachine.set(62);
					break;
				}
				partIndex = 0;
				stateMachine.set(52);
				drawMask = 0;
				break;
			}

			// 每五关的评语
			case 62:
				stopBgm();
				waitCount = 0;
				stateMachine.set(64);
				setSoftKeys(0);
				gotoScene(5, false);
				passed = 0;
				for (int i = 0; i < shuffleOrder.length; i++) {
					if (progressBackup[stageNo - 5 + i] == 1) {
						passed++;
					}
				}
				// Guards a count that could only go below 0 through a change to the loop above.
				if (passed < 0) {
					passed = 0;
				}
				// passed is clamped to 0..5 to match the six names. 5 picks comment 0..2, 4 picks
				// 3..5 and anything lower picks 6..9, so quoteText needs at least 10 entries.
				if (passNames.length <= passed) {
					passed = passNames.length - 1;
				}
				if (passed == 5) {
					commentIndex = randomInt(3);
					break;
				}
				if (passed == 4) {
					commentIndex = 3 + randomInt(3);
					break;
				}
				commentIndex = 6 + randomInt(4);
				break;

			case 64:
				drawMask = 65536;
				// The comment stays up for 72 ticks, then the next stage number appears.
				if (waitCount > 70) {
					stateMachine.set(52);
					gotoSceneLater(5, true);
					break;
				}
				waitCount++;
				stateMachine.set(64);
				break;

			// 全部通关后的结算
			case 66:
				endingTime = 0;
				computeSectorScores(stageNo, progressBackup);
				// lastProgress is kept by level, so that 102 can pair it with a later order.
				for (int i = 0; i < shuffleOrder.length; i++) {
					lastProgress[shuffleOrder[i]] = progressBackup[i];
				}
				rankIndex = rankFromScore();
				// Byte 230 at 0 marks that no run is in progress, and byte 3 at 1 marks that a run
				// has been finished.
				saveData[230] = 0;
				saveData[3] = 1;
				saveGame();
			case 67:
				setSoftKeys(3);
				drawMask = 131072;
				// Back leaves only after five frames, so a held key from the last stage does not
				// skip the results.
				if (5 < endingTime && key == 18) {
					stateMachine.set(32);
					gotoSceneLater(5, true);
					break;
				}
				stateMachine.set(67);
				endingTime++;
				break;

			// 选关画面
			case 72:
				stopBgm();
				setSoftKeys(10);
				// Rebuilds the scene for the highlighted entry, updates it once with no key and
				// draws it into previewImage; render copies a window of that image as the preview.
				gameIndex = computeIndex(tabCounter.value(), rowCounter.value());
				currentScene = createScene(gameIndex, 0);
				stateMachine.set(73);
				currentScene.update(0, 0);
				setRgb(previewGraphics, 255, 255, 255);
				previewGraphics.fillRect(0, 0, 240, 300);
				currentScene.render(previewGraphics);
				drawMask = 1048576;
				System.gc();
				break;

			case 73: {
				setSoftKeys(10);
				int previousIndex = gameIndex;
				// Right soft, or a pending reopenPause, opens the pause menu instead of moving the
				// cursor.
				if (key != 18 && !reopenPause) {
					if (returnToPause) {
						reopenPause = true;
					}
					if (key != 16 && key != 17 && key != 5) {
						if (key == 13 || key == 4) {
							tabCounter.decrement();
						} else if (key == 14 || key == 6) {
							tabCounter.increment();
						} else if (key == 12 || key == 2) {
							rowCounter.decrement();
						} else if (key == 15 || key == 8) {
							rowCounter.increment();
						}
						gameIndex = computeIndex(tabCounter.value(), rowCounter.value());
						// A new entry goes back to 72 to rebuild the preview. The same entry
						// updates and redraws the preview every tick, so it animates.
						if (previousIndex != gameIndex) {
							stateMachine.set(72);
							break;
						}
						drawMask = 1048576;
						stateMachine.set(73);
						currentScene.update(0, 0);
						setRgb(previewGraphics, 255, 255, 255);
						previewGraphics.fillRect(0, 0, 240, 300);
						currentScene.render(previewGraphics);
						break;
					}
					// Confirm, left soft or 5 plays the highlighted entry.
					stateMachine.set(74);
					gotoSceneLater(5, true);
					break;
				}
				reopenPause = false;
				openDialog(2, 32, 73, 1024);
				break;
			}

			case 74:
				setSoftKeys(0);
				stopBgm();
				partIndex = 0;
				resetInput();
			// 74 falls through into 75, so part 0 is built on the same tick; 76 goes back to 75
			// for later parts.
			case 75:
				currentScene = createScene(gameIndex, partIndex);
				stateMachine.set(76);
				gotoScene(6, false);
				setSoftKeys(3);
				System.gc();
				break;

			case 76: {
				setSoftKeys(3);
				int ret;
				if ((ret = currentScene.update(key, direction)) != 0) {
					// Result 2 loads the next part, and any other non-zero result shows the
					// description screen (77).
					if (ret == 2) {
						partIndex++;
						stateMachine.set(75);
						break;
					}
					stateMachine.set(77);
					break;
				}
				if (key == 18) {
					stateMachine.set(72);
					gotoSceneLater(5, true);
					break;
				}
				stateMachine.set(76);
				drawMask = 1024;
				break;
			}

			case 77:
				stopBgm();
				resetInput();
			// 77 falls through into 78. Mask 10485760 is 0x800000 | 0x200000: the header bar plus
			// the level description box.
			case 78:
				if (key == 18) {
					stateMachine.set(72);
					gotoSceneLater(5, true);
					break;
				}
				stateMachine.set(78);
				drawMask = 10485760;
				break;

			case 82:
				setSoftKeys(0);
				stateMachine.set(83);
				resetInput();
				// 16777216 is 0x1000000, the help menu background; 83 adds 0x800000 for the header
				// bar.
				drawMask = 16777216;
				break;

			case 83: {
				setSoftKeys(11);
				int r = menuHelp.handleKey(83, key);
				drawMask = 25165824;
				if (r >= 0 && key != 18) {
					// Choice 124 does not go straight to the reset state. It opens a confirm with
					// warning 1, and since the state is 83, openDialog shows box 122 with 124 as
					// nextState.
					if (r == 124) {
						openDialog(1, 124, 83, drawMask);
						break;
					}
					if (r != current) {
						stateMachine.set(r);
						gotoSceneLater(5, true);
						break;
					}
					stateMachine.set(83);
					break;
				}
				// Right soft leaves help for the title, saving first.
				saveGame();
				stateMachine.set(32);
				break;
			}

			// 暂停菜单
			case 84: {
				// The music is stopped while paused over the practice list.
				if (returnState == 73) {
					playBgm2(-1);
					stopBgm();
				}
				int r = menuPause.handleKey(84, key);
				drawMask = 4194304;
				// Choice 42, a right soft press or a negative result closes the menu and resumes
				// returnState.
				if (r >= 0 && r != 42 && key != 18) {
					if (r != current) {
						// Only help (92) keeps returnToPause set, so leaving help returns to the
						// paused state rather than the title.
						if (r == 92) {
							returnToPause = true;
						} else {
							returnToPause = false;
						}
						stateMachine.set(r);
						break;
					}
					returnToPause = true;
					stateMachine.set(84);
					break;
				}
				dialogIndex = 0;
				returnToPause = false;
				stateMachine.set(returnState);
				break;
			}

			// 说明页面
			case 92:
				// Help starts at page 0 and falls through into 93.
				page = 0;
			case 93:
				setSoftKeys(3);
				drawMask = 41943040;
				if (key == 18) {
					if (returnToPause) {
						stateMachine.set(returnState);
					} else {
						stateMachine.set(32);
					}
					gotoSceneLater(5, true);
					break;
				}
				if (key != 13 && key != 12 && key != 2 && key != 4) {
					if (key == 14 || key == 15 || key == 16 || key == 6 || key == 8 || key == 5) {
						page++;
					}
				} else {
					page--;
				}
				// Wraps both ways: page -1 becomes (−1 + 3) % 3 = 2, and page 3 becomes 0.
				page = (page + allPages) % allPages;
				stateMachine.set(93);
				break;

			// 查看上次的结算
			case 102:
				endingTime = 0;
				// Puts the stored per-level results back into the current shuffle order, because
				// computeSectorScores reads categories through shuffleOrder.
				byte[] runProgress = new byte[lastProgress.length];
				for (int i = 0; i < shuffleOrder.length; i++) {
					runProgress[i] = lastProgress[shuffleOrder[i]];
				}
				// Always scores 70 positions, the full length of a finished run.
				computeSectorScores(70, runProgress);
				rankIndex = rankFromScore();
			case 103:
				drawMask = 262144;
				setSoftKeys(3);
				if (5 < endingTime && key == 18) {
					stateMachine.set(32);
					gotoSceneLater(5, true);
					break;
				}
				stateMachine.set(103);
				endingTime++;
				break;

			// 确认对话框
			case 122: {
				soundManager.stopAll();
				int r = dialogMenu.handleKey(0, key);
				// Right soft counts as cancel, whatever the menu returned.
				if (key == 18) {
					r = -1;
				}
				if (r == 1) {
					stopBgm();
					dialogIndex = 0;
					stateMachine.set(nextState);
					break;
				}
				if (r == -1) {
					// Music comes back on cancel, except over the practice list, where it stays
					// off.
					if (returnState != 73) {
						soundManager.resumeTrack();
					}
					dialogIndex = 0;
					if (returnState == 83) {
						stateMachine.set(returnState);
						break;
					}
					reopenPause = false;
					// Cancelling from anywhere but help reopens the pause menu over returnState;
					// openDialog goes to 84 because the state is 122.
					openDialog(2, 32, returnState, 1024);
					break;
				}
				drawMask = 268435456;
				stateMachine.set(122);
				break;
			}

			// 初始化游戏数据
			case 124:
				resetSaveData();
				// The reset clears the volume byte, so it is rebuilt from the current volume
				// before saving.
				saveData[2] = (byte) (bgmVolume / 20);
				saveGame();
				menuStart.setCursor(1);
				menuStart.updateState();
				menuPlay.updateState();
				stateMachine.set(32);
				break;

			case 132:
				setSoftKeys(0);
				stateMachine.set(133);
				// The fade runs first; 133 then stops the controller.
				gotoSceneLater(5, true);
				break;

			case 133:
				getController().stop();
				break;

			case 134:
				if (logoImage == null) {
					try {
						logoImage = Image.createImage("/logo/line.png");
					} catch (Exception e) {
						System.out.println(e.getMessage());
					}
				}
				setSoftKeys(7);
				soundManager.stopAll();
				drawMask = 1610612736;
				if (key == 18) {
					soundManager.resumeTrack();
					stateMachine.set(32);
					break;
				}
				// Left soft starts the platform link thread and then exits through 132; right soft
				// goes back to the title.
				if (key == 17) {
					new PlatformLinkThread(engine, true).start();
					stateMachine.set(132);
					break;
				}
				stateMachine.set(134);
				break;

			case 135:
				setSoftKeys(3);
				drawMask = Integer.MIN_VALUE;
				if (key == 18) {
					stateMachine.set(32);
					break;
				}
				stateMachine.set(135);
				break;

			// 退出确认
			case 137:
				if (logoImage == null) {
					try {
						logoImage = Image.createImage("/logo/line.png");
					} catch (Exception e) {
						System.out.println(e.getMessage());
					}
				}
				setSoftKeys(8);
				drawMask = 67108864;
				if (key == 17) {
					soundManager.resumeTrack();
					stateMachine.set(32);
					break;
				}
				if (key == 18) {
					stateMachine.set(138);
					break;
				}
				stateMachine.set(137);
				break;

			case 138:
				if (exitImage == null) {
					try {
						exitImage = Image.createImage("/logo/exit2wap.png");
					} catch (Exception e) {
						System.out.println(e.getMessage());
					}
				}
				setSoftKeys(9);
				drawMask = 134217728;
				if (key == 17) {
					new PlatformLinkThread(engine, true).start();
					stateMachine.set(132);
					break;
				}
				if (key == 18) {
					stateMachine.set(132);
					break;
				}
				stateMachine.set(138);
				break;

			default:
				break;
			}

			// 播放等待中的短音
			if (!Flags.pauseCover && state != 72 && state != 73) {
				if (sePlaying >= 0) {
					if (!Flags.pauseCover && state != 72 && state != 73) {
						if (sePlaying < 22) {
							soundManager.play(0, 0);
						} else {
							soundManager.play(0, 1);
						}
					}
				}
				sePlaying = -1;
			}

			// States 132 and 133 can change the controller's scene; repainting stops once this
			// screen is no longer current.
			if (getController().getScene() != this) {
				return;
			}
			repaintScreen();
		} catch (Throwable e) {
			new ErrorAlert(getController(), errorMessages).show();
		}
	}

	/**
	 * Tab 2, row 3 gives 23; the modulo keeps the result inside shuffleOrder.
	 */
	private static int computeIndex(int mainVal, int subVal) {
		return (mainVal * 10 + subVal) % shuffleOrder.length;
	}

	private static void clearSectorCounts() {
		for (int i = 0; i < 6; i++) {
			categoryCounts[i] = 0;
			passCounts[i] = 0;
		}
	}

	/**
	 * Counts clears per category over the first levelCount positions, counts levels per category,
	 * and stores each rate as a whole percent. For example, 7 clears of 10 levels gives 70.
	 */
	private void computeSectorScores(int levelCount, byte[] progress) {
		clearSectorCounts();

		for (int i = 0; i < levelCount; i++) {
			if (progress[i] == 1) {
				// 第3位表示类型
				passCounts[levelLayouts[shuffleOrder[i]][2]]++;
			}
		}

		try {
			for (int k = 0; k < levelCount; k++) {
				categoryCounts[levelLayouts[shuffleOrder[k]][2]]++;
			}

			for (int i = 0; i < 6; i++) {
				// An empty category is treated as one level, so its rate is 0 rather than a
				// division by zero.
				if (categoryCounts[i] == 0) {
					categoryCounts[i] = 1;
				}
				passRates[i] = 100 * passCounts[i] / categoryCounts[i];
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 70 or more total passes give title 0. Otherwise the first bound met (63, 57, 51, 45 → i =
	 * 0..3) is combined with the category of highest pass rate as 2 + category*4 + i. With 58
	 * passes and best category 3, i = 1 gives 15. Ties go to the lowest category, and fewer than
	 * 45 passes give 1. rankBounds must stay descending. The largest result, 2+5*4+3 = 25, is still
	 * inside rankTitles.
	 */
	private int rankFromScore() {
		int total = 0;
		for (int i = 0; i < 6; i++) {
			total += passCounts[i];
		}
		// 先判断是不是神人
		if (total >= rankBounds[0]) {
			return 0;
		}
		for (int i = 0; i < 4; i++) {
			if (total >= rankBounds[i + 1]) {
				// 找通过率最高的游戏分类
				int index = 0;
				int maxScore = -1;
				for (int m = 0; m < passRates.length; m++) {
					if (passRates[m] > maxScore) {
						index = m;
						maxScore = passRates[m];
					}
				}
				return 2 + (index << 2) + i;
			}
		}

		return 1;
	}

	private Scene createScene(int index, int part) {
		// A layout row holds four ints per sub-scene, the first two being scene type and
		// parameter. Element 2 of the row is the category read by computeSectorScores. An offset
		// at or past the end of the row falls back to the first group.
		int i = part << 2;

		if (levelLayouts[practiceOrder[index]].length <= i) {
			i = 0;
		}

		screenType = levelLayouts[practiceOrder[index]][i];
		int j = levelLayouts[practiceOrder[index]][i + 1];

		return createSceneByType(screenType, j);
	}

	private Scene createSceneByType(int type, int j) {
		// Types -1, unknown types and type 3 all give a StageScreen, but only type 3 passes the
		// parameter on.
		switch (type) {
		case -1:
			return new StageScreen(this, 0);
		case 0:
			return new SokobanStage(this, j);
		case 1:
			return new Stage4(this, j);
		case 3:
			return new StageScreen(this, j);
		case 4:
			return new Stage2(this, j);
		case 6:
			return new GameLevel(this, j);
		case 8:
			return new TitleScene(this, j);
		case 9:
			return new Stage3(this, j);
		case 10:
			return new LevelScene(this, j);
		case 11:
			return new PerformanceScene(this, j);
		case 13:
			return new Stage(this, j);
		case 14:
			return new MiniGame(this, j);
		default:
			return new StageScreen(this, 0);
		}
	}

	protected final void render(final Graphics g) {
		// The font is set on every frame before any text is drawn.
		painter.setFont(g, font);

		if (state == 0) {
			loading.paint(g, loadCounter);
		}

		// Screen branches run only once the title is reached; the loading screen above covers
		// state 0.
		if (32 <= state) {
			// 标题画面
			if ((drawMask & 4) != 0) {
				setRgb(g, 255, 255, 255);
				g.fillRect(0, 0, 240, 300);
				// Sprite 4 is loaded outside the eviction ring and read for its width to centre
				// it.
				spr[4] = loadImage(4);
				drawSprite(g, 4, 120 - spr[4].getWidth() / 2, 12);
				drawSpriteRegion(g, 62, scrollX, 60, 0, 0, 67, 20);
				drawSpriteRegion(g, 62, scrollY, 82, 94, 17, 34, 15);
				drawSprite(g, 63, 0, 100);
				// The menu box grows upward by 16 px for each enabled item, from y 260.
				int boxTop = 260 - (menuStart.getEnabledCount() << 4);
				menuStart.paintItems(g, 86, boxTop, 20, 0);
			}

			// 玩法选择画面
			if ((drawMask & 8) != 0) {
				setRgb(g, 255, 255, 255);
				g.fillRect(0, 0, 240, 300);
				drawSpriteRegion(g, 3, 42, 208, 96, 0, 32, 96);
				drawSpriteRegion(g, 3, 40, 16, 0, 16, 48, 130);
				menuPlay.paint(g, 144, 136, 0);
				int score = records[selectedOption];
				drawSpriteRegion(g, 3, 80, 196, 0, 176, 160, 32);
				drawNumberDigits(g, 219, 203, score);
				drawSpriteRegion(g, 3, 218, 204, 160, 160, 16, 12);
			}

			// 游戏场景
			if ((drawMask & 0x410) != 0) {
				setRgb(g, 255, 255, 255);
				g.fillRect(0, 0, 240, 300);
				Scene scene = currentScene;
				switch (screenType) {
				case -1:
				case 0:
				case 1:
				case 3:
				case 4:
				case 6:
				case 8:
				case 9:
				case 10:
				case 11:
				case 13:
				case 14:
					scene.render(g);
					break;
				default:
					break;
				}
				if ((drawMask & 0x10) != 0) {
					drawNumberDigits(g, 223, 17, playScore);
				}
			}

			// 每五关的评语
			if ((drawMask & 0x10000) != 0) {
				setRgb(g, 255, 255, 255);
				g.fillRect(0, 0, 240, 300);
				drawSpriteRegion(g, 3, 0, 211, 96, 0, 32, 96);
				setRgb(g, 0, 0, 0);
				g.fillRect(0, 0, 240, 20);
				drawSpriteRegion(g, 0, 176, 0, 0, 32, 112, 16);
				setColorRgb(g, 0);
				int x = 160;
				// Each line of the comment is drawn as a column, moving 22 px to the left per line
				// from x 160.
				for (int i = 0; i < quoteText[commentIndex].length; i++) {
					drawVerticalText(g, quoteText[commentIndex][i], x, 60);
					x -= 22;
				}
			}

			// 挑战失败画面
			if ((drawMask & 0x800) != 0) {
				setColorRgb(g, 16777215);
				g.fillRect(0, 0, 240, 300);
				drawSpriteRegion(g, 3, 0, 211, 96, 0, 32, 96);
				setColorRgb(g, 0);

				String[] lines = new String[] { "你挑战失败！", "", "", "",
						"是否重新开始游戏" };

				int restartOffset = 100;
				for (int i = 0; i < lines.length; i++) {
					// Each line is centred by its measured width, 22 px apart from y 100.
					drawText(g, lines[i], (240 - font.stringWidth(lines[i])) >> 1, restartOffset);
					restartOffset += 22;
				}
			}

			// 结算的雷达图
			if ((drawMask & 0x60000) != 0) {
				setRgb(g, 255, 255, 255);
				g.fillRect(0, 0, 240, 300);
				setRgb(g, 0, 0, 0);
				g.fillRect(0, 0, 240, 20);
				if ((drawMask & 0x20000) != 0) {
					drawSpriteRegion(g, 0, 176, 0, 0, 64, 112, 16);
				} else if ((drawMask & 0x40000) != 0) {
					drawSpriteRegion(g, 0, 168, 0, 0, 96, 112, 16);
				}

				int[] values = new int[6];
				System.arraycopy(passRates, 0, values, 0, 6);
				int[] xs = new int[6];
				int[] ys = new int[6];
				// 随时间逐渐展开
				for (int i = 0; i < 6; i++) {
					// Each axis grows by radarScale/10 per frame until it reaches its rate, so
					// with scale 100 a 70% rate is fully drawn after 7 frames.
					if (endingTime * radarScale[i] / 10 < values[i]) {
						values[i] = endingTime * radarScale[i] / 10;
					}
				}
				int[] axes = { 0, -60, 51, -32, 51, 32, 0, 60, -51, 32, -51, -32 };
				int[] offsets = { 0, -1, 0, 0, 0, -1, 0, 0, 0, -1, 0, 0 };
				// An axis end vector scaled by rate/scale from centre (117, 101). Rate 50 on the
				// first axis gives y = 101 − 60*50/100 − 1 = 70.
				for (int i = 0; i < 6; i++) {
					xs[i] = 117 + axes[i << 1] * values[i] / radarScale[i] + offsets[i << 1];
					ys[i] = 101 + axes[(i << 1) + 1] * values[i] / radarScale[i] + offsets[(i << 1) + 1];
				}
				setRgb(g, 64, 64, 64);
				g.fillArc(56, 40, 122, 122, 0, 360);
				setRgb(g, 212, 212, 212);
				g.fillArc(57, 41, 120, 120, 0, 360);
				setRgb(g, 255, 59, 0);
				// The six points are joined to the centre as six triangles, the last closing point
				// 5 back to point 0.
				for (int i = 0; i < 5; i++) {
					g.fillTriangle(117, 101, xs[i], ys[i], xs[i + 1], ys[i + 1]);
				}
				g.fillTriangle(117, 101, xs[5], ys[5], xs[0], ys[0]);
				setRgb(g, 64, 64, 64);
				for (int i = 0; i < 6; i++) {
					g.drawLine(117, 101, 117 + axes[i * 2], 101 + axes[i * 2 + 1]);
				}
				g.fillArc(115, 99, 5, 5, 0, 360);
				int[] labelPos = { -22, -79, 54, -43, 57, 25, -17, 62, -94, 27, -102, -42 };
				for (int i = 0; i < 6; i++) {
					drawSpriteRegion(g, 2, 117 + labelPos[i << 1], 101 + labelPos[(i << 1) + 1], 0,
							16 + (i << 4), 48, 16);
				}
				if (5 < endingTime) {
					setRgb(g, 64, 64, 64);
					g.fillRect(8, 180, 226, 63);
					setRgb(g, 255, 255, 255);
					g.fillRect(9, 181, 224, 61);
					drawSpriteRegion(g, 2, 16, 188, 0, 112, 176, 16);
					if (10 < endingTime) {
						String title = rankTitles[rankIndex] + "\u3000\u7d1a";
						setRgb(g, 255, 0, 0);
						drawText(g, title, 120 - 6 * title.length(), 232);
					}
				}
				drawSpriteRegion(g, 3, 0, 211, 96, 0, 32, 96);
				setColorRgb(g, 0);
			}

			// 关卡编号
			if ((drawMask & 0x100) != 0) {
				setRgb(g, 255, 255, 255);
				g.fillRect(0, 0, 240, 300);
				// The displayed number is stageNo + 1 with one to three digits, each 24 px wide
				// and centred on x 120. stageNo 11 shows 12 with left = 96, digits 1 and 2.
				int digits = 1;
				if (100 <= stageNo + 1) {
					digits = 3;
				} else if (10 <= stageNo + 1) {
					digits = 2;
				}
				int left = 120 - digits * 24 / 2;
				int[] nums = new int[3];
				if (digits == 1) {
					nums[0] = (stageNo + 1) % 10;
				}
				if (digits == 2) {
					nums[0] = (stageNo + 1) / 10;
					nums[1] = (stageNo + 1) % 10;
				}
				if (digits == 3) {
					nums[0] = (stageNo + 1) / 100;
					nums[1] = (stageNo + 1) / 10 % 10;
					nums[2] = (stageNo + 1) % 10;
				}
				for (int i = 0; i < digits; i++) {
					drawSpriteRegion(g, 3, left + i * 24, 104, 24 * nums[i], 208, 24, 32);
				}
				drawSpriteRegion(g, 3, left - 38, 104, 160, 176, 32, 32);
				drawSpriteRegion(g, 3, 120 + digits * 24 / 2, 104, 192, 176, 32, 32);
			}

			if ((drawMask & 0x800000) != 0) {
				setRgb(g, 255, 255, 255);
				g.fillRect(0, 0, 240, 300);
				setRgb(g, 0, 0, 0);
				g.fillRect(0, 0, 240, 20);
			}

			if ((drawMask & 0x1000000) != 0) {
				setRgb(g, 255, 255, 255);
				g.fillRect(0, 0, 240, 300);
				setRgb(g, 0, 0, 0);
				g.fillRect(0, 0, 240, 20);
				drawSpriteRegion(g, 0, 176, 0, 0, 16, 112, 16);
				menuHelp.paintItems(g, 60, 68, 28, 0);
			}

			if ((drawMask & 0x2000000) != 0) {
				drawSpriteRegion(g, 0, 166, 0, 0, 0, 112, 16);
				drawText(g, (page + 1) + "/" + allPages, 120, 290);
				drawInstructionPage(g);
			}

			if ((drawMask & 0x40) != 0) {
				setRgb(g, 255, 255, 255);
				g.fillRect(0, 0, 240, 300);
				drawIntroPage(g);
			}

			if ((drawMask & 0x80) != 0) {
				setRgb(g, 255, 255, 255);
				g.fillRect(0, 0, 240, 300);
				drawInstructionPage(g);
			}

			// 选关画面
			if ((drawMask & 0x100000) != 0) {
				painter.setFont(previewGraphics, font);
				setRgb(g, 255, 255, 255);
				g.fillRect(0, 0, 240, 300);
				setRgb(g, 0, 0, 0);
				g.fillRect(0, 0, 240, 22);
				drawSpriteRegion(g, 0, 128, 0, 0, 48, 112, 16);
				setRgb(g, 64, 64, 64);
				g.fillRect(116, 44, 122, 122);
				// + binds tighter than <<, so this is (tab*10 + row)*2. previewOffsets holds one x,y
				// pair per list entry, the corner of the 120x120 window in previewImage. Tab 2,
				// row 3 reads previewOffsets[46] and previewOffsets[47].
				painter.drawRegion(g, previewImage, 117, 45,
						previewOffsets[tabCounter.value() * 10 + rowCounter.value() << 1],
						previewOffsets[(tabCounter.value() * 10 + rowCounter.value() << 1) + 1], 120, 120,
						Graphics.TOP | Graphics.LEFT);
				String[] tabs = { "\uff11", "\uff12", "\uff13", "\uff14", "\uff15", "\uff16", "\uff17" };
				setRgb(g, 0, 0, 0);
				for (int i = 0; i < 7; i++) {
					drawSpriteRegion(g, 3, 0 + i * 24, 20, 48, 144, 32, 32);
					drawText(g, tabs[i], 0 + i * 24 + 6, 42);
				}
				int tabX = 0 + tabCounter.value() * 24;
				drawSpriteRegion(g, 3, tabX, 20, 48, 112, 32, 32);
				drawText(g, tabs[tabCounter.value()], tabX + 6, 42);
				int base = tabCounter.value() * 10;
				for (int i = 0; i < 10; i++) {
					int y = 68 + i * 22;
					// base + i reaches 69 on tab 6, so practiceOrder and levelTitles need at least
					// 70 entries.
					drawText(g, levelTitles[practiceOrder[i + base]], 16, y + 10);
					if (i == rowCounter.value()) {
						drawMark(g, 0, y - 9);
					}
				}
			}

			// 游戏说明框
			if ((drawMask & 0x200000) != 0) {
				int level = practiceOrder[gameIndex];
				int introLineCount = levelDescriptions[level].length;
				// The box is 22 px tall per description line; a failure while drawing it only
				// leaves the box part drawn.
				int boxHeight = introLineCount * 22;
				try {
					setRgb(g, 0, 0, 0);
					g.fillRect(31, 100, 179, boxHeight + 10);
					g.fillRect(15, 116, 211, boxHeight - 32 + 10);
					drawSpriteRegion(g, 3, 15, 100, 48, 16, 16, 16);
					drawSpriteRegion(g, 3, 15, boxHeight + 105 - 16 + 5, 48, 32, 16, 16);
					drawSpriteRegion(g, 3, 210, 100, 64, 16, 16, 16);
					drawSpriteRegion(g, 3, 210, boxHeight + 105 - 16 + 5, 64, 32, 16, 16);
					setRgb(g, 255, 255, 255);
					for (int i = 0; i < introLineCount; i++) {
						drawText(g, levelDescriptions[level][i], 26, 125 + i * 22);
					}
					drawSpriteRegion(g, 0, 176, 0, 0, 80, 112, 16);
				} catch (Exception e) {
				}
			}

			// 确认对话框
			if ((drawMask & 0x10000000) != 0) {
				setRgb(g, 255, 255, 255);
				g.fillRect(31, 90, 179, 128);
				g.fillRect(15, 106, 211, 96);
				drawSpriteRegion(g, 3, 15, 90, 48, 80, 32, 32);
				drawSpriteRegion(g, 3, 15, 202, 48, 64, 16, 16);
				drawSpriteRegion(g, 3, 210, 90, 64, 48, 16, 16);
				drawSpriteRegion(g, 3, 210, 202, 64, 64, 16, 16);
				setRgb(g, 0, 0, 0);
				drawText(g, warns[dialogIndex], 120 - warns[dialogIndex].length() * charWidth / 2, 132);
				dialogMenu.paintItems(g, 100, 145, 25, 0);
			}

			// 暂停菜单
			if ((drawMask & 0x400000) != 0) {
				setRgb(g, 255, 255, 255);
				g.fillRect(31, 90, 179, 128);
				g.fillRect(15, 106, 211, 96);
				drawSpriteRegion(g, 3, 15, 90, 48, 80, 32, 32);
				drawSpriteRegion(g, 3, 15, 202, 48, 64, 16, 16);
				drawSpriteRegion(g, 3, 210, 90, 64, 48, 16, 16);
				drawSpriteRegion(g, 3, 210, 202, 64, 64, 16, 16);
				menuPause.paintItems(g, 60, 117, 20, 0);
			}

			// 0x60000000 is the exit-link prompt of state 134. It is tested before the about page
			// and exit confirmation, so only one of the three is drawn.
			if ((drawMask & 0x60000000) != 0) {
				setColorRgb(g, 0);
				g.fillRect(0, 0, getScreenWidth(), getScreenHeight());
				setColorRgb(g, 16777215);
				g.drawString("是否退出游戏联网？", getScreenWidth() >> 1, getScreenHeight() >> 1,
						Graphics.HCENTER | Graphics.BOTTOM);
				g.drawImage(logoImage, getScreenWidth() >> 1, getScreenHeight() - 25,
						Graphics.HCENTER | Graphics.BOTTOM);
			} else if ((drawMask & 0x80000000) != 0) {
				setColorRgb(g, 16777215);
				g.fillRect(0, 0, 240, 300);
				setColorRgb(g, 0);
				String[] lines = new String[] { "游戏名称：", "《读空气2》", "", "公司名称：", "Example Studio", "",
						"公司网址：", "www.studio.example", "", "客服电话：", "000-00000000", "",
						"客服邮箱：", "support@studio.example" };

				int top = 30;
				for (int i = 0; i < lines.length; i++) {
					drawText(g, lines[i], 12, top);
					top += 20;
				}
			} else if ((drawMask & 0x4000000) != 0) {
				setColorRgb(g, 0);
				g.fillRect(0, 0, getScreenWidth(), getScreenHeight());
				setColorRgb(g, 16777215);
				g.drawString("确认退出", getScreenWidth() >> 1, getScreenHeight() >> 1,
						Graphics.HCENTER | Graphics.BOTTOM);
				g.drawImage(logoImage, getScreenWidth() >> 1, getScreenHeight() - 25,
						Graphics.HCENTER | Graphics.BOTTOM);
			}

			if ((drawMask & 0x8000000) != 0) {
				setColorRgb(g, 0);
				g.fillRect(0, 0, getScreenWidth(), getScreenHeight());
				g.drawImage(exitImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			}
		}

		// 遮罩渐变在最上层
		transition.paint(g);

		// 封面
		if ((drawMask & 0x200) != 0) {
			// The cover is drawn after the fade, with two sprite regions shaken by up to a pixel
			// each frame.
			setRgb(g, 255, 255, 255);
			g.fillRect(0, 0, 240, 300);
			spr[4] = loadImage(4);
			drawSprite(g, 4, 120 - spr[4].getWidth() / 2, 12);
			drawSpriteRegion(g, 62, scrollX, 60, 0, 0, 67, 20);
			drawSpriteRegion(g, 62, scrollY, 82, 94, 17, 34, 15);
			drawSprite(g, 63, 0, 100);
			drawSpriteShaken(g, 139, 65, 145, 172, 128, 52, 128);
			drawSpriteShaken(g, 139, 113, 145, 1, 0, 68, 128);
			setRgb(g, 0, 0, 0);
			g.drawString("按任意键继续", getScreenWidth() >> 1, getScreenHeight() - 30,
					Graphics.HCENTER | Graphics.BOTTOM);
		}

		drawMask = 0;

		if (repaintAll) {
			if (state == 122) {
				setRgb(g, 0, 0, 0);
				// Horizontal black lines every 2 px shade the frame behind the redrawn confirm box
				// after a resume.
				for (int j = 0; j < 320; j += 2) {
					g.drawLine(0, j, 240, j);
				}
				setRgb(g, 255, 255, 255);
				g.fillRect(31, 95, 179, 88);
				g.fillRect(15, 111, 211, 56);
				drawSpriteRegion(g, 3, 15, 95, 48, 80, 32, 32);
				drawSpriteRegion(g, 3, 15, 167, 48, 64, 16, 16);
				drawSpriteRegion(g, 3, 210, 95, 64, 48, 16, 16);
				drawSpriteRegion(g, 3, 210, 167, 64, 64, 16, 16);
				setRgb(g, 0, 0, 0);
				drawText(g, warns[dialogIndex], 120 - warns[dialogIndex].length() * charWidth / 2, 140);
				dialogMenu.paintItems(g, 100, 142, 20, 0);
			}
			repaintAll = false;
		}

		// 软键栏
		setColorRgb(g, 0);
		g.fillRect(0, 300, 240, 20);
		setColorRgb(g, 16777215);

		if (softLeft != null) {
			painter.drawString(g, softLeft, 5, 311, Graphics.LEFT | Graphics.VCENTER);
		}

		if (softRight != null) {
			painter.drawString(g, softRight, 235, 311, Graphics.RIGHT | Graphics.VCENTER);
		}

		// Drawn last, so the pause cover hides everything including the soft keys, then shows its
		// own prompt and a confirm label.
		if (Flags.pauseCover) {
			setColorRgb(g, 0);
			g.fillRect(0, 0, getScreenWidth(), getScreenHeight());
			setColorRgb(g, 16777215);
			g.drawString("按确定键继续", getScreenWidth() >> 1, getScreenHeight() >> 1,
					Graphics.HCENTER | Graphics.BOTTOM);
			painter.drawString(g, "确定", 5, 310, Graphics.LEFT | Graphics.VCENTER);
		}
	}

	/**
	 * Draws progress/10 as one digit below 100 and two digits from 100, and blinks by drawing only
	 * when the last digit of progress is under 5. Progress 123 draws 1 and 2, while 125 draws
	 * nothing that frame.
	 */
	public final void drawNumber(Graphics g, int progress, int startY) {
		int number = progress / 10;
		int digits;
		if (progress < 100) {
			digits = 1;
		} else {
			digits = 2;
		}

		int[] digitValues = new int[2];
		if (digits == 1) {
			digitValues[0] = number % 10;
		} else {
			digitValues[0] = number / 10;
			digitValues[1] = number % 10;
		}

		for (int i = 0; i < digits; i++) {
			// 闪烁显示
			if (progress % 10 < 5) {
				drawSpriteRegion(g, 160, 193 + i * 23, startY, 23 * digitValues[i], 0, 23, 24);
			}
		}
	}

	/**
	 * 分帧载入资源
	 */
	private boolean loadResources() {
		DataInputStream s = null;
		// One step per call lets the loading screen repaint between steps. Only the default case
		// and step 10 skip the loadIndex increment, and step 10 returns true.
		switch (loadIndex) {
		case 0:
			loadCounter = 10;

			loading.setColor(0, 16119285);
			loading.setColor(1, 13684687);
			loading.setColor(2, 7829367);
			loading.setColor(3, 16256526);
			loading.setColor(4, 16119285);
			loading.setColor(5, 1513239);

			setSoftKeys(0);
			break;

		case 1:
			loadCounter = 20;
			try {
				// Name tables start with a count followed by that many UTF strings. The title,
				// preview and description files skip their count and fill the existing arrays to
				// their own lengths.
				s = new DataInputStream(getClass().getResourceAsStream(
						"/bin/etc/resfilenameBase.bin"));
				resourceNames = new String[s.readInt()];
				for (int i = 0; i < resourceNames.length; i++) {
					resourceNames[i] = s.readUTF();
				}
				s.close();

				s = new DataInputStream(getClass().getResourceAsStream(
						"/bin/etc/resfilenameImage.bin"));
				imageNames = new String[s.readInt()];
				for (int i = 0; i < imageNames.length; i++) {
					imageNames[i] = s.readUTF();
				}
				s.close();

				s = new DataInputStream(getClass().getResourceAsStream(
						"/bin/etc/titleStr.bin"));
				s.readInt();
				for (int i = 0; i < levelTitles.length; i++) {
					levelTitles[i] = s.readUTF();
				}
				s.close();

				s = new DataInputStream(getClass().getResourceAsStream(
						"/bin/etc/chapterPos.bin"));
				s.readInt();
				for (int i = 0; i < previewOffsets.length; i++) {
					previewOffsets[i] = s.readInt();
				}
				s.close();

				s = new DataInputStream(getClass().getResourceAsStream(
						"/bin/etc/serifuStr.bin"));
				s.readInt();
				for (int i = 0; i < levelDescriptions.length; i++) {
					levelDescriptions[i] = new String[s.readInt()];
					for (int j = 0; j < levelDescriptions[i].length; j++) {
						levelDescriptions[i][j] = s.readUTF();
					}
				}
				s.close();
			} catch (Exception e) {
			} finally {
				try {
					s.close();
				} catch (Exception e) {
				}
			}
			break;

		case 2:
			loadCounter = 30;
			spr[6] = loadImage(6);
			break;

		case 3:
			loadCounter = 40;
			for (int i = 0; i < 10; i++) {
				// A clip that fails to load is logged and left null, and loading continues.
				try {
					bgmClips[i] = new MidiClip("/" + resourceNames[i] + ".MID", "audio/midi");
				} catch (Throwable e) {
					System.out.println("load sound err :" + e);
				}
			}
			break;

		case 4:
			loadCounter = 50;
			for (int i = 10; i < 20; i++) {
				try {
					bgmClips[i] = new MidiClip("/" + resourceNames[i] + ".MID", "audio/midi");
				} catch (Throwable e) {
					System.out.println("load sound err :" + e);
				}
			}
			break;

		case 5:
			loadCounter = 60;
			for (int i = 20; i < 30; i++) {
				try {
					bgmClips[i] = new MidiClip("/" + resourceNames[i] + ".MID", "audio/midi");
				} catch (Throwable e) {
					System.out.println("load sound err :" + e);
				}
			}
			break;

		case 6:
			loadCounter = 70;
			for (int i = 30; i < 40; i++) {
				try {
					bgmClips[i] = new MidiClip("/" + resourceNames[i] + ".MID", "audio/midi");
				} catch (Throwable e) {
					System.out.println("load sound err :" + e);
				}
			}
			break;

		case 7:
			loadCounter = 80;
			for (int i = 40; i < 50; i++) {
				try {
					bgmClips[i] = new MidiClip("/" + resourceNames[i] + ".MID", "audio/midi");
				} catch (Throwable e) {
					System.out.println("load sound err :" + e);
				}
			}
			break;

		case 8:
			loadCounter = 90;
			for (int i = 50; i < 56; i++) {
				try {
					bgmClips[i] = new MidiClip("/" + resourceNames[i] + ".MID", "audio/midi");
				} catch (Throwable e) {
					System.out.println("load sound err :" + e);
				}
			}
			break;

		case 9: {
			loadCounter = 100;

			long seed = System.currentTimeMillis();
			random = new Random(seed);

			loadGame();

			// Volume level 0 when the application flag is set and 5 otherwise, so setVolume gets 0
			// or 100, overriding any saved level.
			if (GmApplication.initialized) {
				saveData[2] = 0;
			} else {
				saveData[2] = 5;
			}
			setVolume(saveData[2] * 20);

			menuHelp.updateState();
			dialogMenu.updateState();
			menuPause.updateState();
			break;
		}

		case 10:
			System.gc();
			return true;

		default:
			break;
		}

		loadIndex++;
		return false;
	}

	/**
	 * Loads the sprite if needed and draws it whole with its top-left corner at (x, y).
	 */
	public final void drawSprite(final Graphics g, final int index, final int x,
			final int y) {
		ensureImageLoaded(index);

		Image image = spr[index];
		g.drawImage(image, ScreenPainter.alignX(x, image.getWidth(), Graphics.TOP | Graphics.LEFT),
				ScreenPainter.alignY(y, image.getHeight(), Graphics.TOP | Graphics.LEFT),
				Graphics.TOP | Graphics.LEFT);
	}

	public final void drawSpriteRegion(final Graphics g, final int index, final int x,
			final int y, final int srcX, final int srcY, final int srcW,
			final int srcH) {
		ensureImageLoaded(index);

		painter.drawRegion(g, spr[index], x, y, srcX, srcY, srcW, srcH,
				Graphics.TOP | Graphics.LEFT);
	}

	final void drawSpriteShaken(final Graphics g, final int index, final int x, final int y,
			final int srcX, final int srcY, final int srcW,
			final int srcH) {
		int w = srcW;
		int h = srcH;

		// randomInt(3) gives 0 to 2, so after halving, the offset is 0 or 1 pixel on each axis.
		final int shakeX = randomInt(3);

		final int shakeY = randomInt(3);

		ensureImageLoaded(index);

		// 负数表示使用整张图片的尺寸
		if (srcW < 0) {
			w = spr[index].getWidth();
		}

		if (srcH < 0) {
			h = spr[index].getHeight();
		}

		painter.drawRegion(g, spr[index], x - shakeX / 2, y - shakeY / 2, srcX, srcY, w, h,
				Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Same jitter as drawSpriteShaken, drawing a 100x160 region from row 0 at column srcX.
	 */
	final void drawSpriteJittered(final Graphics g, final int index, final int x,
			final int y, final int srcX, final int srcY, final int srcW,
			final int srcH) {
		final int shakeX = randomInt(3);
		final int shakeY = randomInt(3);

		ensureImageLoaded(index);

		painter.drawRegion(g, spr[index], x - shakeX / 2, y - shakeY / 2, srcX, 0, 100, 160,
				Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Anchored LEFT|BOTTOM, so y is the bottom of the text line.
	 */
	static void drawText(final Graphics g, final String s, final int x,
			final int y) {
		g.drawString(s, x, y, Graphics.LEFT | Graphics.BOTTOM);
	}

	/**
	 * 竖着打字
	 */
	public final void drawVerticalText(final Graphics g, final String s,
			final int x, final int y) {
		// One character per 22 px row; a full-width comma moves 8 px right and 5 px up to sit
		// beside the character above it.
		final int length = s.length();

		for (int i = 0; i < length; i++) {
			if (s.substring(i, i + 1).equals("，")) {
				drawText(g, s.substring(i, i + 1), x + 8, y + i * 22 - 5);
			} else {
				drawText(g, s.substring(i, i + 1), x, y + i * 22);
			}
		}
	}

	/**
	 * 按需载入图片，替换掉缓存中最早载入的一张
	 */
	private void ensureImageLoaded(final int index) {
		// A miss first clears the slot loaded eight misses ago, then loads the image and records
		// it in the ring.
		if (spr[index] == null) {
			spr[cache[cacheIndex]] = null;
			spr[index] = loadImage(index);
			cache[cacheIndex] = index;
			cacheIndex = (cacheIndex + 1) % 8;
		}
	}

	/**
	 * Returns null when the file is missing or fails to decode; the caller then draws with that
	 * null image.
	 */
	private Image loadImage(int index) {
		Image img = null;
		try {
			img = Image.createImage("/" + imageNames[index]);
		} catch (Throwable err) {
		}
		System.gc();
		return img;
	}

	final void playBgm2(int id) {
		// Music changes are ignored while the pause cover is up and on the practice list (72 and
		// 73).
		if (!Flags.pauseCover && state != 72 && state != 73) {
			// 无变化，忽略
			if (id == bgmPlaying) {
				return;
			}
			try {
				// Only ids 0 to 22 are set as music; any other id just marks no music without
				// touching the channel.
				if (id >= 0 && id < 23) {
					bgmPlaying = id;
					soundManager.setSound(0, bgmClips[id]);
					return;
				}
				bgmPlaying = -1;
			} catch (Exception e) {
			}
		}
	}

	final void resumeBgm() {
		if (!Flags.pauseCover && state != 72 && state != 73) {
			try {
				// Already playing means nothing to do; otherwise music starts if an id is set,
				// with the saved volume applied again.
				if (SoundPlayer.isPlaying(0)) {
					return;
				}
				if (bgmPlaying >= 0) {
					soundManager.play(0, 0);
					setVolume(saveData[2] * 20);
					return;
				}
				soundManager.stopChannel();
			} catch (Exception e) {
				System.out.println("playBgm() 异常>>" + e.getMessage());
			}
		}
	}

	final void stopBgm() {
		soundManager.stopChannel();
		bgmPlaying = -1;
	}

	final void stopAllChannels() {
		for (int i = 0; i < channelCount; i++) {
			soundManager.stopPlayer(i);
		}
	}

	/**
	 * 播放短音
	 */
	final void playSe(int id) {
		// Queued only when channel 0 is idle, so an effect never cuts into playing music; tick
		// plays the queued clip at the end of the frame.
		if (!Flags.pauseCover && state != 72 && state != 73) {
			if (!SoundPlayer.isPlaying(0)) {
				sePlaying = id;
				soundManager.setSound(0, bgmClips[id]);
			}
		}
	}

	final void setVolume(int volume) {
		for (int i = 0; i < channelCount; i++) {
			soundManager.setVolume(i, volume);
		}
		// Remembered so a data reset can restore byte 2 as volume/20.
		bgmVolume = volume;
	}

	private void saveGame() {
		// 分数从第10字节开始
		for (int i = 0; i < 5; i++) {
			saveData[10 + (i << 2)] = (byte) (records[i] >>> 24);
			saveData[10 + (i << 2) + 1] = (byte) (records[i] >> 16);
			saveData[10 + (i << 2) + 2] = (byte) (records[i] >> 8);
			saveData[10 + (i << 2) + 3] = (byte) records[i];
		}

		// lastProgress fills bytes 30 to 229; the whole 1024-byte image is then written byte by
		// byte.
		for (int i = 0; i < lastProgress.length; i++) {
			saveData[i + 30] = lastProgress[i];
		}

		StreamConnection con = null;
		OutputStream out = null;

		try {
			con = MidiClip.open("rms://KukiYomi2");
			out = con.openOutputStream();

			for (int j = 0; j < saveData.length; j++) {
				out.write(saveData[j]);
			}

			out.flush();
		} catch (Throwable e) {
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (Throwable e) {
			}
		}
	}

	private void loadGame() {
		StreamConnection con = null;
		InputStream in = null;

		try {
			con = MidiClip.open("rms://KukiYomi2");
			in = con.openInputStream();
			// A single read fills as much of saveData as it returns; anything not read keeps its
			// earlier contents.
			in.read(saveData);
		} catch (Throwable e) {
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (con != null) {
					con.close();
				}
			} catch (Throwable e) {
			}
		}

		// 载入分数
		for (int i = 0; i < 5; i++) {
			// Masking with 0xFF undoes the sign of each byte, so a stored byte of -56 counts as
			// 200; & binds tighter than |.
			records[i] = (saveData[10 + (i << 2)] & 0xFF) << 24
					| (saveData[10 + (i << 2) + 1] & 0xFF) << 16
					| (saveData[10 + (i << 2) + 2] & 0xFF) << 8
					| saveData[10 + (i << 2) + 3] & 0xFF;
		}

		// 存档标记不对时重建存档
		if (saveData[0] != 92 || saveData[1] != 32) {
			resetSaveData();
			saveGame();
		}

		for (int i = 0; i < lastProgress.length; i++) {
			lastProgress[i] = saveData[i + 30];
		}
	}

	/**
	 * 重置存储数据
	 */
	private void resetSaveData() {
		// Only row 0 of saveTemplates is copied. Its first two values are the signature checked by
		// loadGame, and everything after the row up to 1024 is zeroed. Callers then restore byte 2
		// from bgmVolume/20.
		saveIndex = 0;

		for (int i = 0; i < 1024; i++) {
			if (i < saveTemplates[saveIndex].length) {
				saveData[i] = (byte) saveTemplates[saveIndex][i];
			} else {
				saveData[i] = 0;
			}
		}

		// Records are decoded from the freshly zeroed bytes, so every record becomes 0.
		for (int i = 0; i < 5; i++) {
			records[i] = (saveData[10 + (i << 2)] & 0xFF) << 24
					| (saveData[10 + (i << 2) + 1] & 0xFF) << 16
					| (saveData[10 + (i << 2) + 2] & 0xFF) << 8
					| saveData[10 + (i << 2) + 3] & 0xFF;
		}
	}

	/**
	 * 写进度
	 */
	private void writeStage(int progress) {
		// Layout: byte 230 flags a run in progress, 231 holds the next position, progressBackup
		// starts at 232, then byte 430 is a flag and shuffleOrder is stored from 431 as bytes.
		int backupOffset = 230;

		saveData[backupOffset++] = 1;

		saveData[backupOffset++] = (byte) progress;

		for (int i = 0; i < progressBackup.length; i++) {
			saveData[backupOffset++] = progressBackup[i];
		}

		backupOffset = 430;

		saveData[backupOffset++] = 1;

		for (int i = 0; i < shuffleOrder.length; i++) {
			// Each level number is cast to a byte, so values above 127 would read back negative in
			// state 42.
			saveData[backupOffset++] = (byte) shuffleOrder[i];
		}
		saveGame();
	}

	private void drawIntroPage(Graphics g) {
		setColorRgb(g, 0);

		int y = 60;
		// Intro lines are 20 px apart from y 60; instruction pages start at y 50.
		for (int i = 0; i < freedomText.length; i++) {
			drawText(g, freedomText[i], 13, y);
			y += 20;
		}
	}

	private void drawInstructionPage(Graphics g) {
		setColorRgb(g, 0);

		int y = 50;
		for (int i = 0; i < instructionText[page].length; i++) {
			drawText(g, instructionText[page][i], 13, y);
			y += 20;
		}
	}

	/* -------------------------- math util --------------------------------- */

	public static int randomInt(final int bound) {
		// Uses the low 20 bits (0 to 1048575), scaled by bound and shifted down 20, giving 0 to
		// bound−1; bound 3 at the largest value gives 2. The product fits in an int only while
		// bound is under 2048.
		return (random.nextInt() & 0xfffff) * bound >> 20;
	}

	public static int abs(int i) {
		// Integer.MIN_VALUE comes back negative, because its negation overflows.
		return (i < 0) ? -i : i;
	}

	private void resetInput() {
		getInput().reset();
	}

	private void drawNumberDigits(Graphics g, int x, int y, int num) {
		int a = num;
		int count = 0;

		// Counts digits first; 0 counts as one digit, so 0 is still drawn.
		do {
			a /= 10;
			count++;
		} while (a != 0);

		int right = x - 8;
		a = num;
		int i = 0;

		// 从个位开始向左绘制
		do {
			// Each digit is 8 px wide, drawn from the right. 305 at x 219 draws 5 at 211, 0 at 203
			// and 3 at 195.
			drawSpriteRegion(g, 3, right - (i << 3), y, 80 + (a % 10 << 3), 160, 8, 12);
			a /= 10;
			i++;
		} while (--count > 0);
	}

	final void drawMark(Graphics g, int x, int y) {
		// 选择的标记
		drawSpriteRegion(g, 3, x, y, 80, 0, 16, 16);
	}

	/**
	 * 打开对话框
	 */
	private void openDialog(int dialogType, int nextState, int returnState, int mask) {
		dialogIndex = dialogType;
		// Type 1, the data-reset warning, starts the cursor on item 1; other types start on item
		// 0.
		switch (dialogIndex) {
		case 1:
			dialogMenu.setCursor(1);
			break;
		default:
			dialogMenu.setCursor(0);
			break;
		}
		this.nextState = nextState;
		this.returnState = returnState;
		setSoftKeys(11);
		// Opened from help (83), this shows the confirm box (122); from anywhere else it shows the
		// pause menu (84). dialogType also selects the warns line, and type 1 starts the cursor
		// on item 1.
		if (state == 83) {
			stateMachine.set(122);
		} else {
			stateMachine.set(84);
		}
		// A fade with duration 0 opens the dialog, and the state stays enabled.
		transition.setState(2, 0);
		disabled = false;
	}

	static void setRgb(Graphics g, int r, int gc, int b) {
		// Each component is masked to 0 to 255, so out-of-range values wrap rather than fail.
		g.setColor(r & 0xFF, gc & 0xFF, b & 0xFF);
	}

	static void setColorRgb(Graphics g, int rgb) {
		g.setColor(rgb & 0xFFFFFF);
	}

	/**
	 * 设定软键信息
	 */
	private void setSoftKeys(final int type) {
		// Labels change only when the type changes; softKeyType is stored either way, so an
		// unknown type leaves the old labels but is remembered.
		if (softKeyType != type) {
			switch (type) {
			case 0:
				setStatusText(null, null);
				break;

			case 1:
				setStatusText("确定", "退出");
				break;

			case 2:
				setStatusText(null, "暂停");
				break;

			case 3:
				setStatusText(null, "返回");
				break;

			case 4:
				setStatusText("确定", null);
				break;

			case 5:
				setStatusText("确定", "暂停");
				break;

			case 6:
				setStatusText("继续", null);
				break;

			case 7:
				setStatusText("是", "否");
				break;

			case 8:
				setStatusText("否", "是");
				break;

			case 9:
				setStatusText("确定", "退出");
				break;

			case 10:
				setStatusText(null, "菜单");
				break;

			case 11:
				setStatusText("确定", "返回");
				break;

			default:
				break;
			}
		}

		softKeyType = type;
	}

	/**
	 * Null becomes an empty string, so render always finds non-null labels after the first call.
	 */
	private static void setStatusText(final String left, final String right) {
		if (left == null) {
			softLeft = "";
		} else {
			softLeft = left;
		}

		if (right == null) {
			softRight = "";
			return;
		}
		softRight = right;
	}

	/**
	 * Starts a fade while the current state keeps running each tick.
	 */
	private void gotoScene(int duration, boolean isFirst) {
		transition.setState(5, duration);
		disabled = false;
	}

	/**
	 * Starts a fade and sets disabled, so tick holds the screen until the transition reports a
	 * negative state.
	 */
	private void gotoSceneLater(int duration, boolean isFirst) {
		transition.setState(6, duration);
		disabled = true;
	}
}
