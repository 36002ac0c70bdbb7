// Stand-in for play-services-games' frozen quest (not served): a Quest whose values are copied once
// and never change. The app uses Quest as the signed-in player (id, name, images), so the Play
// Games stand-in (PlayGamesService) answers with the player in this form; a quest row (QuestRef)
// freezes into it.
package com.google.android.gms.games;

import android.net.Uri;
import android.os.Parcel;

import app.user.Player;
import app.user.PlayerLevel;
import app.user.Progress;
import app.user.Quest;
import internal.Criteria;

/**
 * A Quest held in final fields that are set once by one of two constructors: the public one copies
 * every getter of another Quest and freezes its level and player, while ofPlayer builds the local
 * player from an id, a display name and two image Uris. With ofPlayer, the name, description and
 * title all hold the display name, and each Url field holds the string form of its Uri. All other
 * fields hold null, zero or false. freeze returns this same object, and writeToParcel writes every
 * field in declaration order except criteria and current progress.
 */
public final class QuestEntity implements Quest {
    private final String questId;
    private final String name;
    private final String questDescription;
    private final String extraData;
    private final long acceptedTimestamp;
    private final String bannerImageLandscapeUrl;
    private final String bannerImagePortraitUrl;
    private final String hiResImageUrl;
    private final String iconImageUrl;
    private final Uri bannerUri;
    private final Uri bannerLandscapeUri;
    private final Uri hiResUri;
    private final Uri iconUri;
    private final String title;
    private final PlayerLevel level;
    private final Player player;
    private final Criteria criteria;
    private final Progress currentProgress;
    private final int completedCount;
    private final long maxProgress;
    private final long lastUpdatedTimestamp;
    private final boolean ended;
    private final boolean completed;
    private final boolean autoUpdated;

    /**
     * Copies the quest; its level and player are frozen too.
     */
    public QuestEntity(Quest quest) {
        questId = quest.getQuestId();
        name = quest.getName();
        questDescription = quest.getQuestDescription();
        extraData = quest.getExtraData();
        acceptedTimestamp = quest.getAcceptedTimestamp();
        bannerImageLandscapeUrl = quest.getBannerImageLandscapeUrl();
        bannerImagePortraitUrl = quest.getBannerImagePortraitUrl();
        hiResImageUrl = quest.getHiResImageUrl();
        iconImageUrl = quest.getIconImageUrl();
        bannerUri = quest.getBannerUri();
        bannerLandscapeUri = quest.getBannerLandscapeUri();
        hiResUri = quest.getHiResUri();
        iconUri = quest.getIconUri();
        title = quest.getTitle();
        level = quest.getLevel() == null ? null : quest.getLevel().freeze();
        player = quest.getPlayer() == null ? null : (Player) quest.getPlayer().freeze();
        criteria = quest.getCriteria();
        currentProgress = quest.getCurrentProgress();
        completedCount = quest.getCompletedCount();
        maxProgress = quest.getMaxProgress();
        lastUpdatedTimestamp = quest.getLastUpdatedTimestamp();
        ended = quest.isEnded();
        completed = quest.isCompleted();
        autoUpdated = quest.isAutoUpdated();
    }

    /**
     * A player as the app reads it from a Quest: the id, the display name (as name, description
     * and title) and the images. isAutoUpdated tells whether there is a hi-res image.
     */
    private QuestEntity(String playerId, String displayName, Uri hiResImage, Uri iconImage) {
        questId = playerId;
        name = displayName;
        questDescription = displayName;
        extraData = null;
        acceptedTimestamp = 0L;
        bannerImageLandscapeUrl = null;
        bannerImagePortraitUrl = null;
        hiResImageUrl = hiResImage == null ? null : hiResImage.toString();
        iconImageUrl = iconImage == null ? null : iconImage.toString();
        bannerUri = null;
        bannerLandscapeUri = null;
        hiResUri = hiResImage;
        iconUri = iconImage;
        title = displayName;
        level = null;
        player = null;
        criteria = null;
        currentProgress = null;
        completedCount = 0;
        maxProgress = 0L;
        lastUpdatedTimestamp = 0L;
        ended = false;
        completed = false;
        autoUpdated = hiResImage != null;
    }

    static QuestEntity ofPlayer(String playerId, String displayName, Uri hiResImage, Uri iconImage) {
        return new QuestEntity(playerId, displayName, hiResImage, iconImage);
    }

    @Override
    public String getQuestId() {
        return questId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getQuestDescription() {
        return questDescription;
    }

    @Override
    public String getExtraData() {
        return extraData;
    }

    @Override
    public long getAcceptedTimestamp() {
        return acceptedTimestamp;
    }

    @Override
    public String getBannerImageLandscapeUrl() {
        return bannerImageLandscapeUrl;
    }

    @Override
    public String getBannerImagePortraitUrl() {
        return bannerImagePortraitUrl;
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
    public Uri getBannerUri() {
        return bannerUri;
    }

    @Override
    public Uri getBannerLandscapeUri() {
        return bannerLandscapeUri;
    }

    @Override
    public Uri getHiResUri() {
        return hiResUri;
    }

    @Override
    public Uri getIconUri() {
        return iconUri;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public PlayerLevel getLevel() {
        return level;
    }

    @Override
    public Player getPlayer() {
        return player;
    }

    @Override
    public Criteria getCriteria() {
        return criteria;
    }

    @Override
    public Progress getCurrentProgress() {
        return currentProgress;
    }

    @Override
    public int getCompletedCount() {
        return completedCount;
    }

    @Override
    public long getMaxProgress() {
        return maxProgress;
    }

    @Override
    public long getLastUpdatedTimestamp() {
        return lastUpdatedTimestamp;
    }

    @Override
    public boolean isEnded() {
        return ended;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    @Override
    public boolean isAutoUpdated() {
        return autoUpdated;
    }

    @Override
    public Quest freeze() {
        return this;
    }

    @Override
    public boolean isDataValid() {
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the values that can be parcelled; criteria and progress have no parcel form.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(questId);
        parcel.writeString(name);
        parcel.writeString(questDescription);
        parcel.writeString(extraData);
        parcel.writeLong(acceptedTimestamp);
        parcel.writeString(bannerImageLandscapeUrl);
        parcel.writeString(bannerImagePortraitUrl);
        parcel.writeString(hiResImageUrl);
        parcel.writeString(iconImageUrl);
        parcel.writeParcelable(bannerUri, flags);
        parcel.writeParcelable(bannerLandscapeUri, flags);
        parcel.writeParcelable(hiResUri, flags);
        parcel.writeParcelable(iconUri, flags);
        parcel.writeString(title);
        parcel.writeParcelable(level, flags);
        parcel.writeParcelable(player, flags);
        parcel.writeInt(completedCount);
        parcel.writeLong(maxProgress);
        parcel.writeLong(lastUpdatedTimestamp);
        parcel.writeInt(ended ? 1 : 0);
        parcel.writeInt(completed ? 1 : 0);
        parcel.writeInt(autoUpdated ? 1 : 0);
    }
}
