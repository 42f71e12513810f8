/*
 * Shows one child's billing screen: a row of payers, a row of deposits, and a tabbed list that
 * holds either statement transactions or reports, with paging and parent payment. onCreate reads
 * the arguments, builds the view model and the flow, registers the LiveData observers and then
 * starts the view model; each observer pushes data into an adapter or toggles views. The selected
 * tab, kept in viewModel.selectedTab, decides which adapter the shared statementRecyclerView
 * shows, so initRecyclerView is rerun on every tab change. Phones page through the adapters' own
 * load-more listener, while tablets page from the NestedScrollView scroll listener through
 * onScroll, gated by the isLoading and canLoadMore flags that the show and availability callbacks
 * reset.
 */
package eu.soldebex.android.app.billing.invoices.list.presentation

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.soldebex.domain.entities.ChildTransactionReport
import eu.soldebex.android.app.R
import eu.soldebex.android.app.billing.invoices.list.flow.ChildInvoicesFlow
import eu.soldebex.android.app.billing.parent_pay.ParentPayDialogFragment
import eu.soldebex.android.app.billing.parent_pay.ParentPayStatusDialogFragment
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.fixedWidth
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.onTabSelected
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.verticalDivider
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.viewmodels.NavigationEvent
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.InvoiceDepositView
import eu.soldebex.android.app.entities.InvoicePayerView
import eu.soldebex.android.app.entities.InvoiceStatementView
import eu.soldebex.android.app.entities.TransactionView
import eu.soldebex.core.domain.log.logDebug
import org.kodein.di.generic.factory

class ChildInvoicesFragment : BaseFragment() {

    override fun getBaseViewModel(): BaseViewModel = viewModel

    companion object {

        /**
         * Argument keys written by newInstance and read back in onCreate.
         */
        private const val ARG_CHILD_ID = "child_id"
        private const val ARG_CHILD_NAME = "child_name"
        private const val ARG_PAYMENT_STATUS = "arg_payment_status"

        /**
         * paymentStatus may be null; when it is non-empty, initView opens the payment status
         * dialog for it.
         */
        fun newInstance(childId: String, childName: String, paymentStatus: String?): ChildInvoicesFragment =
            ChildInvoicesFragment().apply {
                setArgs(
                    ARG_CHILD_ID to childId,
                    ARG_CHILD_NAME to childName,
                    ARG_PAYMENT_STATUS to paymentStatus
                )
            }
    }

    /**
     * Assigned in onCreate; the lazy adapters below read it when first accessed, so they must not
     * be touched before onCreate has run.
     */
    internal lateinit var viewModel: ChildInvoicesViewModel
    private lateinit var flow: ChildInvoicesFlow
    private lateinit var childId: String
    internal lateinit var childName: String
    private var paymentStatus: String? = null
    /**
     * Kodein factories: the view model is built from this fragment, and the flow from the hosting
     * activity.
     */
    private val viewModelProvider by factory<Fragment, ChildInvoicesViewModel>()
    private val flowProvider by factory<BaseActivity, ChildInvoicesFlow>()
    private val payersAdapter by lazy { ChildPayersAdapter() }
    /**
     * Each deposit's action button is routed to onActionClicked, which picks a confirmation dialog
     * by the deposit's action code.
     */
    private val depositsAdapter by lazy { ChildDepositsAdapter { onActionClicked(it) } }
    /**
     * The phone or tablet variant is chosen once, at first access. viewModel.isParentPayEnabled
     * and viewModel.userID are read at that moment, and both variants get the same click and
     * pay-now callbacks.
     */
    private val statementAdapter: BaseQuickAdapter<TransactionView, BaseViewHolder> by lazy {
        if (isTablet()) ChildStatementTabletAdapter(
            canPay = viewModel.isParentPayEnabled,
            currentUserId = viewModel.userID,
            onTransactionClick = {
                onTransactionClick(it)
            },
            onPayNowClicked = { invoiceId, amount ->
                viewModel.onPayInvoiceClicked(invoiceId, amount)
            }
        ) else ChildStatementAdapter(
            canPay = viewModel.isParentPayEnabled,
            currentUserId = viewModel.userID,
            onTransactionClick = {
                onTransactionClick(it)
            },
            onPayNowClicked = { invoiceId, amount ->
                viewModel.onPayInvoiceClicked(invoiceId, amount)
            }
        )
    }
    private val reportsAdapter: BaseQuickAdapter<ChildTransactionReport, BaseViewHolder> by lazy {
        // The adapters call back with (pdfUrl, title), and openReport takes them in the opposite
        // order, (title, pdfUrl).
        if (isTablet()) ChildInvoiceReportTabletAdapter { pdfUrl, title ->
            viewModel.openReport(title, pdfUrl)
        } else ChildInvoiceReportAdapter { pdfUrl, title ->
            viewModel.openReport(title, pdfUrl)
        }
    }
    /**
     * A single inflated footer shared by both adapters. onScroll adds it while a tablet page
     * loads, and every show method removes it again.
     */
    private val loadMoreView by lazy {
        layoutInflater.inflate(R.layout.default_loading_more_layout, null, false)
    }

    /**
     * Inflated once and kept across tab switches; initRecyclerView re-adds it to the statement
     * adapter.
     */
    private val statementHeaderView by lazy {
        layoutInflater.inflate(R.layout.layout_child_statement_list_header, null, false)
    }

    /**
     * Same as the statement header, but for the reports adapter.
     */
    private val reportsHeaderView by lazy {
        layoutInflater.inflate(R.layout.layout_child_invoice_report_list_header, null, false)
    }

    /**
     * Resolved again by each initRecyclerView call. On tablets the RecyclerView sits inside the
     * container; on phones the container is the RecyclerView itself.
     */
    private var statementRecyclerView: RecyclerView? = null
    /**
     * Starts true so that onScroll asks for no further page before the first page has been shown;
     * showStatement and showReports set it to false.
     */
    private var isLoading = true
    /**
     * One flag serves both tabs, so it holds whatever value the availability callback that fired
     * last wrote.
     */
    private var canLoadMore = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to an empty id and name.
        childId = arguments?.getString(ARG_CHILD_ID) ?: ""
        childName = arguments?.getString(ARG_CHILD_NAME) ?: ""
        paymentStatus = arguments?.getString(ARG_PAYMENT_STATUS)
        viewModel = viewModelProvider.invoke(this)
        // The hosting activity must be a BaseActivity, or this cast throws.
        flow = flowProvider.invoke(activity as BaseActivity)
        // All observers are registered before start() and checkForPaymentEnabled, so their first
        // emissions have receivers.
        observeLoadingVisible(viewModel, this)
        observeNavigationEvent(viewModel, this)
        observerError(viewModel, this)
        observePayers(viewModel, this)
        observeDeposits(viewModel, this)
        observeStatement(viewModel, this)
        observeOnSuccess()
        observeOnTabsLoaded()
        viewModel.start()
        viewModel.checkForPaymentEnabled(childId)
    }

    override fun getLayoutResId() = R.layout.fragment_child_invoices

    override fun initView(view: View) {
        super.initView(view)

        // Payers and deposits are horizontal lists whose adapters are bound once here; later data
        // only replaces their contents.
        view.findViewById<RecyclerView>(R.id.payers_recycler_view).apply {
            layoutManager = horizontalLayoutManager()
            adapter = payersAdapter
        }

        view.findViewById<RecyclerView>(R.id.deposits_recycler_view).apply {
            layoutManager = horizontalLayoutManager()
            adapter = depositsAdapter
        }

        initRecyclerView()

        // On tablets the whole page scrolls inside the NestedScrollView, so paging is triggered
        // from its scroll events rather than from the list.
        if (isTablet()) {
            view.findViewById<NestedScrollView>(R.id.invoices_nested_scroll_view)
                .apply {
                    setOnScrollChangeListener { v: NestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY ->
                        if (v != null) {
                            // The last child is taken as the scrolled content. diff is how far it
                            // can scroll: content 3000 px high in a 1200 px viewport gives diff
                            // 1800, so scrollY 1800 means the bottom has been reached.
                            val contentView = v.getChildAt(v.childCount - 1)
                            if (contentView != null) {
                                val diff: Int = contentView.measuredHeight - v.measuredHeight
                                // Load more only when scrolling down at the bottom of the content
                                if (scrollY >= diff && scrollY > oldScrollY) {
                                    // Passes the scroll deltas; onScroll only acts when the
                                    // vertical delta is positive.
                                    onScroll(scrollX - oldScrollX, scrollY - oldScrollY)
                                }
                            }
                        }
                    }
                }

            // Inside the tablet branch !isTablet() is false, so nested scrolling is always
            // disabled here.
            view.findViewById<NestedScrollView>(R.id.invoices_nested_scroll_view)
                .isNestedScrollingEnabled = !isTablet()
        }

        // Passes the payers currently held by the adapter. The tablet call also hands over
        // childFragmentManager.
        view.findViewById<FloatingActionButton>(R.id.add_deposit_btn).setOnClickListener {
            if (isTablet()) {
                flow.openAddNewDeposit(childId, childName, payersAdapter.data, childFragmentManager)
            } else {
                flow.openAddNewDeposit(childId, childName, payersAdapter.data)
            }
        }

        view.findViewById<MaterialButton>(R.id.pay_balance_button).setOnClickListener {
            viewModel.onPayBalanceClicked()
        }

        // Runs each time initView runs, so the status dialog from the arguments shows on each view
        // creation.
        if (!paymentStatus.isNullOrEmpty()) {
            showPaymentStatus(paymentStatus!!)
        }
    }

    /**
     * Called from initView and from every tab selection. It rebinds the shared list to the
     * selected tab's adapter and makes sure that adapter has its header exactly once.
     */
    internal fun initRecyclerView() {
        statementRecyclerView = if (isTablet()) {
            view?.findViewById<View>(R.id.statement_list_container)?.findViewById(R.id.statement_recycler_view) as RecyclerView?
        } else {
            view?.findViewById<View>(R.id.statement_list_container) as? RecyclerView
        }

        // Phone paging uses the adapters' built-in load-more. Both adapters are bound to the same
        // list, and both call loadMoreTransactions whatever tab is shown.
        if (!isTablet()) {
            reportsAdapter.setOnLoadMoreListener({ viewModel.loadMoreTransactions() }, statementRecyclerView)
            statementAdapter.setOnLoadMoreListener({ viewModel.loadMoreTransactions() }, statementRecyclerView)

            // The loading, failure and end states are views inside default_loading_more_layout. A
            // new instance is made on each call, and both adapters share it.
            val loadingView = object : LoadMoreView() {
                override fun getLayoutId() = R.layout.default_loading_more_layout
                override fun getLoadingViewId() = R.id.load_more_loading_view
                override fun getLoadFailViewId() = R.id.load_more_load_fail_view
                override fun getLoadEndViewId() = R.id.load_more_load_end_view
            }
            reportsAdapter.setLoadMoreView(loadingView)
            statementAdapter.setLoadMoreView(loadingView)
        }

        statementRecyclerView?.apply {
            layoutManager = verticalLayoutManager()
            // The guard stops a second divider from being stacked on each rerun.
            if (itemDecorationCount == 0) {
                addItemDecoration(verticalDivider(R.dimen.default_divider_margin))
            }
        }

        // Tab id 0 shows the statement; any other id shows the reports.
        when (viewModel.selectedTab) {
            0 -> statementRecyclerView?.adapter = statementAdapter
            else -> statementRecyclerView?.adapter = reportsAdapter
        }

        when (viewModel.selectedTab) {
            0 -> {
                // Every branch ends with the header added. headerLayout stays null until a first
                // header is added, and when it already holds views they are cleared first, so a
                // tab switch does not add the header twice.
                if (statementAdapter.headerLayout == null) {
                    statementAdapter.addHeaderView(statementHeaderView)
                } else if (statementAdapter.headerLayout.childCount > 0) {
                    statementAdapter.removeAllHeaderView()
                    statementAdapter.addHeaderView(statementHeaderView)
                } else {
                    statementAdapter.addHeaderView(statementHeaderView)
                }
            }

            else -> {
                // Same header handling as above, applied to the reports adapter.
                if (reportsAdapter.headerLayout == null) {
                    reportsAdapter.addHeaderView(reportsHeaderView)
                } else if (reportsAdapter.headerLayout.childCount > 0) {
                    reportsAdapter.removeAllHeaderView()
                    reportsAdapter.addHeaderView(reportsHeaderView)
                } else {
                    reportsAdapter.addHeaderView(reportsHeaderView)
                }
            }
        }
    }

    /**
     * Tablet paging. It loads more when the last laid-out item reaches the item count: 10 children
     * from position 40 of 50 items gives 10 + 40 >= 50.
     */
    override fun onScroll(dx: Int, dy: Int) {
        logDebug(this, "onScroll: $dx, $dy")
        val layoutManager: LinearLayoutManager? = statementRecyclerView?.layoutManager as? LinearLayoutManager
        // Only downward scrolls count. With no layout manager all three values are 0, so the test
        // below still passes.
        if (dy > 0) {
            val childCount: Int = layoutManager?.childCount ?: 0
            val totalItemCount: Int = layoutManager?.itemCount ?: 0
            val firstVisibleItemPosition: Int = layoutManager?.findFirstVisibleItemPosition() ?: 0

            if (!isLoading && canLoadMore) {
                // firstVisibleItemPosition is -1 (RecyclerView.NO_POSITION) when nothing is laid
                // out, and the second test rejects that case.
                if (childCount + firstVisibleItemPosition >= totalItemCount &&
                    firstVisibleItemPosition >= 0
                ) {
                    logDebug(this, "loadMore")
                    // Set before the request so that further scroll events start no duplicate load
                    // until a show method clears it.
                    isLoading = true
                    // The footer is added only for tab ids 0 and 1; other ids still load, just
                    // without a footer.
                    when (viewModel.selectedTab) {
                        0 -> statementAdapter.addFooterView(loadMoreView)
                        1 -> reportsAdapter.addFooterView(loadMoreView)
                    }

                    viewModel.loadMoreTransactions()
                }
            }
        }
    }

    /**
     * Maps view-model navigation events to the flow. Ids 0 to 2 carry a Triple of Strings and id 3
     * carries a Pair of report name and URL; a tag of another shape is skipped by as?, but a
     * non-String element throws on the as String cast.
     */
    override fun onNavigationEvent(event: NavigationEvent) {
        when (event.id) {
            0 -> (event.tag as? Triple<*, *, *>)?.let {
                flow.showInvoiceDetails(it.first as String, it.second as String, it.third as String)
            }
            1 -> (event.tag as? Triple<*, *, *>)?.let {
                // Ids 1 and 2 open the same details screen and differ only in the documentType
                // code passed on.
                flow.showBillingDocumentDetails(
                    it.first as String,
                    it.second as String,
                    it.third as String,
                    documentType = 1
                )
            }
            2 -> (event.tag as? Triple<*, *, *>)?.let {
                flow.showBillingDocumentDetails(
                    it.first as String,
                    it.second as String,
                    it.third as String,
                    documentType = 2
                )
            }
            3 -> (event.tag as? Pair<*, *>)?.let {
                flow.showBillingDocumentDetails(
                    documentType = 3,
                    childReportName = it.first as String,
                    childReportUrl = it.second as String
                )
            }
        }
    }

    private fun observePayers(viewModel: ChildInvoicesViewModel, owner: LifecycleOwner) {
        viewModel.payersLiveData.observe(owner, Observer {
            showPayers(it)
        })
        viewModel.emptyPayersLiveData.observe(owner, Observer {
            showEmptyPayers(it)
        })
        // The Pair is (visible, enabled) for the pay-balance button.
        viewModel.notifyPayerCanPayLiveData.observe(owner, Observer {
            showPayBalance(it.first, it.second)
        })
        viewModel.notifyPayerBalanceLiveData.observe(owner, Observer {
            setPayerBalance(it)
        })
    }

    /**
     * Produces the pay_balance text followed by the balance in brackets: for a balance of 12.50 it
     * appends " (12.50)".
     */
    private fun setPayerBalance(balance: String) {
        view!!.findViewById<MaterialButton>(R.id.pay_balance_button).text =
            getString(R.string.pay_balance) + " ($balance)"
    }

    private fun observeDeposits(viewModel: ChildInvoicesViewModel, owner: LifecycleOwner) {
        viewModel.depositsLiveData.observe(owner, Observer {
            showDeposits(it)
        })
        viewModel.emptyDepositsLiveData.observe(owner, Observer {
            showEmptyDeposits(it)
        })
    }

    /**
     * Statement and reports each follow the same pattern: a full list, an appended page, a
     * more-available flag and an empty flag.
     */
    private fun observeStatement(viewModel: ChildInvoicesViewModel, owner: LifecycleOwner) {
        viewModel.statementLiveData.observe(owner, Observer {
            showStatement(it)
        })
        viewModel.moreStatementLiveData.observe(owner, Observer {
            showMoreStatement(it)
        })
        viewModel.moreStatementAvailableLiveData.observe(owner, Observer {
            setMoreStatementAvailable(it)
        })
        viewModel.emptyStatementLiveData.observe(owner, Observer {
            showEmptyStatement(it)
        })

        viewModel.reportsLiveData.observe(owner, Observer {
            showReports(it)
        })
        viewModel.moreReportsLiveData.observe(owner, Observer {
            showMoreReports(it)
        })
        viewModel.moreReportsAvailableLiveData.observe(owner, Observer {
            setMoreReportsAvailable(it)
        })
        viewModel.emptyReportsLiveData.observe(owner, Observer {
            showEmptyReports(it)
        })
        // A payment Pair arrives here and is handed to the payment dialog.
        viewModel.notifyPaymentUrlLiveData.observe(owner, Observer {
            openStripeView(it)
        })
    }

    /**
     * The Pair's two values go to ParentPayDialogFragment in order. Its callback returns a session
     * id and status; the view model then checks the invoice status, and the status dialog is
     * shown.
     */
    private fun openStripeView(paymentData: Pair<String, String>) {
        ParentPayDialogFragment.newInstance(paymentData.first, paymentData.second) { sessionID, status ->
            viewModel.getInvoiceStatus(sessionID, status)
            showPaymentStatus(status)
        }.show(childFragmentManager, ParentPayDialogFragment.javaClass.simpleName)
    }

    private fun showPaymentStatus(status: String) {
        ParentPayStatusDialogFragment.newInstance(status)
            .show(childFragmentManager, ParentPayStatusDialogFragment.javaClass.simpleName)
    }

    private fun showPayers(payers: List<InvoicePayerView>) {
        payersAdapter.setNewData(payers)
    }

    /**
     * The empty text and the list are shown in turn, never both.
     */
    private fun showEmptyPayers(isEmpty: Boolean) {
        view!!.findViewById<TextView>(R.id.no_payers_text_view).visible(isEmpty)
        view!!.findViewById<RecyclerView>(R.id.payers_recycler_view).visible(!isEmpty)
    }

    /**
     * Visibility and enabled state are set on the same button.
     */
    private fun showPayBalance(isVisible: Boolean, isEnabled: Boolean) {
        view!!.findViewById<MaterialButton>(R.id.pay_balance_button).visible(isVisible)
        view!!.findViewById<MaterialButton>(R.id.pay_balance_button)
            .isEnabled = isEnabled
    }

    private fun showDeposits(deposits: List<InvoiceDepositView>) {
        depositsAdapter.setNewData(deposits)
    }

    private fun showEmptyDeposits(isEmpty: Boolean) {
        view!!.findViewById<TextView>(R.id.no_deposits_text_view).visible(isEmpty)
        view!!.findViewById<RecyclerView>(R.id.deposits_recycler_view).visible(!isEmpty)
    }

    /**
     * Replaces the whole statement. On phones the balance goes into the list header; the tablet
     * footer is removed, the phone load-more is completed, tablet column widths are recalculated,
     * and isLoading is cleared so paging can continue.
     */
    private fun showStatement(statement: InvoiceStatementView) {
        if (!isTablet()) {
            statementHeaderView.findViewById<TextView>(R.id.balance_text_view)?.text =
                statement.balanceDisplay
        }
        statementAdapter.setNewData(statement.transactions)
        statementAdapter.removeFooterView(loadMoreView)
        statementAdapter.loadMoreComplete()
        updateColumnsWidth()
        isLoading = false
    }

    /**
     * Appends a page instead of replacing the list, then runs the same cleanup as showStatement.
     */
    private fun showMoreStatement(statement: InvoiceStatementView) {
        statementAdapter.addData(statement.transactions)
        statementAdapter.removeFooterView(loadMoreView)
        updateColumnsWidth()
        statementAdapter.loadMoreComplete()
        isLoading = false
    }

    /**
     * Ends phone paging by showing the adapter's end view when the server reports no more rows.
     */
    private fun setMoreStatementAvailable(hasMore: Boolean) {
        canLoadMore = hasMore

        if (!hasMore) {
            statementAdapter.loadMoreEnd()
        }
    }

    /**
     * Shares one no-data layout and text view with showEmptyReports, so the text set by the last
     * caller is the one shown.
     */
    private fun showEmptyStatement(isEmpty: Boolean) {
        view!!.findViewById<TextView>(R.id.no_data_text_view)
            .text = getString(R.string.no_transactions_available)
        view!!.findViewById<View>(R.id.no_data_available_layout)?.visible(isEmpty)
        statementRecyclerView?.visible(!isEmpty)
    }

    /**
     * Replaces the reports and runs the same footer, load-more, width and isLoading cleanup as
     * showStatement.
     */
    private fun showReports(reports: List<ChildTransactionReport>) {
        reportsAdapter.setNewData(reports)
        reportsAdapter.removeFooterView(loadMoreView)
        reportsAdapter.loadMoreComplete()
        updateColumnsWidth()
        isLoading = false
    }

    /**
     * Appends a page of reports.
     */
    private fun showMoreReports(reports: List<ChildTransactionReport>) {
        reportsAdapter.addData(reports)
        reportsAdapter.removeFooterView(loadMoreView)
        reportsAdapter.loadMoreComplete()
        updateColumnsWidth()
        isLoading = false
    }

    /**
     * Writes the same shared canLoadMore flag as the statement callback.
     */
    private fun setMoreReportsAvailable(hasMore: Boolean) {
        canLoadMore = hasMore

        if (!hasMore) {
            reportsAdapter.loadMoreEnd()
        }
    }

    /**
     * Also hides or shows the shared list, which at that moment may hold either adapter.
     */
    private fun showEmptyReports(isEmpty: Boolean) {
        view!!.findViewById<TextView>(R.id.no_data_text_view)
            .text = getString(R.string.no_reports_available)
        view!!.findViewById<View>(R.id.no_data_available_layout)?.visible(isEmpty)
        statementRecyclerView?.visible(!isEmpty)
    }

    /**
     * Only acts when the current tab's adapter is a tablet variant. The adapter first recomputes
     * its column widths from the context; the header labels are then set to the same widths in a
     * runnable posted to the header view, so header and rows line up.
     */
    private fun updateColumnsWidth() {
        when (viewModel.selectedTab) {
            0 -> {
                val tabletAdapter = statementAdapter as? ChildStatementTabletAdapter
                tabletAdapter?.let {
                    context?.let { context ->
                        tabletAdapter.updateColumnsWidths(context)
                    }
                    statementHeaderView.post {
                        statementHeaderView.findViewById<View>(R.id.trans_ref_label_text_view)
                            ?.fixedWidth(tabletAdapter.transRefColMaxWidth)
                            ?.requestLayout()
                        statementHeaderView.findViewById<View>(R.id.payer_label_text_view)
                            ?.fixedWidth(tabletAdapter.payerNameColMax)
                            ?.requestLayout()
                        statementHeaderView.findViewById<View>(R.id.amount_label_text_view)
                            ?.fixedWidth(tabletAdapter.amountColMax)
                            ?.requestLayout()
                    }
                }
            }

            1 -> {
                // The reports header sets widths for the period and payer columns only.
                val tabletAdapter = reportsAdapter as? ChildInvoiceReportTabletAdapter
                tabletAdapter?.let {
                    context?.let { context ->
                        tabletAdapter.updateColumnsWidths(context)
                    }
                    reportsHeaderView.post {
                        reportsHeaderView.findViewById<View>(R.id.report_period_label_text_view)
                            ?.fixedWidth(tabletAdapter.reportPeriodColMaxWidth)
                            ?.requestLayout()
                        reportsHeaderView.findViewById<View>(R.id.payer_label_text_view)
                            ?.fixedWidth(tabletAdapter.payerNameColMax)
                            ?.requestLayout()
                    }
                }
            }
        }
    }

    /**
     * Passes the tapped transaction to the view model.
     */
    internal fun onTransactionClick(transaction: TransactionView) {
        viewModel.openTransaction(transaction)
    }

    /**
     * Action code 0 asks for confirmation before returning the deposit, with the
     * create_credit_note text as the prompt. Code 1 asks before deleting, with "{{object}}" in the
     * delete message replaced by the deposits string. Any other code does nothing.
     */
    internal fun onActionClicked(deposit: InvoiceDepositView) {
        when (deposit.depositAction) {
            0 -> {
                ConfirmDialog.newInstance(getString(R.string.create_credit_note), {
                    viewModel.returnDeposit(deposit.id)
                }).show(childFragmentManager, "return_deposit")
            }
            1 -> {
                ConfirmDialog.newInstance(
                    getString(R.string.delete_confirmation_msg).replacePlaceHolderWithText(
                        "{{object}}",
                        getString(R.string.deposits)
                    ),
                    { viewModel.deleteDeposit(deposit.id) }
                ).show(childFragmentManager, "delete_deposit")
            }
        }
    }

    /**
     * Success messages from the view model appear as a snackbar on the hosting activity.
     */
    private fun observeOnSuccess() {
        viewModel.notifySuccessMessage.observe(this, Observer {
            activity?.showSnackbar(it)
        })
    }

    /**
     * Each emission adds its tabs to the TabLayout, tagged with their Int ids and selected when
     * flagged. On selection the id is stored, reported to the view model, and the list is rebound;
     * a tag that is not an Int throws on the cast.
     */
    private fun observeOnTabsLoaded() {
        viewModel.tabsLiveData.observe(this, Observer {
            view!!.findViewById<TabLayout>(R.id.tab_layout).apply {
                it.forEach { tabModel ->
                    addTab(newTab().setText(tabModel.title).setTag(tabModel.id), tabModel.isSelected)
                }
                onTabSelected({ tab ->
                    viewModel.setSelectedTab(tab.tag as Int)
                    viewModel.onTabSelected(tab.tag as Int)
                    initRecyclerView()
                })
            }
        })
    }

    /**
     * Keeps the base behaviour and also drives this layout's own loading indicator.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        view!!.findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    /**
     * Keeps the base handling and also shows the message in an error dialog.
     */
    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }
}
