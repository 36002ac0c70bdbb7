/*
 * Iterator that returns its element once; after that the consumed flag makes hasNext false and
 * next throw NoSuchElementException.
 */
package app.util;

import java.util.NoSuchElementException;

final class SingletonIterator extends ReadOnlyIterator {
  private final Object element;
  private boolean consumed;

  SingletonIterator(Object element) {
    this.element = element;
  }

  @Override
  public final boolean hasNext() {
    return !consumed;
  }

  @Override
  public final Object next() {
    if (consumed) {
      throw new NoSuchElementException();
    }
    consumed = true;
    return element;
  }
}
