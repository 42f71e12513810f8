/*
 * Creates LanguageViewModel for ViewModelProvider, passing along the dependencies given to its
 * constructor. create refuses any requested class that LanguageViewModel cannot be assigned to.
 * switchLanguage is declared as BaseCompletableUseCase but cast to CompletableUseCase, so a
 * ClassCastException would surface in create.
 */
package eu.soldebex.android.app.language.presentation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseCompletableUseCase
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.CompletableUseCase
import com.soldebex.domain.entities.Language
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.core.domain.prefs.Prefs
import eu.soldebex.core.domain.presentation.language.IStringProvider

class LanguageViewModelFactory
constructor(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val loadLanguages: BaseSingleUseCase<List<Language>>,
    private val switchLanguage: BaseCompletableUseCase,
    private val prefsManager: Prefs
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Asking for LanguageViewModel or one of its supertypes passes; an unrelated class throws
        // IllegalArgumentException.
        if (!modelClass.isAssignableFrom(LanguageViewModel::class.java))
            throw IllegalArgumentException("Unknown ViewModel class")

        // The cast to T is unchecked and relies on the isAssignableFrom check above.
        return LanguageViewModel(application, sessionManager, permissionsManager, stringProvider,
            loadLanguages, switchLanguage as CompletableUseCase, prefsManager) as T
    }
}
