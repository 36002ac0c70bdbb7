package app.ads

/**
 * Question slot of a round (1-based, 1..DialogType.questionSlots()) → level of its question in the
 * database. The bank has four levels, each asked in four slots in a row.
 */
class LevelCounterMap : Map<Int, Int> by linkedMapOf(
    1 to 1, 2 to 1, 3 to 1, 4 to 1,
    5 to 2, 6 to 2, 7 to 2, 8 to 2,
    9 to 3, 10 to 3, 11 to 3, 12 to 3,
    13 to 4, 14 to 4, 15 to 4, 16 to 4
)
