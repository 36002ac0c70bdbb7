package callbacks;

/**
 * None of these methods has a default, so every implementer must supply all eight.
 */
public interface ScreenCallbacks {

    void onCancel();

    void onReset();

    void onOpen();

    void onDismiss();

    void onShow();

    void onPause();

    /**
     * Called on status change.
     *
     * @param sp the new status
     */
    void onStatusChanged(StatusInfo sp);

    void onProgress(int delta);
}
