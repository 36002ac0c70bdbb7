/*
 * Calls MainViewModel's scoring and its merge with the games service at sign-in directly, then
 * reads back what the shared PlayGamesService holds. The helpers read the leaderboard score, the
 * set of unlocked achievement ids and one achievement's step count. The service is reset before
 * and after each test, and avatar loads under way are let finish before the final reset.
 */
package app.viewmodel

import app.achievements.AchievementEntry
import app.profile.AchievementState
import app.profile.Level
import com.google.android.gms.games.PlayGamesService
import com.prirovex.milyoncu.TestHost
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** MainViewModel's score and achievement rules: unlock thresholds, steps, and the merge with the service at sign-in. */
@RunWith(RobolectricTestRunner::class)
class MainViewModelGamesTest {
    /**
     * A getter, so every use goes through getInstance and sees the service's state at that moment.
     */
    private val service get() = PlayGamesService.getInstance()

    @Before
    fun reset() = service.reset()

    @After
    fun tearDown() {
        TestHost.finishImageLoads()
        service.reset()
    }

    private fun launch() = TestHost.mainModel(TestHost.launchApp())

    private val board get() = RuntimeEnvironment.getApplication().getString(R.string.leaderboard_leaderboard)

    /**
     * Null while the service holds no score entry for the board.
     */
    private fun score() = service.getPlayerScore(board, 2, 0)?.rawScore

    private fun unlocked() = service.getAchievements(false).filter { it.state == AchievementEntry.STATE_UNLOCKED }.map { it.achievementId }.toSet()

    private fun steps(id: String) = service.getAchievements(false).single { it.achievementId == id }.currentSteps

    @Test
    fun submitLevelScoreAddsPointsAndUnlocksByLevelValueThresholds() {
        val vm = launch()
        vm.submitLevelScore(Level(9, 7000, 1, false), 1)
        assertNull("nothing is sent while signed out", score())

        // Signed in, but no progress loaded yet: the points go on top of the service's score once it is read.
        service.signIn()
        service.submitScore(board, 2000, null)
        vm.submitLevelScore(Level(8, 5000, 1, false), 2)
        TestHost.idle(500)
        // Of the 12000, 2000 is the service's own score and 10000 came from the two submissions.
        assertEquals(12000L, score())
        // The thresholds look at the level's value, not at the points it brought.
        assertEquals(setOf("achievement_starter"), unlocked())

        vm.submitLevelScore(Level(9, 7000, 1, false), 1)
        assertEquals(setOf("achievement_starter", "achievement_nonlosing_1000"), unlocked())
        vm.submitLevelScore(Level(12, 50000, 1, false), 1)
        // A level-12 result of 50000 does not yet unlock the million achievement.
        assertFalse("achievement_nonlosing_1000000" in unlocked())
        vm.submitLevelScore(Level(16, 1000000, 1, true), 1)
        assertEquals(setOf("achievement_starter", "achievement_nonlosing_1000", "achievement_nonlosing_32000", "achievement_nonlosing_1000000"), unlocked())
        // 1069000 against a local total of 1067000: the difference is the service's starting 2000,
        // which the leaderboard keeps and the local total leaves out.
        assertEquals(1069000L, score())
        assertEquals(1067000, vm.getGameProgress()!!.totalScore.value)
        // One hardworker step per submitted level, sent to both hardworker achievements.
        assertEquals(4, steps("achievement_hardworker_1"))
        // There are five calls but only four steps: the first call came while signed out.
        assertEquals(4, steps("achievement_hardworker_2"))
    }

    @Test
    fun signInTakesServerValuesOnlyWhenHigherAndUnlockedAchievementsOnly() {
        val vm = launch()
        val app = vm.getApp()
        val player = service.player.questId
        // The saved state is keyed by app id and this player's id, so the sign-in merge below
        // finds it: 5000 in easy mode and 6 hardworker steps.
        AchievementState().apply {
            easyMode.update(5000L)
            achHardworkerSteps.update(6)
        }.save(vm.prefs, app.getString(R.string.app_id), player)
        // The service's values are set against the saved ones: a lower score of 3000, an unlocked
        // entry, an entry with 0 steps that is not unlocked, and 9 hardworker steps, above the
        // saved 6.
        service.submitScore(board, 3000, null)
        service.unlockAchievement("achievement_nonlosing_1000")
        service.setAchievementSteps("achievement_nonlosing_32000", 0)
        service.setAchievementSteps("achievement_hardworker_2", 9)

        vm.onGoogleConnected(service.signIn())
        TestHost.idle(500)
        var progress = vm.getGameProgress()!!
        // The service's 3000 is lower, so the saved 5000 stays.
        assertEquals(5000L, progress.easyMode.value)
        assertTrue(progress.achNotLosing1000.value)
        assertTrue("taken from the service, so not sent back", progress.achNotLosing1000.isPristine())
        assertEquals(1000, progress.totalScore.value)
        assertFalse("only unlocked entries count", progress.achNotLosing32000.value)
        assertEquals(9, progress.achHardworkerSteps.value)

        // The service's steps lower than the saved ones leave the saved ones.
        service.reset()
        // After the reset nothing is unlocked on the service, and its 4 steps are below the saved
        // 6.
        service.setAchievementSteps("achievement_hardworker_2", 4)
        vm.onGoogleConnected(service.signIn())
        TestHost.idle(500)
        progress = vm.getGameProgress()!!
        assertEquals(6, progress.achHardworkerSteps.value)
        // With the service reset, the unlock taken from it in the first merge is gone.
        assertFalse(progress.achNotLosing1000.value)
    }
}
