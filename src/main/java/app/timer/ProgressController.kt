package app.timer

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.MutableLiveData

/**
 * Countdown of one question, in milliseconds. Every tick writes the remaining time into progress;
 * the listener hears onStarted when the countdown runs and onFinished when it reaches zero, both on
 * the main thread. Pausing keeps the remaining time for resume.
 */
class ProgressController(private val progress: MutableLiveData<Int>) {

    private val handler = Handler(Looper.getMainLooper())
    private var listener: ProgressListener? = null
    private var running = false
    private var endTime = 0L

    /** Remaining time; 0 when no question countdown is live. */
    @Volatile
    var millisUntilFinished = 0L
        private set

    /** Remaining time as the progress bar shows it. */
    @Volatile
    var currentProgress = 0
        private set

    private val tick = Runnable { onTick() }

    /** Counts the full time down from the start. */
    @Synchronized
    fun start(time: Int, l: ProgressListener) {
        handler.removeCallbacks(tick)
        running = false
        millisUntilFinished = time.toLong()
        run(l)
    }

    /** Goes on from the remaining time; a countdown already running keeps going. */
    @Synchronized
    fun resume(l: ProgressListener) {
        if (millisUntilFinished > 0) run(l)
    }

    /** Stops any countdown and sets the full time again, without callbacks. */
    @Synchronized
    fun reset(time: Int) {
        handler.removeCallbacks(tick)
        running = false
        millisUntilFinished = time.toLong()
        currentProgress = time
        publish(time)
    }

    /** Stops the countdown and keeps what is left. */
    @Synchronized
    fun pause() {
        if (!running) return
        handler.removeCallbacks(tick)
        running = false
        millisUntilFinished = (endTime - SystemClock.uptimeMillis()).coerceAtLeast(1)
        currentProgress = millisUntilFinished.toInt()
    }

    /** Ends the countdown for good: nothing is left to resume. */
    @Synchronized
    fun stop() {
        handler.removeCallbacks(tick)
        running = false
        millisUntilFinished = 0
    }

    private fun run(l: ProgressListener) {
        listener = l
        if (!running) {
            running = true
            endTime = SystemClock.uptimeMillis() + millisUntilFinished
            handler.post(tick)
        }
        handler.post {
            if (running) l.onStarted()
        }
    }

    private fun onTick() {
        val finished: ProgressListener?
        synchronized(this) {
            if (!running) return
            val remaining = endTime - SystemClock.uptimeMillis()
            if (remaining > 0) {
                millisUntilFinished = remaining
                currentProgress = remaining.toInt()
                progress.value = currentProgress
                handler.postDelayed(tick, TICK_MILLIS)
                return
            }
            running = false
            millisUntilFinished = 0
            currentProgress = 0
            progress.value = 0
            finished = listener
        }
        finished?.onFinished()
    }

    private fun publish(value: Int) {
        if (Looper.myLooper() == Looper.getMainLooper()) progress.value = value else progress.postValue(value)
    }

    companion object {
        private const val TICK_MILLIS = 100L
    }
}
