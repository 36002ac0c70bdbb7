/*
 * View over a range of a parent ImmutableList. get checks the index against length and shifts it
 * by offset. Nested sublists go to the parent with combined offsets, so views never stack.
 */
package app.util;

import java.util.List;

final class SubList extends ImmutableList {
  private final ImmutableList parent;
  private final transient int offset;
  private final transient int length;

    SubList(ImmutableList parent, int offset, int length) {
        super();
        this.parent = parent;
        this.offset = offset;
        this.length = length;
    }

    @Override
    final Object[] internalArray() {
        return this.parent.internalArray();
    }

    @Override
    final int internalOffset() {
        return this.parent.internalOffset() + this.offset;
    }

    @Override
    final int internalLength() {
        // Gives the end position in the backing array, not a count: offset 2 and length 3 over a
        // base list give 5.
        return this.parent.internalOffset() + this.offset + this.length;
    }

  @Override
  public final Object get(int index) {
    Checks.checkElementIndex(index, length);
    return parent.get(index + offset);
  }

  @Override
  public final ImmutableList sublist(int fromIndex, int toIndex) {
    Checks.checkPositionIndexes(fromIndex, toIndex, this.length);
    ImmutableList parent = this.parent;
    int offset = this.offset;
    // Example: a SubList at offset 2 asked for (1, 3) requests parent range (3, 5).
    return (ImmutableList)parent.subList(fromIndex + offset, toIndex + offset);
  }

  @Override
  public final int size() {
    return this.length;
  }

  @Override
  public final List subList(int start, int end) {
    return this.sublist(start, end);
  }
}
