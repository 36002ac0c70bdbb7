package app.version;

import quests.Quests;

/**
 * Implemented by VersionApi, the object held in GamesClients.QUESTS.
 */
public interface Versions extends Quests {
}
