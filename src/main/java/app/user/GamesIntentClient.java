package app.user;

import android.content.Intent;

import androidx.annotation.NonNull;

import app.tasks.GameTask;

/**
 * Interface for Android Games intent client.
 */
public interface GamesIntentClient {

    /**
     * Returns a task for an Intent.
     */
    @NonNull
    GameTask<Intent> getIntent();
}
