/*
 * Creates OptionsViewModel instances for the lifecycle ViewModelProvider. It passes along the
 * application, session and permission managers, string provider, option-loading use case, group
 * mapper and access check that it was given at construction. The factory holds only these
 * references, so each create call builds a new view model that shares the same collaborators.
 */
package eu.soldebex.android.app.options.presentation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.entities.CanAccessModel
import com.soldebex.domain.entities.OptionGroup
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.core.domain.presentation.language.IStringProvider

class OptionsViewModelFactory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadOptions: SingleUseCase<List<OptionGroup>, Params>,
        private val modelMapper: UniModelMapper<OptionGroup, OptionGroupView>,
        private val checkUserHasAccess: BaseSingleUseCase<CanAccessModel, Params>
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts OptionsViewModel or any supertype that is requested, such as
        // ViewModel itself, so the unchecked cast to T then holds.
        if (modelClass.isAssignableFrom(OptionsViewModel::class.java))
            return OptionsViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    loadOptions,
                    modelMapper,
                    checkUserHasAccess
            ) as T
        // Any other class, such as a different view model, fails here at once instead of getting a
        // wrong instance.
        throw IllegalArgumentException("Unknown view model class")
    }
}
