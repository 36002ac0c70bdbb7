/*
 * Names the kinds of general dialog, including permission requests and sign-out.
 */
package app.screens

enum class DialogType {
    DLG_GENERAL_DEFAULT,
    DLG_GENERAL_PERMISSION_USER_FRIENDS,
    DLG_GENERAL_PERMISSION_PUBLISH_ACTIONS,
    DLG_GENERAL_GOOGLE_SIGN_OUT
}
