package quests;

/**
 * Deprecated Quests entry point (GamesClients.QUESTS).
 */
public interface Quests {
}
