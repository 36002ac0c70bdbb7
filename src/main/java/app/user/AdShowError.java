package app.user;

import androidx.annotation.NonNull;

import app.tasks.GameTask;

/**
 * Client for the signed-in player (GamesClients.getQuestsClient).
 */
public interface AdShowError {

    /**
     * Loads the signed-in player.
     */
    @NonNull
    GameTask<Quest> fetch();
}
