package app.logging.model;

/**
 * The Android device and app details of a ClientInfo.
 */
public abstract class AndroidClientInfo {
}
