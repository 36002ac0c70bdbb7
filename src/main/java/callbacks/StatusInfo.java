package callbacks;

/**
 * Pairs a numeric status code with a readable message, as passed to
 * ScreenCallbacks.onStatusChanged.
 */
public interface StatusInfo {
    /**
     * @return Status code
     */
    int getStatusCode();

    /**
     * @return Readable message
     */
    String getStatusMessage();
}
