/*
 * Drives the paged payers list and its sort. start builds the two sort options once, reads the
 * contact-edit permission, loads the sensitive-data settings and requests page 1. Each response
 * updates paginationMeta, which loadMorePayers reads to request the next page. Page 1 goes to
 * payersListLiveData and later pages to payersListMoreLiveData, for the screen to replace or
 * append. onColumnClicked rewrites filterModel's sort and reloads from page 1, and downloadCsv
 * reuses the same filter and sort.
 */
package eu.soldebex.android.app.billing.payers

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.billing.payers.DownloadPayersParams
import com.soldebex.domain.billing.payers.LoadInstitutionPayersParams
import com.soldebex.domain.children.profile.LoadChildSensitiveDataParams
import com.soldebex.domain.entities.ChildrenSensitiveData
import com.soldebex.domain.entities.InstitutionPayersModel
import com.soldebex.domain.entities.InvoicePayer
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.PaginationMeta
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.formatters.CurrencyFormatter
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.InstitutionPayersFilterModel
import eu.soldebex.android.app.entities.InvoicePayerView
import eu.soldebex.android.app.entities.OrderByFieldModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Pages through the institution's payers with their balances, sorted and filtered by filterModel.
 */
class PayersListViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadInstitutionPayersList: BaseSingleUseCase<InstitutionPayersModel, LoadInstitutionPayersParams>,
    private val institutionPayersModelViewMapper: UniModelMapper<InvoicePayer, InvoicePayerView>,
    private val currencyFormatter: CurrencyFormatter,
    private val loadPayersDownloadLink: BaseSingleUseCase<String, DownloadPayersParams>,
    private val loadChildSensitiveData: BaseSingleUseCase<ChildrenSensitiveData, LoadChildSensitiveDataParams>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    companion object {
        private const val PER_PAGE = 20
    }

    /**
     * Meta of the latest response. It is null before any response, and then loadMorePayers does
     * nothing.
     */
    private var paginationMeta: PaginationMeta? = null
    private var sensitiveData = ChildrenSensitiveData()

    val payersListLiveData = MutableLiveData<List<InvoicePayerView>>()
    val payersListMoreLiveData = MutableLiveData<List<InvoicePayerView>>()
    val moreItemsAvailableLiveData = MutableLiveData<Boolean>()
    val totalBalanceLiveData = MutableLiveData<String>()
    val totalPayersCount = MutableLiveData<Int>()
    val notifyOpenChildProfile = MutableLiveData<String>()
    val notifySortingChanged = MutableLiveData<Boolean>()

    var filterModel = InstitutionPayersFilterModel()
    var canEditContact = false

    override fun start(args: Map<String, Any>) {
        loadOrderByList()
        // A permission missing from the result map counts as not granted.
        isPermissionsGranted(listOf("edit_child_contact_information")) {
            canEditContact = it["edit_child_contact_information"] ?: false
        }
        // Runs alongside the payers request with no order between them. Until it succeeds,
        // isContactHidden reads the default instance.
        subscribeSingle(loadChildSensitiveData.getSingle(LoadChildSensitiveDataParams()), { sensitiveData = it })
        loadInstitutionPayers()
    }

    /**
     * Name, child and balance filters are always sent as null; only the operator and the sort come
     * from filterModel.
     */
    fun loadInstitutionPayers(page: Int = 1) {
        setLoadingVisible(true)
        val params = LoadInstitutionPayersParams(
            page = page,
            perPage = PER_PAGE,
            payerName = null,
            childName = null,
            balance = null,
            operator = filterModel.operator,
            order = filterModel.selectedOrderOption?.sortingType,
            orderBy = filterModel.selectedOrderOption?.key
        )
        subscribeSingle(
            loadInstitutionPayersList.getSingle(params),
            {
                // Loading is hidden on both the success and the failure path.
                setLoadingVisible(false)
                // Stored before the branch below. That branch treats a null meta or a null
                // isFirstPage as a first page, because != false holds for null.
                paginationMeta = it.paginationMeta
                val payers = it.payersList.mapFromWith(institutionPayersModelViewMapper)
                // Only a first page replaces the list; any other page is appended.
                if (paginationMeta?.isFirstPage != false) payersListLiveData.postValue(payers)
                else payersListMoreLiveData.postValue(payers)
                // A null meta or a null hasNext reads as no more items.
                moreItemsAvailableLiveData.postValue(paginationMeta?.hasNext == true)
                totalBalanceLiveData.postValue(currencyFormatter.format(it.balance).toString())
                // Without a total from the server, the count falls back to the size of this page.
                totalPayersCount.postValue(paginationMeta?.total ?: payers.size)
            },
            {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    fun loadMorePayers() {
        // Example: hasNext true with nextPage 3 requests page 3. A null nextPage falls back to
        // page 1, which replaces the list instead of appending.
        if (paginationMeta?.hasNext == true) {
            loadInstitutionPayers(paginationMeta?.nextPage ?: 1)
        }
    }

    fun downloadCsv() {
        val documentType = MediaModel.FILE_TYPE_DOCUMENT_CSV
        // Same filter and sort as the list, without paging, so the export covers every payer.
        val params = DownloadPayersParams(documentType).apply {
            operator = filterModel.operator
            order = filterModel.selectedOrderOption?.sortingType
            orderBy = filterModel.selectedOrderOption?.key
        }
        // Only the link is requested here; downloadFile receives it with the CSV type.
        subscribeSingle(loadPayersDownloadLink.getSingle(params), { downloadFile(it, documentType, "") })
    }

    fun openChildProfile(childID: String) {
        notifyOpenChildProfile.postValue(childID)
    }

    /**
     * True when the institution hides the contact section of child profiles from this user.
     */
    fun isContactHidden(): Boolean = sensitiveData.contactInfo.isHidden == true

    /**
     * Clicking the sorted column flips its direction; any other column starts ascending.
     */
    fun onColumnClicked(column: String) {
        // An unknown column key leaves the sort unchanged and does not reload.
        val option = filterModel.orderOptions.firstOrNull { it.key == column } ?: return
        filterModel.orderOptions.filter { it.key != column }.forEach { it.sortingType = "none" }
        option.isSelected = true
        // This reads the previous selection before the next line replaces it. Example: with
        // full_name selected as asc, clicking full_name gives desc and clicking it again gives
        // asc. Clicking payer_balance after that gives asc.
        option.sortingType = if (filterModel.selectedOrderOption?.key == column && option.sortingType == "asc") "desc" else "asc"
        filterModel.selectedOrderOption = option
        notifySortingChanged.postValue(true)
        // Page 1 is requested, so the new order replaces the list rather than appending to it.
        loadInstitutionPayers()
    }

    private fun loadOrderByList() {
        // The options live in filterModel, so a second start does not add them twice.
        if (filterModel.orderOptions.isNotEmpty()) return
        val payerName = OrderByFieldModel.Builder()
            .name(getString(R.string.payer_name))
            .key("full_name")
            .build()
        val balance = OrderByFieldModel.Builder()
            .name(getString(R.string.balance))
            .key("payer_balance")
            .build()
        filterModel.orderOptions.addAll(listOf(payerName, balance))
    }
}
