package app.user;

import androidx.annotation.Nullable;

/**
 * A result object holding some data along with a boolean of if the data is stale.
 */
public class CachedResult<T> {
    private final T value;
    /**
     * Set only in the constructor.
     */
    private final boolean stale;

    /**
     * value may be null. The result still carries the stale flag.
     */
    public CachedResult(@Nullable T value, boolean stale) {
        this.value = value;
        this.stale = stale;
    }

    @Nullable
    public T getValue() {
        return value;
    }

    public boolean isStale() {
        return stale;
    }
}
