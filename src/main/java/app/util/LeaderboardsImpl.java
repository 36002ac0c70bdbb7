package app.util;

import leaderboards.Leaderboards;

/**
 * Implements Leaderboards with no members of its own (GamesClients.LEADERBOARDS).
 */
public final class LeaderboardsImpl implements Leaderboards {}
