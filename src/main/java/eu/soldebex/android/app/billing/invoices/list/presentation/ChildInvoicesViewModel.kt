/*
 * Drives a child's billing screen: it loads the child's payers, deposits, paged transaction
 * statement and paged reports through injected use cases, maps them to view models and posts each
 * result to its own LiveData. checkForPaymentEnabled, or load directly, stores childId and starts
 * the first loads. Later actions reuse that stored childId: tab switches, paging, deposit delete
 * or return, payment links and payment status checks. A first page replaces what the screen shows,
 * while later pages go to separate "more" LiveData. A payment-done event, subscribed in start,
 * reloads the statement, payers and deposits.
 */
package eu.soldebex.android.app.billing.invoices.list.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.AsyncUniModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.billing.charges.IBillingObservable
import com.soldebex.domain.billing.deposits.DeleteDepositParams
import com.soldebex.domain.billing.deposits.LoadChildDepositsParams
import com.soldebex.domain.billing.deposits.ReturnDepositParams
import com.soldebex.domain.billing.invoices.LoadChildInvoiceReportsParams
import com.soldebex.domain.billing.invoices.LoadChildInvoiceStatementParams
import com.soldebex.domain.billing.parent_pay.LoadChildInvoicePaymentLinkParams
import com.soldebex.domain.billing.parent_pay.LoadChildInvoicePaymentStatusParams
import com.soldebex.domain.billing.parent_pay.LoadPayerPaymentLinkParams
import com.soldebex.domain.billing.payers.LoadChildPayersParams
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildTransactionReport
import com.soldebex.domain.entities.InvoiceDeposit
import com.soldebex.domain.entities.InvoicePayer
import com.soldebex.domain.entities.InvoiceStatement
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.PaginationMeta
import com.soldebex.domain.entities.ParentPaySessionModel
import com.soldebex.domain.entities.Transaction
import com.soldebex.domain.entities.User
import com.soldebex.domain.messaging.new_message.entities.TabModel
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.formatters.CurrencyFormatter
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.viewmodels.buildNavigationEvent
import eu.soldebex.android.app.entities.InvoiceDepositView
import eu.soldebex.android.app.entities.InvoicePayerView
import eu.soldebex.android.app.entities.InvoiceStatementView
import eu.soldebex.android.app.entities.TransactionView
import eu.soldebex.core.domain.log.logDebug
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import kotlin.math.abs
import kotlin.properties.Delegates

/**
 * View model for a child's invoices screen.
 * Loads the child's payers, deposits, transaction statement and reports,
 * handles deposit deletion/return and parent pay links and statuses.
 */
class ChildInvoicesViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadChildPayers: SingleUseCase<List<InvoicePayer>, LoadChildPayersParams>,
    private val invoicePayerModelMapper: AsyncUniModelMapper<InvoicePayer, InvoicePayerView>,
    private val loadChildDeposits: SingleUseCase<List<InvoiceDeposit>, LoadChildDepositsParams>,
    private val invoiceDepositModelMapper: AsyncUniModelMapper<InvoiceDeposit, InvoiceDepositView>,
    private val loadChildStatement: SingleUseCase<InvoiceStatement, LoadChildInvoiceStatementParams>,
    private val invoiceStatementModelMapper: AsyncUniModelMapper<InvoiceStatement, InvoiceStatementView>,
    private val deleteDeposit: BaseSingleUseCase<BaseResult, DeleteDepositParams>,
    private val returnDeposit: BaseSingleUseCase<BaseResult, ReturnDepositParams>,
    private val loadInvoicePaymentUrl: SingleUseCase<ParentPaySessionModel, LoadChildInvoicePaymentLinkParams>,
    private val loadInvoicePaymentStatus: SingleUseCase<String, LoadChildInvoicePaymentStatusParams>,
    private val loadPayerPaymentUrl: SingleUseCase<ParentPaySessionModel, LoadPayerPaymentLinkParams>,
    private val loadChildReports: BaseSingleUseCase<PagedList<ChildTransactionReport>, LoadChildInvoiceReportsParams>,
    private val currencyFormatter: CurrencyFormatter,
    private val billingObservable: IBillingObservable
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    // Tab identifiers. They serve as the TabModel ids in setupTabs and as the values of
    // selectedTab, which loadMoreTransactions and onTabSelected dispatch on.
    object IDs {
        const val TRANSACTIONS_ID = 0
        const val REPORTS_ID = 1
    }

    // Navigation codes passed to buildNavigationEvent; the screen tells the destination apart by
    // them.
    companion object {
        const val NAV_INVOICE_DETAILS = 0
        const val NAV_CREDIT_NOTE_DETAILS = 1
        const val NAV_PAYMENT_DETAILS = 2
        const val NAV_REPORT_DETAILS = 3
    }

    // Stays false unless checkForPaymentEnabled finds the user is a "Parent" of this child. It
    // gates the first flag of notifyPayerCanPayLiveData.
    var isParentPayEnabled = false
    // The payer whose id equals the logged-in user's id, chosen on each payer load.
    // onPayBalanceClicked reads its id and balance.
    private var currentPayer: InvoicePayerView? = null

    val payersLiveData = MutableLiveData<List<InvoicePayerView>>()
    val emptyPayersLiveData = MutableLiveData<Boolean>()

    val depositsLiveData = MutableLiveData<List<InvoiceDepositView>>()
    val emptyDepositsLiveData = MutableLiveData<Boolean>()

    val statementLiveData = MutableLiveData<InvoiceStatementView>()
    // Receives statement pages after the first, so the screen can append them instead of replacing
    // statementLiveData.
    val moreStatementLiveData = MutableLiveData<InvoiceStatementView>()
    val moreStatementAvailableLiveData = MutableLiveData<Boolean>()
    val emptyStatementLiveData = MutableLiveData<Boolean>()

    val reportsLiveData = MutableLiveData<List<ChildTransactionReport>>()
    val moreReportsLiveData = MutableLiveData<List<ChildTransactionReport>>()
    val moreReportsAvailableLiveData = MutableLiveData<Boolean>()
    val emptyReportsLiveData = MutableLiveData<Boolean>()

    val notifySuccessMessage = MutableLiveData<String>()
    // Posts the pair (payment link, session id) from either payment flow; the session id is later
    // passed back to getInvoiceStatus.
    val notifyPaymentUrlLiveData = MutableLiveData<Pair<String, String>>()

    // First value: parent pay is enabled and the current payer's balance is below zero. Second
    // value: no payment is in process for that payer.
    val notifyPayerCanPayLiveData = MutableLiveData<Pair<Boolean, Boolean>>()
    val notifyPayerBalanceLiveData = MutableLiveData<String>()


    // Last statement page received; its pagination drives the next loadMoreTransactions call on
    // the transactions tab.
    private var invoiceStatement: InvoiceStatementView? = null

    // Pagination of the last reports page; it stays null until the reports tab has loaded once, so
    // paging reports does nothing before that.
    private var reportsPagination: PaginationMeta? = null

    val tabsLiveData = MutableLiveData<List<TabModel>>()
    // Each assignment posts the new tab list to tabsLiveData through the observable delegate, so
    // setupTabs needs no explicit post.
    private var invoicesTabs: List<TabModel> by Delegates.observable(listOf()) { _, _, tabs ->
        tabsLiveData.postValue(tabs)
    }

    // Updated only by setSelectedTab, not by onTabSelected, so the screen must call both for
    // paging to follow the visible tab.
    var selectedTab: Int? = IDs.TRANSACTIONS_ID

    // Set by load and reused by every later request, including navigation payloads and the
    // payment-done reload.
    private var childId: String = ""

    // Filled by checkForPaymentEnabled; until then it is a default User, and payer matching in
    // notifyPayerCanPay compares against that user's id.
    private var user: User = User()

    var userID: String = ""


    // Create a CompositeDisposable
    private val compositeDisposable = CompositeDisposable()


    // Clearing, rather than disposing, keeps the composite usable, so start can run again without
    // stacking payment-done subscriptions.
    override fun start(args: Map<String, Any>) {

        // clear all the subscriptions
        compositeDisposable.clear()
        // A payment or deposit done elsewhere reloads the statement from page one, the payers and
        // the deposits, so balances and pay buttons match the server. It uses the childId stored
        // by load, which is empty until load has run.
        compositeDisposable.add(billingObservable.subscribeOnPaymentDone {
            loadChildStatement(childId)
            loadChildPayers(childId)
            loadChildDeposits(childId)
        })

    }

    // Dispose, unlike clear, also makes any later add dispose at once, which fits a view model
    // that is finished.
    override fun onCleared() {
        compositeDisposable.dispose()
        super.onCleared()
    }

    // Resolves the institute and the logged-in user first, so isParentPayEnabled and user are set
    // before load starts the payer request that reads them. Load runs on both success and failure,
    // so the screen still loads without user data.
    fun checkForPaymentEnabled(childId: String) {
        getCurrentInstitute { institute ->
            getLoggedInUser().subscribeBy(
                onSuccess = { it ->
                    user = it
                    userID = it.id
                    val childModel = it.children.firstOrNull {
                        it.id == childId
                    }

                    childModel?.childContactRole?.let {

                        // Only a Parent role reads the institute flag; a missing institute counts
                        // as disabled. Other roles leave isParentPayEnabled as it was.
                        if (it.roleCode == "Parent") {
                            isParentPayEnabled = institute?.isParentPayEnabled ?: false
                        }
                    }

                    load(childId)
                },
                onError = { throwable ->
                    logError(this, "Error loading logged in user", throwable)
                    load(childId)
                }
            )

        }

    }

    // The tabs are rebuilt here, so each load resets the tab list to Transactions selected. The
    // reports feed loads only when its tab is chosen.
    fun load(childId: String) {
        this.childId = childId
        loadChildPayers(childId)
        loadChildDeposits(childId)
        loadChildStatement(childId)
        setupTabs()
    }

    // Stores the tab without loading anything; onTabSelected performs the load.
    fun setSelectedTab(tabID: Int) {
        selectedTab = tabID
    }

    // Each selection reloads the chosen feed from page one, so earlier "more" pages are replaced.
    // Unknown ids are ignored.
    fun onTabSelected(tabID: Int) {
        when (tabID) {
            IDs.TRANSACTIONS_ID -> loadChildStatement(childId)
            IDs.REPORTS_ID -> loadChildReports(childId)
        }
    }

    // Transactions is marked selected, matching the default of selectedTab.
    fun setupTabs() {
        invoicesTabs = listOf(
            TabModel(
                IDs.TRANSACTIONS_ID,
                getTabTitle(IDs.TRANSACTIONS_ID),
                isSelected = true
            ),
            TabModel(IDs.REPORTS_ID, getTabTitle(IDs.REPORTS_ID), isSelected = false)
        )
    }

    // Only the two tab ids have titles; any other id throws, so a new tab needs a branch here too.
    private fun getTabTitle(tabId: Int): String {
        return when (tabId) {
            IDs.TRANSACTIONS_ID -> getString(R.string.transactions)
            IDs.REPORTS_ID -> getString(R.string.reports)
            else -> throw IllegalStateException("Invalid Tab Title")
        }
    }

    // The payload is the pair (name, url) under NAV_REPORT_DETAILS.
    fun openReport(reportName: String, reportUrl: String) {

        notifyNavigationEvent(buildNavigationEvent(NAV_REPORT_DETAILS, (Pair(reportName, reportUrl))))
    }

    // Invoices, credit notes and payments each navigate with the triple (childId, transaction id,
    // transaction reference) under their own code. Any other transaction type does nothing.
    fun openTransaction(transaction: TransactionView) {

        when (transaction.transType) {
            Transaction.Type.INVOICE -> {
                notifyNavigationEvent(
                    buildNavigationEvent(
                        NAV_INVOICE_DETAILS,
                        Triple(childId, transaction.id, transaction.transRef)
                    )
                )
            }

            Transaction.Type.CREDIT_NOTE -> {
                notifyNavigationEvent(
                    buildNavigationEvent(
                        NAV_CREDIT_NOTE_DETAILS,
                        Triple(childId, transaction.id, transaction.transRef)
                    )
                )
            }

            Transaction.Type.PAYMENT -> {
                notifyNavigationEvent(
                    buildNavigationEvent(
                        NAV_PAYMENT_DETAILS,
                        Triple(
                            childId,
                            transaction.id,
                            transaction.transRef
                        )
                    )
                )
            }
            else -> {}
        }
    }

    // A non-empty list posts the payers and recomputes the pay state. An empty list or an error
    // only raises the empty flag, leaving payersLiveData with its previous value.
    private fun loadChildPayers(childId: String) {
        val params = LoadChildPayersParams(childId)
        // The mapper's stream is reduced to its first emission, with an empty list as the default
        // if it emits nothing, which then counts as no payers.
        subscribeSingle(loadChildPayers.getSingle(params)
            .flatMap { invoicePayerModelMapper.mapFrom(it).first(listOf()) },
            { result ->
                if (result.isNotEmpty()) {
                    notifyPayers(result)
                    notifyPayerCanPay(result)
                } else {
                    notifyEmptyPayers()
                }
            },
            { throwable ->
                logError(this, "Error loading child payers", throwable)
                notifyEmptyPayers()
            })
    }

    // When no payer matches the user, currentPayer becomes null and nothing is posted, so the
    // previous pay state stays on screen.
    private fun notifyPayerCanPay(payersList: List<InvoicePayerView>) {

        currentPayer = payersList.firstOrNull {
            it.id == user.id
        }

        logDebug(this, user.id + "  " + currentPayer?.id + "  " + currentPayer?.balance)

        currentPayer?.let {
            // Example: parent pay enabled, balance -25.5, no payment in process gives (true,
            // true), and the balance text is formatted from 25.5.
            notifyPayerCanPayLiveData.postValue(
                Pair(
                    (isParentPayEnabled) && (it.balance < 0),
                    !it.paymentInProcess
                )
            )
            notifyPayerBalanceLiveData.postValue(
                currencyFormatter.format(abs(it.balance)).toString()
            )
        }
    }

    // Mirrors loadChildPayers: a non-empty list is posted, while an empty list or an error only
    // sets the empty flag.
    private fun loadChildDeposits(childId: String) {
        val params = LoadChildDepositsParams(childId)
        subscribeSingle(loadChildDeposits.getSingle(params)
            .flatMap { invoiceDepositModelMapper.mapFrom(it).first(listOf()) },
            { result ->
                if (result.isNotEmpty()) {
                    notifyDeposits(result)
                } else {
                    notifyEmptyDeposits()
                }
            },
            { throwable ->
                logError(this, "Error loading child deposits", throwable)
                notifyEmptyDeposits()
            })
    }

    // The loading indicator is hidden on both paths. Success shows the server message and reloads
    // deposits so the removed one disappears.
    fun deleteDeposit(depositID: String) {
        setLoadingVisible(true)
        val params = DeleteDepositParams(childId, depositID)

        subscribeSingle(deleteDeposit.getSingle(params),
            {
                setLoadingVisible(false)
                notifySuccessMessage.postValue(it.message)
                loadChildDeposits(childId)
            },
            { throwable ->
                setLoadingVisible(false)
                val message = getErrorMessage(throwable)
                notifyErrorObserver(message, 0)
            })
    }

    // Same flow as deleteDeposit, using the return use case; deposits reload after a success.
    fun returnDeposit(depositID: String) {
        setLoadingVisible(true)
        val params = ReturnDepositParams(childId, depositID)
        subscribeSingle(returnDeposit.getSingle(params),
            {
                setLoadingVisible(false)
                notifySuccessMessage.postValue(it.message)
                loadChildDeposits(childId)
            },
            { throwable ->
                setLoadingVisible(false)
                val message = getErrorMessage(throwable)
                notifyErrorObserver(message, 0)
            })
    }

    // Page defaults to 1. The payment-done handler, tab selection and getInvoiceStatus call it
    // without a page, so they all restart from the top.
    private fun loadChildStatement(childId: String, page: Int = 1) {
        val params = LoadChildInvoiceStatementParams(childId, page)
        subscribeSingle(loadChildStatement.getSingle(params)
            .flatMap(invoiceStatementModelMapper::mapFrom),
            { result ->
                val paginationMeta = result.paginationMeta
                // A missing pagination, or a missing isFirstPage, counts as a first page. Example:
                // page 1, or no meta, replaces the statement and updates the empty flag; page 2
                // with isFirstPage false only posts to moreStatementLiveData.
                if (paginationMeta?.isFirstPage != false) {
                    notifyStatement(result)
                    notifyEmptyStatements(result.isEmpty())
                } else {
                    notifyMoreStatement(result)
                }
                // A missing hasNext counts as no further pages.
                notifyMoreStatementAvailable(paginationMeta?.hasNext ?: false)
                // Stored after posting, so loadMoreTransactions asks for the page after the one
                // just shown.
                this.invoiceStatement = result
            },
            { throwable ->
                logError(this, "Error loading child statement", throwable)
            })
    }

    // Same paging rules as loadChildStatement, but the pagination here is not nullable.
    private fun loadChildReports(childId: String, page: Int = 1) {
        val params = LoadChildInvoiceReportsParams(childId, page)
        subscribeSingle(loadChildReports.getSingle(params),
            { pagedReports ->
                val pagination = pagedReports.paginationMeta.pagination
                logDebug(this@ChildInvoicesViewModel, pagination.currentPage.toString())
                if (pagination.isFirstPage) {
                    notifyReports(pagedReports.data)
                    notifyEmptyReports(pagedReports.data.isEmpty())
                } else {
                    notifyMoreReports(pagedReports.data)
                }

                notifyMoreReportsAvailable(pagination.hasNext)
                this.reportsPagination = pagination
            },
            { throwable ->
                logError(this, "Error loading child statement", throwable)
            })
    }

    // Uses the stored pagination of the selected tab's feed. Nothing happens if that feed has not
    // loaded yet or if the tab is unknown.
    fun loadMoreTransactions() {
        when (selectedTab) {
            IDs.TRANSACTIONS_ID -> {
                invoiceStatement?.paginationMeta?.let { pagination ->
                    loadChildStatement(childId, pagination.nextPage)
                }
            }

            IDs.REPORTS_ID -> {
                reportsPagination?.let { pagination ->
                    loadChildReports(childId, pagination.nextPage)
                }
            }

            else -> {}
        }
    }


    // Requests a payment session for one invoice for the given amount and posts its link and
    // session id.
    fun onPayInvoiceClicked(invoiceID: String, amount: Double) {
        setLoadingVisible(true)
        val params = LoadChildInvoicePaymentLinkParams(childId, invoiceID, amount)
        subscribeSingle(loadInvoicePaymentUrl.getSingle(params),
            {
                setLoadingVisible(false)
                notifyPaymentUrlLiveData.postValue(Pair(it.paymentLink, it.sessionID))

            },
            { throwable ->
                setLoadingVisible(false)
                val message = getErrorMessage(throwable)
                notifyErrorObserver(message, 0)
            })

    }

    // Pays the whole balance of the current payer; the amount is always sent as a positive value.
    fun onPayBalanceClicked() {
        setLoadingVisible(true)

        // Without a matched payer, these fallbacks are sent as they are.
        val id = currentPayer?.id ?: ""
        val amount = abs(currentPayer?.balance ?: 0.0)


        val params = LoadPayerPaymentLinkParams(childId, id, amount)
        subscribeSingle(loadPayerPaymentUrl.getSingle(params),
            { it ->
                setLoadingVisible(false)
                notifyPaymentUrlLiveData.postValue(Pair(it.paymentLink, it.sessionID))
            },
            { throwable ->
                setLoadingVisible(false)
                val message = getErrorMessage(throwable)
                notifyErrorObserver(message, 0)
            })

    }

    // The returned status string is not read. Success only triggers the reloads, so the screen
    // takes the outcome from fresh data.
    fun getInvoiceStatus(sessionID: String, status: String) {
        setLoadingVisible(true)
        val params = LoadChildInvoicePaymentStatusParams(sessionID, status)
        subscribeSingle(loadInvoicePaymentStatus.getSingle(params),
            {
                setLoadingVisible(false)
                // Statement and payers are reloaded because a payment can change both the
                // transaction list and the payer balance and pay flags.
                loadChildStatement(childId)
                loadChildPayers(childId)
            },
            { throwable ->
                setLoadingVisible(false)
                val message = getErrorMessage(throwable)
                notifyErrorObserver(message, 0)
            })
    }


    // The list is posted before the flag clears, so both arrive from the same result.
    private fun notifyPayers(payers: List<InvoicePayerView>) {
        payersLiveData.postValue(payers)
        emptyPayersLiveData.postValue(false)
    }

    // Only the flag changes; observers should use it to hide stale payers.
    private fun notifyEmptyPayers() {
        emptyPayersLiveData.postValue(true)
    }

    private fun notifyDeposits(deposits: List<InvoiceDepositView>) {
        depositsLiveData.postValue(deposits)
        emptyDepositsLiveData.postValue(false)
    }

    private fun notifyEmptyDeposits() {
        emptyDepositsLiveData.postValue(true)
    }

    // Statement page one, or a page without pagination; loadChildStatement decides which.
    private fun notifyStatement(statement: InvoiceStatementView) {
        statementLiveData.postValue(statement)
    }

    private fun notifyMoreStatement(statement: InvoiceStatementView) {
        moreStatementLiveData.postValue(statement)
    }

    // Posted after every statement page, first or later, so the screen can stop paging once it is
    // false.
    private fun notifyMoreStatementAvailable(hasMore: Boolean) {
        moreStatementAvailableLiveData.postValue(hasMore)
    }

    private fun notifyEmptyStatements(isEmpty: Boolean) {
        emptyStatementLiveData.postValue(isEmpty)
    }

    private fun notifyReports(reports: List<ChildTransactionReport>) {
        reportsLiveData.postValue(reports)
    }

    private fun notifyMoreReports(reports: List<ChildTransactionReport>) {
        moreReportsLiveData.postValue(reports)
    }

    private fun notifyMoreReportsAvailable(hasMore: Boolean) {
        moreReportsAvailableLiveData.postValue(hasMore)
    }

    // Set only from first pages; later empty pages do not mark the list empty.
    private fun notifyEmptyReports(isEmpty: Boolean) {
        emptyReportsLiveData.postValue(isEmpty)
    }




    /**
     * [ViewModelProvider.Factory] implementation for [ChildInvoicesViewModel].
     */
    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadChildPayers: SingleUseCase<List<InvoicePayer>, LoadChildPayersParams>,
        private val invoicePayerModelMapper: AsyncUniModelMapper<InvoicePayer, InvoicePayerView>,
        private val loadChildDeposits: SingleUseCase<List<InvoiceDeposit>, LoadChildDepositsParams>,
        private val invoiceDepositModelMapper: AsyncUniModelMapper<InvoiceDeposit, InvoiceDepositView>,
        private val loadChildStatement: SingleUseCase<InvoiceStatement, LoadChildInvoiceStatementParams>,
        private val invoiceStatementModelMapper: AsyncUniModelMapper<InvoiceStatement, InvoiceStatementView>,
        private val deleteDeposit: BaseSingleUseCase<BaseResult, DeleteDepositParams>,
        private val returnDeposit: BaseSingleUseCase<BaseResult, ReturnDepositParams>,
        private val loadInvoicePaymentUrl: SingleUseCase<ParentPaySessionModel, LoadChildInvoicePaymentLinkParams>,
        private val loadInvoicePaymentStatus: SingleUseCase<String, LoadChildInvoicePaymentStatusParams>,
        private val loadPayerPaymentUrl: SingleUseCase<ParentPaySessionModel, LoadPayerPaymentLinkParams>,
        private val loadChildReports: BaseSingleUseCase<PagedList<ChildTransactionReport>, LoadChildInvoiceReportsParams>,
        private val currencyFormatter: CurrencyFormatter,
        private val billingObservable: IBillingObservable
    ) : ViewModelProvider.Factory {
        // The cast is unchecked but holds, because the class check above guarantees T can take
        // this view model.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(ChildInvoicesViewModel::class.java)) {
                return ChildInvoicesViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    loadChildPayers,
                    invoicePayerModelMapper,
                    loadChildDeposits,
                    invoiceDepositModelMapper,
                    loadChildStatement,
                    invoiceStatementModelMapper,
                    deleteDeposit,
                    returnDeposit,
                    loadInvoicePaymentUrl,
                    loadInvoicePaymentStatus,
                    loadPayerPaymentUrl,
                    loadChildReports,
                    currencyFormatter,
                    billingObservable
                ) as T
            }
            // Any other requested class is rejected, so this factory only builds
            // ChildInvoicesViewModel.
            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
