/*
 * Asks the service client to load the player's achievements, returning them as a cached result
 * through the task source the runner supplies.
 */
package app.util;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.client.GamesServiceClient;
import app.player.Player;
import app.user.CachedResult;

final class LoadPlayerCall implements RemoteCall {
    /**
     * Passed straight to the service as its reload flag; its effect is decided there.
     */
    private final boolean forceReload;

    LoadPlayerCall(boolean forceReload) {
        this.forceReload = forceReload;
    }

    @Override
    public final void accept(Object one, Object two) {
        GamesServiceClient intf = (GamesServiceClient) one;
        TaskCompletionSource<CachedResult<Player>> loaded = (TaskCompletionSource) two;
        // The service completes the source with the player's achievements.
        intf.loadAchievements(loaded, forceReload);
    }
}
