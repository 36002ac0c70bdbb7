/*
 * Models a quiz question whose raw text may embed an image reference after a marker. The split
 * into display text and image is done lazily on first access and is never redone. Answers can be
 * reordered in place by a random shuffle, with an optional step that moves correct answers.
 */
package app.profile

import app.ads.PrefKeys
import java.util.Random

public data class Question (
    val id: Int,
    val levelInDB: Int,

    val catId: Int,
    val type: Int,

    var questionTxt: String,
    val answers: MutableList<Answer>
) {
    /**
     * Both getters run the parse before returning, so either one filled first fills both.
     */
    var questionText: String? = null
        get() {
            parseImageMarker()
            return field
        }
        private set

    var imageUrl: String? = null
        get() {
            parseImageMarker()
            return field
        }
        private set

    /**
     * Is set on the first parse, so later changes to questionTxt are not reflected in questionText
     * or imageUrl.
     */
    private var parsed: Boolean = false;

    private fun parseImageMarker() {
        if (parsed) {
            return
        }
        parsed = true
        if (!questionTxt.contains("#img:#", ignoreCase = false)) {
            questionText = questionTxt
        } else {
            // Splits at the first marker, which is 6 characters long: "Name it #img:#cat.png"
            // gives questionText "Name it " and imageUrl "cat.png".
            questionText = questionTxt.substring(
                0,
                questionTxt.indexOf("#img:#")
            )
            imageUrl = questionTxt.substring(questionTxt.indexOf("#img:#") + 6)
        }
        // A part that is empty or only whitespace or control characters becomes null, so a
        // marker-only question has no text.
        if (questionText?.trim { it <= ' ' }?.isEmpty() == true) {
            questionText = null
        }
        if (imageUrl?.trim { it <= ' ' }?.isEmpty() == true) {
            imageUrl = null
        }
    }

    /**
     * Fisher-Yates shuffle: each slot from the end down to 1 is swapped with a random slot at or
     * below it. Lists of zero or one answer are left as they are.
     */
    fun shuffleAnswers(tricky: Boolean) {
        val rnd = Random()
        for (index in answers.size - 1 downTo 1) {
            val randomIndex = rnd.nextInt(index + 1)
            val tempAnswer = answers[randomIndex]
            answers[randomIndex] = answers[index]
            answers[index] = tempAnswer
        }
        // Each correct answer met in this pass is swapped with the slot given by
        // PrefKeys.randomIndex(). Assigning elements does not change the list's size.
        if (tricky) {
            var index = 0
            for (answer in answers) {
                if (answer.isTrue) {
                    val randomIndex = PrefKeys.randomIndex()
                    val tempAnswer = answers[randomIndex]
                    answers[randomIndex] = answer
                    answers[index] = tempAnswer
                }
                index++
            }
        }
    }

}
