/*
 * Keeps the chosen language in the preferences store as its code, display name and id, so the
 * selection is held on the device.
 */
package eu.soldebex.data.accountsettings.language

import com.soldebex.domain.accountsettings.language.LanguageDataSource
import com.soldebex.domain.entities.Language

import eu.soldebex.core.domain.prefs.Prefs

import io.reactivex.Completable
import io.reactivex.Single

class LanguageLocalDataSource(private val prefsManager: Prefs) :
    LanguageDataSource {

    override fun switchLanguage(language: Language): Completable {
        prefsManager.setLanguage(language.code)
        prefsManager.setLanguageDisplay(language.displayName)
        prefsManager.setLanguageID(language.id)
        // The three writes above run when switchLanguage is called, not on subscription, so the
        // returned Completable has already finished.
        return Completable.complete()
    }

    override fun getLanguages(): Single<List<Language>> {
        TODO("not implemented")
    }
}
