/*
 * Shows an institution's payments in a list that pages in more rows as the user scrolls to the
 * bottom. On tablets the list also gets a sortable header whose column widths follow the tablet
 * adapter. onCreate takes the view model and flow from the injected factories, registers the
 * LiveData observers and then starts the view model. initView wires up the list, the filter
 * button, the header columns, the scroll listener and the CSV download. The isLoading and
 * isLastPage flags gate onScroll, so that at most one page request is pending and none is sent
 * after the last page.
 */
package eu.soldebex.android.app.billing.payments.list.presentation

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.Transaction
import com.tbruyelle.rxpermissions.RxPermissions
import eu.soldebex.android.app.R
import eu.soldebex.android.app.billing.invoices.list.flow.ChildInvoicesFlow
import eu.soldebex.android.app.billing.payments.list.entities.InstitutionPaymentModelView
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.fixedWidth
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.DividerItemDecorator
import org.kodein.di.generic.factory

@Suppress("TooManyFunctions")
class PaymentsListFragment : BaseFragment() {

    lateinit var viewModel: PaymentListViewModel

    private lateinit var flow: ChildInvoicesFlow

    /**
     * Set to true in onScroll as soon as a page is requested, then kept in step with the loading
     * indicator by setLoadingIndicatorVisible.
     */
    private var isLoading = false
    /**
     * Always the negation of the latest moreItemsAvailableLiveData value, so paging stops once the
     * view model reports no more items.
     */
    private var isLastPage = false

    /**
     * Receives every loading-state change made through setLoadingIndicatorVisible; it does nothing
     * until setOnLoadingVisible replaces it.
     */
    private var isLoadingVisible: (Boolean) -> Unit = {}

    /**
     * Kodein factories that build an instance from the given fragment or activity; onCreate calls
     * them once.
     */
    private val viewModelProvider: (BaseFragment) -> PaymentListViewModel by factory()
    private val flowProvider: (BaseActivity) -> ChildInvoicesFlow by factory()

    override fun getBaseViewModel(): BaseViewModel = viewModel

    /**
     * Chosen once, on first access. The tablet variant also holds the computed column widths that
     * updateColumnsWidth reads. Both variants send row clicks to openPaymentDetails and child
     * clicks to the view model.
     */
    private val paymentsAdapter: BaseQuickAdapter<InstitutionPaymentModelView, BaseViewHolder> by lazy {
        if (isTablet()) {
            InstitutionPaymentsItemsTabletAdapter(
                onPaymentClicked = { openPaymentDetails(it) },
                onChildClicked = { viewModel.onChildClicked(it) }
            )
        } else {
            InstitutionPaymentsItemsAdapter(
                onPaymentClicked = { openPaymentDetails(it) },
                onChildClicked = { viewModel.onChildClicked(it) }
            )
        }
    }

    private val loadMoreView by lazy {
        layoutInflater.inflate(R.layout.default_loading_more_layout, null, false)
    }

    /**
     * Inflated once per fragment instance with no parent, so that it can be attached to the
     * adapter as a header.
     */
    private val paymentsHeaderView by lazy {
        layoutInflater.inflate(R.layout.layout_institution_payments_list_header, null, false)
    }

    override fun getLayoutResId() = R.layout.fragment_payment_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The observers below read viewModel, so it is assigned first, and start runs only after
        // all of them are registered.
        viewModel = viewModelProvider(this)
        // The host activity must be a BaseActivity, or this cast throws.
        flow = flowProvider((activity as BaseActivity))

        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        observeOnPaymentsLoaded()
        observeOnMorePaymentsLoaded()
        observeCanLoadMore()
        observeTotalAmount()
        observeTotalCount()
        observeToOpenChildProfile()
        observeOnSortingChanged()

        viewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)

        with (requireView()) {
            with(findViewById<RecyclerView>(R.id.payments_recycler_view)) {
                layoutManager = verticalLayoutManager()
                adapter = paymentsAdapter
                // Nested scrolling is switched off here; on tablets it is the NestedScrollView
                // listener below that calls onScroll.
                isNestedScrollingEnabled = false

                if (isTablet()) {
                    // The divider appears only on tablets; the !! throws if the drawable cannot be
                    // loaded.
                    ContextCompat.getDrawable(context, R.drawable.bg_list_divider)!!.let {
                        addItemDecoration(DividerItemDecorator(it))
                    }
                }
            }

            findViewById<ImageView>(R.id.filter_btn).setOnClickListener {
                showFiltersDialog()
            }

            if (isTablet()) {
                paymentsHeaderView.run {
                    // Each column sends a fixed sort key, and getSortingDrawable compares against
                    // the same strings, so the two sets of keys must match.
                    findViewById<View?>(R.id.trans_ref_label_layout)?.setOnClickListener {
                        viewModel.onColumnClicked("reference_number")
                    }

                    findViewById<View?>(R.id.payer_label_layout)?.setOnClickListener {
                        viewModel.onColumnClicked("payer_name")
                    }

                    findViewById<View?>(R.id.creation_date_label_layout)?.setOnClickListener {
                        viewModel.onColumnClicked("created_at")
                    }

                    findViewById<View?>(R.id.child_label_layout)?.setOnClickListener {
                        viewModel.onColumnClicked("child_name")
                    }

                    findViewById<View?>(R.id.date_label_layout)?.setOnClickListener {
                        viewModel.onColumnClicked("date")
                    }

                    findViewById<View?>(R.id.payment_method_label_layout)?.setOnClickListener {
                        viewModel.onColumnClicked("payment_method")
                    }

                    findViewById<View?>(R.id.amount_label_layout)?.setOnClickListener {
                        viewModel.onColumnClicked("amount")
                    }

                    findViewById<View?>(R.id.payment_status_label_layout)?.setOnClickListener {
                        viewModel.onColumnClicked("payment_status")
                    }
                }

                // The header view outlives the fragment's view, so this check stops it being added
                // to the adapter a second time when initView runs again.
                if (paymentsHeaderView.parent == null) {
                    paymentsAdapter.addHeaderView(paymentsHeaderView)
                }
                paymentsHeaderView.findViewById<TextView>(R.id.child_label_text_view).text = getString(
                    R.string.child).capitalize()
                // Load the next page once the scroll view reaches its bottom while scrolling down
                findViewById<NestedScrollView>(R.id.payments_nested_scroll_view).setOnScrollChangeListener(
                    object : NestedScrollView.OnScrollChangeListener {
                        // The last child is the scrolled content, and scrollY reaching content
                        // height minus viewport height means the bottom has been reached. For
                        // example, with content 2000 and viewport 800, paging is triggered at
                        // scrollY ≥ 1200, but only while scrolling down.
                        override fun onScrollChange(view: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                            val childView = view?.getChildAt(view.childCount - 1)

                            if (childView != null) {
                                if (scrollY >= (childView.measuredHeight - view.measuredHeight) && scrollY > oldScrollY) {
                                    onScroll(scrollX - oldScrollX, scrollY - oldScrollY)
                                }
                            }
                        }
                    }
                )
            }

            // The CSV download starts only after the storage permission is granted; a denial does
            // nothing.
            findViewById<View>(R.id.download_view).setOnClickListener {
                activity?.let { fragmentActivity ->
                    RxPermissions(fragmentActivity)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe { granted ->
                            if (granted) {
                                viewModel.downloadCsv()
                            }
                        }
                }
            }
        }
    }

    /**
     * Requests the next page once the last item comes into view. For example, with 20 items, the
     * first visible at 12 and 8 visible, 12 + 8 ≥ 20 triggers the load. A first position below 0
     * means nothing is laid out, so no request is made.
     */
    override fun onScroll(dx: Int, dy: Int) {
        val layoutManager = requireView().findViewById<RecyclerView>(R.id.payments_recycler_view).layoutManager as LinearLayoutManager

        if (dy > 0) {
            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

            if (!isLoading && !isLastPage) {
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0) {
                    // The flag is set before the request so that the scroll events that follow
                    // cannot ask for the same page again before the loading indicator reports.
                    isLoading = true
                    viewModel.loadMorePayments()
                }
            }
        }
    }

    private fun observeCanLoadMore() {
        viewModel.moreItemsAvailableLiveData.observe(this) {
            isLastPage = !it
        }
    }

    private fun observeOnPaymentsLoaded() {
        viewModel.paymentsListLiveData.observe(this) {
            // Replaces the whole list, as happens for the first page or after the filters change,
            // and then refits the tablet columns.
            paymentsAdapter.setNewData(it)

            updateColumnsWidth()
        }
    }

    private fun observeOnMorePaymentsLoaded() {
        viewModel.paymentsListMoreLiveData.observe(this) {
            // Appends a further page to the rows already shown.
            paymentsAdapter.addData(it)
            updateColumnsWidth()
        }
    }

    private fun observeTotalCount() {
        viewModel.totalPaymentsCount.observe(this) {
            with (requireView().findViewById<TextView>(R.id.payments_count_text_view)) {
                // Shows the count followed by the payments string resource.
                text = "$it ${getString(R.string.payments)}"
            }
        }
    }

    private fun observeTotalAmount() {
        viewModel.totalAmountListLiveData.observe(this) {
            with(requireView()) {
                findViewById<TextView>(R.id.payments_amount_text_view).text = it
            }
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        // isLoading follows the indicator, so when the view model hides it after a page arrives,
        // onScroll can request pages again.
        isLoading = visible
        isLoadingVisible(isLoading)
    }

    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    /**
     * Lets an outside caller follow the loading state; see isLoadingVisible.
     */
    fun setOnLoadingVisible(onLoadingVisible: (Boolean) -> Unit) {
        isLoadingVisible = onLoadingVisible
    }

    private fun observeToOpenChildProfile() {
        viewModel.notifyOpenChildProfile.observe(this) {
            flow.openChildProfile(it)
        }
    }

    private fun observeOnSortingChanged() {
        viewModel.notifySortingChanged.observe(this) {
            onSortingChanged()
        }
    }

    /**
     * Runs on each notifySortingChanged and refreshes the sort icon of every header column present
     * in the header layout.
     */
    private fun onSortingChanged() {
        paymentsHeaderView.run {
            findViewById<ImageView?>(R.id.trans_ref_sort_image_view)?.setImageResource(getSortingDrawable("reference_number"))
            findViewById<ImageView?>(R.id.payer_sort_image_view)?.setImageResource(getSortingDrawable("payer_name"))
            findViewById<ImageView?>(R.id.child_sort_image_view)?.setImageResource(getSortingDrawable("child_name"))
            findViewById<ImageView?>(R.id.date_sort_image_view)?.setImageResource(getSortingDrawable("date"))
            findViewById<ImageView?>(R.id.creation_date_sort_image_view)?.setImageResource(getSortingDrawable("created_at"))
            findViewById<ImageView?>(R.id.payment_method_sort_image_view)?.setImageResource(getSortingDrawable("payment_method"))
            findViewById<ImageView?>(R.id.amount_sort_image_view)?.setImageResource(getSortingDrawable("amount"))
            findViewById<ImageView?>(R.id.payment_status_sort_image_view)?.setImageResource(getSortingDrawable("payment_status"))
        }
    }

    /**
     * Only the column whose key equals the selected order option's key gets an ascending or
     * descending icon. For example, with key "amount" and sortingType "desc", the amount column
     * shows ic_sort_desc and every other column shows ic_sort. If no option is selected, or the
     * sortingType is neither value, all columns show ic_sort.
     */
    private fun getSortingDrawable(key: String): Int {
        return when {
            viewModel.filterModel.selectedOrderOption?.key == key -> {
                when {
                    viewModel.filterModel.selectedOrderOption?.sortingType == "desc" -> R.drawable.ic_sort_desc
                    viewModel.filterModel.selectedOrderOption?.sortingType == "asc" -> R.drawable.ic_sort_asc
                    else -> R.drawable.ic_sort
                }
            }

            else ->  R.drawable.ic_sort
        }
    }

    /**
     * Does nothing on phones. On tablets the adapter first recomputes its widths, and the header
     * is then resized in a posted task so that its columns line up with the rows.
     */
    private fun updateColumnsWidth() {
        (paymentsAdapter as? InstitutionPaymentsItemsTabletAdapter)?.run {
            this@PaymentsListFragment.context?.let {
                updateColumnsWidths(it)
            }

            paymentsHeaderView.post {
                paymentsHeaderView.run {
                    findViewById<View>(R.id.trans_ref_label_layout)?.fixedWidth(transRefColMaxWidth)?.requestLayout()
                    findViewById<View>(R.id.payer_label_layout)?.fixedWidth(payerColMaxWidth)?.requestLayout()
                    findViewById<View>(R.id.creation_date_label_layout)?.fixedWidth(creationDateWidth)?.requestLayout()
                    findViewById<View>(R.id.child_label_layout)?.fixedWidth(childColWidth)?.requestLayout()
                    findViewById<View>(R.id.date_label_layout)?.fixedWidth(dateWidth)?.requestLayout()
                    findViewById<View>(R.id.payment_method_label_layout)?.fixedWidth(paymentMethodWidth)?.requestLayout()
                    findViewById<View>(R.id.amount_label_layout)?.fixedWidth(amountWidth)?.requestLayout()
                    findViewById<View>(R.id.payment_status_label_layout)?.fixedWidth(paymentStatusWidth)?.requestLayout()
                }
            }
        }
    }

    private fun showFiltersDialog() {
        // The dialog starts from the current filter model. A selection replaces that model and
        // reloads the first page, which arrives through paymentsListLiveData and replaces the
        // adapter data.
        val filtersDialog = InstitutePaymentsFiltersDialogFragment.newInstance(viewModel.filterModel)
        filtersDialog.setOnFiltersSelected {
            viewModel.filterModel = it
            viewModel.loadInstitutionPayments()
        }

        filtersDialog.show(childFragmentManager, "InstitutePaymentsFiltersDialogFragment")
    }

    fun openPaymentDetails(paymentModelView: InstitutionPaymentModelView) {
        // Only rows of type PAYMENT open details; clicks on other transaction types are ignored.
        if (paymentModelView.type == Transaction.Type.PAYMENT) {
            flow.showBillingDocumentDetails(
                paymentModelView.child.id,
                paymentModelView.id,
                paymentModelView.transRef,
                2
            )
        }
    }

    companion object {
        fun newInstance(): PaymentsListFragment = PaymentsListFragment()
    }
}
