/*
 * Builder that collects non-null elements in the inherited array and turns them into an
 * ImmutableSet, using the shared empty set and single-element set for sizes 0 and 1.
 */
package app.util;

public final class SetBuilder<E> extends ArrayBasedBuilder<E> {
  private Object[] cache;

  public SetBuilder() {
    super(4);
  }

  @Override
  public final ReadOnlyCollectionBuilder addAll(Iterable iterable) {
    Checks.checkNotNull(iterable);
    super.addAll(iterable);
    return this;
  }

  @Override
  public final ReadOnlyCollectionBuilder add(Object object) {
    Checks.checkNotNull(object);
    cache = null;
    super.addElement((E) object);
    return this;
  }

  public final ImmutableSet<E> build() {
    ImmutableSet<E> result;
    switch(size) {
      case 0:
        return (ImmutableSet<E>) RegularImmutableSet.EMPTY;
      case 1:
        result = ImmutableSet.of((E) contents[0]);
        return result;
      default:
        // construct dedupes contents in place and may keep it as the set's element array, so size
        // drops to the distinct count and copyOnWrite makes the next add clone first.
        result = ImmutableSet.construct(size, contents);
        size = result.size();
        copyOnWrite = true;
        cache = null;
        return result;
    }
  }
}
