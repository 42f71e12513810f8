/*
 * Returns a context built from a copy of the current configuration with the locale and its layout
 * direction set. The same call also makes that locale the JVM-wide default.
 */
package eu.soldebex.android.app.common.presentation.actvities

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import java.util.Locale

/**
 * A context whose resources use the given locale, whatever the device's language is.
 */
class AppContextWrapper(base: Context) : ContextWrapper(base) {

    companion object {
        fun wrap(context: Context, locale: Locale): ContextWrapper {
            Locale.setDefault(locale)
            val configuration = Configuration(context.resources.configuration).apply {
                setLocale(locale)
                // A right-to-left locale also flips the layout direction.
                setLayoutDirection(locale)
            }
            return AppContextWrapper(context.createConfigurationContext(configuration))
        }
    }
}
