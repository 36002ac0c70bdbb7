/*
 * Settings client whose fetch wraps the shared ListCallback into a TaskApiCall and reads it
 * through doRead, giving a Task that completes with the loaded Quest.
 */
package app.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import app.user.GamesClients.GamesOptions;
import app.user.GamesSettingsClient;
import app.user.Quest;

public final class SettingsClient extends GamesClientBase implements GamesSettingsClient {
  public SettingsClient(@NonNull Context context, @NonNull GamesOptions options) {
    super(context, options);
  }

  @Override
  public final Task<Quest> fetch() {
    return doRead(ApiTasks.toApiCall(ListCallback.INSTANCE));
  }
}
