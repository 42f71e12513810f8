/*
 * Registers a Kodein factory that takes a fragment and returns the language screen's view model
 * from that fragment's ViewModelProvider. The first request for a fragment creates the view model,
 * and later requests return the stored one. The load and switch use cases share one remote data
 * source. Only the switch use case also gets a local data source.
 */
package eu.soldebex.android.app.language.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import eu.soldebex.android.app.language.presentation.LanguageViewModel
import eu.soldebex.android.app.language.presentation.LanguageViewModelFactory
import eu.soldebex.android.app.language.usecases.LoadLanguages
import eu.soldebex.android.app.language.usecases.SwitchLanguage

import eu.soldebex.data.accountsettings.language.LanguageLocalDataSource
import eu.soldebex.data.accountsettings.language.LanguageRemoteDataSource
import eu.soldebex.data.accountsettings.language.LanguageRemoteModelMapper

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

val languageModule = Kodein.Module(name = "languageModule") {
    bind<LanguageViewModel>() with factory { fragment: Fragment ->
        val remote = LanguageRemoteDataSource(instance(), LanguageRemoteModelMapper())
        val factory = LanguageViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadLanguages(instance(), instance(), remote),
            SwitchLanguage(instance(), instance(), remote, LanguageLocalDataSource(instance())),
            instance()
        )
        // ViewModelProvider calls the factory only when the fragment's store holds no
        // LanguageViewModel yet. Otherwise it returns the stored instance, and the factory and use
        // cases built above are not used.
        ViewModelProvider(fragment, factory).get(LanguageViewModel::class.java)
    }
}
