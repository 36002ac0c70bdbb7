package app.util

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/** Gives a context the app's own language (Azerbaijani), whatever the device's language is. */
object LocaleContextWrapper {
    private val appLocale = Locale("az")

    fun wrap(context: Context?): Context {
        Locale.setDefault(appLocale)
        val configuration = Configuration(context!!.resources.configuration)
        configuration.setLocale(appLocale)
        return context.createConfigurationContext(configuration)
    }
}
