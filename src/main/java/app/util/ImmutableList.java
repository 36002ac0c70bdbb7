/*
 * Base of a read-only, random-access list whose subclasses supply get and size; every search,
 * iterator, equality and hash here is built from those two. Zero-element factories return the
 * shared RegularImmutableList.EMPTY, and other factories wrap the given array directly. sublist
 * returns this, EMPTY or a SubList view. All mutators throw UnsupportedOperationException.
 */
package app.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class ImmutableList<E> extends ReadOnlyCollection<E> implements List<E>, RandomAccess {
    static <E> ImmutableList<E> copyOf(Object[] elements) {
        return construct(elements, elements.length);
    }

    /**
     * size may be less than elements.length; only the first size slots belong to the list.
     */
    static <E> ImmutableList<E> construct(Object[] elements, int size) {
        if (size == 0) {
            return (ImmutableList<E>) RegularImmutableList.EMPTY;
        }
        return new RegularImmutableList<E>(elements, size);
    }

    @SuppressWarnings("unchecked")
    public static <E> ImmutableList<E> of() {
        return (ImmutableList<E>) RegularImmutableList.EMPTY;
    }

    public static <E> ImmutableList<E> ofElement(E element) {
        Object[] array = new Object[1];
        array[0] = element;
        // The single slot goes through ElementChecks with its index 0 before the array is wrapped.
        for (int i = 0; i <= 0; i++) {
            ElementChecks.checkElementNotNull(array[i], i);
        }
        return construct(array, 1);
    }

    ImmutableList() {
    }

    @Override
    public final ReadOnlyIterator<E> typedIterator() {
        return (ReadOnlyListIterator<E>) listIterator();
    }

    @Override
    public ListIterator<E> listIterator() {
        return (ReadOnlyListIterator<E>) listIterator(0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ListIterator<E> listIterator(int start) {
        // start is a position, so it may equal size; an empty list gets the shared
        // EMPTY_LIST_ITERATOR instead of a new one.
        Checks.checkPositionIndex(start, size());
        if (isEmpty()) {
            return (ListIterator<E>) EMPTY_LIST_ITERATOR;
        }
        return new ListItr<E>(this, start);
    }

    @Override
    public boolean contains(Object object) {
        return indexOf(object) >= 0;
    }

    /**
     * dst must have room for size slots from offset; returns the next free index, e.g. offset 2
     * with size 3 gives 5.
     */
    @Override
    int copyIntoArray(Object[] dst, int offset) {
        int size = size();
        for (int i = 0; i < size; i++) {
            dst[offset + i] = get(i);
        }
        return offset + size;
    }

    @Override
    public final ImmutableList<E> asImmutableList() {
        return this;
    }

    @Override
    public boolean equals(Object object) {
        if (object == Checks.checkNotNull(this)) {
            return true;
        }
        if (object instanceof List) {
            List<?> that = (List<?>) object;
            int size = size();
            if (size != that.size()) {
                return false;
            }
            // RandomAccess lists are compared by index; other lists are walked with their
            // iterator.
            if (that instanceof RandomAccess) {
                for (int i = 0; i < size; i++) {
                    if (!ObjectEquality.equal(get(i), that.get(i))) {
                        return false;
                    }
                }
                return true;
            }
            int fromGet = size();
            Iterator<E> iterator = (Iterator<E>) that.iterator();
            for (int i = 0; i < fromGet; i++) {
                if (!iterator.hasNext()) {
                    return false;
                }
                E elem = get(i);
                Object other = iterator.next();
                if (!ObjectEquality.equal(elem, other)) {
                    return false;
                }
            }
            // The other list must end together with this one, or it held extra elements.
            if (!iterator.hasNext()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Built in the static block over the shared empty list at position 0.
     */
    private static final ReadOnlyListIterator<Object> EMPTY_LIST_ITERATOR;

    static {
        EMPTY_LIST_ITERATOR = new ListItr<>(RegularImmutableList.EMPTY, 0);
    }

    @Override
    public int hashCode() {
        // Same 31-based formula as List.hashCode, e.g. element hashes 1 then 2 give (31 + 1) * 31
        // + 2 = 994; hashCode is called on each element directly.
        int hashCode = 1;
        int n = size();
        for (int i = 0; i < n; i++) {
            E e = get(i);
            hashCode = ~~(hashCode * 31 + e.hashCode());
        }
        return hashCode;
    }

    @Override
    public int indexOf(Object object) {
        // A null target returns -1 without scanning; otherwise the first match from the front
        // wins.
        if (object == null) {
            return -1;
        }
        int size = size();
        for (int i = 0; i < size; i++) {
            if (object.equals(get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Iterator<E> iterator() {
        return typedIterator();
    }

    @Override
    public int lastIndexOf(Object object) {
        if (object == null) {
            return -1;
        }
        // Scans from the back so the highest matching index is returned.
        for (int i = size() - 1; i >= 0; i--) {
            if (object.equals(get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Requires 0 <= fromIndex <= toIndex <= size; on a five-element list, (0, 5) returns this, (2,
     * 2) returns EMPTY and (1, 4) gives a SubList at offset 1 of length 3.
     */
    public ImmutableList<E> sublist(int fromIndex, int toIndex) {
        Checks.checkPositionIndexes(fromIndex, toIndex, size());
        int length = toIndex - fromIndex;
        if (length == size()) {
            return this;
        }
        if (length == 0) {
            return (ImmutableList<E>) RegularImmutableList.EMPTY;
        }
        return new SubList(this, fromIndex, length);
    }

    /**
     * The mutators are final and throw, so no subclass can make the list writable.
     */
    @Deprecated
    @Override
    public final void add(int index, E element) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public final boolean addAll(int index, Collection<? extends E> newElements) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public final E remove(int index) {
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public final E set(int index, E element) {
        throw new UnsupportedOperationException();
    }

    /**
     * List.subList delegates here, so both share the same bounds checks and shortcuts.
     */
    @Override
    public List<E> subList(int fromIndex, int toIndex) {
        return (List<E>) sublist(fromIndex, toIndex);
    }
}
