/*
 * Parcelable, freezable player level that exposes only its level number.
 */
package app.user;

import android.os.Parcelable;

import com.google.android.gms.common.data.Freezable;

public interface PlayerLevel extends Parcelable, Freezable<PlayerLevel>
{

	int getLevelNumber();
}
