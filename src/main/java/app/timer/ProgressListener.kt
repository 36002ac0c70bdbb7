package app.timer

/**
 * Callbacks of the question timer, both on the main thread: onStarted once the countdown runs,
 * onFinished when it reaches zero.
 */
interface ProgressListener {
    fun onStarted()

    fun onFinished()
}
