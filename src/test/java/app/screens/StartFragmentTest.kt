/*
 * Checks the start screen that follows the splash and the sheets its buttons open. Play leads to
 * the game fragment, and the sound sheet's two switches are stored and obeyed across launches. The
 * like sheet opens three social pages and the rate dialog, the leaderboard sheet lists its two
 * entries, and test mode shows the test user. The companion's open and tapInSheet click a button
 * or sheet item and then idle the main looper; MainActivityGamesTest imports them too.
 */
package app.screens

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.ads.PrefKeys
import com.google.android.gms.games.PlayGamesService
import com.prirovex.milyoncu.TestHost
import com.prirovex.milyoncu.view.MainActivity
import com.prirovex.milyoncu.view.customviews.PerInfoView
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartFragmentTest {
    @Before
    fun reset() {
        // getInstance gives one shared service object, so without a reset a player signed in by an
        // earlier test would change what the start screen shows.
        PlayGamesService.getInstance().reset()
    }

    @Test
    fun launchReachesStartScreenWithPlay() {
        val activity = TestHost.launchApp()
        val start = activity.supportFragmentManager.findFragmentByTag("FRAG_START")!!
        assertTrue(start.isVisible)
        assertTrue(start.requireView().findViewById<View>(R.id.btnPlay).isShown)
    }

    @Test
    fun playOpensGame() {
        val activity = TestHost.launchApp()
        activity.findViewById<View>(R.id.btnPlay).performClick()
        // 500 ms of looper time lets the transaction to the game fragment commit.
        TestHost.idle(500)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("FRAG_GAME")!!.isVisible)
    }

    @Test
    fun soundSheetSwitchesAreKeptAcrossLaunches() {
        // Opens the sound sheet and gives its sound and music switches.
        fun switches(activity: MainActivity): List<SwitchCompat> {
            val sheet = open(activity, R.id.btnSound, "FRAG_DLG_SOUND").requireView()
            // Each item row holds a switch with the same id, so the lookup goes through the row
            // first.
            return listOf(R.id.itemSound, R.id.itemMusic).map { sheet.findViewById<View>(it).findViewById(R.id.switchDrawerItem) }
        }
        val activity = TestHost.launchApp()
        val (sound, music) = switches(activity)
        assertTrue(sound.isChecked && music.isChecked)
        sound.performClick()
        music.performClick()
        // One tap on each switch turns both off, and the view model's flags follow at once.
        assertFalse(sound.isChecked || music.isChecked)
        val model = TestHost.mainModel(activity)
        assertFalse(model.soundEnabled || model.musicEnabled)
        // With sound off, playSound must not reach the SoundPool; the shadow records every
        // resource it played.
        model.playSound(PrefKeys.SoundResource.ANSWER_SELECT)
        assertFalse(shadowOf(model.soundPool).wasResourcePlayed(R.raw.answer_select))

        // A second launch in the same test reads the stored preferences, so both switches come up
        // off.
        val again = TestHost.launchApp()
        val kept = switches(again)
        assertFalse(kept.any { it.isChecked })
        // Turning both back on lets the same sound play through the new view model's pool.
        kept.forEach { it.performClick() }
        val model2 = TestHost.mainModel(again)
        assertTrue(model2.soundEnabled && model2.musicEnabled)
        model2.playSound(PrefKeys.SoundResource.ANSWER_SELECT)
        assertTrue(shadowOf(model2.soundPool).wasResourcePlayed(R.raw.answer_select))
    }

    @Test
    fun socialSheetOpensRateAndPages() {
        val activity = TestHost.launchApp()
        // Only the start of each URL is checked, so any path after the host passes.
        val pages = listOf(R.id.itemFacebook to "https://www.facebook.com/", R.id.itemTwitter to "https://twitter.com/", R.id.itemVkontakte to "https://vk.com/")
        for ((item, page) in pages) {
            // The like sheet is opened afresh on every pass before its item is tapped.
            tapInSheet(activity, open(activity, R.id.btnLike, "FRAG_DLG_LIKE"), item)
            // Each pass reads the intent its own tap started, as nextStartedActivity consumes one
            // recorded start per call.
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertTrue(intent.dataString!!, intent.dataString!!.startsWith(page))
        }
        // The rate item starts no page but shows the rate dialog in the same activity.
        tapInSheet(activity, open(activity, R.id.btnLike, "FRAG_DLG_LIKE"), R.id.itemRate)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("FRAG_DLG_RATE")!!.isVisible)
    }

    @Test
    fun leaderboardOpensItsSheet() {
        val activity = TestHost.launchApp()
        val sheet = open(activity, R.id.btnLeaderboard, "FRAG_DLG_ACH_LEADER")
        assertTrue(sheet.requireView().findViewById<View>(R.id.LEADERBOARD_ITEM).isShown)
        assertTrue(sheet.requireView().findViewById<View>(R.id.ACHIEVEMENTS_ITEM).isShown)
    }

    @Test
    fun testModeShowsTestUser() {
        // Test mode travels as the isTestMode launch extra. With no sign-in, the panel shows the
        // test user name and the join button is hidden.
        val activity = TestHost.launchApp(testMode = true)
        val panel = activity.findViewById<PerInfoView>(R.id.perInfoView)
        assertTrue(panel.isShown)
        assertEquals(activity.getString(R.string.test_user_name), panel.name)
        assertFalse(activity.findViewById<View>(R.id.btnJoinUs).isShown)
    }

    companion object {
        /**
         * Clicks the button and gives 300 ms of looper time for the sheet to be added, then
         * asserts that its dialog is showing. The !! and the cast fail the test if no
         * DialogFragment has that tag.
         */
        fun open(activity: MainActivity, button: Int, tag: String): Fragment {
            activity.findViewById<View>(button).performClick()
            TestHost.idle(300)
            val sheet = activity.supportFragmentManager.findFragmentByTag(tag)!!
            assertTrue((sheet as DialogFragment).dialog!!.isShowing)
            return sheet
        }

        /**
         * Asserts that the item is visible before clicking, so a hidden item fails here instead of
         * the click going unnoticed; then it idles 300 ms for whatever the tap opens.
         */
        fun tapInSheet(activity: MainActivity, sheet: Fragment, item: Int) {
            val view = sheet.requireView().findViewById<View>(item)
            assertTrue(view.isShown)
            view.performClick()
            TestHost.idle(300)
        }
    }
}
