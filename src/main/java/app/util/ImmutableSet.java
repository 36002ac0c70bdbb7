/*
 * Base of a read-only hash set with a cached list view. construct dedupes its input in place into
 * a power-of-two open-addressed table, keeping the first occurrence of each element and summing
 * their hash codes. It then picks the set class by the distinct count. equals uses a hash-code
 * shortcut only when both sets report their hash as cheap.
 */
package app.util;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

public abstract class ImmutableSet<E> extends ReadOnlyCollection<E> implements Set<E> {
    private transient ImmutableList<E> cachedAsList;

    /**
     * The elements array is reused: distinct elements are packed to its front and the rest up to
     * size is nulled.
     */
    static <E> ImmutableSet<E> construct(int size, Object... elements) {
        while (true) {
            if (size == 0) {
                return (ImmutableSet<E>) RegularImmutableSet.EMPTY;
            } else if (size == 1) {
                return of((E) elements[0]);
            }

            int sizeUp2 = ImmutableSet.chooseTableSize(size);
            Object[] table = new Object[sizeUp2];
            int mask = sizeUp2 - 1;
            int hashCode = 0;

            // open addressing: keep the first occurrence of each element, moved to the front
            int j = 0;
            for (int i = 0; i < size; i ++) {
                Object object = ElementChecks.checkElementNotNull(elements[i], i);
                int h = object.hashCode();
                // Probing starts at the mixed hash and steps by one, wrapping through mask, until
                // an empty slot (new element) or an equal one (duplicate, skipped).
                int k = HashMixer.mix(h);
                while (true) {
                    int l = k & mask;
                    Object object2 = table[l];
                    if (object2 == null) {
                        elements[j] = object;
                        table[l] = object;
                        // Only distinct elements add to the sum, which matches the Set hash code
                        // of the result.
                        hashCode += h;
                        j++;
                        break;
                    }
                    if (!object2.equals(object)) {
                        k++;
                        continue;
                    }
                    break;
                }
            }
            Arrays.fill(elements, j, size, (Object)null);
            if (j == 1) {
                Object object = elements[0];
                return new SingletonImmutableSet<E>((E) object, hashCode);
            }
            // Example: 20 inputs give a table of 32; if only 5 are distinct, chooseTableSize(5) is
            // 8, below 16, so the loop runs again with size 5.
            if (ImmutableSet.chooseTableSize(j) < sizeUp2 / 2) {
                // many duplicates: rebuild with a table sized for the unique elements
                size = j;
                continue;
            }
            int n = elements.length;
            // The array is trimmed when under three quarters full, e.g. length 8 with 5 distinct
            // gives 5 < 6, so it is copied to length 5.
            if (j < (n >> 1) + (n >> 2)) {
                elements = Arrays.copyOf(elements, j);

            }
            return new RegularImmutableSet<>(elements, hashCode, table, mask, j);
        }
    }

    public static <E> ImmutableSet<E> of(E e, E e2, E e3) {
        return ImmutableSet.construct(3, e, e2, e3);
    }

    @SafeVarargs
    public static <E> ImmutableSet<E> of(E first, E second, E third, E fourth, E fifth, E sixth, E ... rest) {
        // Keeps rest.length + 6 within Integer.MAX_VALUE.
        Checks.checkArgument(rest.length <= 2147483641, "the total number of elements must fit in an int");
        int length = rest.length + 6;
        Object[] all = new Object[length];
        all[0] = first;
        all[1] = second;
        all[2] = third;
        all[3] = fourth;
        all[4] = fifth;
        all[5] = sixth;
        int n = 0;
        while (n < rest.length) {
            all[n + 6] = rest[n];
            ++n;
        }
        return ImmutableSet.construct(all.length, all);
    }

    public static <E> ImmutableSet<E> of(E element) {
        return new SingletonImmutableSet<E>(element);
    }

    ImmutableSet() {
    }

    /**
     * Smallest power of two, at least 2, whose 70% load still holds size; e.g. size 7 gives 16,
     * because 8 * 0.7 = 5.6 is too small.
     */
    private static int chooseTableSize(int size) {
        int expected = Math.max(size, 2);
        if (expected < 751619276) {
            int one = Integer.highestOneBit(expected - 1);
            int tableSize;
            for (tableSize = one << 1; (double)tableSize * 0.7 < (double)expected; tableSize <<= 1) {}
            return tableSize;
        }
        // Past that threshold the table is capped at 2^30, and sizes of 2^30 or more are rejected.
        boolean fits = expected < 1073741824;
        Checks.checkArgument(fits, "collection too large");
        return 1073741824;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (object instanceof ImmutableSet && this.isHashCodeFast() && ((ImmutableSet)object).isHashCodeFast() && this.hashCode() != object.hashCode()) {
            return false;
        }
        return SetEquality.setEquals(this, object);
    }

    @Override
    public final ImmutableList<E> asImmutableList() {
        // Built on the first call and reused on later calls.
        ImmutableList<E> list = this.cachedAsList;
        if (list == null) {
            list = this.createAsList();
            this.cachedAsList = list;
        }
        return list;
    }

    @Override
    public int hashCode() {
        Iterator<E> iterator = iterator();
        int hashCode = 0;
        while (iterator.hasNext()) {
            E e = iterator.next();
            // Sums element hash codes, counting null as 0, as the Set contract requires.
            hashCode = ~~(hashCode + (e != null ? e.hashCode() : 0));
        }
        return hashCode;
    }

    @Override
    public Iterator<E> iterator() {
        return this.typedIterator();
    }

    ImmutableList<E> createAsList() {
        return ImmutableList.copyOf(this.toArray());
    }

    /**
     * False by default, so equals skips the hash shortcut unless a subclass overrides this.
     */
    boolean isHashCodeFast() {
        return false;
    }
}
