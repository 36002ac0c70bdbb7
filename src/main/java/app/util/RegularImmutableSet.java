/*
 * Hash set backed by two arrays from ImmutableSet.construct: elements in insertion order for
 * iteration and copying, and an open-addressed table of length mask + 1 for lookups. The hash code
 * is precomputed, so isHashCodeFast is true. Iteration goes through the cached list view of
 * elements.
 */
package app.util;

import java.util.Iterator;

final class RegularImmutableSet<E> extends ImmutableSet<E> {
  static final RegularImmutableSet<Object> EMPTY;

  static {
    // The empty set has no table, so contains answers false without hashing.
    EMPTY = new RegularImmutableSet(new Object[0], 0, null, 0, 0);
  }

  private final transient Object[] elements;
  private final transient Object[] table;
  private final transient int mask;
  private final transient int hashCodeValue;
  private final transient int size;

  RegularImmutableSet(Object[] elements, int hashCode, Object[] table, int mask, int size) {
    this.elements = elements;
    this.table = table;
    this.mask = mask;
    hashCodeValue = hashCode;
    this.size = size;
  }

  @Override
  final int copyIntoArray(Object[] dest, int offset) {
    System.arraycopy(elements, 0, dest, offset, size);
    return offset + size;
  }

  @Override
  public final boolean contains(Object target) {
    Object[] table = this.table;
    if (target != null && table != null) {
      // Probes one slot at a time from the mixed hash, wrapping through mask; an empty slot ends
      // the search, and chooseTableSize keeps load at most 70%, so one always exists.
      int index = HashMixer.mix(target.hashCode());
      while (true) {
        Object candidate;
        if ((candidate = table[index & mask]) == null) {
          return false;
        }
        if (candidate.equals(target)) {
          return true;
        }
        ++index;
      }
    }
    return false;
  }

  @Override
  public final ReadOnlyIterator<E> typedIterator() {
    return (ReadOnlyIterator<E>) asImmutableList().iterator();
  }

  @Override
  final Object[] internalArray() {
    return elements;
  }

  @Override
  final int internalLength() {
    return size;
  }

  @Override
  public final int hashCode() {
    return this.hashCodeValue;
  }

  @Override
  public final Iterator<E> iterator() {
    return typedIterator();
  }

  @Override
  final boolean isHashCodeFast() {
    return true;
  }

  @Override
  final ImmutableList<E> createAsList() {
    // The list shares the elements array and uses size, so trailing slots are left out.
    return ImmutableList.construct(elements, size);
  }

  @Override
  public final int size() {
    return this.size;
  }

  @Override
  final int internalOffset() {
    return 0;
  }
}
