package suggestions;

/**
 * Deprecated friend suggestions entry point (GamesClients.SUGGESTIONS).
 */
public interface Suggestions {
}
