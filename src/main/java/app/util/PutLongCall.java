package app.util;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.client.GamesServiceClient;

final class PutLongCall implements RemoteCall {
    private final String key;
    private final long value;

    /**
     * key is the leaderboard id and value is the score.
     */
    PutLongCall(String tag, long value) {
        this.key = tag;
        this.value = value;
    }

    @Override
    public final void accept(Object one, Object two) {
        String key = this.key;
        long value = this.value;
        GamesServiceClient intf = (GamesServiceClient) one;
        TaskCompletionSource<Void> taken = (TaskCompletionSource) two;
        // The task source is not completed here.
        intf.submitScore(key, value, null);
    }
}
