package app.ads

import com.prirovex.milyoncu.TestHost
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The screens that show the privacy-policy URL and the developer's mail are checked in MenuBDrawerFragmentTest. */
@RunWith(RobolectricTestRunner::class)
class ReadOnlyConfigMapTest {

    @Test
    fun appReadsTheConfigDefaultsAndAnUnknownModeFallsBackToTheFirst() {
        val activity = TestHost.launchApp()
        val config = TestHost.mainModel(activity).remoteConfig

        assertEquals(AppConfig.updaterUrl, config.getUpdaterServicePath())
        assertEquals(AppConfig.adsBaseUrl, config.getCrossPromoterRootPath())
        assertEquals(AppConfig.privacyPolicyUrl, config.getPrivacyPolicyUrl())
        assertEquals(activity.getString(R.string.mail_url), config.getDeveloperMailUrl())
        assertEquals(AdMode.FIRST_MODE, config.getInterstitialCallMode())
        assertEquals(10, config.getFirstModeFreeSteps())
        assertEquals(3, config.getSecondModeFreeSteps())

        // A served mode the app doesn't know (the next launch sets the defaults again).
        config.setDefaultsAsync(ReadOnlyConfigMap(activity) + ("K_INTERSTITIAL_CALL_MODE" to 7))
        assertEquals(AdMode.FIRST_MODE, config.getInterstitialCallMode())
    }
}
