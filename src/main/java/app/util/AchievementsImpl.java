package app.util;

import app.user.Achievements;

/**
 * Implements Achievements with no members of its own (GamesClients.ACHIEVEMENTS).
 */
public final class AchievementsImpl implements Achievements {}
