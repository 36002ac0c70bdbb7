package app.leaderboard;

/**
 * The signed-in player's score on one leaderboard.
 */
public interface LeaderboardData {

    long getRawScore();
}
