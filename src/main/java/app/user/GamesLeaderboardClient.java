package app.user;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import app.leaderboard.LeaderboardData;

/**
 * Interface for Android Games leaderboard client.
 */
public interface GamesLeaderboardClient {

    /**
     * Returns a task for an Intent for the given leaderboard.
     */
    @NonNull
    Task<Intent> getLeaderboardIntent(@NonNull String leaderboardId);

    /**
     * span and leaderboardCollection are plain ints with no range annotation. The data comes
     * wrapped in CachedResult together with a stale flag.
     */
    @NonNull
    Task<CachedResult<LeaderboardData>> loadLeaderboard(
            @NonNull String leaderboardId,
            int span,
            int leaderboardCollection);

    /**
     * Returns nothing, so this call gives the caller no completion or failure signal.
     */
    void submitScore(
            @NonNull String leaderboardId, long score);
}
