package app.random

import java.util.Random

/**
 * A RandomSource that draws from a java.util.Random supplied by the subclass.
 */
internal abstract class RandomBase : RandomSource() {
    abstract val random: Random

    override fun nextInt(): Int = random.nextInt()
}
