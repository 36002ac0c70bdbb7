package app.tasks;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * A TaskCompletionSource whose task is a GameTask. The service completes it with setResult or
 * setException.
 */
public class GameTaskSource<T> extends TaskCompletionSource<T> {
    private final GameTask<T> gameTask = new GameTask<>(super.getTask());

    @NonNull
    @Override
    public GameTask<T> getTask() {
        return gameTask;
    }
}
