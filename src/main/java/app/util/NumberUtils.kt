package app.util

object NumberUtils {
    /** Values outside the Int range are clamped to Int.MIN_VALUE / Int.MAX_VALUE. */
    fun longToInt(value: Long): Int =
        value.coerceIn(Int.MIN_VALUE.toLong(), Int.MAX_VALUE.toLong()).toInt()
}
