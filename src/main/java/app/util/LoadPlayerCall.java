package app.util;

import app.client.GamesServiceClient;
import app.player.Player;
import app.remote.ClientCall;
import app.tasks.GameTaskSource;
import app.user.CachedResult;

final class LoadPlayerCall implements ClientCall {
    private final boolean forceReload;

    LoadPlayerCall(boolean forceReload) {
        this.forceReload = forceReload;
    }

    @Override
    public final void accept(Object one, Object two) {
        GamesServiceClient intf = (GamesServiceClient) one;
        GameTaskSource<CachedResult<Player>> loaded = (GameTaskSource) two;
        // The service completes the source with the player's achievements.
        intf.loadAchievements(loaded, forceReload);
    }
}
