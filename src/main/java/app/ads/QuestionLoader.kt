/*
 * Fills an array of question slots from the asset database. In test mode only slot 0 is filled,
 * from the session query. Otherwise slots are grouped by level: the lowest level loads in the
 * constructor and the other levels load on a new thread writing into the same array. Each level
 * load skips ids from the ExcludedQuestionStore. If too few questions come back, it trims that
 * store and queries once more. Slots not yet loaded read as null.
 */
package app.ads

import android.database.sqlite.SQLiteDatabase
import android.util.Log
import app.profile.Question
import app.viewmodel.MainViewModel
import java.util.TreeMap

class QuestionLoader(val mainVModel: MainViewModel, private val questionIdExcluder: ExcludedQuestionStore) {
    /**
     * Every slot stays null until a load writes it.
     */
    private val questions: Array<Question?> = arrayOfNulls(DialogType.questionSlots())
    val databaseHelper: AssetDatabaseHelper = mainVModel.databaseHelper
    val db = databaseHelper.readableDatabase

    init {
        if (mainVModel.isTestMode) {
            val sessionFileName = mainVModel.decryptSecret(FileNameSource.sessionFileName())
            questions[0] = QuestionRepository.queryQuestions(databaseHelper, db, mainVModel.repository, sessionFileName, AppConfig.versionCode)[0]
        } else {
            // Groups question slots (1-based) by their level in the database
            val treeMap = TreeMap<Int, ArrayList<Int>>()
            for ((key, level) in LevelCounterMap()) {
                treeMap.getOrPut(level) { ArrayList() }.add(key)
            }
            // TreeMap iterates levels in ascending order. For example, {1→1, 2→1, 3→2} groups as
            // {1:[1,2], 2:[3]}, so slots 0 and 1 load now and slot 2 loads in the background.
            val iteratorRevMap = treeMap.entries.iterator()
            val queryDecrypted = mainVModel.decryptSecret(FileNameSource.defaultFileName())
            fillSlot(db, mainVModel.repository, queryDecrypted, iteratorRevMap.next())
            Thread { loadRemaining(iteratorRevMap, this, queryDecrypted) }.start()
        }
    }

    val questionCount: Int get() {
        return questions.size
    }

    fun getQuestion(i: Int): Question? {
        return questions[i]
    }

    /**
     * The slot must already be loaded, or the !! throws.
     */
    fun excludeQuestion(i: Int) {
        val question = questions[i]!!
        questionIdExcluder.addId(question.levelInDB, question.id)
    }

    /**
     * Only one retry is made, so the list can still be shorter than count.
     */
    private fun loadQuestions(db: SQLiteDatabase, encryptor: Encryptor, query: String, levelInDB: Int, count: Int): List<Question> {
        var list = queryQuestions(db, encryptor, query, levelInDB, count)
        Log.d(DialogType.logTag(), "QuestionIdExcluder levelInDB = " + levelInDB + " getIdsString = " + questionIdExcluder.getIdsString(levelInDB))
        if (list.size < count) {
            questionIdExcluder.trimFirstHalf(levelInDB)
            list = queryQuestions(db, encryptor, query, levelInDB, count)
        }
        return list
    }

    private fun queryQuestions(db: SQLiteDatabase, encryptor: Encryptor, query: String, levelInDB: Int, count: Int): List<Question> {
        return QuestionRepository.queryQuestionsExcluding(databaseHelper, db, encryptor, query, levelInDB, count, questionIdExcluder.getIdsString(levelInDB))
    }

    private fun loadRemaining(iteratorRevMap: Iterator<Map.Entry<Int, ArrayList<Int>>>, ql: QuestionLoader, queryDecrypted: String) {
        while (iteratorRevMap.hasNext()) {
            ql.fillSlot(ql.db, ql.mainVModel.repository, queryDecrypted, iteratorRevMap.next())
        }
    }

    private fun fillSlot(db: SQLiteDatabase, encryptor: Encryptor, query: String, entry: Map.Entry<Int, ArrayList<Int>>) {
        val loadQuestions = loadQuestions(db, encryptor, query, entry.key, entry.value.size)
        // Slot numbers are 1-based, hence the minus one. This needs at least as many questions as
        // slots for the level.
        for (i in 0..entry.value.size - 1) {
            questions[entry.value[i] - 1] = loadQuestions[i]
        }
    }

    /**
     * ended runs on the new background thread once the slot is written.
     */
    fun loadSlotAsync(levelInDB: Int, index: Int, ended: () -> Unit) {
        Thread { loadSlot(this, levelInDB, index, ended) }.start()
    }

    private fun loadSlot(ql: QuestionLoader, levelInDB: Int, index: Int, ended: () -> Unit) {
        val decryptedTableName = ql.mainVModel.decryptSecret(FileNameSource.defaultFileName())
        val db = ql.databaseHelper.readableDatabase
        val loadQuestions = ql.loadQuestions(db, ql.mainVModel.repository, decryptedTableName, levelInDB, 1)
        ql.questions[index] = loadQuestions[0]
        ended.invoke()
    }
}
