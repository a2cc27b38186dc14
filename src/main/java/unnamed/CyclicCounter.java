package unnamed;

/**
 * A counter that wraps within 0..size-1 both ways.
 */
public final class CyclicCounter {

	private final int size;
	private int value = 0;

	public CyclicCounter(int size) {
		this.size = size;
	}

	public final int value() {
		return value;
	}

	public final void increment() {
		value = (value + 1) % size;
	}

	public final void decrement() {
		value = (value + size - 1) % size;
	}
}
