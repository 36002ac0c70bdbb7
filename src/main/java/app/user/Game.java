/*
 * Read-only view of a game's metadata: ids, names, categories, description, image locations,
 * feature flags and counts. It can be parcelled and frozen into a stable copy through Freezable.
 */
package app.user;

import android.net.Uri;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepName;

import com.google.android.gms.common.data.Freezable;

/**
 * Data interface for exposing metadata about a game.
 */
public interface Game extends Parcelable, Freezable<Game> {

    @Deprecated
    @NonNull
    @KeepName
    String getHiResImageUrl();

    @Deprecated
    @NonNull
    @KeepName
    String getIconImageUrl();

    boolean isInstalled();

    @NonNull
    String getApplicationId();

    @NonNull
    String getDisplayName();

    @NonNull
    String getPrimaryCategory();

    @NonNull
    String getSecondaryCategory();

    @NonNull
    String getDescription();

    @NonNull
    String getDeveloperName();

    /**
     * The Uri getters here are all non-null, unlike the nullable ones on Quest.
     */
    @NonNull
    Uri getIconUri();

    @NonNull
    Uri getBannerUri();

    @NonNull
    Uri getFeaturedUri();

    boolean isCloudSaveEnabled();

    boolean isDataSyncEnabled();

    @Deprecated
    boolean isPlayEnabled();

    boolean isRealTimeEnabled();

    @Deprecated
    boolean isTurnBasedEnabled();

    @NonNull
    String getPlatform();

    int getCategoryId();

    boolean isGamepadSupported();

    boolean isLeaderboardEnabled();

    int getAchievementCount();

    @NonNull
    String getThumbnailUrl();

    @Deprecated
    @NonNull
    @KeepName
    String getFeaturedImageUrl();
}
