package app.user;

/**
 * Builds the GamesClientImpl of the first-party API; it builds the same client as
 * GamesApiClientBuilder.
 */
public final class GamesFirstPartyClientBuilder extends GamesClients.ClientBuilder {
}
