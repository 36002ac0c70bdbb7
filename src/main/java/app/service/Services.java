package app.service;

import suggestions.Suggestions;

/**
 * Implemented by ServiceApi, the object held in GamesClients.SUGGESTIONS.
 */
public interface Services extends Suggestions {
}
