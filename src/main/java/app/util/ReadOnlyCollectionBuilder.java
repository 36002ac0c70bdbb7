package app.util;

/**
 * Collects elements for a read-only collection. add and addElement are one operation: a builder
 * stores an element in addElement.
 */
public abstract class ReadOnlyCollectionBuilder<E> {

    ReadOnlyCollectionBuilder() {
    }

    public abstract ReadOnlyCollectionBuilder<E> addElement(E element);

    public ReadOnlyCollectionBuilder<E> add(E element) {
        return addElement(element);
    }

    /**
     * Adds each element in iteration order.
     */
    public ReadOnlyCollectionBuilder<E> addAll(Iterable<? extends E> elements) {
        for (E element : elements) {
            add(element);
        }
        return this;
    }
}
