/*
 * One-element immutable set with a lazily cached hash code. construct passes the precomputed hash.
 * The one-argument constructor instead passes the element through Checks.checkNotNull and computes
 * the hash on first use.
 */
package app.util;

import java.util.Iterator;

final class SingletonImmutableSet<E> extends ImmutableSet<E> {
  private final transient E element;
  private transient int hashCodeCache;

  SingletonImmutableSet(E element) {
    this.element = Checks.checkNotNull(element);
  }

  SingletonImmutableSet(E element, int hash) {
    this.element = element;
    hashCodeCache = hash;
  }

  @Override
  final int copyIntoArray(Object[] dest, int offset) {
    dest[offset] = element;
    return offset + 1;
  }

  @Override
  public final boolean contains(Object other) {
    return element.equals(other);
  }

  @Override
  public final ReadOnlyIterator<E> typedIterator() {
    return new SingletonIterator(element);
  }

  @Override
  public final int hashCode() {
    int hashCode = hashCodeCache;
    // Zero means not yet computed, so an element whose hash is 0 is rehashed on every call.
    if (hashCode == 0) {
      hashCode = element.hashCode();
      hashCodeCache = hashCode;
    }
    return hashCode;
  }

  @Override
  public final Iterator<E> iterator() {
    return typedIterator();
  }

  @Override
  final boolean isHashCodeFast() {
    // Counts as fast only once the hash is cached, so equals skips the shortcut until then.
    return hashCodeCache != 0;
  }

  @Override
  final ImmutableList<E> createAsList() {
    return ImmutableList.ofElement(element);
  }

  @Override
  public final String toString() {
    String elementToString = element.toString();
    // Capacity is the text length plus two brackets, e.g. "a" gives 3 for "[a]".
    return new StringBuilder(
        String.valueOf(elementToString).length() + 2)
        .append('[')
        .append(elementToString)
        .append(']')
        .toString();
  }

  @Override
  public final int size() {
    return 1;
  }
}
