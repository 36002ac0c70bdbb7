package app.config;

import snapshots.Snapshots;

/**
 * Implemented by ConfigApi, the object held in GamesClients.SNAPSHOTS.
 */
public interface Configs extends Snapshots {
}
