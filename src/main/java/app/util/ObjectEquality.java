package app.util;

/**
 * Null-safe equality: two nulls are equal.
 */
final class ObjectEquality {

    private ObjectEquality() {
    }

    static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
