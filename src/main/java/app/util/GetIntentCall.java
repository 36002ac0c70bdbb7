package app.util;

import android.content.Intent;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.client.GamesServiceClient;

final class GetIntentCall implements RemoteCall {
    private final String tag;
    private final int start;
    private final int end;

    /**
     * start and end receive timeSpan and flags from IntentApiClient.
     */
    GetIntentCall(String tag, int start, int end) {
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
        TaskCompletionSource<Intent> fetched = (TaskCompletionSource) two;
        // The service's intent becomes the task result.
        fetched.setResult(intf.getLeaderboardIntent(tag, start, end));
    }
}
