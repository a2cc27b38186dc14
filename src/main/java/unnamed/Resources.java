package unnamed;

/**
 * GameScreen only constructs it; it holds nothing.
 */
public final class Resources {
}
