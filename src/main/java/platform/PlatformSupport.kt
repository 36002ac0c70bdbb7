package platform

import app.random.RandomHolder
import app.random.RandomSource

/**
 * What the platform provides to the app's library code.
 */
class PlatformSupport private constructor() {
    /**
     * The default random source: one java.util.Random per thread.
     */
    fun defaultRandom(): RandomSource = RandomHolder()

    companion object {
        val current: PlatformSupport = PlatformSupport()
    }
}
