package app.random

import platform.PlatformSupport
import java.io.Serializable

public abstract class RandomSource {
    /**
     * Returns an Int value from this random source.
     */
    public abstract fun nextInt(): Int

    /**
     * The companion doubles as a default instance and delegates to the platform's default random.
     */
    public companion object Default : RandomSource(), Serializable {
        private val DEFAULT = PlatformSupport.current.defaultRandom()

        override fun nextInt(): Int = DEFAULT.nextInt()
    }
}
