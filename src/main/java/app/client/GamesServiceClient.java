package app.client;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.leaderboard.LeaderboardData;
import app.player.Player;
import app.user.CachedResult;
import app.user.Quest;

/**
 * The connection to the Play Games service that each RemoteCall runs against. Calls that take a
 * task source complete it with the answer; the others answer directly or only send.
 */
public interface GamesServiceClient extends Api.AnyClient {

    Intent getSignInIntent();

    /**
     * The signed-in player.
     */
    Quest loadQuest();

    Intent getLeaderboardIntent(String leaderboardId, int timeSpan, int collection);

    Intent getAllLeaderboardsIntent();

    Intent getAchievementsIntent();

    /**
     * Completes the source with the player's score on the leaderboard; the value is null when the
     * player has no score there yet.
     */
    void loadLeaderboard(TaskCompletionSource<CachedResult<LeaderboardData>> source,
                         String leaderboardId, int timeSpan, int collection);

    void submitScore(String leaderboardId, long score, String scoreTag);

    /**
     * Completes the source with the player's achievements.
     */
    void loadAchievements(TaskCompletionSource<CachedResult<Player>> source, boolean forceReload);

    void unlockAchievement(String achievementId);

    void setAchievementSteps(String achievementId, int steps);

    void setViewForPopup(String contentViewId, int gravity);

    void setForceResolveAccountKey(String forceResolveAccountKey);
}
