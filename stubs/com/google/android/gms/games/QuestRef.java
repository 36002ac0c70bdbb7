// Stand-in for play-services-games' quest row (not served; the app's QuestBuffer makes it): a Quest
// read from one row of a DataHolder, column by column. A missing or null cell reads as null, 0 or
// false. The row may carry the quest's player under the "player_" columns.
package com.google.android.gms.games;

import android.net.Uri;
import android.os.Parcel;

import com.google.android.gms.common.data.DataBufferRef;
import com.google.android.gms.common.data.DataHolder;

import app.user.Player;
import app.user.PlayerLevel;
import app.user.PlayerRef;
import app.user.Progress;
import app.user.Quest;
import internal.Criteria;
import internal.PlayerColumns;

/**
 * Each getter reads one named column of this row through text, number, flag or uri, and each of
 * these helpers checks that the column exists first. getPlayer gives a second view of the same row
 * through the "player_" columns, but only when the holder has the player display-name column.
 * freeze and writeToParcel both go through a new QuestEntity copy, so a parcelled row carries
 * neither criteria nor progress.
 */
public final class QuestRef extends DataBufferRef implements Quest {
    private static final PlayerColumns PLAYER_COLUMNS = new PlayerColumns("player_");

    public QuestRef(DataHolder dataHolder, int row) {
        super(dataHolder, row);
    }

    private String text(String column) {
        return hasColumn(column) && !hasNull(column) ? getString(column) : null;
    }

    private long number(String column) {
        return hasColumn(column) && !hasNull(column) ? getLong(column) : 0L;
    }

    private boolean flag(String column) {
        return hasColumn(column) && !hasNull(column) && getBoolean(column);
    }

    private Uri uri(String column) {
        return hasColumn(column) ? parseUri(column) : null;
    }

    @Override
    public String getQuestId() {
        return text("quest_id");
    }

    @Override
    public String getName() {
        return text("quest_name");
    }

    @Override
    public String getQuestDescription() {
        return text("quest_description");
    }

    @Override
    public String getExtraData() {
        return text("extra_data");
    }

    @Override
    public long getAcceptedTimestamp() {
        return number("accepted_ts");
    }

    @Override
    public String getBannerImageLandscapeUrl() {
        return text("banner_image_landscape_url");
    }

    @Override
    public String getBannerImagePortraitUrl() {
        return text("banner_image_portrait_url");
    }

    @Override
    public String getHiResImageUrl() {
        return text("hi_res_image_url");
    }

    @Override
    public String getIconImageUrl() {
        return text("icon_image_url");
    }

    @Override
    public Uri getBannerUri() {
        return uri("banner_image_portrait_uri");
    }

    @Override
    public Uri getBannerLandscapeUri() {
        return uri("banner_image_landscape_uri");
    }

    @Override
    public Uri getHiResUri() {
        return uri("hi_res_image_uri");
    }

    @Override
    public Uri getIconUri() {
        return uri("icon_image_uri");
    }

    @Override
    public String getTitle() {
        return text("title");
    }

    /**
     * A quest row holds no level.
     */
    @Override
    public PlayerLevel getLevel() {
        return null;
    }

    @Override
    public Player getPlayer() {
        return hasColumn(PLAYER_COLUMNS.displayName) ? new PlayerRef(mDataHolder, mDataRow, PLAYER_COLUMNS) : null;
    }

    /**
     * A quest row holds no criteria and no progress object.
     */
    @Override
    public Criteria getCriteria() {
        return null;
    }

    @Override
    public Progress getCurrentProgress() {
        return null;
    }

    @Override
    public int getCompletedCount() {
        return (int) number("completed_count");
    }

    @Override
    public long getMaxProgress() {
        return number("max_progress");
    }

    @Override
    public long getLastUpdatedTimestamp() {
        return number("last_updated_ts");
    }

    @Override
    public boolean isEnded() {
        return flag("ended");
    }

    @Override
    public boolean isCompleted() {
        return flag("completed");
    }

    @Override
    public boolean isAutoUpdated() {
        return flag("auto_updated");
    }

    /**
     * A copy that no longer needs the DataHolder.
     */
    @Override
    public Quest freeze() {
        return new QuestEntity(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        new QuestEntity(this).writeToParcel(parcel, flags);
    }
}
