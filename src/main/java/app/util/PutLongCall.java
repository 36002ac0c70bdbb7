/*
 * Write-only remote call that submits the stored score for the stored leaderboard. It ignores its
 * second argument and passes null as the last argument to submitScore.
 */
package app.util;

import com.google.android.gms.common.api.internal.RemoteCall;

import app.client.GamesServiceClient;

final class PutLongCall implements RemoteCall {
    private final String leaderboardId;
    private final long score;

    PutLongCall(String leaderboardId, long score) {
        this.leaderboardId = leaderboardId;
        this.score = score;
    }

    @Override
    public final void accept(Object one, Object two) {
        GamesServiceClient intf = (GamesServiceClient) one;
        intf.submitScore(leaderboardId, score, null);
    }
}
