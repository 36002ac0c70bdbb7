/*
 * Read-only quest data that can be parcelled and frozen. It covers ids, name, description,
 * optional extra data, timestamps, banner and icon images as deprecated URL strings and as Uris,
 * the related level, player, criteria and progress, and completion flags.
 */
package app.user;

import android.net.Uri;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepName;

import com.google.android.gms.common.data.Freezable;
import internal.Criteria;

public interface Quest extends Parcelable, Freezable<Quest> {
  @NonNull
  public String getQuestId();

  @NonNull
  public String getName();

  @NonNull
  public String getQuestDescription();

  @Nullable
  public String getExtraData();

  public long getAcceptedTimestamp();

  @Deprecated
  @KeepName
  @Nullable
  public String getBannerImageLandscapeUrl();

  @Deprecated
  @KeepName
  @Nullable
  public String getBannerImagePortraitUrl();

  @Deprecated
  @KeepName
  @Nullable
  public String getHiResImageUrl();

  @Deprecated
  @KeepName
  @Nullable
  public String getIconImageUrl();

  @Nullable
  public Uri getBannerUri();

  @Nullable
  public Uri getBannerLandscapeUri();

  @Nullable
  public Uri getHiResUri();

  @Nullable
  public Uri getIconUri();

  @Nullable
  public String getTitle();

  @Nullable
  public PlayerLevel getLevel();

  @Nullable
  public Player getPlayer();

  @Nullable
  public Criteria getCriteria();

  @Nullable
  public Progress getCurrentProgress();

  /**
   * Deprecated counters kept beside getCurrentProgress.
   */
  @Deprecated
  public int getCompletedCount();

  @Deprecated
  public long getMaxProgress();
  
  public long getLastUpdatedTimestamp();
  
  public boolean isEnded();
  
  public boolean isCompleted();
  
  public boolean isAutoUpdated();
}
