/*
 * Holds a Player's four values in final fields, copied from any Player at construction, and writes
 * them to a Parcel in a fixed order. Equality, hashing and text go through static helpers that
 * take any Player, so a frozen copy compares equal to another Player implementation with the same
 * values.
 */
package app.user;

import android.os.Parcel;

import java.util.Objects;

/**
 * A frozen Player: the values are copied once and never change.
 */
public final class PlayerEntity implements Player {
    private final String displayName;
    private final String hiResImageUrl;
    private final String iconImageUrl;
    private final int level;

    /**
     * Reads each getter once; later changes behind the source Player do not reach this copy.
     */
    public PlayerEntity(Player player) {
        displayName = player.getDisplayName();
        hiResImageUrl = player.getHiResImageUrl();
        iconImageUrl = player.getIconImageUrl();
        level = player.getLevel();
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getHiResImageUrl() {
        return hiResImageUrl;
    }

    @Override
    public String getIconImageUrl() {
        return iconImageUrl;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public Object freeze() {
        // Already detached from any data source, so freezing again returns the same object rather
        // than another copy.
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Written as name, hi-res URL, icon URL, level; whatever reads the parcel back has to use
        // the same order and types.
        parcel.writeString(displayName);
        parcel.writeString(hiResImageUrl);
        parcel.writeString(iconImageUrl);
        parcel.writeInt(level);
    }

    @Override
    public boolean equals(Object obj) {
        return equalsImpl(this, obj);
    }

    @Override
    public int hashCode() {
        return hashCodeImpl(this);
    }

    @Override
    public String toString() {
        return toStringImpl(this);
    }

    /**
     * Two players are equal when every value is equal, whichever Player class holds them.
     */
    static boolean equalsImpl(Player player, Object obj) {
        if (player == obj) {
            return true;
        }
        if (!(obj instanceof Player)) {
            return false;
        }
        Player other = (Player) obj;
        // Objects.equals treats two null names or URLs as equal, so players without images still
        // compare by their other values.
        return player.getLevel() == other.getLevel()
                && Objects.equals(player.getDisplayName(), other.getDisplayName())
                && Objects.equals(player.getHiResImageUrl(), other.getHiResImageUrl())
                && Objects.equals(player.getIconImageUrl(), other.getIconImageUrl());
    }

    static int hashCodeImpl(Player player) {
        return Objects.hash(
                player.getDisplayName(), player.getHiResImageUrl(), player.getIconImageUrl(), player.getLevel());
    }

    static String toStringImpl(Player player) {
        return "Player{displayName=" + player.getDisplayName()
                + ", hiResImageUrl=" + player.getHiResImageUrl()
                + ", iconImageUrl=" + player.getIconImageUrl()
                + ", level=" + player.getLevel() + "}";
    }
}
