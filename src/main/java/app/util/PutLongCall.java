package app.util;

import app.client.GamesServiceClient;
import app.remote.ClientCall;
import app.tasks.GameTaskSource;

final class PutLongCall implements ClientCall {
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
        GameTaskSource<Void> taken = (GameTaskSource) two;
        // The task source is not completed here.
        intf.submitScore(key, value, null);
    }
}
