/*
 * Sign-in and achievements client that builds one RemoteCall object per request and wraps it into
 * a TaskApiCall through ApiTasks.toApiCall. Player loads, the sign-in intent and the achievements
 * intent go through doRead and return a Task. Popup view, account key, unlock and step updates go
 * through doWrite and return nothing to the caller.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import app.player.Player;
import app.user.CachedResult;
import app.user.GamesClients.GamesOptions;
import app.user.GamesSignInClient;

public final class ClientImpl extends GamesClientBase implements GamesSignInClient {
  public ClientImpl(@NonNull Activity activity, @NonNull GamesOptions options) {
    super(activity, options);
  }

  public ClientImpl(@NonNull Context context, @NonNull GamesOptions options) {
    super(context, options);
  }

  @Override
  public final Task<CachedResult<Player>> loadPlayer(boolean forceReload) {
    // forceReload is stored in the call object and reaches the service client when the call runs.
    return doRead(ApiTasks.toApiCall(new LoadPlayerCall(forceReload)));
  }

  @Override
  public final Task<Intent> getSignInIntent() {
    // ProviderCallback keeps no state, so one shared instance serves every request.
    return doRead(ApiTasks.toApiCall(ProviderCallback.INSTANCE));
  }

  @Override
  public final void setViewForPopup(@NonNull String contentViewId, @IntRange(from = 0L) int gravity) {
    // gravity is annotated as at least 0.
    doWrite(ApiTasks.toApiCall(new ViewForPopupCall(contentViewId, gravity)));
  }


  @Override
  public final void setForceResolveAccountKey(@NonNull String forceResolveAccountKey) {
      doWrite(ApiTasks.toApiCall(new ForceResolveAccountKeyCall(forceResolveAccountKey)));
  }

  @Override
  public final Task<Intent> getAchievementsIntent() {
    // The shared stateless AchievementsIntentCall instance is reused for each request.
    return doRead(ApiTasks.toApiCall(AchievementsIntentCall.INSTANCE));
  }

  @Override
  public final void unlock(@NonNull String achievementId) {
    doWrite(ApiTasks.toApiCall(new UnlockCall(achievementId)));
  }

  @Override
  public final void setSteps(@NonNull String achievementId, @IntRange(from = 0L) int steps) {
    // The achievement id and step count travel unchanged in SetStepsCall.
    doWrite(ApiTasks.toApiCall(new SetStepsCall(achievementId, steps)));
  }
}
