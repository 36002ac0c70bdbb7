package app.user;

import android.os.Parcelable;

/**
 * A Games player: name, images and level.
 */
public interface Player extends Parcelable {

    String getDisplayName();

    String getHiResImageUrl();

    String getIconImageUrl();

    int getLevel();

    /**
     * Returns a copy that no longer depends on the data it was read from.
     */
    Object freeze();
}
