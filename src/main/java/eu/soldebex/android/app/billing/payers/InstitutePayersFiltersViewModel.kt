/*
 * Holds the sort order and operator being edited on the payers filter screen, all kept in one
 * InstitutionPayersFilterModel that callers read through filterModel. start does no work, and
 * Factory is how this class gets its dependencies. The sorting methods write through
 * selectedOrderOption, so they change nothing until an option object exists.
 */
package eu.soldebex.android.app.billing.payers

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.InstitutionPayersFilterModel
import eu.soldebex.android.app.entities.OrderByFieldModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

class InstitutePayersFiltersViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Public and mutable: callers may swap the whole model, and every method below acts on
     * whichever instance is current.
     */
    var filterModel = InstitutionPayersFilterModel()

    public override fun start(args: Map<String, Any>) {

    }

    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider
    ) :
        ViewModelProvider.Factory {
        /**
         * Builds only this view model; any other requested class throws IllegalArgumentException.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(InstitutePayersFiltersViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return InstitutePayersFiltersViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider
                ) as T
            }
            throw IllegalArgumentException("Unknown view model class")
        }
    }

    fun setSortingType(isDescending: Boolean) {
        // true stores "desc" and false stores "asc"; nothing is stored when no order option is
        // selected.
        filterModel.selectedOrderOption?.sortingType = if (isDescending) "desc" else "asc"
    }

    fun onSortingTypeSelected(orderByFieldModel: OrderByFieldModel) {
        // Copies key and name into the existing option rather than replacing it, so its
        // sortingType is kept.
        filterModel.selectedOrderOption?.key = orderByFieldModel.key
        filterModel.selectedOrderOption?.name = orderByFieldModel.name
    }

    fun isDescending(): Boolean {
        // Only the exact value "desc" reads as true; "asc", null or a missing option all give
        // false.
        return filterModel.selectedOrderOption?.sortingType == "desc"
    }

    fun onOperatorSelected(operator: String) {
        filterModel.operator = operator
    }

    fun onClearClicked() {
        // Clears only the operator; the selected order option is left as it was.
        filterModel.operator = null
    }
}
