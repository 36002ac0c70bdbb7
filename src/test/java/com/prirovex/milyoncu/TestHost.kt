package com.prirovex.milyoncu

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import android.content.pm.Signature
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.GameViewModel
import app.viewmodel.MainViewModel
import com.google.android.gms.auth.api.signin.SignInActivity
import com.google.android.gms.games.GamesScreenActivity
import com.prirovex.milyoncu.view.MainActivity
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/**
 * What the device gives the app under Robolectric: the installed APK's signing certificate (the question rows are
 * keyed to it), the Play services screens, and media that plays.
 */
object TestHost {
    val certificate: ByteArray = TestHost::class.java.getResourceAsStream("/app-signing-cert.der")!!.readBytes()

    fun install(signature: ByteArray = certificate) {
        val app = RuntimeEnvironment.getApplication()
        // The view-model factory keeps the first Application in a static field; each test has its own.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        val packageManager = shadowOf(app.packageManager)
        packageManager.getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature(signature))
        packageManager.addActivityIfNotPresent(ComponentName(app, SignInActivity::class.java))
        packageManager.addActivityIfNotPresent(ComponentName(app, GamesScreenActivity::class.java))
        // Long enough that the looping music never comes round within a test.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3_600_000, 0) }
    }

    /** Starts MainActivity as the launcher does (or in test mode) and lets the 2 s splash pass. */
    fun launchApp(testMode: Boolean = false): MainActivity {
        install()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).putExtra("isTestMode", testMode)
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        idle(3000)
        return activity
    }

    /** Runs the main looper's clock forward; the question loader works on its own thread, so real time passes too. */
    fun idle(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /** Idles in small steps until [done] holds (background threads get real time), failing after a minute. */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            idle(50)
        }
    }

    /** The app's own preferences (the test's Application's). */
    fun prefs(): SharedPreferences = RuntimeEnvironment.getApplication().let { it.getSharedPreferences(it.packageName, Context.MODE_PRIVATE) }

    fun mainModel(activity: MainActivity): MainViewModel = ViewModelProvider(activity).get(MainViewModel::class.java)

    /**
     * Call after a test that signed a player in: lets the avatar loads under way end. ImageManager's loader thread
     * waits for the main thread to take the picture; one whose picture is still queued when the test ends keeps one
     * of its four threads for good. Waits for the loads still decoding, then runs the main looper once more.
     */
    fun finishImageLoads() {
        idleUntil {
            Thread.getAllStackTraces().values.none { trace ->
                trace.any { it.className.startsWith("com.google.android.gms.common.images.") } && trace.none { it.methodName == "await" }
            }
        }
        idle(10)
    }

    /** Taps Play on the start screen and waits until the first question is shown with its answers enabled. */
    fun startRound(activity: MainActivity): GameViewModel {
        val game = ViewModelProvider(activity).get(GameViewModel::class.java)
        val previous = game.currentQuestion.value
        activity.findViewById<View>(R.id.btnPlay).performClick()
        idleUntil { game.currentQuestion.value.let { it != null && it != previous } && game.buttonsEnabled.value == true }
        return game
    }
}
