package unnamed;

/**
 * A stack of states: set pushes, get pops the latest. On an empty stack get answers the last state
 * it gave, so a state stays until another is set. Past capacity the oldest entry is dropped.
 */
public final class StateQueue {

	private final int[] states;
	private int size = 0;
	private int last = 0;

	public StateQueue(int capacity) {
		states = new int[capacity];
	}

	public final void set(int state) {
		if (size == states.length) {
			System.arraycopy(states, 1, states, 0, size - 1);
			size--;
		}
		states[size++] = state;
	}

	public final int get() {
		if (size > 0) {
			last = states[--size];
		}
		return last;
	}
}
