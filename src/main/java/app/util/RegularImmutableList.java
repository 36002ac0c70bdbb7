/*
 * Array-backed immutable list in which only the first size slots of elements belong to the list.
 * get checks the index against size. copyIntoArray copies that prefix with one arraycopy.
 */
package app.util;

final class RegularImmutableList<E> extends ImmutableList<E> {
  /**
   * Shared empty list returned by construct, of and sublist for zero elements.
   */
  static final ImmutableList<Object>          EMPTY = new RegularImmutableList(new Object[0], 0);
  private final transient Object[] elements;
  private final transient int size;

  RegularImmutableList(Object[] elements, int size) {
    super();
    this.elements = elements;
    this.size = size;
  }

  @Override
  final int copyIntoArray(Object[] dest, int offset) {
    System.arraycopy(elements, 0, dest, offset, size);
    return offset + size;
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
  public final E get(int index) {
    Checks.checkElementIndex(index,size);
    return (E)elements[index];
  }

  @Override
  public final int size() {
    return size;
  }

  @Override
  final int internalOffset() {
    return 0;
  }
}
