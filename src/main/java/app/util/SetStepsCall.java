/*
 * Sends a stored achievement id and step count to the service client's setAchievementSteps when
 * the call runs.
 */
package app.util;

import com.google.android.gms.common.api.internal.RemoteCall;

import app.client.GamesServiceClient;

final class SetStepsCall implements RemoteCall {
    /**
     * Both values are fixed at construction; the call forwards them unchanged.
     */
    private final String achievementId;
    private final int steps;

    SetStepsCall(String achievementId, int steps) {
        this.achievementId = achievementId;
        this.steps = steps;
    }

    @Override
    public final void accept(Object one, Object two) {
        GamesServiceClient intf = (GamesServiceClient) one;
        // A write, as in PutLongCall: the task source is not completed.
        intf.setAchievementSteps(achievementId, steps);
    }
}
