package app.user;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

/**
 * Interface for Android Games intent client.
 */
public interface GamesIntentClient {

    /**
     * Returns a task for an Intent.
     */
    @NonNull
    Task<Intent> getIntent();
}
