package com.prirovex.milyoncu

import android.content.ComponentName
import android.content.pm.Signature
import com.google.android.gms.auth.api.signin.SignInActivity
import com.google.android.gms.games.GamesScreenActivity
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * What the device gives the app under Robolectric: the installed APK's signing certificate (the question rows are
 * keyed to it), the Play services screens, and media that plays.
 */
object TestHost {
    val certificate: ByteArray = TestHost::class.java.getResourceAsStream("/app-signing-cert.der")!!.readBytes()

    fun install(signature: ByteArray = certificate) {
        val app = RuntimeEnvironment.getApplication()
        val packageManager = shadowOf(app.packageManager)
        packageManager.getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature(signature))
        packageManager.addActivityIfNotPresent(ComponentName(app, SignInActivity::class.java))
        packageManager.addActivityIfNotPresent(ComponentName(app, GamesScreenActivity::class.java))
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
    }
}
