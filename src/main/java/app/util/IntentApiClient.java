/*
 * Leaderboard client that turns each request into a RemoteCall object and sends it through the
 * base class. Intent and leaderboard loads use doReadCall and return a Task. Score submission uses
 * doWriteCall and returns nothing. getLeaderboardIntent and getIntent both end in
 * getIntentWithFlags, filling -1 for the time span or collection they omit.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import app.leaderboard.LeaderboardData;
import app.user.CachedResult;
import app.user.GamesClients.GamesOptions;
import app.user.GamesLeaderboardClient;

public final class IntentApiClient extends GamesClientBase implements GamesLeaderboardClient {
  public IntentApiClient(@NonNull Activity activity, @NonNull GamesOptions options) {
    super(activity, options);
  }

  public IntentApiClient(@NonNull Context context, @NonNull GamesOptions options) {
    super(context, options);
  }

  public final Task<Intent> getIntent(@NonNull String leaderboardId, int timeSpan) {
    // getIntent is getIntentWithFlags with collection fixed at -1.
    return getIntentWithFlags(leaderboardId, timeSpan, -1);
  }

  public final Task<Intent> getIntentWithFlags(@NonNull String leaderboardId, int timeSpan, int collection) {
    // The three values reach GetIntentCall unchanged, and it passes them to the service client.
    return doReadCall(new GetIntentCall(leaderboardId, timeSpan, collection));
  }

  @Override
  public final Task<CachedResult<LeaderboardData>> loadLeaderboard(
    @NonNull String leaderboardId, int timeSpan, int collection) {
    // collection reaches loadLeaderboard as its third argument.
    return doReadCall(new StartIntentCall(leaderboardId, timeSpan, collection));
  }

  @Override
  public final void submitScore(@NonNull String leaderboardId, long score) {
    // The score stays a long all the way to PutLongCall.
    doWriteCall(new PutLongCall(leaderboardId, score));
  }

    @Override
    public final Task<Intent> getLeaderboardIntent(@NonNull String leaderboardId) {
      // With time span -1.
      return getIntent(leaderboardId, -1);
    }
}
