package app.ads

import android.content.Context
import android.widget.TextView
import app.profile.Question
import app.screens.answer
import app.viewmodel.GameViewModel
import com.prirovex.milyoncu.TestHost
import com.prirovex.milyoncu.view.MainActivity
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException

/** The question bank: the shipped asset, its rows decoded under the signing certificate, the round's slots. */
@RunWith(RobolectricTestRunner::class)
class QuestionBankTest {

    private fun excludedPrefs(activity: MainActivity) =
        activity.getSharedPreferences(activity.packageName + "_ExcludedQs", Context.MODE_PRIVATE)

    /** Waits until the loader thread has filled every slot of the round. */
    private fun slots(game: GameViewModel): List<Question> {
        val loader = game.questionLoader!!
        TestHost.idleUntil { (0 until loader.questionCount).all { loader.getQuestion(it) != null } }
        return (0 until loader.questionCount).map { loader.getQuestion(it)!! }
    }

    /** Every id of a level in the asset, read with the app's own query, oldest id first. */
    private fun levelIds(activity: MainActivity, levelInDB: Int): List<Int> {
        val vm = TestHost.mainModel(activity)
        val query = vm.decryptSecret(FileNameSource.defaultFileName())
        return QuestionRepository.queryQuestionsExcluding(vm.databaseHelper, vm.databaseHelper.readableDatabase, vm.repository, query, levelInDB, 1000, "")
            .map { it.id }.sorted()
    }

    @Test
    fun aRoundFillsItsSixteenSlotsFromTheAsset() {
        val activity = TestHost.launchApp()
        val game = TestHost.startRound(activity)
        val questions = slots(game)

        assertEquals(16, questions.map { it.id }.toSet().size)
        assertEquals(LevelCounterMap().values.toList(), questions.map { it.levelInDB })
        for (q in questions) {
            assertEquals(1, q.answers.count { it.isTrue })
            assertTrue(q.questionText != null || q.imageUrl != null)
        }
        // The first slot is on the screen with its answers.
        val shown = game.currentQuestion.value!!
        assertSame(questions[0], shown)
        if (shown.questionText != null) assertEquals(shown.questionText, activity.findViewById<TextView>(R.id.tvQuestion).text.toString())
        assertEquals(shown.answers.map { it.answerTxt }, shown.answers.indices.map { activity.answer(it).answerText })
    }

    @Test
    fun aShownQuestionIsLeftOutOfTheNextRoundOfItsLevel() {
        val first = TestHost.launchApp()
        // Leave five questions of level 1, so a round takes four of them and the next round the other four.
        val ids = levelIds(first, 1)
        val key = DialogType.prefix() + 1
        excludedPrefs(first).edit().putString(key, ids.dropLast(5).joinToString(",")).commit()
        val left = ids.takeLast(5)

        val shown = TestHost.startRound(first).currentQuestion.value!!
        assertTrue(shown.id in left)
        assertEquals((ids.dropLast(5) + shown.id).joinToString(","), excludedPrefs(first).getString(key, null))
        first.finish()

        // A new start reads the exclusions back from the prefs.
        val next = slots(TestHost.startRound(TestHost.launchApp()))
        assertEquals((left - shown.id).toSet(), next.filter { it.levelInDB == 1 }.map { it.id }.toSet())
    }

    @Test
    fun exclusionsThatRunALevelShortOrAreDamagedStillFillTheRound() {
        val activity = TestHost.launchApp()
        val level2 = levelIds(activity, 2)
        excludedPrefs(activity).edit()
            .putString(DialogType.prefix() + 2, level2.joinToString(","))
            .putString(DialogType.prefix() + 3, "3,,7")
            .commit()

        val questions = slots(TestHost.startRound(activity))
        assertEquals(16, questions.map { it.id }.toSet().size)
        // Every level-2 question was excluded: the oldest half is let back in, and the round takes from it.
        val half = level2.size / 2
        assertTrue(questions.filter { it.levelInDB == 2 }.all { it.id in level2.take(half) })
        assertEquals(level2.drop(half).joinToString(","), excludedPrefs(activity).getString(DialogType.prefix() + 2, null))
        assertEquals(4, questions.count { it.levelInDB == 3 })

        // A long list loses at most 20 ids at a time; an id already listed is not added twice.
        val store = ExcludedQuestionStore(activity)
        for (id in 1..60) store.addId(9, id)
        store.addId(9, 60)
        store.trimFirstHalf(9)
        assertEquals((21..60).joinToString(","), store.getIdsString(9))
    }

    @Test
    fun aFailedCopyOfTheAssetIsNotTakenForTheDatabase() {
        val activity = TestHost.launchApp()
        val vm = TestHost.mainModel(activity)
        vm.databaseHelper.closeDatabase()
        // The copy can't be written: a folder stands where the database file goes.
        val file = activity.getDatabasePath(AppConfig.dbName)
        assertTrue(file.delete() && file.mkdir())
        assertThrows(IOException::class.java) { AssetDatabaseHelper(activity, vm) }

        // The next start copies the asset again.
        val helper = AssetDatabaseHelper(activity, vm)
        assertEquals(4, QuestionRepository.queryQuestionsExcluding(helper, helper.readableDatabase, vm.repository,
            vm.decryptSecret(FileNameSource.defaultFileName()), 1, 4, "").size)
    }

    @Test
    fun rowsDoNotDecodeUnderAnotherCertificate() {
        val activity = TestHost.launchApp()
        val vm = TestHost.mainModel(activity)
        TestHost.install(signature = TestHost.certificate.reversedArray())
        val other = Encryptor.create(activity)

        val e = assertThrows(RuntimeException::class.java) {
            QuestionRepository.queryQuestionsExcluding(vm.databaseHelper, vm.databaseHelper.readableDatabase, other,
                vm.decryptSecret(FileNameSource.defaultFileName()), 1, 4, "")
        }
        assertTrue(e.message!!.startsWith("Could not parse data"))
    }

    @Test
    fun testModeLoadsOnlyTheSessionQuestion() {
        val ids = (1..2).map {
            val game = TestHost.startRound(TestHost.launchApp(testMode = true))
            val loader = game.questionLoader!!
            val q = loader.getQuestion(0)!!
            assertSame(q, game.currentQuestion.value)
            assertEquals(AppConfig.versionCode, q.levelInDB)
            for (i in 1 until loader.questionCount) assertNull(loader.getQuestion(i))
            q.id
        }
        // The session query is fixed, so every test run starts on the same question.
        assertEquals(ids[0], ids[1])
    }
}
