package app.util;

/**
 * Spreads a hash code's bits, so that hash codes that differ only in their high bits still pick
 * different slots of a power-of-two table.
 */
final class HashMixer {

    private HashMixer() {
    }

    static int mix(int hashCode) {
        return 0x1b873593 * Integer.rotateLeft(hashCode * 0xcc9e2d51, 15);
    }
}
