/*
 * Set equality rule: equal when the other object is a Set of the same size and the first set
 * contains all its elements. A NullPointerException or ClassCastException from size or containsAll
 * counts as unequal.
 */
package app.util;

import java.util.Set;

public final class SetEquality {
  static boolean setEquals(Set<?> firstSet, Object object) {
    if (firstSet == object) {
      return true;
    }
    if (object instanceof Set) {
      Set<?> secondSet;
      secondSet = (Set<?>) object;
      try {
        int firstSize;
        int secondSize;
        firstSize = firstSet.size();
        secondSize = secondSet.size();
        if (firstSize != secondSize) {
          return false;
        } else {
          boolean containsAll;
          containsAll = firstSet.containsAll(secondSet);
          if (containsAll)
            return true;
          else
            return false;
        }
      } catch (NullPointerException | ClassCastException ex) {
        return false;
      }
    }
    return false;
  }
}
