/*
 * Groups the app id, version name and code, API level and device text.
 */
package app.profile

data class AppDeviceInfo (
    val appId: String,
    val appVersionName: String,
    val appVersionCode: Long,

    val androidApiLevel: Int,
    val devInfo: String
)
