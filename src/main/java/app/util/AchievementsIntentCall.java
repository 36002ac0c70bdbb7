package app.util;

import android.content.Intent;

import app.client.GamesServiceClient;
import app.remote.ClientCall;
import app.tasks.GameTaskSource;

final class AchievementsIntentCall implements ClientCall {
    /**
     * Stateless, so one shared instance serves every call.
     */
    static final ClientCall INSTANCE = new AchievementsIntentCall();

    private AchievementsIntentCall() {
    }

    @Override
    public final void accept(Object one, Object two) {
        GamesServiceClient intf = (GamesServiceClient) one;
        GameTaskSource<Intent> shown = (GameTaskSource) two;
        shown.setResult(intf.getAchievementsIntent());
    }
}
