/*
 * List iterator over an ImmutableList that hands size and start position to IndexedListIterator
 * and reads each element through the list's get.
 */
package app.util;

final class ListItr<E> extends IndexedListIterator<E> {
  private final ImmutableList<E> list;

  ListItr(ImmutableList<E> list, int index) {
    super(list.size(), index);
    this.list = list;
  }

  @Override
  protected final E elementAt(int index) {
    return list.get(index);
  }
}
