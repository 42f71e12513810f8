/*
 * Supplies a ViewModelProvider with PayersListViewModel instances built from dependencies handed
 * in once at construction. The factory holds those dependencies and passes the same instances to
 * every view model it creates. Any requested class that PayersListViewModel cannot be assigned to
 * is rejected with an exception rather than built.
 */
package eu.soldebex.android.app.billing.payers

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.billing.payers.DownloadPayersParams
import com.soldebex.domain.billing.payers.LoadInstitutionPayersParams
import com.soldebex.domain.children.profile.LoadChildSensitiveDataParams
import com.soldebex.domain.entities.ChildrenSensitiveData
import com.soldebex.domain.entities.InstitutionPayersModel
import com.soldebex.domain.entities.InvoicePayer
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.formatters.CurrencyFormatter
import eu.soldebex.android.app.entities.InvoicePayerView
import eu.soldebex.core.domain.presentation.language.IStringProvider

class PayersListViewModelFactory(private val application: Application, private val sessionManager: ISessionManager,
                                 private val permissionsManager: IPermissionsManager, private val stringProvider: IStringProvider,
                                 private val loadInstitutionPayersList: BaseSingleUseCase<InstitutionPayersModel, LoadInstitutionPayersParams>,
                                 institutionPayersModelViewMapper: UniModelMapper<in InvoicePayer, InvoicePayerView>,
                                 private val currencyFormatter: CurrencyFormatter,
                                 private val loadPayersDownloadLink: BaseSingleUseCase<String, DownloadPayersParams>,
                                 private val loadChildSensitiveData: BaseSingleUseCase<ChildrenSensitiveData, LoadChildSensitiveDataParams>) : ViewModelProvider.Factory {

    /**
     * The parameter takes any mapper whose input is InvoicePayer or a supertype of it, and this
     * narrows it to the exact InvoicePayer input type. Generic arguments are erased, so the cast
     * checks nothing at runtime.
     */
    private val institutionPayersModelViewMapper = institutionPayersModelViewMapper as UniModelMapper<InvoicePayer, InvoicePayerView>

    /**
     * Returns a new view model on each call, so caching is left to the provider's store.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Passes when modelClass is PayersListViewModel or any supertype of it, for example
        // ViewModel itself.
        if (!modelClass.isAssignableFrom(PayersListViewModel::class.java)) {
            throw IllegalArgumentException("Unknown view model class")
        }

        // The cast to T holds because the check above ensures T is a supertype of
        // PayersListViewModel.
        @Suppress("UNCHECKED_CAST")
        return PayersListViewModel(application, sessionManager, permissionsManager, stringProvider, loadInstitutionPayersList,
                institutionPayersModelViewMapper, currencyFormatter, loadPayersDownloadLink, loadChildSensitiveData) as T
    }
}
