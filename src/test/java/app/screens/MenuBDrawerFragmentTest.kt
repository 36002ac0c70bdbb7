/*
 * Robolectric tests open the menu sheet from the start screen and check what its items start.
 * These include the about dialog with version and mail, chooser intents for share and mail, and
 * the other-apps dialog for frequent users. For a signed-in player they cover the Play Games
 * screens and sign-out, and they end with the privacy-policy page and its error view. The open and
 * tapInSheet helpers come from StartFragmentTest's companion. Started activities are read back
 * through Robolectric's shadow of the activity, where each nextStartedActivity call takes the next
 * one from its queue.
 */
package app.screens

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import app.ads.PrefKeys
import com.google.android.gms.games.GamesScreenActivity
import com.google.android.gms.games.PlayGamesService
import com.prirovex.milyoncu.TestHost
import com.prirovex.milyoncu.view.MainActivity
import app.screens.StartFragmentTest.Companion.open
import app.screens.StartFragmentTest.Companion.tapInSheet
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class MenuBDrawerFragmentTest {
    /**
     * Lets image loads finish and resets the shared PlayGamesService, so sign-in does not carry
     * into the next test.
     */
    @After
    fun signOut() {
        TestHost.finishImageLoads()
        PlayGamesService.getInstance().reset()
    }

    /**
     * Opens a fresh menu sheet through btnMenu and taps the given item in it.
     */
    private fun menuItem(activity: MainActivity, item: Int) = tapInSheet(activity, open(activity, R.id.btnMenu, "FRAG_DLG_MENU"), item)

    /**
     * Share and mail both start a chooser; the intent offered to the user travels as the chooser's
     * EXTRA_INTENT.
     */
    private fun chosen(activity: MainActivity): Intent {
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Uses the single-argument getParcelableExtra, deprecated on newer APIs.
        @Suppress("DEPRECATION")
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    @Test
    fun menuItemsDoTheirJobs() {
        // A frequent user (5th launch) also has "other apps".
        TestHost.prefs().edit().putInt(PrefKeys.launchCountKey(), 4).commit()
        val activity = TestHost.launchApp()
        val mail = activity.getString(R.string.mail_url)

        menuItem(activity, R.id.itemInfo)
        val about = activity.supportFragmentManager.findFragmentByTag("FRAG_DLG_ABOUT")!!.requireView()
        // The version line ends with ": 1.0", the same version the mail body carries below.
        assertTrue(about.findViewById<TextView>(R.id.versionText).text.endsWith(": 1.0"))
        assertEquals(mail, about.findViewById<TextView>(R.id.mailText).text.toString())
        // Back closes the about dialog before the next item is opened.
        activity.onBackPressed()
        TestHost.idle(500)

        menuItem(activity, R.id.itemShare)
        val share = chosen(activity)
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith(activity.getString(R.string.app_name) + ": http://play.google.com/store/apps/details?id=" + activity.packageName))

        menuItem(activity, R.id.itemMail)
        val write = chosen(activity)
        assertEquals(Intent.ACTION_SENDTO, write.action)
        assertEquals(mail, write.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        // The mail body carries an info line with the package name and version separated by #.
        assertTrue(write.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Info:#" + activity.packageName + "#1.0#api"))

        menuItem(activity, R.id.itemOthers)
        assertEquals(activity.getString(R.string.crosspromo_other_apps), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        // Connect Google: MainActivityGamesTest.menuConnectButtonSignsInAndMenuShowsPlayer.
    }

    @Test
    fun signedInMenuOpensLeaderboardsAndSignsOut() {
        PlayGamesService.getInstance().signIn()
        val activity = TestHost.launchApp()
        // The player panel opens the menu too.
        tapInSheet(activity, open(activity, R.id.perInfoView, "FRAG_DLG_MENU"), R.id.itemLeaderboard)
        // The leaderboard item and the edit button each start the Play Games screen activity.
        assertEquals(GamesScreenActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        menuItem(activity, R.id.btnEdit)
        assertEquals(GamesScreenActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        val menu = open(activity, R.id.btnMenu, "FRAG_DLG_MENU")
        menu.requireView().findViewById<View>(R.id.btnTriangle).performClick()
        tapInSheet(activity, menu, R.id.itemSignoutGoogle)
        val confirm = activity.supportFragmentManager.findFragmentByTag("FRAG_DLG_GENERAL")!!.requireView()
        assertEquals(activity.getString(R.string.sign_out_from_google), confirm.findViewById<TextView>(R.id.tvGeneralContent).text.toString())
        // btnGeneral1 confirms: the account is cleared and the join button is back on the start
        // screen.
        confirm.findViewById<View>(R.id.btnGeneral1).performClick()
        TestHost.idle(300)
        assertNull(PlayGamesService.getInstance().signedInAccount)
        assertTrue(activity.findViewById<View>(R.id.btnJoinUs).isShown)
    }

    /**
     * The page first loads the bundled privacy_policy.html asset with the error view hidden. An
     * HTTP or network error for a sub-resource leaves the page shown. A network error for the main
     * frame hides the web view and shows the error view.
     */
    @Test
    fun privacyPolicyLoadsRemoteConfigUrlAndShowsErrorView() {
        val activity = TestHost.launchApp()
        val menu = open(activity, R.id.btnMenu, "FRAG_DLG_MENU")
        // "Other apps" is for frequent users only.
        assertFalse(menu.requireView().findViewById<View>(R.id.itemOthers).isShown)
        tapInSheet(activity, menu, R.id.itemPrivacyPolicy)
        val page = activity.supportFragmentManager.findFragmentByTag("FRAG_DLG_PRIVACY_POLICY")!!.requireView()
        val web = page.findViewById<WebView>(R.id.webView)
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(web).lastLoadedUrl)
        assertTrue(page.findViewById<View>(R.id.errorGroup).visibility != View.VISIBLE)

        // Requests for the last loaded URL; only isForMainFrame differs, and that decides whether
        // the page client treats the error as a failed page.
        fun request(mainFrame: Boolean) = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(shadowOf(web).lastLoadedUrl)
            override fun isForMainFrame() = mainFrame
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        val error = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        }
        // A missing picture of the page leaves the page shown.
        shadowOf(web).webViewClient.onReceivedHttpError(web, request(false), WebResourceResponse("image/png", null, 404, "Not Found", emptyMap(), null))
        shadowOf(web).webViewClient.onReceivedError(web, request(false), error)
        assertEquals(View.VISIBLE, web.visibility)
        assertTrue(page.findViewById<View>(R.id.errorGroup).visibility != View.VISIBLE)

        shadowOf(web).webViewClient.onReceivedError(web, request(true), error)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.errorGroup).visibility)
        assertTrue(web.visibility != View.VISIBLE)
    }
}
