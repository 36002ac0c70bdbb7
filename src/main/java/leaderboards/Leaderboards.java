package leaderboards;

/**
 * Deprecated Leaderboards entry point (GamesClients.LEADERBOARDS).
 */
public interface Leaderboards {
}
