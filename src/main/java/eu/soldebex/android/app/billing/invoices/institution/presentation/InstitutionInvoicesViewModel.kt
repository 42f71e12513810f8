/*
 * Drives the institution invoices screen by holding the filter, sort and pagination state, turning
 * it into request parameters, and posting results to LiveData for the UI. start fills the room and
 * child-status filter lists from two use cases loaded together, builds the sort options, and then
 * runs the first invoice load. Each load or report download reads the same shared filter fields,
 * so the UI changes those fields first and then calls loadInstitutionInvoices, loadMoreInvoices or
 * a download method. Status and sort taps change only flags on shared objects, and the next load
 * turns those flags into query strings. Child taps check the logged-in user and permissions before
 * the profile-open event is posted.
 */
package eu.soldebex.android.app.billing.invoices.institution.presentation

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
import com.soldebex.domain.billing.invoices.DownloadInvoicesParams
import com.soldebex.domain.billing.invoices.LoadInstitutionInvoicesParams
import com.soldebex.domain.entities.ChildStatus
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.InstitutionInvoicesModel
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.PaginationMeta
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ChildStatusView
import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.android.app.entities.InstituteInvoiceModelView
import eu.soldebex.android.app.entities.InstituteInvoicesStatsModelView
import eu.soldebex.android.app.entities.InstitutionInvoicesModelView
import eu.soldebex.android.app.entities.OrderByFieldModel
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.core.domain.lang.toWithoutSpaceCommaSeparated
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.subscribeBy

import java.util.NoSuchElementException

import org.joda.time.LocalDate

class InstitutionInvoicesViewModel(
        application: Application,
        sessionManager: ISessionManager,
        permissionsManager: IPermissionsManager,
        stringProvider: IStringProvider,
        private val loadInstituteInvoices: BaseSingleUseCase<InstitutionInvoicesModel, LoadInstitutionInvoicesParams>,
        private val institutionInvoicesViewMapper: UniModelMapper<InstitutionInvoicesModel, InstitutionInvoicesModelView>,
        private val dateTimeParser: DateTimeParser,
        private val loadChildStatuses: BaseSingleUseCase<List<ChildStatus>, Params>,
        private val statusesViewMapper: UniModelMapper<ChildStatus, ChildStatusView>,
        private val loadRoomsUseCase: SingleUseCase<List<ClassModel>, Params>,
        private val roomsModelMapper: ModelMapper<ClassModel, ClassView>,
        private val loadDownloadInvoicesLink: BaseSingleUseCase<String, DownloadInvoicesParams>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Receives the invoices of a first-page response, so observers replace what they show.
     */
    val institutionInvoicesLiveData = MutableLiveData<List<InstituteInvoiceModelView>>()
    /**
     * Receives the invoices of any later page, so observers append them to what they already show.
     */
    val institutionInvoicesMoreLiveData = MutableLiveData<List<InstituteInvoiceModelView>>()
    val institutionStatsLiveData = MutableLiveData<List<InstituteInvoicesStatsModelView>>()
    /**
     * Carries the response's hasNext flag. A missing pagination meta posts false.
     */
    val moreItemsAvailableLiveData = MutableLiveData<Boolean>()
    /**
     * Carries the formatted total amount from the mapped response of each load, first page or
     * later.
     */
    val invoicesAmountLiveData = MutableLiveData<String>()
    val invoicesCountLiveData = MutableLiveData<String>()

    /**
     * One-shot style events. These carry a child ID to open, or true after a status toggle or a
     * sort change.
     */
    val notifyOpenChildProfile = MutableLiveData<String>()
    val notifyStatusSelected = MutableLiveData<Boolean>()
    val notifySoringChanged = MutableLiveData<Boolean>()

    /**
     * Pagination of the latest response. loadMoreInvoices reads it to decide whether there is a
     * next page and which page it is.
     */
    private var paginationMeta: PaginationMeta? = null

    /**
     * The first entry is an "All" sentinel with id "-1". getSelectedRooms filters it out, so it
     * never reaches a request.
     */
    var roomsList: MutableList<ClassView> = mutableListOf()
    var childStatusesList: MutableList<ChildStatusView> = mutableListOf()
    /**
     * The default sort is date descending. It is a separate object from the date entry built in
     * loadOrderByList until onColumnClicked replaces it.
     */
    var selectedOrderOption: OrderByFieldModel? = OrderByFieldModel(key = "date", sortingType = "desc")
    var invoiceStatuses: List<InstituteInvoicesStatsModelView> = listOf()

    /**
     * The invoice-date filter defaults to the window from three months ago to today, both at start
     * of day in millis. Values that are null or not positive are left out of requests.
     */
    var invoiceStartDate: Long? = LocalDate().minusMonths(3).toDateTimeAtStartOfDay().millis
    var invoiceEndDate: Long? = LocalDate().toDateTimeAtStartOfDay().millis
    var invoicePeriodStartDate: Long? = null
    var invoicePeriodEndDate: Long? = null
    var childName: String? = null
    var payerName: String? = null
    var isDescending = true
    /**
     * Comma-joined text of the invoice statuses sent with the last request that had any.
     */
    var selectedStatuses = ""
    /**
     * Statuses sent with the last request. setSelectedStatuses compares each returned stat against
     * this list by equality to restore its selection.
     */
    var selectedStatusesList: List<InstituteInvoicesStatsModelView> = listOf()

    private val orderOptionsList = mutableListOf<OrderByFieldModel>()
    private val invoicesStatusesList = InstituteInvoicesStatsModelView.Builder()
            .buildList()
    /**
     * Lets only the first getSelectedInvoiceStatuses call use the builder's full list, whichever
     * of a load or a download comes first.
     */
    private var isFirst = true

    /**
     * Rooms and statuses load asynchronously, while the sort options are filled at once. The first
     * invoice load therefore starts only after the zipped request succeeds.
     */
    override fun start(args: Map<String, Any>) {
        loadChildAndRoomsList()
        loadOrderByList()
    }

    /**
     * page defaults to 1. Reloads after filter or sort changes use that default, and only
     * loadMoreInvoices passes a later page.
     */
    fun loadInstitutionInvoices(page: Int = 1) {
        setLoadingVisible(true)
        // Each optional date is sent only when it is positive, converted to server format. For
        // example, 0 or null leaves that bound out.
        val startDate = invoiceStartDate?.takeIf { it > 0 }?.let {
            dateTimeParser.convertToServerDate(it)
        }
        val endDate = invoiceEndDate?.takeIf { it > 0 }?.let {
            dateTimeParser.convertToServerDate(it)
        }
        val periodStartDate = invoicePeriodStartDate?.takeIf { it > 0 }?.let {
            dateTimeParser.convertToServerDate(it)
        }
        val periodEndDate = invoicePeriodEndDate?.takeIf { it > 0 }?.let {
            dateTimeParser.convertToServerDate(it)
        }

        val params = LoadInstitutionInvoicesParams(
                page,
                getSelectedInvoiceStatuses(),
                getSelectedChildStatuses(),
                periodStartDate,
                periodEndDate,
                payerName,
                childName,
                startDate,
                endDate,
                getSelectedRooms(),
                selectedOrderOption?.sortingType,
                selectedOrderOption?.key
        )

        subscribeSingle(loadInstituteInvoices.getSingle(params), {
            setLoadingVisible(false)
            val modelView = mapFromWith(it, institutionInvoicesViewMapper)
            invoicesAmountLiveData.postValue(modelView.totalAmountDisplay)

            paginationMeta = it.paginationMeta

            // The response alone decides replace versus append. A meta that is missing, or not
            // marked as the first page, goes down the append path.
            if (paginationMeta?.isFirstPage == true)
                onLoadInvoicesSuccess(modelView)
            else
                onLoadMoreInvoicesSuccess(modelView)

            notifyMoreItemsAvailable(paginationMeta?.hasNext ?: false)
            invoicesCountLiveData.postValue(paginationMeta?.total.toString())
        }, {
            // A failure hides the loader and posts the mapped error message. Pagination and the
            // lists keep their previous values.
            setLoadingVisible(false)
            val message = getErrorMessage(it)
            notifyErrorObserver(message, 0)
        })
    }

    /**
     * The "All" sentinels are added before the request, so they stay first in each list.
     */
    private fun loadChildAndRoomsList() {
        ClassView.Builder()
                .isSelected(false)
                .name(getString(R.string.all))
                .id("-1")
                .build().also { roomsList.add(it) }

        ChildStatusView.Builder()
                .isSelected(false)
                .name(getString(R.string.all))
                .code("all")
                .build().also { childStatusesList.add(it) }

        val firstSingle = loadRoomsUseCase.getSingle()
        val secondSingle = loadChildStatuses.getSingle()

        // zip succeeds only when both requests succeed. If either fails, the error branch runs and
        // no invoice load starts.
        val zippedList = Single.zip(firstSingle, secondSingle,
                BiFunction<List<ClassModel>, List<ChildStatus>, Pair<List<ClassModel>, List<ChildStatus>>> { rooms, statuses -> Pair(rooms, statuses) })

        subscribeSingle(zippedList, {
            roomsList.addAll(mapFromWith(it.first, roomsModelMapper))
            // Every room, including the sentinel, starts selected. The first request therefore
            // sends all real room IDs.
            roomsList.forEach { child -> child.isSelected = true }

            // Child statuses keep whatever selection flag the mapper gives them. The "All" entry
            // starts unselected.
            childStatusesList.addAll(mapFromWith(it.second, statusesViewMapper))

            loadInstitutionInvoices()
        }, {
            val message = getErrorMessage(it)
            notifyErrorObserver(message, 0)
        })
    }

    private fun notifyMoreItemsAvailable(hasNext: Boolean) {
        moreItemsAvailableLiveData.postValue(hasNext)
    }

    /**
     * Does nothing when there is no next page or no response yet. nextPage falls back to 1 if the
     * meta has no value.
     */
    fun loadMoreInvoices() {
        if (paginationMeta?.hasNext == true)
            loadInstitutionInvoices(paginationMeta?.nextPage ?: 1)
    }

    private fun onLoadInvoicesSuccess(invoicesModelView: InstitutionInvoicesModelView) {
        institutionInvoicesLiveData.postValue(invoicesModelView.invoicesList)
        setSelectedStatuses(invoicesModelView.invoicesStatsList)
    }

    private fun onLoadMoreInvoicesSuccess(invoicesModelView: InstitutionInvoicesModelView) {
        institutionInvoicesMoreLiveData.postValue(invoicesModelView.invoicesList)
        setSelectedStatuses(invoicesModelView.invoicesStatsList)
    }

    /**
     * Updates the flags in place on the returned objects before posting them. It also keeps them
     * as invoiceStatuses, the list that the next getSelectedInvoiceStatuses filters.
     */
    private fun setSelectedStatuses(invoiceStatuses: List<InstituteInvoicesStatsModelView>) {
        invoiceStatuses.forEach {
            val isContained = selectedStatusesList.contains(it)
            it.isSelected = isContained
        }

        institutionStatsLiveData.postValue(invoiceStatuses)
        this.invoiceStatuses = invoiceStatuses
    }

    fun downloadCsv() {
        downloadInvoicesReport(MediaModel.FILE_TYPE_DOCUMENT_CSV)
    }

    fun downloadExcel() {
        downloadInvoicesReport(MediaModel.FILE_TYPE_DOCUMENT_XLSX)
    }

    /**
     * Uses the same filters and sort as the listing. Period dates go into
     * invoiceStartDate/EndDate, and invoice dates go into invoiceDateStartDate/EndDate.
     */
    fun downloadInvoicesReport(documentType: Int) {
        val startDate = invoiceStartDate?.takeIf { it > 0 }?.let {
            dateTimeParser.convertToServerDate(it)
        }
        val endDate = invoiceEndDate?.takeIf { it > 0 }?.let {
            dateTimeParser.convertToServerDate(it)
        }

        val periodStartDate = invoicePeriodStartDate?.takeIf { it > 0 }?.let {
            dateTimeParser.convertToServerDate(it)
        }
        val periodEndDate = invoicePeriodEndDate?.takeIf { it > 0 }?.let {
            dateTimeParser.convertToServerDate(it)
        }

        val params = DownloadInvoicesParams(documentType).apply {
            status = getSelectedInvoiceStatuses()
            childStatuses = getSelectedChildStatuses()
            childName = this@InstitutionInvoicesViewModel.childName
            payerName = this@InstitutionInvoicesViewModel.payerName
            invoiceStartDate = periodStartDate
            invoiceEndDate = periodEndDate
            invoiceDateStartDate = startDate
            invoiceDateEndDate = endDate
            classID = getSelectedRooms()
            orderBy = selectedOrderOption?.key
            order = selectedOrderOption?.sortingType
        }

        // On success the returned link is handed to the base downloadFile with the document type.
        // Errors are ignored, with no loader or message.
        subscribeSingle(loadDownloadInvoicesLink.getSingle(params), {
            downloadFile(it, documentType, "")
        }, { })
    }

    /**
     * Changes only flags. The list reloads with the new selection on the next
     * loadInstitutionInvoices. For example, with A, B and C all selected, tapping B leaves only B
     * selected. Tapping B again when it is the only one selected selects all three. Any other tap
     * toggles just that status.
     */
    fun onStatusSelected(status: InstituteInvoicesStatsModelView, statusList: List<InstituteInvoicesStatsModelView>) {
        val allSelected = checkIfAllStatusesSelected(statusList)
        val isOnlyOneSelectedBool = checkIfOnlyOneIsSelected(status, statusList)
        when {
            allSelected -> statusList.forEach { it.isSelected = status == it }
            isOnlyOneSelectedBool -> statusList.forEach { it.isSelected = true }
            else -> status.isSelected = status.isSelected.not()
        }
        notifyStatusSelected.postValue(true)
    }

    private fun checkIfAllStatusesSelected(statusList: List<InstituteInvoicesStatsModelView>): Boolean {
        return statusList.all { status -> status.isSelected }
    }

    /**
     * True only when the tapped status is selected and it is the single selected entry in the
     * list.
     */
    private fun checkIfOnlyOneIsSelected(status: InstituteInvoicesStatsModelView, statusList: List<InstituteInvoicesStatsModelView>): Boolean {
        if (status.isSelected)
            if (statusList.filter { it.isSelected }.size == 1) return true
        return false
    }

    /**
     * Returns null when no real room is selected, so no room filter is sent. Otherwise it joins
     * the selected IDs with toWithoutSpaceCommaSeparated.
     */
    private fun getSelectedRooms(): String? {
        val selectedRooms = roomsList.filter { it.isSelected && it.id != "-1" }

        return if (selectedRooms.isNotEmpty())
            selectedRooms.map { it.id }.toWithoutSpaceCommaSeparated()
        else
            null
    }

    /**
     * Skips the "all" sentinel. It joins the selected ChildStatusView objects themselves, not
     * their codes, and returns null when none are left.
     */
    private fun getSelectedChildStatuses(): String? {
        val selectedChildStatuses = childStatusesList.filter { it.isSelected && it.code != "all" }

        return if (selectedChildStatuses.isNotEmpty())
            selectedChildStatuses.toWithoutSpaceCommaSeparated()
        else
            null
    }

    /**
     * The first call sends the builder's list. Later calls send the currently flagged entries of
     * the last loaded stats. A non-empty result is also stored in selectedStatuses and
     * selectedStatusesList.
     */
    private fun getSelectedInvoiceStatuses(): String? {
        val statuses = if (isFirst) {
            isFirst = false
            invoicesStatusesList
        } else
            invoiceStatuses.filter { it.isSelected }

        return if (statuses.isNotEmpty()) {
            selectedStatuses = statuses.toWithoutSpaceCommaSeparated()
            selectedStatusesList = statuses
            selectedStatuses
        } else
            null
    }

    /**
     * Contacts need the view_child_profile permission for this child; nothing happens when it is
     * denied. Other users open the profile directly. A failed login lookup does nothing.
     */
    fun onChildClicked(childID: String) {
        // The permission callback's second value is a map of results. Any single true value is
        // enough to open the profile.
        getLoggedInUser().subscribeBy(
                onSuccess = { user ->
                    if (user.isContact)
                        isPermissionsGranted(userPermissionsForChildren = listOf("view_child_profile"), childrenIDs = listOf(childID)) { granted ->
                            if (granted.second.values.any { it }) openChildProfile(childID)
                        }
                    else
                        openChildProfile(childID)
                },
                onError = {}
        )
    }

    internal fun openChildProfile(childID: String) {
        notifyOpenChildProfile.postValue(childID)
    }

    /**
     * Only the date option starts selected, with sortingType "asc". Its first click in
     * onColumnClicked therefore turns it into "desc". The list order below is the order kept in
     * orderOptionsList.
     */
    private fun loadOrderByList() {
        val orderByChildName = OrderByFieldModel.Builder()
                .isSelected(false)
                .name(getString(R.string.child_name))
                .key("child_name")
                .build()

        val orderByPayerName = OrderByFieldModel.Builder()
                .isSelected(false)
                .name(getString(R.string.payer))
                .key("payer_name")
                .build()

        val orderByRefNumber = OrderByFieldModel.Builder()
                .isSelected(false)
                .name(getString(R.string.trans_ref))
                .key("reference_number")
                .build()

        val orderByDate = OrderByFieldModel.Builder()
                .isSelected(true)
                .name(getString(R.string.date))
                .key("date")
                .sortingType("asc")
                .build()

        val orderByDueDate = OrderByFieldModel.Builder()
                .isSelected(false)
                .name(getString(R.string.due_date))
                .key("due_date")
                .build()

        val orderByStatus = OrderByFieldModel.Builder()
                .isSelected(false)
                .name(getString(R.string.status))
                .key("status")
                .build()

        val orderByAmount = OrderByFieldModel.Builder()
                .isSelected(false)
                .name(getString(R.string.amount))
                .key("amount")
                .build()

        val orderByInvoicePeriod = OrderByFieldModel.Builder()
                .isSelected(false)
                .name(getString(R.string.inv_period))
                .key("start_date")
                .build()

        orderOptionsList.addAll(listOf(
                orderByDate,
                orderByRefNumber,
                orderByChildName,
                orderByPayerName,
                orderByDueDate,
                orderByInvoicePeriod,
                orderByStatus,
                orderByAmount
        ))
    }

    /**
     * Expects start to have filled orderOptionsList. The matching option becomes the current sort,
     * every other option's sortingType is set to "none", and its own type flips. For example,
     * amount goes from none to asc, then desc, then asc. Other options keep their isSelected
     * flags. The list then reloads from page 1.
     */
    fun onColumnClicked(column: String) {
        orderOptionsList.map {
            if (it.key == column) {
                // Set selected option
                selectedOrderOption = it
                orderOptionsList.forEach { option ->
                    if (option.key != column)
                        option.sortingType = "none"
                }
                selectedOrderOption?.isSelected = true

                // Set sorting type
                selectedOrderOption?.sortingType = when (selectedOrderOption?.sortingType) {
                    "asc" -> "desc"
                    else -> "asc"
                }

                notifySoringChanged.postValue(true)
                loadInstitutionInvoices()
                return
            }
        }
        // Reached when no option has this key, including any call made before start.
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    class InstitutionInvoicesViewModelFactory(
            private val application: Application,
            private val sessionManager: ISessionManager,
            private val permissionsManager: IPermissionsManager,
            private val stringProvider: IStringProvider,
            private val loadInstituteInvoices: BaseSingleUseCase<InstitutionInvoicesModel, LoadInstitutionInvoicesParams>,
            private val institutionInvoicesViewMapper: UniModelMapper<InstitutionInvoicesModel, InstitutionInvoicesModelView>,
            private val dateTimeParser: DateTimeParser,
            private val loadChildStatuses: BaseSingleUseCase<List<ChildStatus>, Params>,
            private val statusesViewMapper: UniModelMapper<ChildStatus, ChildStatusView>,
            private val loadRoomsUseCase: SingleUseCase<List<ClassModel>, Params>,
            private val roomsModelMapper: ModelMapper<ClassModel, ClassView>,
            private val loadDownloadInvoicesLink: BaseSingleUseCase<String, DownloadInvoicesParams>
    ) : ViewModelProvider.Factory {

        /**
         * Creates a new view model with the injected dependencies for a requested class it can be
         * assigned to. Any other class causes an IllegalArgumentException.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(InstitutionInvoicesViewModel::class.java))
                return InstitutionInvoicesViewModel(
                        application, sessionManager, permissionsManager, stringProvider,
                        loadInstituteInvoices, institutionInvoicesViewMapper, dateTimeParser,
                        loadChildStatuses, statusesViewMapper, loadRoomsUseCase, roomsModelMapper,
                        loadDownloadInvoicesLink
                ) as T
            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
