package app.user;

/**
 * Deprecated Achievements entry point (GamesClients.ACHIEVEMENTS).
 */
public interface Achievements {
}
