/*
 * Loads a child's charges as two lists, not invoiced and invoiced, with the invoiced list paged.
 * setChildId must come before any load. Each load fetches raw charges, then flatMaps into
 * calculateChargesSummary and maps every summary to a view. start reads the manage_charges
 * permission and subscribes to charges-added events, which reload both lists. Page 1 of invoiced
 * charges replaces the list, while later pages go to moreInvoicedChargesLiveData for appending.
 * loadMoreAdHocs uses the last pagination meta and isLoadingMore to request one next page at a
 * time.
 */
package eu.soldebex.android.app.billing.charges.list

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.billing.charges.CalculateChargesSummaryParams
import com.soldebex.domain.billing.charges.IBillingObservable
import com.soldebex.domain.billing.charges.LoadChargesParams
import com.soldebex.domain.entities.ChargesSummary
import com.soldebex.domain.entities.ChildChargesModel
import com.soldebex.domain.entities.PaginationMeta
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ChargesSummaryView
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

/**
 * A child's charges in two lists: those not invoiced yet and the invoiced ones, which are paged.
 * Each day of charges is summed up by calculateChargesSummary before it is shown.
 */
class ChargesViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val calculateChargesSummary: SingleUseCase<List<ChargesSummary>, CalculateChargesSummaryParams>,
    private val loadInvoicedCharges: SingleUseCase<ChildChargesModel, LoadChargesParams>,
    private val loadNotInvoicedCharges: SingleUseCase<ChildChargesModel, LoadChargesParams>,
    chargesSummaryMapper: UniModelMapper<in ChargesSummary, ChargesSummaryView>,
    private val billingObservable: IBillingObservable
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * The injected mapper is in-projected; it is held here under the plain type through an
     * unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    private val chargesSummaryMapper = chargesSummaryMapper as UniModelMapper<ChargesSummary, ChargesSummaryView>
    /**
     * Holds only the billing subscription; cleared by start and by onCleared.
     */
    private val disposables = CompositeDisposable()
    /**
     * Empty until setChildId; loads made before that send an empty id.
     */
    private var childId = ""
    /**
     * Null until an invoiced page has loaded, so loadMoreAdHocs does nothing before then.
     */
    private var invoicedPagination: PaginationMeta? = null
    /**
     * Set by loadMoreAdHocs and reset when any invoiced load succeeds or fails.
     */
    private var isLoadingMore = false

    val notInvoicedChargesLiveData = MutableLiveData<List<ChargesSummaryView>>()
    val invoicedChargesLiveData = MutableLiveData<List<ChargesSummaryView>>()
    val moreInvoicedChargesLiveData = MutableLiveData<List<ChargesSummaryView>>()

    /**
     * The charges not invoiced yet, as loaded; the add screen starts from them.
     */
    var notInvoicedCharges = ChildChargesModel()
        private set
    /**
     * Stays false until the permission answer arrives; read directly, not observed.
     */
    var canManageCharges = false
        private set

    fun setChildId(childId: String) {
        this.childId = childId
    }

    override fun start(args: Map<String, Any>) {
        // A missing key counts as not granted.
        isPermissionsGranted(listOf("manage_charges")) { canManageCharges = it["manage_charges"] ?: false }
        // clear disposes the earlier subscription and keeps the container usable, so a second
        // start does not reload twice per event.
        disposables.clear()
        // Charges added on the add screen show up here without leaving the screen.
        disposables.add(billingObservable.subscribeOnChargesAdded {
            // Both lists reload; the invoiced one restarts at page 1 and replaces what was shown.
            loadNotInvoicedAdHocs()
            loadInvoicedAdHocs()
        })
    }

    fun loadNotInvoicedAdHocs() {
        setLoadingVisible(true)
        // The raw charges are stored for the add screen before summarizing; a failure in either
        // step reaches the error callback.
        subscribeSingle(loadNotInvoicedCharges.getSingle(LoadChargesParams(childId, null, null)).flatMap { charges ->
            notInvoicedCharges = charges
            summarize(charges, isInvoiced = false)
        }, {
            setLoadingVisible(false)
            notInvoicedChargesLiveData.postValue(it)
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    fun loadInvoicedAdHocs(page: Int = 1) {
        setLoadingVisible(true)
        // The page number goes into the load parameters.
        subscribeSingle(loadInvoicedCharges.getSingle(LoadChargesParams(childId, null, null, page)).flatMap { charges ->
            invoicedPagination = charges.paginationMeta
            summarize(charges, isInvoiced = true)
        }, {
            setLoadingVisible(false)
            isLoadingMore = false
            // For example, page 1 goes to invoicedChargesLiveData and page 3 goes to
            // moreInvoicedChargesLiveData.
            if (page == 1) invoicedChargesLiveData.postValue(it) else moreInvoicedChargesLiveData.postValue(it)
        }, {
            setLoadingVisible(false)
            // Resetting on error lets a later scroll retry the same page.
            isLoadingMore = false
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    /**
     * Asks for the next page of invoiced charges, once at a time and only while there is one.
     */
    fun loadMoreAdHocs() {
        val pagination = invoicedPagination ?: return
        // With hasNext true and nextPage 2, the first call sets the flag and loads page 2; further
        // calls are ignored until that load ends.
        if (pagination.hasNext && !isLoadingMore) {
            isLoadingMore = true
            loadInvoicedAdHocs(pagination.nextPage)
        }
    }

    /**
     * One summary call per load; isInvoiced tells the use case which kind of charges it gets.
     */
    private fun summarize(charges: ChildChargesModel, isInvoiced: Boolean): Single<List<ChargesSummaryView>> =
        calculateChargesSummary.getSingle(CalculateChargesSummaryParams(charges, isInvoiced))
            .map { summaries -> summaries.map { chargesSummaryMapper.mapFrom(it) } }

    override fun onCleared() {
        // Ends the charges-added subscription along with the view model.
        disposables.clear()
        super.onCleared()
    }

    @Suppress("UNCHECKED_CAST")
    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val calculateChargesSummary: SingleUseCase<List<ChargesSummary>, CalculateChargesSummaryParams>,
        private val loadInvoicedCharges: SingleUseCase<ChildChargesModel, LoadChargesParams>,
        private val loadNotInvoicedCharges: SingleUseCase<ChildChargesModel, LoadChargesParams>,
        private val chargesSummaryMapper: UniModelMapper<in ChargesSummary, ChargesSummaryView>,
        private val billingObservable: IBillingObservable
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // isAssignableFrom lets ChargesViewModel or any of its supertypes through and rejects
            // every other class.
            if (!modelClass.isAssignableFrom(ChargesViewModel::class.java)) {
                throw IllegalArgumentException("Unknown view model class")
            }
            // The unchecked cast matches the class checked above.
            return ChargesViewModel(
                application, sessionManager, permissionsManager, stringProvider, calculateChargesSummary,
                loadInvoicedCharges, loadNotInvoicedCharges, chargesSummaryMapper, billingObservable
            ) as T
        }
    }
}
