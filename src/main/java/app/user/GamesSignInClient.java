package app.user;

import android.content.Intent;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import app.player.Player;

/**
 * Interface for Android Games sign-in client.
 */
public interface GamesSignInClient {

    /**
     * Returns an Intent to start a sign-in flow.
     */
    @NonNull
    Task<Intent> getSignInIntent();

    /**
     * gravity must be zero or more, as the IntRange annotation states.
     */
    void setViewForPopup(@NonNull String contentViewId, @IntRange(from = 0) int gravity);

    void setForceResolveAccountKey(@NonNull String forceResolveAccountKey);

    /**
     * The player is wrapped in CachedResult, which also records whether the data is stale.
     */
    @NonNull
    Task<CachedResult<Player>> loadPlayer(boolean forceReload);

    /**
     * Returns a task for an Intent to the achievements screen.
     */
    @NonNull
    Task<Intent> getAchievementsIntent();

    void unlock(@NonNull String achievementId);

    void setSteps(@NonNull String achievementId, @IntRange(from = 0) int steps);
}
