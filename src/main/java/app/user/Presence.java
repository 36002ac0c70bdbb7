package app.user;

/**
 * Deprecated Presence entry point (GamesClients.PRESENCE).
 */
public interface Presence {
}
