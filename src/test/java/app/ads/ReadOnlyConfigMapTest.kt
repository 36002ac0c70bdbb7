package app.ads

import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.screens.AboutFragment
import app.screens.PrivacyPolicyFragment
import app.viewmodel.MainViewModel
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.prirovex.milyoncu.TestHost
import com.prirovex.milyoncu.view.MainActivity
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReadOnlyConfigMapTest {

    private fun open(activity: MainActivity, fragment: Fragment) {
        activity.replaceFragment(R.id.container, fragment, "FRAG_TEST", 0, 0, 0, 0)
        TestHost.idle(1000)
    }

    @Test
    fun appReadsTheConfigDefaults() {
        val activity = TestHost.launchApp()
        val config = ViewModelProvider(activity).get(MainViewModel::class.java).remoteConfig

        assertEquals(AppConfig.updaterUrl, config.getUpdaterServicePath())
        assertEquals(AppConfig.adsBaseUrl, config.getCrossPromoterRootPath())
        assertEquals(AdMode.FIRST_MODE, config.getInterstitialCallMode())
        assertEquals(10, config.getFirstModeFreeSteps())
        assertEquals(3, config.getSecondModeFreeSteps())

        open(activity, PrivacyPolicyFragment.newInstance())
        assertEquals(AppConfig.privacyPolicyUrl, shadowOf(activity.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        open(activity, AboutFragment.newInstance())
        assertEquals(activity.getString(R.string.mail_url), activity.findViewById<TextView>(R.id.mailText).text.toString())
    }

    @Test
    fun servedModeIsReadAndAnUnknownOneFallsBackToTheFirst() {
        val config = Firebase.remoteConfig
        val defaults = ReadOnlyConfigMap(RuntimeEnvironment.getApplication())
        try {
            config.setDefaultsAsync(defaults + ("K_INTERSTITIAL_CALL_MODE" to AdMode.SECOND_MODE.value))
            assertEquals(AdMode.SECOND_MODE, config.getInterstitialCallMode())
            config.setDefaultsAsync(defaults + ("K_INTERSTITIAL_CALL_MODE" to 7))
            assertEquals(AdMode.FIRST_MODE, config.getInterstitialCallMode())
        } finally {
            config.setDefaultsAsync(defaults)
        }
    }
}
