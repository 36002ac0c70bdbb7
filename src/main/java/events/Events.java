package events;

/**
 * Deprecated Events entry point (GamesClients.EVENTS).
 */
public interface Events {
}
