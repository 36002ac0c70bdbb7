/*
 * Exposes the all-leaderboards Intent as a Task, using the service client GamesClientBase builds
 * for the activity and options.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import app.user.GamesClients.GamesOptions;
import app.user.GamesIntentClient;

public final class GamesIntentClientImpl extends GamesClientBase implements GamesIntentClient {
  /**
   * The activity is passed on as the Context the service client is built with.
   */
  public GamesIntentClientImpl(@NonNull Activity activity, @NonNull GamesOptions options) {
    super(activity, options);
  }

  @NonNull
  @Override
  public final Task<Intent> getIntent() {
    // The Intent for the screen that lists all leaderboards.
    return doReadCall(AllLeaderboardsIntentCall.INSTANCE);
  }
}
