/*
 * Supplies the random property with a Random owned by the calling thread.
 */
package app.random

import java.util.Random

internal class RandomHolder: RandomBase() {
    private val randomHolder = RandomThreadLocal()
    override val random: Random
        get() = randomHolder.get()
}
