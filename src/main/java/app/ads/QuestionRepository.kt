/*
 * Reads quiz questions from the SQLite database and turns each row into a Question with its
 * answers. Both methods fill a SQL format string with String.format and run it on the given
 * database if it is open, or else on the helper's readable one. Each row's columns 0, 1 and 2 are
 * read as id, type id and an encoded text. The Encryptor splits that text into a question and its
 * alternatives, and the correct alternative is always the Answer with id 0.
 */
package app.ads

import android.database.sqlite.SQLiteDatabase
import android.util.Log
import app.profile.Answer
import app.profile.Question
import java.util.ArrayList
import java.util.LinkedList

object QuestionRepository {

    fun queryQuestions(
        myDbHelper: AssetDatabaseHelper,
        dbInstance: SQLiteDatabase,
        dbDataDecoder: Encryptor?,
        queryDecrypted: String,
        categoryId: Int
    ): List<Question> {

        Log.i(DialogType.dbLogTag, "RS")

        val questions: MutableList<Question> = LinkedList()
        // The helper is used only when the caller's handle has been closed, so a live handle is
        // reused instead of being reopened.
        val dbReadable =
            if (dbInstance.isOpen) {
                dbInstance
            } else {
                myDbHelper.readableDatabase
            }

        // queryDecrypted must hold one format placeholder that takes categoryId. The value is
        // written into the SQL text, and rawQuery gets no selection arguments.
        val strQuery = String.format(queryDecrypted, categoryId)

        val cursor = dbReadable.rawQuery(strQuery, null)

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    val id = cursor.getInt(0)

                    val typeId = cursor.getInt(1)

                    val strData = cursor.getString(2)

                    // dbDataDecoder must be non-null whenever the query returns a row, and
                    // getParts must yield at least five parts: the question, the correct
                    // alternative and three wrong ones.
                    val parts = dbDataDecoder!!.getParts(strData)

                    val question = parts[0]
                    val correctAlt = parts[1]
                    val wrongAlt1 = parts[2]
                    val wrongAlt2 = parts[3]
                    val wrongAlt3 = parts[4]

                    questions.add(
                        Question(
                            id, typeId, 0, 0, question,
                            mutableListOf(
                                Answer(0, correctAlt, true),
                                Answer(1, wrongAlt1, false),
                                Answer(2, wrongAlt2, false),
                                Answer(3, wrongAlt3, false)
                            )
                        )
                    )
                } while (cursor.moveToNext())
            }
            cursor.close()
        }

        return questions
    }


    /**
     * Works like queryQuestions, except that the format string takes categoryId, excludedIds and
     * qCount, and missing third or fourth alternatives are left out.
     */
    fun queryQuestionsExcluding(
        myDbHelper: AssetDatabaseHelper,
        dbInstance: SQLiteDatabase,
        encryptor: Encryptor,
        queryDecrypted: String,
        categoryId: Int,
        qCount: Int,
        excludedIds: String
    ): List<Question> {

        Log.d(DialogType.dbLogTag, "RS")

        val questions: MutableList<Question> = ArrayList()
        val dbReadable =
            if (dbInstance.isOpen) {
                dbInstance
            } else {
                myDbHelper.readableDatabase
            }

        // The three arguments fill the placeholders in this order. excludedIds is inserted exactly
        // as given, so it must already be valid SQL text at its position.
        val strQuery = String.format(
            queryDecrypted,
            categoryId,
            excludedIds,
            qCount
        )

        val cursor = dbReadable.rawQuery(strQuery, null)

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    val id = cursor.getInt(0)
                    val typeId = cursor.getInt(1)
                    val strData = cursor.getString(2)

                    val parts = encryptor.getParts(strData)

                    val question = parts[0]
                    val correctAlt = parts[1]
                    val wrongAlt1 = parts[2]
                    val wrongAlt2 = parts[3]
                    val wrongAlt3 = parts[4]


                    val alternatives = mutableListOf(
                        Answer(0, correctAlt, true),
                        Answer(1, wrongAlt1, false)
                    )

                    // A part equal to the string "null" marks a missing alternative. For example,
                    // parts Q, A, B, "null", D give answers with ids 0, 1 and 3, so ids can skip a
                    // number and a question holds two to four answers.
                    if (wrongAlt2 != "null") alternatives.add(Answer(2, wrongAlt2, false))
                    if (wrongAlt3 != "null") alternatives.add(Answer(3, wrongAlt3, false))

                    questions.add(
                        Question(
                            id,
                            typeId,
                            0,
                            0,
                            question,
                            alternatives
                        )
                    )
                } while (cursor.moveToNext())
            }
            cursor.close()
        }

        return questions
    }

}
