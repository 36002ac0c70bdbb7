/*
 * Remote call that loads leaderboard data. It hands the task source itself, with the stored id,
 * time span and collection, to GamesServiceClient.loadLeaderboard rather than setting a result
 * here.
 */
package app.util;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.client.GamesServiceClient;
import app.leaderboard.LeaderboardData;
import app.user.CachedResult;

final class StartIntentCall implements RemoteCall {
    private final String leaderboardId;
    private final int timeSpan;
    private final int collection;

    StartIntentCall(String leaderboardId, int timeSpan, int collection) {
        this.leaderboardId = leaderboardId;
        this.timeSpan = timeSpan;
        this.collection = collection;
    }

    @Override
    public final void accept(Object one, Object two) {
        GamesServiceClient intf = (GamesServiceClient) one;
        // The source is passed on still unset, so whoever receives it must complete it.
        TaskCompletionSource<CachedResult<LeaderboardData>> started = (TaskCompletionSource) two;
        intf.loadLeaderboard(started, leaderboardId, timeSpan, collection);
    }
}
