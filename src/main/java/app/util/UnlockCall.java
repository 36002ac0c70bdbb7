package app.util;

import com.google.android.gms.common.api.internal.RemoteCall;

import app.client.GamesServiceClient;

final class UnlockCall implements RemoteCall {
    private final String achievementId;

    UnlockCall(String achievementId) {
        this.achievementId = achievementId;
    }

    @Override
    public final void accept(Object one, Object two) {
        GamesServiceClient intf = (GamesServiceClient) one;
        // A write, as in PutLongCall: the task source is not completed.
        intf.unlockAchievement(achievementId);
    }
}
