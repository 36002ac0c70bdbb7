package players;

/**
 * Deprecated Players entry point (GamesClients.PLAYERS).
 */
public interface Players {
}
