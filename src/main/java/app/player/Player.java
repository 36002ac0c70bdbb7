package app.player;

import app.achievements.AchievementEntry;

/**
 * The signed-in player's achievements, in the order the service lists them.
 */
public interface Player extends Iterable<AchievementEntry> {
}
