package app.game

/**
 * What an answer button shows. CORRECT_WITH_ANIMATION plays the reveal and then rests as CORRECT;
 * INVISIBLE keeps the button's space, GONE_ISNOT_EXIST is a slot the question has no answer for.
 */
enum class AnswerState {
    SIMPLE,
    SELECTED,
    WRONG,
    CORRECT,
    CORRECT_WITH_ANIMATION,
    DISABLED,
    INVISIBLE,
    GONE_ISNOT_EXIST
}
