package app.logging.model;

/**
 * The quality of service a LogRequest asks for.
 */
public enum QosTier {
}
