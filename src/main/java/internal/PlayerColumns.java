package internal;

/**
 * The column names of a player's values in a DataHolder, each under a common prefix, so one row
 * can carry more than one player.
 */
public final class PlayerColumns {
    public final String displayName;
    public final String hiResImageUrl;
    public final String iconImageUrl;
    public final String level;

    public PlayerColumns(String prefix) {
        displayName = prefix + "display_name";
        hiResImageUrl = prefix + "hi_res_image_url";
        iconImageUrl = prefix + "icon_image_url";
        level = prefix + "level";
    }
}
