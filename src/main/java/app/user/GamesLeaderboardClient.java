package app.user;

import android.content.Intent;

import androidx.annotation.NonNull;

import app.leaderboard.LeaderboardData;
import app.tasks.GameTask;

/**
 * Interface for Android Games leaderboard client.
 */
public interface GamesLeaderboardClient {

    /**
     * Returns a task for an Intent for the given leaderboard.
     */
    @NonNull
    GameTask<Intent> getLeaderboardIntent(@NonNull String leaderboardId);

    /**
     * span and leaderboardCollection are plain ints with no range annotation. The data comes
     * wrapped in CachedResult together with a stale flag.
     */
    @NonNull
    GameTask<CachedResult<LeaderboardData>> loadLeaderboard(
            @NonNull String leaderboardId,
            int span,
            int leaderboardCollection);

    /**
     * Returns nothing, so this call gives the caller no completion or failure signal.
     */
    void submitScore(
            @NonNull String leaderboardId, long score);
}
