package app.util;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.client.GamesServiceClient;
import app.leaderboard.LeaderboardData;
import app.user.CachedResult;

final class StartIntentCall implements RemoteCall {
    private final String tag;
    private final int start;
    private final int end;

    /**
     * start and end receive timeSpan and limit from IntentApiClient.
     */
    StartIntentCall(String tag, int start, int end) {
        this.tag = tag;
        this.start = start;
        this.end = end;
    }

    @Override
    public final void accept(Object one, Object two) {
        String tag = this.tag;
        int start = this.start;
        int end = this.end;
        GamesServiceClient intf = (GamesServiceClient) one;
        TaskCompletionSource<CachedResult<LeaderboardData>> started = (TaskCompletionSource) two;
        // The task source is handed to loadLeaderboard to complete. Unlike GetIntentCall, no
        // result is set here.
        intf.loadLeaderboard(started, tag, start, end);
    }
}
