package app.resources

import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R

/** The styleables of the custom views that read their attributes by index. */
object AttributeIds {
    val BDrawerItemView: IntArray get() = R.styleable.BDrawerItemView
    val BackfillerImageView: IntArray get() = R.styleable.BackfillerImageView
    val BtnAnswerView: IntArray get() = R.styleable.BtnAnswerView
    val GameDlgBtnView: IntArray get() = R.styleable.GameDlgBtnView
    val GameInfoView: IntArray get() = R.styleable.GameInfoView
}
