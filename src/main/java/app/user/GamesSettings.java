package app.user;

/**
 * Implemented by SettingsApi, the object held in GamesClients.PRESENCE.
 */
public interface GamesSettings extends Presence {
}
