/*
 * Loads one child's ad hocs as two lists, for the childId set by the caller. Not-invoiced ad hocs
 * are fetched once, at page 1. Invoiced ad hocs come page by page, and each response stores its
 * pagination metadata for the next request. Every response passes through calculateAdHocSummary
 * and the mapper before it is posted. Each request turns the loading indicator on, turns it off on
 * success and on error, and reports errors to the error observer.
 */
package eu.soldebex.android.app.billing.plans.list.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.billing.plans.CalculateAdHocSummaryParams
import com.soldebex.domain.billing.plans.LoadAdHocsParams
import com.soldebex.domain.entities.AdHocModel
import com.soldebex.domain.entities.AdHocSummary
import com.soldebex.domain.entities.PaginationMeta
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.AdHocSummaryView
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.Single

/**
 * A child's ad hocs in two lists, not invoiced and invoiced (paged), each day summed up by
 * calculateAdHocSummary before it is shown.
 */
class AdHocsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadNotInvoicedAdHocs: SingleUseCase<AdHocModel, LoadAdHocsParams>,
    private val loadInvoicedAdHocs: SingleUseCase<AdHocModel, LoadAdHocsParams>,
    private val calculateAdHocSummary: SingleUseCase<List<AdHocSummary>, CalculateAdHocSummaryParams>,
    private val adHocSummaryMapper: UniModelMapper<AdHocSummary, AdHocSummaryView>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Empty until the caller sets it; each request reads its current value.
     */
    var childId = ""
    /**
     * Null until an invoiced page has loaded, so loadMoreAdHocs does nothing before that.
     */
    private var invoicedPagination: PaginationMeta? = null
    /**
     * Stops a second next-page request while one is running. Any invoiced page load clears it when
     * it succeeds or fails.
     */
    private var isLoadingMore = false

    val notInvoicedAdHocLiveData = MutableLiveData<List<AdHocSummaryView>>()
    val invoicedAdHocLiveData = MutableLiveData<List<AdHocSummaryView>>()
    val moreInvoicedAdHocLiveData = MutableLiveData<List<AdHocSummaryView>>()

    /**
     * The args are ignored; loading starts only from the explicit load methods.
     */
    override fun start(args: Map<String, Any>) {
    }

    fun loadNotInvoicedAdHocs() {
        setLoadingVisible(true)
        // Always asks for page 1, and its pagination is not kept, so this list has no next page
        // here.
        subscribeSingle(loadNotInvoicedAdHocs.getSingle(LoadAdHocsParams(childId, 1)).flatMap { summarize(it, false) }, {
            setLoadingVisible(false)
            notInvoicedAdHocLiveData.postValue(it)
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    fun loadInvoicedAdHocs() {
        // Replaces the invoiced list and overwrites invoicedPagination, so a later loadMoreAdHocs
        // continues after page 1.
        loadInvoicedPage(1) { invoicedAdHocLiveData.postValue(it) }
    }

    /**
     * Loads the next invoiced page, if there is one; days already in [currentList] are left out,
     * since a day can span two pages.
     */
    fun loadMoreAdHocs(currentList: List<AdHocSummaryView>) {
        val pagination = invoicedPagination ?: return
        // When hasNext is false, or a next-page request is already running, the call does nothing.
        if (pagination.hasNext && !isLoadingMore) {
            isLoadingMore = true
            // filterNot uses AdHocSummaryView equality. A day from an earlier page that comes back
            // equal is dropped, while one that differs, for example with more items, is posted
            // again.
            loadInvoicedPage(pagination.nextPage) { page -> moreInvoicedAdHocLiveData.postValue(page.filterNot { it in currentList }) }
        }
    }

    private fun loadInvoicedPage(page: Int, onLoaded: (List<AdHocSummaryView>) -> Unit) {
        setLoadingVisible(true)
        subscribeSingle(loadInvoicedAdHocs.getSingle(LoadAdHocsParams(childId, page)).flatMap {
            // Stored inside flatMap before summarizing, so the next page number is kept even if
            // the summary step then fails.
            invoicedPagination = it.paginationMeta
            summarize(it, true)
        }, {
            setLoadingVisible(false)
            // Cleared on both outcomes, so a failed page can be requested again.
            isLoadingMore = false
            onLoaded(it)
        }, {
            setLoadingVisible(false)
            isLoadingMore = false
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    /**
     * isInvoiced goes into the summary params, and the result is mapped item by item in the use
     * case's order.
     */
    private fun summarize(adHocs: AdHocModel, isInvoiced: Boolean): Single<List<AdHocSummaryView>> =
        calculateAdHocSummary.getSingle(CalculateAdHocSummaryParams(adHocs, isInvoiced))
            .map { summaries -> summaries.map { adHocSummaryMapper.mapFrom(it) } }

    @Suppress("UNCHECKED_CAST")
    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadNotInvoicedAdHocs: SingleUseCase<AdHocModel, LoadAdHocsParams>,
        private val loadInvoicedAdHocs: SingleUseCase<AdHocModel, LoadAdHocsParams>,
        private val calculateAdHocSummary: SingleUseCase<List<AdHocSummary>, CalculateAdHocSummaryParams>,
        private val adHocSummaryMapper: UniModelMapper<AdHocSummary, AdHocSummaryView>
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only AdHocsViewModel or one of its supertypes passes the check, which makes the cast
            // to T below valid; any other class throws.
            if (!modelClass.isAssignableFrom(AdHocsViewModel::class.java)) {
                throw IllegalArgumentException("Unknown view model class")
            }
            return AdHocsViewModel(
                application, sessionManager, permissionsManager, stringProvider,
                loadNotInvoicedAdHocs, loadInvoicedAdHocs, calculateAdHocSummary, adHocSummaryMapper
            ) as T
        }
    }
}
