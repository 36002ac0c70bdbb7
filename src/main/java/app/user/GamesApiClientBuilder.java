package app.user;

/**
 * Builds the GamesClientImpl of GamesClients.API.
 */
public final class GamesApiClientBuilder extends GamesClients.ClientBuilder {
}
