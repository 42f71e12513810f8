/*
 * Backs a screen listing institution payments: it builds filter and sort options, loads pages of
 * payments with the current filters and sort, and requests CSV or Excel report links. start sets a
 * payment-date descending sort, fills the sort options, then seeds each filter list with an "All"
 * entry and appends rooms, child statuses, payment methods and payment statuses fetched together.
 * The first page is loaded only after that fetch succeeds. filterModel is the shared state: the
 * getSelected helpers turn its selections into request parameters for both the list request and
 * the report download. Results reach observers through LiveData, with first pages and later pages
 * on separate streams and paginationMeta deciding whether more can be loaded.
 */
package eu.soldebex.android.app.billing.payments.list.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.billing.payments.DownloadPaymentsParams
import com.soldebex.domain.billing.payments.LoadPaymentsListParams
import com.soldebex.domain.entities.ChildStatus
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.InstitutionPaymentModel
import com.soldebex.domain.entities.InstitutionPaymentStatusModel
import com.soldebex.domain.entities.InstitutionPaymentsListModel
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.PaginationMeta
import com.soldebex.domain.entities.PaymentMethod
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.billing.payments.list.entities.InstitutionPaymentModelView
import eu.soldebex.android.app.billing.payments.list.entities.InstitutionPaymentStatusModelView
import eu.soldebex.android.app.common.formatters.CurrencyFormatter
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ChildStatusView
import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.android.app.entities.InstitutionPaymentFilterModel
import eu.soldebex.android.app.entities.OrderByFieldModel
import eu.soldebex.android.app.entities.PaymentMethodView
import eu.soldebex.android.app.entities.PaymentTypesView
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.core.domain.lang.toWithoutSpaceCommaSeparated
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.Single
import io.reactivex.functions.Function4
import io.reactivex.rxkotlin.subscribeBy

/**
 * The four loaders for rooms, child statuses, payment methods and payment statuses are used only
 * together, zipped at start; each has a mapper that turns its domain models into the view entries
 * stored in filterModel.
 */
class PaymentListViewModel(application: Application,
                           sessionManager: ISessionManager,
                           permissionsManager: IPermissionsManager,
                           stringProvider: IStringProvider,
                           private val loadInstitutionPaymentsList: BaseSingleUseCase<InstitutionPaymentsListModel, LoadPaymentsListParams>,
                           private val institutionPaymentModelViewMapper: UniModelMapper<InstitutionPaymentModel, InstitutionPaymentModelView>,
                           private val currencyFormatter: CurrencyFormatter,
                           private val dateTimeParser: DateTimeParser,
                           private val loadChildStatuses: BaseSingleUseCase<List<ChildStatus>, Params>,
                           private val statusesViewMapper: UniModelMapper<ChildStatus, ChildStatusView>,
                           private val loadRoomsUseCase: SingleUseCase<List<ClassModel>, Params>,
                           private val roomsModelMapper: ModelMapper<ClassModel, ClassView>,
                           private val loadPaymentMethods: BaseSingleUseCase<List<PaymentMethod>, Params>,
                           private val paymentMethodViewMapper: UniModelMapper<PaymentMethod, PaymentMethodView>,
                           private val loadPaymentsDownloadLink: BaseSingleUseCase<String, DownloadPaymentsParams>,
                           private val loadPaymentStatuses: BaseSingleUseCase<List<InstitutionPaymentStatusModel>, Params>,
                           private val paymentStatusesViewMapper: UniModelMapper<InstitutionPaymentStatusModel, InstitutionPaymentStatusModelView>) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    // Metadata of the most recent successful page; it stays null until the first response, and
    // while null loadMorePayments does nothing.
    private var paginationMeta: PaginationMeta? = null
    // Receives a page that the server marks as the first page, meant to replace what is shown.
    val paymentsListLiveData: MutableLiveData<List<InstitutionPaymentModelView>> = MutableLiveData()
    // Receives pages after the first, meant to be appended to what is already shown.
    val paymentsListMoreLiveData: MutableLiveData<List<InstitutionPaymentModelView>> = MutableLiveData()
    // Holds the filter selections and sort options that every request is built from; it is mutated
    // in place by start, by the zip combiner and by onColumnClicked.
    var filterModel = InstitutionPaymentFilterModel()
    // Carries the hasNext flag of the last page, false when the response had no pagination data.
    val moreItemsAvailableLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val notifyOpenChildProfile: MutableLiveData<String> = MutableLiveData()
    // Posts true on every column click so observers can redraw the sort indicators before the
    // reload finishes.
    val notifySortingChanged: MutableLiveData<Boolean> = MutableLiveData()
    // The total is posted as text, taken from the pagination metadata rather than from the number
    // of items received.
    val totalPaymentsCount: MutableLiveData<String> = MutableLiveData()
    val totalAmountListLiveData: MutableLiveData<String> = MutableLiveData()

    // The args map is unused. Order matters: the sort option is set first so the request fired
    // after the filter options load already carries the date descending sort.
    override fun start(args: Map<String, Any>) {
        filterModel.selectedOrderOption = OrderByFieldModel(key = "date", name = getString(R.string.payment_date), sortingType = "desc")
        loadOrderByList()
        loadChildAndRoomsList()
    }

    fun loadInstitutionPayments(page: Int = 1) {
        setLoadingVisible(true)
        // A null or zero timestamp counts as unset, so that bound is omitted rather than sent as a
        // converted epoch date; the same rule is used in downloadPaymentsReport.
        val paymentStartDate = filterModel.paymentStartDate?.takeIf { it > 0L }?.let { dateTimeParser.convertToServerDate(it) }
        val paymentEndDate = filterModel.paymentEndDate?.takeIf { it > 0L }?.let { dateTimeParser.convertToServerDate(it) }
        val creationStartDate = filterModel.creationStartDate?.takeIf { it > 0L }?.let { dateTimeParser.convertToServerDate(it) }
        val creationEndDate = filterModel.creationEndDate?.takeIf { it > 0L }?.let { dateTimeParser.convertToServerDate(it) }
        // Empty payer name, child name and transaction reference are turned into null so they are
        // left out of the request, the same as when they were never typed.
        subscribeSingle(loadInstitutionPaymentsList
                .getSingle(LoadPaymentsListParams(
                        page = page,
                        childStatuses = getSelectedChildStatuses(),
                        paymentStartDate = paymentStartDate,
                        paymentEndDate = paymentEndDate,
                        creationStartDate = creationStartDate,
                        creationEndDate = creationEndDate,
                        paymentTypes = getSelectedPaymentTypes(),
                        payerName = filterModel.payerName?.takeIf { it.isNotEmpty() },
                        childName = filterModel.childName?.takeIf { it.isNotEmpty() },
                        paymentMethods = getSelectedPaymentMethods(),
                        transactionRef = filterModel.transRef?.takeIf { it.isNotEmpty() },
                        classesIDs = getSelectedRooms(),
                        paymentStatuses = getSelectedPaymentStatuses(),
                        order = filterModel.selectedOrderOption?.sortingType,
                        orderBy = filterModel.selectedOrderOption?.key)),
                onSuccess = {
                    setLoadingVisible(false)
                    val mapFromList = it.payments.mapFromWith(institutionPaymentModelViewMapper)
                    paginationMeta = it.paginationMeta
                    totalPaymentsCount.postValue(paginationMeta?.total.toString())
                    totalAmountListLiveData.postValue(currencyFormatter.format(it.totalAmount).toString())
                    if (paginationMeta?.isFirstPage == true) {
                        // The server's isFirstPage flag, not the requested page number, decides
                        // which stream gets the list; a first page replaces the shown list.
                        onLoadPaymentsSuccess(mapFromList)
                    } else {
                        // Any page not flagged as first goes to the append stream, including a
                        // response with no pagination metadata.
                        onLoadMorePaymentsSuccess(mapFromList)
                    }
                    notifyMoreItemsAvailable(paginationMeta?.hasNext ?: false)
                },
                onError = {
                    setLoadingVisible(false)
                    notifyErrorObserver(getErrorMessage(it), 0)
                })

    }

    // Both download entry points only pick the document type constant; the filters come from
    // filterModel at the time of the call.
    fun downloadCsv() = downloadPaymentsReport(MediaModel.FILE_TYPE_DOCUMENT_CSV)

    fun downloadExcel() = downloadPaymentsReport(MediaModel.FILE_TYPE_DOCUMENT_XLSX)


    // Builds the same filter set as loadInstitutionPayments, but without a page number, and sets
    // the fields on the params object after construction.
    private fun downloadPaymentsReport(documentType: Int) {
        val paymentStartDate = filterModel.paymentStartDate?.takeIf { it > 0L }?.let { dateTimeParser.convertToServerDate(it) }
        val paymentEndDate = filterModel.paymentEndDate?.takeIf { it > 0L }?.let { dateTimeParser.convertToServerDate(it) }
        val creationStartDate = filterModel.creationStartDate?.takeIf { it > 0L }?.let { dateTimeParser.convertToServerDate(it) }
        val creationEndDate = filterModel.creationEndDate?.takeIf { it > 0L }?.let { dateTimeParser.convertToServerDate(it) }
        val params = DownloadPaymentsParams(documentType = documentType).apply {
            this.childStatuses = getSelectedChildStatuses()
            this.paymentDateStartDate = paymentStartDate
            this.paymentDateEndDate = paymentEndDate
            this.creationDateStartDate = creationStartDate
            this.creationDateEndDate = creationEndDate
            this.classesIDs = getSelectedRooms()
            this.orderBy = filterModel.selectedOrderOption?.key
            this.order = filterModel.selectedOrderOption?.sortingType
            this.paymentMethod = getSelectedPaymentMethods()
            this.paymentTypes = getSelectedPaymentTypes()
            this.paymentStatuses = getSelectedPaymentStatuses()
            this.childName = filterModel.childName?.takeIf { it.isNotEmpty() }
            this.payerName = filterModel.payerName?.takeIf { it.isNotEmpty() }
            this.transferReference = filterModel.transRef?.takeIf { it.isNotEmpty() }
        }
        // The returned string is handed to downloadFile with the document type; a failed request
        // produces no message to the user.
        subscribeSingle(loadPaymentsDownloadLink.getSingle(params),
                onSuccess = {
                    downloadFile(it, documentType, "")
                }, onError = { })

    }

    // Requests nextPage only when the last response reported hasNext; a missing nextPage falls
    // back to page 1, which would come back flagged as the first page and replace the list.
    fun loadMorePayments() {
        if (paginationMeta?.hasNext == true) {
            loadInstitutionPayments(paginationMeta?.nextPage ?: 1)
        }
    }

    private fun notifyMoreItemsAvailable(hasNext: Boolean) {
        moreItemsAvailableLiveData.postValue(hasNext)
    }

    // Must run once per filterModel: every call appends another "All" entry and another copy of
    // the fetched items. The "All" entries are added before the fetch so they sit at the head of
    // each list.
    private fun loadChildAndRoomsList() {
        filterModel.rooms?.add(ClassView.Builder().isSelected(false).name(getString(R.string.all)).id("-1").build())
        filterModel.childStatuses?.add(ChildStatusView.Builder().isSelected(false).name(getString(R.string.all)).code("all").build())
        filterModel.paymentMethods?.add(PaymentMethodView.Builder().isSelected(true).name(getString(R.string.all)).key("all").build())
        filterModel.paymentTypes?.addAll(buildPaymentTypes())
        filterModel.paymentStatuses?.add(InstitutionPaymentStatusModelView.Builder().isSelected(true).name(getString(R.string.all)).id("all").build())
        // Single.zip waits for all four loads, and if any one fails the whole zip fails, nothing
        // from the others is added, the error is reported and no payments are loaded.
        subscribeSingle(Single.zip(
                loadRoomsUseCase.getSingle(),
                loadChildStatuses.getSingle(),
                loadPaymentMethods.getSingle(),
                loadPaymentStatuses.getSingle(),
                Function4<List<ClassModel>, List<ChildStatus>, List<PaymentMethod>, List<InstitutionPaymentStatusModel>, InstitutionPaymentFilterModel>
                { rooms, statuses, paymentMethods, paymentStatuses ->
                    filterModel.rooms?.addAll(rooms.mapFromWith(roomsModelMapper))
                    // This marks every room selected, including the "All" entry that was added
                    // unselected, so the first request sends the ids of all fetched rooms.
                    filterModel.rooms?.forEach { it.isSelected = true }
                    // Child status "All" stays unselected and the fetched statuses keep whatever
                    // selection their mapper gives them.
                    filterModel.childStatuses?.addAll(statuses.mapFromWith(statusesViewMapper))
                    filterModel.paymentMethods?.addAll(paymentMethods.mapFromWith(paymentMethodViewMapper))
                    filterModel.paymentStatuses?.addAll(paymentStatuses.mapFromWith(paymentStatusesViewMapper))
                    // The combiner returns the same filterModel it mutated; onSuccess ignores that
                    // value and only starts the first page load.
                    filterModel
                }),
                onSuccess = {
                    loadInstitutionPayments()
                }, onError = {
                    notifyErrorObserver(getErrorMessage(it), 0)
                })
    }

    // All three types start selected; since "all" is dropped when building the request, the
    // initial request sends both payment and refund.
    private fun buildPaymentTypes(): List<PaymentTypesView> {
        return listOf(PaymentTypesView.Builder().isSelected(true).name(getString(R.string.all)).type("all").build(),
                PaymentTypesView.Builder().isSelected(true).name(getString(R.string.payment)).type("payment").build(),
                PaymentTypesView.Builder().isSelected(true).name(getString(R.string.refund)).type("refund").build())
    }

    private fun onLoadPaymentsSuccess(institutionPaymentModelView: List<InstitutionPaymentModelView>) {
        paymentsListLiveData.postValue(institutionPaymentModelView)
    }

    private fun onLoadMorePaymentsSuccess(institutionPaymentModelView: List<InstitutionPaymentModelView>) {
        this.paymentsListMoreLiveData.postValue(institutionPaymentModelView)
    }

    // The "-1" entry is the "All" option and is never sent as a room id
    private fun getSelectedRooms(): String? {
        // Only rooms are mapped to their id before joining. Example: All(-1) selected, room 3
        // selected, room 7 not gives ["3"]; if only the "All" entry is selected the list is empty,
        // the result is null and no room filter is sent.
        return filterModel.rooms?.filter { it.isSelected && it.id != "-1" }?.takeIf { it.isNotEmpty() }?.map { it.id }?.run { this.toWithoutSpaceCommaSeparated() }
    }

    // Unlike rooms, the selected view objects themselves are passed to
    // toWithoutSpaceCommaSeparated; the "all" entry is dropped and an empty selection becomes
    // null.
    private fun getSelectedChildStatuses(): String? {
        return filterModel.childStatuses?.filter { it.isSelected && it.code != "all" }?.takeIf { it.isNotEmpty() }?.run { this.toWithoutSpaceCommaSeparated() }
    }

    private fun getSelectedPaymentMethods(): String? {
        return filterModel.paymentMethods?.filter { it.isSelected && it.key != "all" }?.takeIf { it.isNotEmpty() }?.run { this.toWithoutSpaceCommaSeparated() }
    }

    private fun getSelectedPaymentTypes(): String? {
        return filterModel.paymentTypes?.filter { it.isSelected && it.type != "all" }?.takeIf { it.isNotEmpty() }?.run { this.toWithoutSpaceCommaSeparated() }
    }

    private fun getSelectedPaymentStatuses(): String? {
        return filterModel.paymentStatuses?.filter { it.isSelected && it.id != "all" }?.takeIf { it.isNotEmpty() }?.run { this.toWithoutSpaceCommaSeparated() }
    }

    fun onChildClicked(childID: String) {
        // Contacts call isPermissionsGranted with the child id as an argument; other users do not.
        // Either way the profile opens only when permission is granted. An error while loading the
        // user is reported through the error observer.
        getLoggedInUser()
                .subscribeBy(onError = {
                    notifyErrorObserver(getErrorMessage(it), 0)
                }, onSuccess = {
                    when (it.isContact) {
                        // For contacts the check is made per child and the profile opens if any
                        // value in the returned map is true.
                        true -> isPermissionsGranted(userPermissionsForChildren = listOf("view_child_profile"),
                                childrenIDs = listOf(childID),
                                onResult = { if (it.second.values.any { granted -> granted }) openChildProfile(childID) })
                        // For other users the second argument is the callback that opens the
                        // profile when the check passes.
                        false -> isPermissionsGranted(listOf("view_child_profile"),
                                { openChildProfile(childID) })
                    }
                })

    }


    // Only posts the child id; opening the profile is left to whoever observes
    // notifyOpenChildProfile.
    internal fun openChildProfile(childID: String) {
        notifyOpenChildProfile.postValue(childID)
    }

    // Only the payment date option starts selected with a sorting type of desc, matching the
    // option set in start; the others get their sorting type from the builder defaults.
    private fun loadOrderByList() {
        val nameModel = OrderByFieldModel.Builder().isSelected(false).name(getString(R.string.child_name)).key("child_name").build()
        val payerName = OrderByFieldModel.Builder().isSelected(false).name(getString(R.string.payer_name)).key("payer_name").build()
        val transRef = OrderByFieldModel.Builder().isSelected(false).name(getString(R.string.trans_ref)).key("reference_number").build()
        val paymentDate = OrderByFieldModel.Builder().isSelected(true).name(getString(R.string.payment_date)).key("date").sortingType("desc").build()
        val creationDate = OrderByFieldModel.Builder().isSelected(false).name(getString(R.string.creation_date)).key("created_at").build()
        val paymentMethod = OrderByFieldModel.Builder().isSelected(false).name(getString(R.string.payment_method)).key("payment_method").build()
        val amount = OrderByFieldModel.Builder().isSelected(false).name(getString(R.string.amount)).key("amount").build()
        val status = OrderByFieldModel.Builder().isSelected(false).name(getString(R.string.status)).key("payment_status").build()

        // Payment date is placed first, so the list order differs from the order the options are
        // built in.
        filterModel.orderOptions.addAll(listOf(paymentDate, transRef, nameModel, payerName, creationDate, paymentMethod, amount, status))
    }

    // first throws if no option has this key, so column must be one of the keys added in
    // loadOrderByList.
    fun onColumnClicked(column: String) {
        filterModel.selectedOrderOption = filterModel.orderOptions.first { it.key == column }
        // Every other option is reset to "none", so only one column carries a direction at a time.
        filterModel.orderOptions.filter { it.key != column }.forEach { it.sortingType = "none" }
        filterModel.selectedOrderOption?.isSelected = true
        // Toggles the direction: "asc" becomes "desc" and anything else becomes "asc". Example:
        // the first click on "amount" gives asc, the next gives desc. The first click on "date"
        // gives asc, because its list entry starts as desc.
        filterModel.selectedOrderOption?.sortingType = if (filterModel.selectedOrderOption?.sortingType == "asc") "desc" else "asc"
        notifySortingChanged.postValue(true)
        // Reloads from page 1 so the new order replaces the shown list instead of being appended.
        loadInstitutionPayments()
    }

}
