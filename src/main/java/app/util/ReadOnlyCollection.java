package app.util;

import java.util.AbstractCollection;

/**
 * Base of the read-only collections. A mutator that would change one throws
 * UnsupportedOperationException.
 */
public abstract class ReadOnlyCollection<E> extends AbstractCollection<E> {

    ReadOnlyCollection() {
    }

    /**
     * The iterator, typed as one whose remove throws.
     */
    public abstract ReadOnlyIterator<E> typedIterator();

    /**
     * The elements as a list, in iteration order.
     */
    public abstract ImmutableList<E> asImmutableList();

    /**
     * Writes the elements into dst from offset on and returns the index after the last one.
     */
    int copyIntoArray(Object[] dst, int offset) {
        for (E e : this) {
            dst[offset++] = e;
        }
        return offset;
    }

    /**
     * The array that holds the elements, if there is one, else null. The elements are at
     * internalOffset() up to internalLength().
     */
    Object[] internalArray() {
        return null;
    }

    int internalOffset() {
        throw new UnsupportedOperationException();
    }

    int internalLength() {
        throw new UnsupportedOperationException();
    }
}
