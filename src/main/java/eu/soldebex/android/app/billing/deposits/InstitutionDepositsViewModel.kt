/*
 * Loads a paged, filtered list of an institution's deposits and publishes pages, totals and sort
 * changes through LiveData for a screen to observe. All filter state lives in filterModel, which
 * both the list load and the report download read when they build their request parameters. On
 * start, the status and room lists are built and the room load is zipped with the statuses; only
 * when both succeed is the first page requested. Responses go to one LiveData for a first page and
 * another for later pages, depending on the returned pagination metadata.
 */
package eu.soldebex.android.app.billing.deposits

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.billing.deposits.DownloadDepositsParams
import com.soldebex.domain.billing.deposits.LoadInstitutionDepositsParams
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.InstituteDeposits
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.PaginationMeta
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.android.app.entities.DepositStatusView
import eu.soldebex.android.app.entities.InstituteDepositView
import eu.soldebex.android.app.entities.InstitutionDepositFilterModel
import eu.soldebex.android.app.entities.InvoiceDepositView
import eu.soldebex.android.app.entities.OrderByFieldModel
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.core.domain.lang.toWithoutSpaceCommaSeparated
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.subscribeBy

/**
 * Presentation logic for the deposits screen; every load is started through
 * BaseViewModel.subscribeSingle, and results are posted rather than set, so they may arrive from
 * any thread.
 */
class InstitutionDepositsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadInstituteDeposits: BaseSingleUseCase<InstituteDeposits, LoadInstitutionDepositsParams>,
    private val institutionDepositViewMapper: UniModelMapper<InstituteDeposits, InstituteDepositView>,
    private val dateTimeParser: DateTimeParser,
    private val loadRoomsUseCase: SingleUseCase<List<ClassModel>, Params>,
    private val roomsModelMapper: ModelMapper<ClassModel, ClassView>,
    private val loadDownloadDepositsLink: BaseSingleUseCase<String, DownloadDepositsParams>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Metadata of the most recent response; stays null until the first load succeeds, so
     * loadMoreDeposits does nothing before then.
     */
    private var paginationMeta: PaginationMeta? = null
    /**
     * Receives the deposits of a first page; later pages go to institutionDepositsMoreLiveData so
     * the observer can tell a fresh list from an addition.
     */
    val institutionDepositsLiveData: MutableLiveData<List<InvoiceDepositView>> = MutableLiveData()
    val institutionDepositsMoreLiveData: MutableLiveData<List<InvoiceDepositView>> =
        MutableLiveData()
    val moreItemsAvailableLiveData = MutableLiveData<Boolean>()
    val depositsAmountLiveData: MutableLiveData<String> = MutableLiveData()
    val depositsCountLiveData: MutableLiveData<String> = MutableLiveData()
    val notifyOpenChildProfile: MutableLiveData<String> = MutableLiveData()
    val notifySortingChanged: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Shared filter and sort state, changed by start, onColumnClicked and
     * loadDepositsStatusesAndRoomsList, and read by every request built here.
     */
    var filterModel: InstitutionDepositFilterModel = InstitutionDepositFilterModel()
    var isDescending: Boolean = false


    /**
     * The default sort is date descending; this instance is separate from the "date" entry that
     * loadOrderByList adds, until onColumnClicked replaces it with a list entry.
     */
    override fun start(args: Map<String, Any>) {
        filterModel.selectedOrderOption =
            OrderByFieldModel("date", getString(R.string.deposit_date), sortingType = "desc")
        loadDepositsStatusesAndRoomsList()
        loadOrderByList()
    }

    /**
     * Builds parameters from filterModel and requests the given page; a date of null or zero or
     * less is sent as no bound, and an empty payer or child name is sent as null so that it does
     * not filter.
     */
    fun loadInstitutionDeposits(page: Int = 1) {
        setLoadingVisible(true)
        val overrideStartDate = if ((filterModel.depositStartDate ?: 0L) > 0L)
            dateTimeParser.convertToServerDate(
                filterModel.depositStartDate!!
            )
        else null
        val overrideEndDate = if ((filterModel.depositEndDate ?: 0L) > 0L)
            dateTimeParser.convertToServerDate(
                filterModel.depositEndDate!!
            )
        else null
        val params = LoadInstitutionDepositsParams(
            page,
            depositStatus = getSelectedDepositStatuses(),
            depositStartDate = overrideStartDate,
            depositEndDate = overrideEndDate,
            payerName = if (filterModel.payerName.isNullOrEmpty()) null else filterModel.payerName,
            childName = if (filterModel.childName.isNullOrEmpty()) null else filterModel.childName,
            classRoom = getSelectedRooms(),
            order = filterModel.selectedOrderOption?.sortingType,
            orderBy = filterModel.selectedOrderOption?.key
        )
        // On success the amount is posted and paginationMeta is stored before the result is
        // routed, because the routing and the count below both read the stored metadata.
        subscribeSingle(
            loadInstituteDeposits.getSingle(params),
            {
                setLoadingVisible(false)
                val invoicesModelView: InstituteDepositView =
                    it.mapFromWith(institutionDepositViewMapper)
                depositsAmountLiveData.postValue(invoicesModelView.amountDisplay.toString())
                this.paginationMeta = it.paginationMeta
                // Only an explicit isFirstPage of true counts as a first page; a false or missing
                // value sends the deposits to the "more" LiveData.
                if (this.paginationMeta?.isFirstPage == true) {
                    this.onLoadDepositsSuccess(invoicesModelView)
                } else {
                    this.onLoadMoreDepositsSuccess(invoicesModelView)
                }
                // With no metadata, hasNext reads as false, so no further pages are offered.
                notifyMoreItemsAvailable(this.paginationMeta?.hasNext == true)
                depositsCountLiveData.postValue(this.paginationMeta?.total.toString())
            },
            {
                // The loading indicator must be hidden on failure too, or it would stay visible
                // after the error is shown.
                setLoadingVisible(false)
                val error = getErrorMessage(it)
                this.notifyErrorObserver(error, 0)
            }
        )
    }

    /**
     * Creates the five status options; "paid_externally", "pending_invoiced" and "invoiced" start
     * selected, while "all" and "returned" do not. They are appended to the existing list rather
     * than replacing it, and that same list is wrapped in a Single so it can be zipped with the
     * room load.
     */
    private fun loadDepositsStatuses(): Single<List<DepositStatusView>> {
        val all = DepositStatusView.Builder()
            .name(stringProvider.getString(R.string.all))
            .code("all")
            .build()
        val paidExternallyStatus = DepositStatusView.Builder()
            .name(stringProvider.getString(R.string.paid_externally))
            .code("paid_externally")
            .isSelected(true)
            .build()
        val pendingInvoicingStatus = DepositStatusView.Builder()
            .name(stringProvider.getString(R.string.pending_invoicing))
            .code("pending_invoiced")
            .isSelected(true)
            .build()
        val invoiced = DepositStatusView.Builder()
            .name(stringProvider.getString(R.string.invoiced))
            .code("invoiced")
            .isSelected(true)
            .build()
        val returned = DepositStatusView.Builder()
            .name(stringProvider.getString(R.string.returned))
            .code("returned")
            .build()

        filterModel.depositStatuses?.addAll(
            listOf(
                all,
                paidExternallyStatus,
                pendingInvoicingStatus,
                invoiced,
                returned
            )
        )
        return Single.just(filterModel.depositStatuses)
    }


    /**
     * Adds an "all" room with the sentinel id "-1" first, then waits for both the room and status
     * lists. Only after both succeed is the first deposit page loaded.
     */
    private fun loadDepositsStatusesAndRoomsList() {
        val roomAll = ClassView.Builder()
            .isSelected(false)
            .name(getString(R.string.all))
            .id("-1")
            .build()
        filterModel.rooms?.add(roomAll)
        subscribeSingle(
            Single.zip(
                this.loadRoomsUseCase.getSingle(),
                this.loadDepositsStatuses(),
                BiFunction<List<ClassModel>, List<DepositStatusView>, Pair<List<ClassModel>, List<DepositStatusView>>> { classes, statuses ->
                    return@BiFunction Pair(
                        classes,
                        statuses
                    )
                }
            ),
            { pair ->
                filterModel.rooms?.addAll(pair.first.mapFromWith(roomsModelMapper))
                // Every room, the sentinel included, starts selected, so the first request filters
                // by all real room ids.
                filterModel.rooms?.forEach { room -> room.isSelected = true }
                loadInstitutionDeposits()
            },
            {
                // If either list fails, the error is reported and no deposit page is requested.
                this.notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }


    private fun notifyMoreItemsAvailable(hasNext: Boolean) {
        this.moreItemsAvailableLiveData.postValue(hasNext)
    }

    /**
     * Requests the next page only when the last response said one exists; a missing nextPage falls
     * back to page 1.
     */
    fun loadMoreDeposits() {
        if (paginationMeta?.hasNext == true) {
            loadInstitutionDeposits(this.paginationMeta?.nextPage ?: 1)
        }
    }

    private fun onLoadDepositsSuccess(invoicesModelView: InstituteDepositView) {
        this.institutionDepositsLiveData.postValue(invoicesModelView.deposits)
    }

    private fun onLoadMoreDepositsSuccess(invoicesModelView: InstituteDepositView) {
        this.institutionDepositsMoreLiveData.postValue(invoicesModelView.deposits)
    }

    fun downloadCsv() {
        downloadInvoicesReport(MediaModel.FILE_TYPE_DOCUMENT_CSV)
    }

    fun downloadExcel() {
        downloadInvoicesReport(MediaModel.FILE_TYPE_DOCUMENT_XLSX)
    }

    /**
     * Sends the same filters and sort as the list load, without a page number, and passes the
     * returned link to downloadFile with the requested type. Errors are dropped by the empty
     * handler.
     */
    private fun downloadInvoicesReport(documentType: Int) {
        val overrideStartDate = if ((filterModel.depositStartDate ?: 0L) > 0L)
            dateTimeParser.convertToServerDate(
                filterModel.depositStartDate!!
            )
        else null
        val overrideEndDate = if ((filterModel.depositEndDate ?: 0L) > 0L)
            dateTimeParser.convertToServerDate(
                filterModel.depositEndDate!!
            )
        else null
        val params = DownloadDepositsParams(documentType).apply {
            depositStartDate = overrideStartDate
            depositEndDate = overrideEndDate
            classID = getSelectedRooms()
            status = getSelectedDepositStatuses()
            orderBy = filterModel.selectedOrderOption?.key
            order = filterModel.selectedOrderOption?.sortingType
            childName = if (filterModel.childName.isNullOrEmpty()) null else filterModel.childName
            payerName = if (filterModel.payerName.isNullOrEmpty()) null else filterModel.payerName
        }
        subscribeSingle(
            loadDownloadDepositsLink.getSingle(params),
            { downloadFile(it, documentType, "") },
            { }
        )
    }

    /**
     * Returns the ids of selected rooms except the sentinel, joined by
     * toWithoutSpaceCommaSeparated, or null when none remain so the request carries no room
     * filter. For example, rooms "-1", "12" and "15", all selected, keep "12" and "15" before
     * joining.
     */
    private fun getSelectedRooms(): String? {
        return if (filterModel.rooms?.any { it.isSelected && it.id != "-1" } == true)
            filterModel.rooms?.filter { it.isSelected && it.id != "-1" }
                ?.map { it.id }
                ?.toWithoutSpaceCommaSeparated()
        else null
    }

    /**
     * Works like getSelectedRooms, but excludes the "all" code; with the defaults it yields
     * "paid_externally", "pending_invoiced" and "invoiced".
     */
    private fun getSelectedDepositStatuses(): String? {
        return if (filterModel.depositStatuses?.any { it.isSelected && it.code != "all" } == true)
            filterModel.depositStatuses?.filter { it.isSelected && it.code != "all" }
                ?.map { it.code }
                ?.toWithoutSpaceCommaSeparated()
        else null
    }

    /**
     * A contact user may open the profile only if the "view_child_profile" check grants at least
     * one entry for this child; other users open it directly. A failed user lookup is ignored.
     */
    fun onChildClicked(childID: String) {
        getLoggedInUser().subscribeBy(onError = { }, onSuccess = {
            if (it.isContact) {
                isPermissionsGranted(
                    userPermissionsForChildren = listOf("view_child_profile"),
                    childrenIDs = listOf(childID),
                    onResult = { granted ->
                        if (granted.second.values.any { it }) openChildProfile(childID)
                    }
                )
            } else {
                openChildProfile(childID)
            }
        })
    }

    internal fun openChildProfile(childID: String) {
        this.notifyOpenChildProfile.postValue(childID)
    }

    /**
     * Builds the sort options, with date listed first, selected and descending; the others get no
     * sorting type from the builder.
     */
    private fun loadOrderByList() {
        val childName = OrderByFieldModel.Builder()
            .isSelected(false)
            .name(getString(R.string.child_name))
            .key("child_name")
            .build()
        val payer = OrderByFieldModel.Builder()
            .isSelected(false)
            .name(getString(R.string.payer))
            .key("payer_name")
            .build()
        val datre = OrderByFieldModel.Builder()
            .isSelected(true)
            .name(getString(R.string.deposit_date))
            .key("date")
            .sortingType("desc")
            .build()
        val status = OrderByFieldModel.Builder()
            .isSelected(false)
            .name(getString(R.string.status))
            .key("status")
            .build()
        val amount = OrderByFieldModel.Builder()
            .isSelected(false)
            .name(getString(R.string.amount))
            .key("amount")
            .build()
        filterModel.orderOptions.addAll(listOf(datre, childName, payer, status, amount))
    }

    /**
     * Selects the option whose key matches the column; first throws NoSuchElementException if no
     * key matches. All other options are reset to "none", and the chosen one flips: "asc" becomes
     * "desc", and any other value becomes "asc". For example, a first click on the date column
     * turns its "desc" into "asc", and a second click turns it back.
     */
    fun onColumnClicked(column: String) {
        this.filterModel.apply {
            val orderByOption: OrderByFieldModel = filterModel.orderOptions.first { it.key == column }
            filterModel.selectedOrderOption = orderByOption
            filterModel.orderOptions.forEach {
                if (it.key != column) it.sortingType = "none"
            }
            filterModel.selectedOrderOption?.isSelected = true
            filterModel.selectedOrderOption?.sortingType =
                if (filterModel.selectedOrderOption?.sortingType == "asc") "desc" else "asc"
        }
        // Observers are told the sort changed before page 1 is reloaded with the new order.
        notifySortingChanged.postValue(true)
        loadInstitutionDeposits()
    }

    /**
     * Holds the view model's dependencies so ViewModelProvider can construct it with arguments.
     */
    class InstitutionDepositsViewModelFactory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadInstituteDeposits: BaseSingleUseCase<InstituteDeposits, LoadInstitutionDepositsParams>,
        private val institutionDepositViewMapper: UniModelMapper<InstituteDeposits, InstituteDepositView>,
        private val dateTimeParser: DateTimeParser,
        private val loadRoomsUseCase: SingleUseCase<List<ClassModel>, Params>,
        private val roomsModelMapper: ModelMapper<ClassModel, ClassView>,
        private val loadDownloadDepositsLink: BaseSingleUseCase<String, DownloadDepositsParams>

    ) :
        ViewModelProvider
        .Factory {
        // require throws IllegalArgumentException for any class that InstitutionDepositsViewModel
        // cannot be assigned to; otherwise the new instance is cast to T without a check.
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            require(
                modelClass.isAssignableFrom(InstitutionDepositsViewModel::class.java)
            ) { "Unknown view model class" }
            @Suppress("UNCHECKED_CAST")
            return InstitutionDepositsViewModel(
                this.application,
                this.sessionManager,
                this.permissionsManager,
                this.stringProvider,
                this.loadInstituteDeposits,
                this.institutionDepositViewMapper,
                dateTimeParser,
                loadRoomsUseCase,
                roomsModelMapper,
                loadDownloadDepositsLink
            ) as T
        }
    }
}
