/*
 * Completes a task with the Intent the service client returns for the achievements screen.
 */
package app.util;

import android.content.Intent;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.client.GamesServiceClient;

final class AchievementsIntentCall implements RemoteCall {
    /**
     * Stateless, so one shared instance serves every call.
     */
    static final RemoteCall INSTANCE = new AchievementsIntentCall();

    private AchievementsIntentCall() {
    }

    @Override
    public final void accept(Object one, Object two) {
        // The runner passes the service client first and the task source second; the raw casts
        // rely on that order.
        GamesServiceClient intf = (GamesServiceClient) one;
        TaskCompletionSource<Intent> shown = (TaskCompletionSource) two;
        shown.setResult(intf.getAchievementsIntent());
    }
}
