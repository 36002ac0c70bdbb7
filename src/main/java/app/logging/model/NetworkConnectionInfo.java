package app.logging.model;

/**
 * The network the device was on when a LogEvent happened.
 */
public abstract class NetworkConnectionInfo {
}
