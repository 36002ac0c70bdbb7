package app.leaderboard;

import players.Players;

/**
 * Deprecated Leaderboards entry point, held in GamesClients.PLAYERS.
 */
public interface Leaderboards extends Players {
}
