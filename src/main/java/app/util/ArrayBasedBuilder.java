/*
 * Accumulates builder elements in a growable Object array. Before each write, ensureCapacity
 * either grows the array or clones it when copyOnWrite marks it as shared with a built collection.
 * Both addElement and addAll go through that check. ReadOnlyCollection inputs are then copied
 * straight into the array.
 */
package app.util;

import java.util.Arrays;
import java.util.Collection;

class ArrayBasedBuilder<E> extends ReadOnlyCollectionBuilder<E> {
  boolean copyOnWrite;
  Object[] contents;
  int size;

  /**
   * Starts with four slots whatever expectedSize says; growth happens in ensureCapacity.
   */
  ArrayBasedBuilder(int expectedSize) {
    contents = new Object[4];
    size = 0;
  }

  private final void ensureCapacity(int minCapacity) {
    Object[] initial = contents;
    if (initial.length < minCapacity) {
      int oldCapacity = initial.length;
      if (minCapacity < 0) {
        throw new AssertionError("cannot store more than MAX_VALUE elements");
      }
      // Grows by half plus one, e.g. 4 becomes 7; if that still falls short, it jumps to the next
      // power of two, e.g. minCapacity 20 gives highestOneBit(19) << 1 = 32.
      int newCapacity = oldCapacity + (oldCapacity >> 1) + 1;
      if (newCapacity < minCapacity) {
        newCapacity = Integer.highestOneBit(minCapacity - 1) << 1;
      }
      // A shift that overflows turns negative, so the capacity is clamped to Integer.MAX_VALUE.
      if (newCapacity < 0) {
        newCapacity = Integer.MAX_VALUE;
      }
      contents = Arrays.copyOf(initial, newCapacity);
      copyOnWrite = false;
      return;
    }
    // Without growth, a shared array is cloned first so writes cannot change an already built
    // collection.
    if (copyOnWrite) {
      contents = initial.clone();
      copyOnWrite = false;
    }
  }

  @Override
  public ReadOnlyCollectionBuilder<E> addAll(Iterable<? extends E> elements) {
    if (elements instanceof Collection) {
      Collection<?> c = (Collection<?>) elements;
      ensureCapacity(size + c.size());
      if (elements instanceof ReadOnlyCollection) {
        ReadOnlyCollection<?> immutableElements = (ReadOnlyCollection<?>) elements;
        // Capacity was reserved above, so the collection copies itself in directly and returns the
        // new size.
        size = immutableElements.copyIntoArray(contents, size);
        return this;
      }
    }
    super.addAll(elements);
    return this;
  }

  /**
   * Adds {@code element} as the next element in the builder.
   */
  public ArrayBasedBuilder<E> addElement(E element) {
    Checks.checkNotNull(element);
    ensureCapacity(size + 1);
    contents[size++] = element;
    return this;
  }
}
