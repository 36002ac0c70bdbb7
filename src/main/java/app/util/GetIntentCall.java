/*
 * Remote call that asks GamesServiceClient for a leaderboard intent using the stored id, time span
 * and collection, and sets that intent as the task's result.
 */
package app.util;

import android.content.Intent;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.client.GamesServiceClient;

final class GetIntentCall implements RemoteCall {
    private final String leaderboardId;
    private final int timeSpan;
    private final int collection;

    GetIntentCall(String leaderboardId, int timeSpan, int collection) {
        this.leaderboardId = leaderboardId;
        this.timeSpan = timeSpan;
        this.collection = collection;
    }

    @Override
    public final void accept(Object one, Object two) {
        GamesServiceClient intf = (GamesServiceClient) one;
        TaskCompletionSource<Intent> fetched = (TaskCompletionSource) two;
        fetched.setResult(intf.getLeaderboardIntent(leaderboardId, timeSpan, collection));
    }
}
