package app.util;

/**
 * The read-only collections hold no null element.
 */
final class ElementChecks {

    private ElementChecks() {
    }

    static Object checkElementNotNull(Object element, int index) {
        if (element == null) {
            throw new NullPointerException("at index " + index);
        }
        return element;
    }
}
