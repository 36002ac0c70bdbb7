package app.user;

/**
 * The player client as SettingsClient implements it.
 */
public interface GamesSettingsClient extends AdShowError {
}
