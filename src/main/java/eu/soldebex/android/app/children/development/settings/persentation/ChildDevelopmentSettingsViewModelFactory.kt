/*
 * Builds ChildDevelopmentSettingsViewModel for a ViewModelProvider. The factory holds every
 * dependency the view model needs and passes them on unchanged on each create call. Any other
 * requested class fails with an exception.
 */
package eu.soldebex.android.app.children.development.settings.persentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.children.development.IChildDevelopmentStatusPublisher
import com.soldebex.domain.children.development.settings.ChangeChildDevelopmentSettingsParams
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildDevelopmentSettingModel
import com.soldebex.domain.entities.User
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.core.domain.presentation.language.IStringProvider

class ChildDevelopmentSettingsViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val loadChildDevelopmentSettings: BaseSingleUseCase<List<ChildDevelopmentSettingModel>, Params>,
    private val changeChildDevelopmentSettings: BaseSingleUseCase<BaseResult, ChangeChildDevelopmentSettingsParams>,
    private val callRefreshUser: com.soldebex.domain.base.BaseSingleUseCase<User>,
    private val childDevelopmentSettingsPublisher: IChildDevelopmentStatusPublisher
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom is true when modelClass is this view model or one of its supertypes,
        // for example ViewModel::class.java, so such requests also get this view model.
        val viewModel: ViewModel = when (modelClass.isAssignableFrom(ChildDevelopmentSettingsViewModel::class.java)) {
            true ->
                ChildDevelopmentSettingsViewModel(
                    application = application,
                    sessionManager = sessionManager,
                    permissionsManager = permissionsManager,
                    stringProvider = stringProvider,
                    loadChildDevelopmentSettings = loadChildDevelopmentSettings,
                    childDevelopmentSettingsPublisher = childDevelopmentSettingsPublisher,
                    changeChildDevelopmentSettings = changeChildDevelopmentSettings,
                    callRefreshUser = callRefreshUser
                )
            // A subclass or an unrelated class makes isAssignableFrom false, so the request fails
            // here.
            false ->
                throw IllegalArgumentException("Unknown view model class")
        }
        // The unchecked cast is unavoidable because T is erased at runtime; the assignability
        // check above is what makes it hold.
        return viewModel as T
    }
}
