package app.user;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

/**
 * Client for the signed-in player (GamesClients.getQuestsClient).
 */
public interface AdShowError {

    /**
     * Loads the signed-in player.
     */
    @NonNull
    Task<Quest> fetch();
}
