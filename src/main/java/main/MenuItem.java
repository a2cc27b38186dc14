package main;

/**
 * One entry of an ItemMenu: an id that says what it opens, and for a valued entry (the volume) a
 * value within 0..maxValue.
 */
public final class MenuItem {

	/**
	 * Item id 0-19 to the first of its two frames; the frame after it is the highlighted look.
	 */
	static final int[] ITEM_FRAMES = new int[20];

	/**
	 * {x, y, w, h} of each frame in image 1: a row of 16 px per id, plain at x 0, highlighted at
	 * x 64.
	 */
	static final int[][] FRAME_RECTS = new int[40][];

	private final int id;
	private int value;
	private final int maxValue;

	public MenuItem(int id, int unused1, int value, int maxValue, int unused2, int unused3) {
		this.id = id;
		this.value = value;
		this.maxValue = maxValue;
	}

	public final int getId() {
		return id;
	}

	public final int getValue() {
		return value;
	}

	public final void setValue(int value) {
		this.value = value;
	}

	public final int getMaxValue() {
		return maxValue;
	}

	/**
	 * Adds delta, keeping the value within 0..maxValue, and returns the new value.
	 */
	public final int step(int delta) {
		value += delta;
		if (value < 0) {
			value = 0;
		} else if (value > maxValue) {
			value = maxValue;
		}
		return value;
	}

	static {
		for (int i = 0; i < 20; i++) {
			ITEM_FRAMES[i] = i << 1;
			FRAME_RECTS[i << 1] = new int[] { 0, i << 4, 64, 16 };
			FRAME_RECTS[(i << 1) + 1] = new int[] { 64, i << 4, 64, 16 };
		}
	}
}
