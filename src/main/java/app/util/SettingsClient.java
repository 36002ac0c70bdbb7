package app.util;

import android.content.Context;

import androidx.annotation.NonNull;

import app.tasks.GameTask;
import app.user.GamesClients.GamesOptions;
import app.user.GamesSettingsClient;
import app.user.Quest;

public final class SettingsClient extends GamesClientBase implements GamesSettingsClient {
  public SettingsClient(@NonNull Context context, @NonNull GamesOptions options) {
    super(context, options);
  }

  @Override
  public final GameTask<Quest> fetch() {
    // Read call using the shared ListCallback, which completes the task with the client's
    // loadQuest result.
    return doRead(ApiTasks.toApiCall(ListCallback.INSTANCE));
  }
}
