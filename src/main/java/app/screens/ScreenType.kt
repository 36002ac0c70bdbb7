/*
 * Enum with two screen kinds, MAIN and GAME, carrying no extra data.
 */
package app.screens

enum class ScreenType {
    MAIN,
    GAME
}
