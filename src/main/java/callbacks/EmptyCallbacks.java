package callbacks;

/**
 * A callback that does nothing.
 */
public class EmptyCallbacks {
    /**
     * Has no body, so calling it has no effect at all.
     */
    public void onEvent() {}
}
