/*
 * Holds an answer's index, optional text and isTrue flag.
 */
package app.profile

public data class Answer(val index: Int, val answerTxt: String?, val isTrue: Boolean)
