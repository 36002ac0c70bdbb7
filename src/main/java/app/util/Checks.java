/*
 * Static precondition checks, each throwing the matching standard unchecked exception: null
 * reference, false argument, index or range out of bounds.
 */
package app.util;

/**
 * Argument checks of the read-only collections.
 */
final class Checks {

    private Checks() {
    }

    /**
     * Returns the reference so a check can sit inside an assignment or call.
     */
    static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * String.valueOf turns a null message into the text null instead of failing.
     */
    static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /**
     * An element index: 0 to size - 1.
     */
    static void checkElementIndex(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + " out of range for size " + size);
        }
    }

    /**
     * A position between elements: 0 to size.
     */
    static void checkPositionIndex(int index, int size) {
        // E.g. size 3: position 3 passes here but checkElementIndex(3, 3) throws;
        // checkPositionIndexes(2, 2, 5) passes as an empty range.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("position " + index + " out of range for size " + size);
        }
    }

    /**
     * A range of positions: 0 <= start <= end <= size.
     */
    static void checkPositionIndexes(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException("range " + start + ".." + end + " out of range for size " + size);
        }
    }
}
