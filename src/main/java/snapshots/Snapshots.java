package snapshots;

/**
 * Deprecated Snapshots entry point (GamesClients.SNAPSHOTS).
 */
public interface Snapshots {
}
