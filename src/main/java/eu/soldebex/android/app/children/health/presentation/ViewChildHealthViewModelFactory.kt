/*
 * Builds ViewChildHealthViewModel instances for the AndroidX ViewModelProvider, passing on every
 * dependency it was constructed with. The provider calls create with the class it wants. A class
 * passes the check when ViewChildHealthViewModel can be assigned to it, and any other class
 * throws. Each call returns a new view model, and all of them share the same injected managers,
 * use cases and mappers.
 */
package eu.soldebex.android.app.children.health.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildHealthModel
import com.soldebex.domain.entities.Country
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.entities.ChildHealthModelView
import eu.soldebex.android.app.entities.CountryView
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ViewChildHealthViewModelFactory(private val application: Application,
                                      private val sessionManager: ISessionManager,
                                      private val permissionsManager: IPermissionsManager,
                                      private val stringProvider: IStringProvider,
                                      private val loadChildHealthDetailsUseCase: BaseSingleUseCase<ChildHealthModel>,
                                      private val editChildHealthDetailsUseCase: BaseSingleUseCase<BaseResult>,
                                      private var childHealthModelMapper: ModelMapper<ChildHealthModel, ChildHealthModelView>,
                                      private val countriesModelMapper: ModelMapper<Country, CountryView>): ViewModelProvider.Factory {

    /**
     * isAssignableFrom is true for ViewChildHealthViewModel and for its supertypes, so a request
     * for ViewModel::class.java also gets this view model; that check is what makes the unchecked
     * cast to T hold.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(ViewChildHealthViewModel::class.java)) {
            ViewChildHealthViewModel(application, sessionManager, permissionsManager, stringProvider, loadChildHealthDetailsUseCase, editChildHealthDetailsUseCase, childHealthModelMapper, countriesModelMapper) as T
        } else throw IllegalArgumentException("Unknown view model class")
    }
}
