/*
 * Describes a level by its base value and speed multiplier, for display and scoring.
 */
package app.profile

import app.ads.SnackbarHelper

public data class Level(val index: Int, val value: Int, val speedX: Int, val isGoldLevel: Boolean) {

    /**
     * With speedX 3 and value 100, this gives "3", the character from codePointToString(0xD7), a
     * space, then "100". With speedX 1 it gives just "100".
     */
    val valueText: String
        get() {
            val builder = StringBuilder()
            if (speedX > 1) {
                builder.append(speedX.toString() + SnackbarHelper.codePointToString(0xD7) + " ");
            }
            builder.append(value.toString())
            return builder.toString()
        }

    /**
     * With value 100 and speedX 3, this gives 300.
     */
    val totalValue: Int
        get() = value * speedX
}
