/*
 * Exposes one row of a DataHolder as a Player without copying it: each getter reads a column of
 * that row, using the column names from the PlayerColumns passed in. Equality, hashing and text
 * come from PlayerEntity's static helpers, and freezing or parcelling first builds a PlayerEntity
 * from this row.
 */
package app.user;

import android.os.Parcel;

import com.google.android.gms.common.data.DataHolder;

import internal.PlayerColumns;

public final class PlayerRef extends DataRowRef implements Player {

    private final PlayerColumns columnNames;

    public PlayerRef(DataHolder dataHolder, int rowIndex, PlayerColumns playerColumnNames) {
        super(dataHolder, rowIndex);
        columnNames = playerColumnNames;
    }

    @Override
    public final String getDisplayName() {
        return getString(columnNames.displayName, null);
    }

    @Override
    public final String getHiResImageUrl() {
        return getString(columnNames.hiResImageUrl, null);
    }

    @Override
    public final String getIconImageUrl() {
        return getString(columnNames.iconImageUrl, null);
    }

    @Override
    public final int getLevel() {
        // Passes -1 as the default argument for the level column, where the string getters pass
        // null.
        return getInteger(columnNames.level, -1);
    }

    @Override
    public final String toString() {
        return PlayerEntity.toStringImpl(this);
    }

    @Override
    public final boolean equals(Object obj) {
        return PlayerEntity.equalsImpl(this, obj);
    }

    @Override
    public final int hashCode() {
        return PlayerEntity.hashCodeImpl(this);
    }

    @Override
    public final int describeContents() {
        // The parcelled form holds no file descriptors, so the flags are 0.
        return 0;
    }

    @Override
    public final Object freeze() {
        return new PlayerEntity(this);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        new PlayerEntity(this).writeToParcel(parcel, i);
    }
}
