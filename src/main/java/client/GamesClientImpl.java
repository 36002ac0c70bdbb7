/*
 * Connects the app's games service interface to PlayGamesService through the GmsClient base class.
 * The intent getters and the calls that return nothing hand their arguments straight to that
 * service. The two load methods complete the caller's TaskCompletionSource before they return,
 * wrapping the service's result as a CachedResult with false as its flag. The GmsClient overrides
 * supply the bind action, the descriptor, the interface lookup and the bundle sent with a
 * connection request.
 */
package client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.games.PlayGamesService;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.client.GamesServiceClient;
import app.leaderboard.LeaderboardData;
import app.player.Player;
import app.user.CachedResult;
import app.user.GamesClients.GamesOptions;
import app.user.Quest;

/**
 * The Games client that ClientCalls run against. Each call goes to the Play Games service; an
 * answer that comes as data is handed to the task source as a fresh (not stale) CachedResult.
 */
public final class GamesClientImpl extends GmsClient<IInterface> implements GamesServiceClient {
    /**
     * Handed to the GmsClient constructor as the service id.
     */
    private static final int GAMES_SERVICE_ID = 1;

    private final GamesOptions gamesOptions;
    /**
     * Obtained when the client is built and used by every call below.
     */
    private final PlayGamesService service = PlayGamesService.getInstance();

    /**
     * The service answers in process, so the connection callbacks are never called and are not
     * kept.
     */
    public GamesClientImpl(Context context, Looper looper, ClientSettings settings, GamesOptions gamesOptions,
                           GoogleApiClient.ConnectionCallbacks callbacks,
                           GoogleApiClient.OnConnectionFailedListener listener) {
        super(context, looper, GAMES_SERVICE_ID, settings);
        this.gamesOptions = gamesOptions;
    }

    @Override
    public Intent getSignInIntent() {
        return service.getSignInIntent(getContext());
    }

    @Override
    public Quest loadQuest() {
        // The service's player object is what this method returns as the Quest.
        return service.getPlayer();
    }

    @Override
    public Intent getLeaderboardIntent(String leaderboardId, int timeSpan, int collection) {
        return service.getLeaderboardIntent(getContext(), leaderboardId, timeSpan, collection);
    }

    @Override
    public Intent getAllLeaderboardsIntent() {
        return service.getAllLeaderboardsIntent(getContext());
    }

    @Override
    public Intent getAchievementsIntent() {
        return service.getAchievementsIntent(getContext());
    }

    @Override
    public void loadLeaderboard(TaskCompletionSource<CachedResult<LeaderboardData>> source,
                                String leaderboardId, int timeSpan, int collection) {
        // The task is complete when this method returns. If getPlayerScore throws, the exception
        // reaches the caller and the source gets no result.
        source.setResult(new CachedResult<>(service.getPlayerScore(leaderboardId, timeSpan, collection), false));
    }

    @Override
    public void submitScore(String leaderboardId, long score, String scoreTag) {
        service.submitScore(leaderboardId, score, scoreTag);
    }

    @Override
    public void loadAchievements(TaskCompletionSource<CachedResult<Player>> source, boolean forceReload) {
        // forceReload goes to the service unchanged, and the result is wrapped the same way as a
        // leaderboard score.
        source.setResult(new CachedResult<>(service.getAchievements(forceReload), false));
    }

    @Override
    public void unlockAchievement(String achievementId) {
        service.unlockAchievement(achievementId);
    }

    @Override
    public void setAchievementSteps(String achievementId, int steps) {
        service.setAchievementSteps(achievementId, steps);
    }

    @Override
    public void setViewForPopup(String contentViewId, int gravity) {
        service.setViewForPopup(contentViewId, gravity);
    }

    @Override
    public void setForceResolveAccountKey(String forceResolveAccountKey) {
        service.setForceResolveAccountKey(forceResolveAccountKey);
    }

    /**
     * The options go to the service with the request for a connection.
     */
    @NonNull
    @Override
    protected Bundle getGetServiceRequestExtraArgs() {
        // toBundle runs each time a request asks for these arguments, always on the options given
        // to the constructor.
        return gamesOptions.toBundle();
    }

    @NonNull
    @Override
    protected String getStartServiceAction() {
        // The action is the interface's fully qualified name plus ".START", for example
        // app.client.GamesServiceClient.START.
        return GamesServiceClient.class.getName() + ".START";
    }

    @NonNull
    @Override
    protected String getServiceDescriptor() {
        // This same name is the key createServiceInterface looks up in the binder.
        return GamesServiceClient.class.getName();
    }

    @Override
    protected IInterface createServiceInterface(@NonNull IBinder binder) {
        // queryLocalInterface returns an interface only when the binder is a local object
        // registered under this descriptor, and null otherwise.
        return binder.queryLocalInterface(getServiceDescriptor());
    }
}
