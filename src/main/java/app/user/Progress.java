package app.user;

/**
 * A quest's current progress (Quest.getCurrentProgress).
 */
public interface Progress {
}
