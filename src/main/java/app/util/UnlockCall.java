package app.util;

import app.client.GamesServiceClient;
import app.remote.ClientCall;

final class UnlockCall implements ClientCall {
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
