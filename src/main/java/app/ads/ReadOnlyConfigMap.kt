/*
 * Supplies local default values for the remote config keys through a read-only Map. Every member
 * delegates to an immutable map built once at construction. The defaults select AdMob as ad
 * network and FIRST_MODE for interstitial calls, with 10 free steps in the first mode and 3 in the
 * second. URLs come from AppConfig and the mail address from a string resource.
 */
package app.ads

import android.content.Context
import milyoncu.sualcavab_soz_oyunu.azerbaycan_cografiyasi_suallar.R

/**
 * These are local defaults whose keys must match those read in RemoteConfig.kt. The map is built
 * once, so the mail string resource is read at construction.
 */
class ReadOnlyConfigMap(private val context: Context) : Map<String, Any> {
    private val map: Map<String, Any>

    init {
        map = mapOf<String, Any>(
            "K_AD_NETWORK_PROVIDER" to AdNetwork.ADMOB.value,
            "K_INTERSTITIAL_FREE_STEPS_FIRST_MODE" to 10,
            "K_INTERSTITIAL_FREE_STEPS_SECOND_MODE" to 3,
            "K_INTERSTITIAL_CALL_MODE" to AdMode.FIRST_MODE.value,
            "K_ANDROID_APP_UPDATER_SERVICE_PATH" to AppConfig.updaterUrl,
            "K_APP_CROSS_PROMOTER_ROOT_PATH" to AppConfig.adsBaseUrl,
            "K_URL_PRIVACY_POLICY" to AppConfig.privacyPolicyUrl,
            "K_DEVELOPER_MAIL_URL" to context.resources.getString(R.string.mail_url)
        )
    }

    /**
     * A key not in the defaults returns null.
     */
    override fun get(key: String): Any? {
        return map[key]
    }

    override fun containsKey(key: String): Boolean {
        return map.containsKey(key)
    }

    override fun isEmpty(): Boolean {
        return map.isEmpty()
    }

    override val entries: Set<Map.Entry<String, Any>>
        get() = map.entries

    override val keys: Set<String>
        get() = map.keys

    override val size: Int
        get() = map.size

    override fun containsValue(value: Any): Boolean {
        return map.containsValue(value)
    }

    override val values: Collection<Any>
        get() = map.values

}
