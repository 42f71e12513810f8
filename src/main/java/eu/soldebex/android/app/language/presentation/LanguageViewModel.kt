/*
 * Loads the languages through the load use case, marks the one whose id matches the stored
 * selected id, and posts the list. A switch runs the switch use case, and only on success it
 * stores the new id and posts to switchLanguageLiveData. Both calls show the loading indicator
 * first and hide it in both their success and error callbacks. Errors go to the error observer
 * with their message.
 */
package eu.soldebex.android.app.language.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.CompletableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.Language
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.prefs.Prefs
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Lists the languages with the one in use selected, and switches to the chosen one.
 */
class LanguageViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadLanguages: BaseSingleUseCase<List<Language>>,
    private val switchLanguage: CompletableUseCase,
    private val prefsManager: Prefs
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Receives the loaded list with isSelected already set, and it is posted even when the list is
     * empty.
     */
    val languageLivedata = MutableLiveData<List<Language>>()
    /**
     * Receives true after a switch has completed. Nothing in this class posts false.
     */
    val switchLanguageLiveData = MutableLiveData<Boolean>()

    /**
     * The args are ignored, and each call starts a new load.
     */
    override fun start(args: Map<String, Any>) {
        loadLanguages()
    }

    /**
     * Built only from the stored preferences, with no request, so it reflects the last switch that
     * succeeded.
     */
    fun getSelectedLanguage(): Language = Language(
        id = prefsManager.selectedLanguageId,
        displayName = prefsManager.languageDisplay,
        code = prefsManager.language,
        isSelected = true
    )

    fun loadLanguages() {
        setLoadingVisible(true)
        subscribeSingle(loadLanguages.getSingle(), { languages ->
            setLoadingVisible(false)
            val selectedId = prefsManager.selectedLanguageId
            // Mutates the returned entries in place and overrides any flag the data source set.
            // For example, with stored id 3 only the entry with id 3 ends up selected and every
            // other entry is cleared.
            languages.forEach { it.isSelected = it.id == selectedId }
            // The empty state is set from this list, and the list is still posted below.
            setEmpty(languages.isEmpty())
            languageLivedata.postValue(languages)
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    /**
     * A language that is not one of the list (nothing chosen) or the one in use changes nothing.
     */
    fun switchLanguage(language: Language) {
        // For example, with stored id 2, tapping language 2 returns here without showing the
        // loading indicator or sending a request.
        if (language.id == 0 || language.id == prefsManager.selectedLanguageId) return
        setLoadingVisible(true)
        subscribeCompletable(switchLanguage.getCompletable(Params("language" to language)), {
            setLoadingVisible(false)
            // The id is stored only after the use case completes. A failed switch therefore leaves
            // the previous id in place, and the next load still marks the old language.
            prefsManager.setSelectedLanguageId(language.id)
            switchLanguageLiveData.postValue(true)
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }
}
