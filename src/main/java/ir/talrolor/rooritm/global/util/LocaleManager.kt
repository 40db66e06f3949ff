/*
 * Builds a Context whose resources use the locale in Setting.userLocale and also makes that locale
 * the JVM default.
 */
package ir.talrolor.rooritm.global.util

import android.content.Context
import android.content.res.Configuration
import ir.talrolor.rooritm.data.local.preferences.Setting
import java.util.Locale

object LocaleManager {

    fun setLocale(context: Context): Context {
        val locale = Locale(Setting.userLocale)
        // The new default also changes locale-dependent formatting elsewhere, such as new
        // DecimalFormat instances.
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        // Layout direction follows the locale, so right-to-left languages mirror the layout.
        config.setLayoutDirection(locale)
        // Returns a new context and leaves the given one unchanged, so callers must use the
        // result.
        return context.createConfigurationContext(config)
    }
}
