/*
 * Base of the iterators here; subclasses supply hasNext and next, and remove is final so none can
 * allow removal.
 */
package app.util;

import java.util.Iterator;

/**
 * An iterator whose remove throws UnsupportedOperationException.
 */
public abstract class ReadOnlyIterator<E> implements Iterator<E> {

    protected ReadOnlyIterator() {
    }

    @Deprecated
    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
