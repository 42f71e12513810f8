/*
 * Shows an institution's deposits as a paged list, with total count and amount, filters,
 * per-column sorting on tablets and a CSV download. onCreate builds the view model and navigation
 * flow through injected factories, registers every LiveData observer and only then calls start().
 * Loaded pages either replace or extend the adapter's data, and on tablets each change re-syncs
 * the header column widths with the rows. Paging depends on two flags: isLoading is raised when a
 * page is requested and follows the loading indicator afterwards, while isLastPage comes from
 * moreItemsAvailableLiveData. Header clicks send column keys to the view model, and the sort icons
 * are redrawn from its filterModel.
 */
package eu.soldebex.android.app.billing.deposits

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tbruyelle.rxpermissions.RxPermissions
import eu.soldebex.android.app.R
import eu.soldebex.android.app.billing.invoices.list.flow.ChildInvoicesFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.fixedWidth
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.DividerItemDecorator
import eu.soldebex.android.app.entities.InvoiceDepositView
import org.kodein.di.generic.factory

class DepositListFragment : BaseFragment() {
    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId(): Int = R.layout.fragment_deposit_list

    lateinit var viewModel: InstitutionDepositsViewModel

    /**
     * Set from moreItemsAvailableLiveData; while true, onScroll requests no further pages.
     */
    private var isLastPage = false
    /**
     * Raised in onScroll before a page request and then kept in step with the loading indicator,
     * so repeated scroll events cannot fire duplicate requests.
     */
    private var isLoading = false

    /**
     * No-op until setOnLoadingVisible replaces it; it is called on every loading indicator change.
     */
    private var isLoadingVisible: (isVisible: Boolean) -> Unit = {}

    private val viewModelProvider: ((BaseFragment) -> InstitutionDepositsViewModel) by factory()

    private lateinit var flow: ChildInvoicesFlow

    private val flowProvider: (BaseActivity) -> ChildInvoicesFlow by factory()

    /**
     * Inflated without a parent and only attached to the adapter on tablets, yet the sort and
     * width code still reads from it on phones.
     */
    private val depositsHeaderView: View by lazy {
        layoutInflater.inflate(R.layout.layout_institution_deposit_list_header, null, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // viewModel must be assigned before the observers below, because they all read it.
        viewModel = viewModelProvider(this)
        // The cast fails unless the host activity is a BaseActivity.
        flow = flowProvider(activity as BaseActivity)

        with(viewModel) {
            observeLoadingVisible(this, this@DepositListFragment)
            observerError(viewModel, this@DepositListFragment)
            observeOnDepositsLoaded()
            observeOnMoreDepositsLoaded()
            observeCanLoadMore()
            observeTotalAmount()
            observeTotalCount()
            observeToOpenChildProfile()
            observeOnSortingChanged()

            // Called last, once every observer is registered.
            start()
        }
    }

    protected override fun initView(view: View) {
        super.initView(view)

        with(requireView().findViewById<RecyclerView>(R.id.deposits_recycler_view)) {
            layoutManager = verticalLayoutManager(this)
            adapter = depositsAdapter
            // The list sits inside a NestedScrollView, so on tablets paging is driven by that
            // view's scroll listener instead of the RecyclerView's own scrolling.
            isNestedScrollingEnabled = false

            if (isTablet()) {
                // The divider drawable is force-unwrapped and must exist.
                addItemDecoration(DividerItemDecorator(ContextCompat.getDrawable(context, R.drawable.bg_list_divider)!!))
            }
        }

        requireView().findViewById<ImageView>(R.id.filter_btn)
            .setOnClickListener { showFiltersDialog() }

        if (isTablet()) {
            // Each key sent here must match the keys checked in onSortingChanged for the icons to
            // follow the chosen column.
            depositsHeaderView.findViewById<View>(R.id.payer_label_layout)
                ?.setOnClickListener { viewModel.onColumnClicked("payer_name") }

            depositsHeaderView.findViewById<View>(R.id.child_label_layout)
                ?.setOnClickListener { viewModel.onColumnClicked("child_name") }

            depositsHeaderView.findViewById<View>(R.id.date_label_layout)
                ?.setOnClickListener { viewModel.onColumnClicked("date") }

            depositsHeaderView.findViewById<View>(R.id.status_label_layout)
                ?.setOnClickListener { viewModel.onColumnClicked("status") }

            depositsHeaderView.findViewById<View>(R.id.amount_label_layout)
                ?.setOnClickListener { viewModel.onColumnClicked("amount") }

            // With the header added, the layout manager's item count includes it.
            depositsAdapter.addHeaderView(depositsHeaderView)

            depositsHeaderView.findViewById<TextView>(R.id.child_label_text_view)
                .text = getString(R.string.child).capitalize()

            requireView().findViewById<NestedScrollView>(R.id.deposit_nested_scroll_view)
                .setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                    if (v != null) {
                        // The bottom counts as reached once scrollY is at least the content height
                        // minus the viewport height. With 3000 px of content and a 1000 px
                        // viewport that is scrollY >= 2000, and it must also be scrolling
                        // downward.
                        val view = v.getChildAt(v.childCount - 1)
                        if (view != null
                            && scrollY >= view.measuredHeight - v.measuredHeight
                            && scrollY > oldScrollY
                        ) {
                            // Only the deltas are forwarded, so dy is always positive here.
                            this.onScroll(scrollX - oldScrollX, scrollY - oldScrollY)
                        }
                    }
                })
        }

        requireView().findViewById<View>(R.id.download_view)
            .setOnClickListener {
                // The CSV download starts only if the storage permission is granted; a denial does
                // nothing.
                activity?.let { activity ->
                    RxPermissions(activity)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe { granted ->
                            if (granted) {
                                viewModel.downloadCsv()
                            }
                        }
                }
            }
    }

    /**
     * Asks for the next page when the last loaded item is visible. With 10 visible items, the
     * first at position 35 and 45 items in total, 10 + 35 >= 45 triggers a load.
     * firstVisibleItemPosition >= 0 rules out the no-position value returned for an empty list.
     */
    override fun onScroll(dx: Int, dy: Int) {
        val layoutManager = requireView().findViewById<RecyclerView>(R.id.deposits_recycler_view)
            .layoutManager

        // Assumes the list's layout manager is a LinearLayoutManager; any other type makes this
        // cast throw.
        val gridLayoutManager = layoutManager as LinearLayoutManager

        if (dy > 0) {
            val visibleItemCount = gridLayoutManager.childCount
            val totalItemCount = gridLayoutManager.itemCount
            val firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition()

            if (!isLoading && !isLastPage) {
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0
                ) {
                    // Raised before the request so scroll events that arrive before the indicator
                    // appears are ignored.
                    isLoading = true
                    viewModel.loadMoreDeposits()
                }
            }
        }
    }

    private fun observeCanLoadMore() {
        with(viewModel) {
            moreItemsAvailableLiveData.observe(this@DepositListFragment) {
                // Inverted: no more items available means this is the last page.
                isLastPage = !it
            }
        }
    }

    private fun observeOnDepositsLoaded() {
        with(viewModel) {

            institutionDepositsLiveData.observe(this@DepositListFragment) {
                // Replaces all rows, as for a fresh load or a new filter.
                depositsAdapter.setNewData(it)
                updateColumnsWidth()
            }
        }
    }

    private fun observeOnMoreDepositsLoaded() {
        with(viewModel) {

            institutionDepositsMoreLiveData.observe(this@DepositListFragment) {
                // Appends a further page to the rows already shown.
                depositsAdapter.addData(it)
                updateColumnsWidth()
            }
        }
    }

    private fun observeTotalCount() {
        with(viewModel) {
            depositsCountLiveData.observe(this@DepositListFragment) {
                // Shows the count followed by the deposits label text.
                requireView().findViewById<TextView>(R.id.deposits_count_text_view)
                    .text = "$it ${getString(R.string.deposits)}"
            }
        }
    }

    private fun observeTotalAmount() {
        with(viewModel) {
            depositsAmountLiveData.observe(this@DepositListFragment) {
                requireView().findViewById<TextView>(R.id.deposits_amount_text_view).text = it
            }
        }
    }

    protected override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        // Hiding the indicator is what clears isLoading and allows the next page request.
        isLoading = visible
        isLoadingVisible(visible)
    }

    protected override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    /**
     * Lets a host be told of every loading indicator change.
     */
    fun setOnLoadingVisible(onLoadingVisible: (isVisible: Boolean) -> Unit) {
        this.isLoadingVisible = onLoadingVisible
    }

    /**
     * Lazy, so the adapter type is chosen from isTablet() on first use, once a context is
     * available. Both variants open a related transaction as an invoice and a child through the
     * view model's permission check.
     */
    private val depositsAdapter: BaseQuickAdapter<InvoiceDepositView, BaseViewHolder> by lazy {
        if (isTablet()) {
            InstitutionDepositItemsTabletAdapter(
                onInvoiceClicked = { childId, transaction ->
                    flow.showInvoiceDetails(childId, transaction.id, transaction.transRef)
                },
                onChildClicked = { viewModel.onChildClicked(it) }
            )
        } else {
            InstitutionDepositsItemsAdapter(
                onInvoiceClicked = { childId, transaction ->
                    flow.showInvoiceDetails(childId, transaction.id, transaction.transRef)
                },
                onChildClicked = { viewModel.onChildClicked(it) }
            )
        }
    }

    private fun observeToOpenChildProfile() {
        with(viewModel) {
            notifyOpenChildProfile.observe(this@DepositListFragment) {
                flow.openChildProfile(it)
            }
        }
    }

    private fun observeOnSortingChanged() {
        with(viewModel) {
            notifySortingChanged.observe(this@DepositListFragment) {
                onSortingChanged()
            }
        }
    }

    /**
     * Redraws all five sort icons so the previously sorted column falls back to the neutral icon.
     */
    private fun onSortingChanged() {
        with(depositsHeaderView) {

            findViewById<ImageView>(R.id.payer_sort_image_view)
                ?.setImageResource(getSortingDrawable("payer_name"))

            findViewById<ImageView>(R.id.child_sort_image_view)
                ?.setImageResource(getSortingDrawable("child_name"))

            findViewById<ImageView>(R.id.date_sort_image_view)
                ?.setImageResource(getSortingDrawable("date"))

            findViewById<ImageView>(R.id.status_sort_image_view)
                ?.setImageResource(getSortingDrawable("status"))

            findViewById<ImageView>(R.id.amount_sort_image_view)
                ?.setImageResource(getSortingDrawable("amount"))
        }
    }

    @DrawableRes
    private fun getSortingDrawable(key: String): Int {
        // Only the column whose key matches the selected order option shows a direction. For a
        // selected "date" with "desc", date gets ic_sort_desc and every other column ic_sort. A
        // null option or any other sortingType gives ic_sort.
        return when {
            viewModel.filterModel.selectedOrderOption?.key == key ->
                when (viewModel.filterModel.selectedOrderOption?.sortingType) {
                    "desc" -> R.drawable.ic_sort_desc
                    "asc" -> R.drawable.ic_sort_asc
                    else -> R.drawable.ic_sort
                }

            else -> R.drawable.ic_sort
        }
    }

    private fun updateColumnsWidth() {
        val adapter = depositsAdapter

        // Phone rows have no shared column widths to sync.
        if (adapter !is InstitutionDepositItemsTabletAdapter) {
            return
        }

        // Widths are recomputed first so the header below reads the new values.
        context?.let { adapter.updateColumnsWidths(it) }

        // Posted to the header's message queue so the resize runs later instead of inside the
        // observer callback. The header widths are copied from the adapter so its labels line up
        // with the row columns.
        depositsHeaderView.post {
            with(depositsHeaderView) {
                findViewById<View>(R.id.trans_ref_label_layout)
                    ?.fixedWidth(adapter.transRefColMaxWidth)
                    ?.requestLayout()

                findViewById<View>(R.id.payer_label_layout)
                    ?.fixedWidth(adapter.payerColMaxWidth)
                    ?.requestLayout()

                findViewById<View>(R.id.child_label_layout)
                    ?.fixedWidth(adapter.childColWidth)
                    ?.requestLayout()

                findViewById<View>(R.id.date_label_layout)
                    ?.fixedWidth(adapter.dateWidth)
                    ?.requestLayout()

                findViewById<View>(R.id.status_label_layout)
                    ?.fixedWidth(adapter.statusWidth)
                    ?.requestLayout()

                findViewById<View>(R.id.amount_label_layout)
                    ?.fixedWidth(adapter.amountWidth)
                    ?.requestLayout()
            }
        }
    }

    private fun showFiltersDialog() {
        InstituteDepositsFiltersDialogFragment
            .newInstance(viewModel.filterModel)
            .apply {
                setOnFiltersSelected {
                    with(this@DepositListFragment.viewModel) {
                        // A null result keeps the current filter; the list is reloaded either way.
                        filterModel = it ?: filterModel
                        loadInstitutionDeposits()
                    }
                }
            }.show(childFragmentManager, "InstitutePaymentsFiltersDialogFragment")
    }

    companion object {
        /**
         * Takes no arguments; all state comes from the injected view model.
         */
        fun newInstance(): DepositListFragment {
            return DepositListFragment()
        }
    }
}
