/*
 * Shows an institution's invoices as a paged list, with status filter chips, total count and
 * amount, a filter and sort dialog, CSV download and, on tablets, a header row whose columns can
 * be clicked to sort. The view model drives the screen through LiveData. onCreate registers every
 * observer and only then calls viewModel.start(). Paging relies on two flags: onScroll sets
 * isLoading and asks for the next page, setLoadingIndicatorVisible clears it, and
 * moreItemsAvailableLiveData sets isLastPage. On tablets, each time rows are set or appended, the
 * adapter's column widths are recomputed and copied onto the header so the header lines up with
 * the rows.
 */
package eu.soldebex.android.app.billing.invoices.institution.presentation

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.os.Bundle
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tbruyelle.rxpermissions.RxPermissions
import eu.soldebex.android.app.R
import eu.soldebex.android.app.billing.invoices.list.flow.ChildInvoicesFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.fixedWidth
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.InstituteInvoiceModelView
import eu.soldebex.android.app.entities.InstituteInvoicesStatsModelView
import kotlinx.android.synthetic.main.fragment_institution_invoices.view.*
import kotlinx.android.synthetic.main.layout_institution_invoices_list_header.view.*
import org.kodein.di.generic.factory

class InstitutionInvoicesFragment : BaseFragment() {
    companion object {
        fun newInstance() = InstitutionInvoicesFragment()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_institution_invoices

    /**
     * Assigned in onCreate, so getBaseViewModel and every observer must not run before it.
     */
    private lateinit var viewModel: InstitutionInvoicesViewModel
    private lateinit var flow: ChildInvoicesFlow

    /**
     * Paging guards checked in onScroll: isLastPage follows moreItemsAvailableLiveData, and
     * isLoading follows the loading indicator.
     */
    private var isLastPage = false
    private var isLoading = false

    /**
     * Starts as a no-op and is replaced through setOnLoadingVisible; it gets every loading
     * indicator change after the base class handles it.
     */
    private var isLoadingVisible: (Boolean) -> Unit = {}

    override fun getBaseViewModel(): BaseViewModel = viewModel

    /**
     * Kodein factories take the fragment or the hosting activity as the argument that builds the
     * instance.
     */
    private val viewModelProvider: (BaseFragment) -> InstitutionInvoicesViewModel by factory()
    private val flowProvider: (BaseActivity) -> ChildInvoicesFlow by factory()


    /**
     * Created on first use in initView: the tablet adapter has column widths and a header, the
     * phone adapter does not. Both start with no data, send invoice clicks to the details flow and
     * send child clicks to the view model.
     */
    private val invoiceItemsAdapter: BaseQuickAdapter<InstituteInvoiceModelView, BaseViewHolder> by lazy {
        if (isTablet()) {
            InstitutionInvoiceItemsTabletAdapter(
                null,
                ::onInvoiceClicked,
                { viewModel.onChildClicked(it) }
            )
        } else {
            InstitutionInvoiceItemsAdapter(
                null,
                ::onInvoiceClicked,
                { viewModel.onChildClicked(it) }
            )
        }

    }

    private val invoicesStatusesAdapter: InstitutionInvoicesStatusAdapter by lazy {
        InstitutionInvoicesStatusAdapter(null, ::onStatusSelected)
    }

    private val loadMoreView: View by lazy {
        layoutInflater.inflate(R.layout.default_loading_more_layout, null, false)
    }

    /**
     * Inflated with no parent, and attached to the list only on tablets through addHeaderView.
     */
    private val invoicesHeaderView: View by lazy {
        layoutInflater.inflate(
            R.layout.layout_institution_invoices_list_header,
            null,
            false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        // Casts the host activity, so this fragment can only live inside a BaseActivity.
        flow = flowProvider(activity as BaseActivity)
        viewModel.observeLoadingVisible(this)
        viewModel.observerError(this)
        observeOnInvoiceLoaded()
        observeOnMoreInvoicesLoaded()
        observeCanLoadMore()
        observeTotalAmount()
        observeTotalCount()
        observeOnStatusSelected()
        observeOnStatusesLoaded()
        observeToOpenChildProfile()
        observeOnSortingChanged()
        // Called after all observers are registered.
        viewModel.start()
    }

    /**
     * Passes the adapter's current status list so the view model can change the selection.
     * notifyStatusSelected then redraws the chips and reloads.
     */
    private fun onStatusSelected(status: InstituteInvoicesStatsModelView) {
        viewModel.onStatusSelected(status, invoicesStatusesAdapter.data)
    }


    override fun initView(rootView: View) {
        super.initView(rootView)

        // Nested scrolling is off because on tablets the list sits inside
        // invoices_nested_scroll_view, whose scroll listener starts paging.
        requireView().invoices_recycler_view.apply {
            layoutManager = verticalLayoutManager()
            adapter = invoiceItemsAdapter
            isNestedScrollingEnabled = false
        }

        requireView().statuses_filters_recycler_view.apply {
            layoutManager = horizontalLayoutManager()
            adapter = invoicesStatusesAdapter
        }
        requireView().filter_btn.setOnClickListener {
            showFiltersDialog()
        }


        // The keys sent here must match the keys in onSortingChanged, because getSortingDrawable
        // compares them with selectedOrderOption.key to pick each column's icon.
        if (isTablet()) {
            invoicesHeaderView.trans_ref_label_layout?.setOnClickListener {
                viewModel.onColumnClicked("reference_number")
            }
            invoicesHeaderView.payer_label_layout?.setOnClickListener {
                viewModel.onColumnClicked("payer_name")
            }
            invoicesHeaderView.inv_period_label_layout?.setOnClickListener {
                viewModel.onColumnClicked("start_date")
            }
            invoicesHeaderView.child_label_layout?.setOnClickListener {
                viewModel.onColumnClicked("child_name")
            }

            invoicesHeaderView.date_label_layout?.setOnClickListener {
                viewModel.onColumnClicked("date")
            }
            invoicesHeaderView.due_date_label_layout?.setOnClickListener {
                viewModel.onColumnClicked("due_date")
            }
            invoicesHeaderView.status_label_layout?.setOnClickListener {
                viewModel.onColumnClicked("status")
            }
            invoicesHeaderView.amount_label_layout?.setOnClickListener {
                viewModel.onColumnClicked("amount")
            }



            // Adding the header means the adapter's item count includes one extra row, which
            // onScroll counts in totalItemCount.
            invoiceItemsAdapter.addHeaderView(invoicesHeaderView)
            invoicesHeaderView.child_label_text_view.text = getString(R.string.child).capitalize()
            // load the next page once the nested scroll view reaches its bottom
            requireView().invoices_nested_scroll_view.setOnScrollChangeListener { v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
                val view = v?.getChildAt(v.childCount - 1)
                // diff is the largest scroll offset, the content height minus the viewport height.
                // For example, content 3000 px tall in a 1200 px viewport gives diff 1800.
                // Scrolling down to scrollY 1800 or more calls onScroll with a positive dy.
                val diff = view?.let { it.measuredHeight - v.measuredHeight }
                if (diff != null && scrollY >= diff && scrollY > oldScrollY) {
                    this@InstitutionInvoicesFragment.onScroll(
                        scrollX - oldScrollX,
                        scrollY - oldScrollY
                    )
                }
            }
        }

        // Asks for the storage permission at runtime. The CSV download runs only if it is granted,
        // and a denial does nothing.
        requireView().download_view.setOnClickListener {
            activity?.let {
                RxPermissions(it)
                    .request(WRITE_EXTERNAL_STORAGE)
                    .subscribe { granted ->
                        if (granted) {
                            viewModel.downloadCsv()
                        }
                    }
            }

        }
    }

    /**
     * Loads the next page once the last laid-out position reaches the item count. For example, 10
     * visible rows starting at position 45 with 55 items gives 55 >= 55, so a load starts.
     * Position -1 means no item is visible, and the check skips it.
     */
    override fun onScroll(dx: Int, dy: Int) {
        val layoutManager = requireView().invoices_recycler_view.layoutManager as LinearLayoutManager
        if (dy > 0) {
            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

            if (!isLoading && !isLastPage) {
                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                    // Set before the request so that more scroll events cannot start duplicate
                    // loads. It is cleared only when setLoadingIndicatorVisible(false) arrives.
                    isLoading = true
                    viewModel.loadMoreInvoices()
                }
            }
        }
    }


    private fun observeCanLoadMore() {
        viewModel.moreItemsAvailableLiveData.observe(this) {
            // Stops further paging once the view model reports no more items.
            isLastPage = !it
        }
    }

    private fun observeOnInvoiceLoaded() {
        viewModel.institutionInvoicesLiveData.observe(this) {
            // Replaces all rows, as after a filter, status or sort change. The more-invoices
            // observer appends a page instead. Both recompute column widths.
            invoiceItemsAdapter.setNewData(it)
            updateColumnsWidth()
        }
    }

    private fun observeOnMoreInvoicesLoaded() {
        viewModel.institutionInvoicesMoreLiveData.observe(this) {
            invoiceItemsAdapter.addData(it)
            updateColumnsWidth()
        }
    }

    private fun observeTotalCount() {
        viewModel.invoicesCountLiveData.observe(this) {
            // Shows the count, then the localised word for invoices.
            requireView().invoices_count_text_view.text = "$it ${getString(R.string.invoices)}"
        }
    }

    private fun observeTotalAmount() {
        viewModel.invoicesAmountLiveData.observe(this) {
            requireView().invoices_amount_text_view.text = it
        }
    }

    private fun observeOnStatusesLoaded() {
        viewModel.institutionStatsLiveData.observe(this) {
            invoicesStatusesAdapter.setNewData(it)
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        // The loading indicator is the only place that clears isLoading, so paging resumes only
        // when loading is reported finished.
        isLoading = visible
        isLoadingVisible(visible)
    }

    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    /**
     * Keeps only the latest listener and replaces any earlier one.
     */
    fun setOnLoadingVisible(onLoadingVisible: (Boolean) -> Unit) {
        isLoadingVisible = onLoadingVisible
    }

    private fun onInvoiceClicked(invoiceView: InstituteInvoiceModelView) {
        // Opening details needs the child's id, the invoice id and the transaction reference.
        flow.showInvoiceDetails(invoiceView.child.id, invoiceView.id, invoiceView.transRef)
    }


    private fun observeOnStatusSelected() {
        viewModel.notifyStatusSelected.observe(this) {
            // Redraws the chips after the selection changed, copies the adapter's statuses into
            // the view model and reloads the list from the first page.
            invoicesStatusesAdapter.notifyDataSetChanged()
            viewModel.invoiceStatuses = invoicesStatusesAdapter.data
            viewModel.loadInstitutionInvoices()
        }
    }

    private fun observeToOpenChildProfile() {
        viewModel.notifyOpenChildProfile.observe(this) {
            flow.openChildProfile(it)
        }
    }

    private fun observeOnSortingChanged() {
        viewModel.notifySoringChanged.observe(this) {
            onSortingChanged()
        }
    }

    private fun onSortingChanged() {
        // Header children are read with safe calls, so a layout without a given sort image is
        // skipped.
        invoicesHeaderView?.let {
            it.trans_ref_sort_image_view?.setImageResource(
                getSortingDrawable(
                    "reference_number"
                )
            )
            it.payer_sort_image_view?.setImageResource(getSortingDrawable("payer_name"))
            it.inv_period_sort_image_view?.setImageResource(getSortingDrawable("start_date"))
            it.child_sort_image_view?.setImageResource(getSortingDrawable("child_name"))
            it.date_sort_image_view?.setImageResource(getSortingDrawable("date"))
            it.due_date_sort_image_view?.setImageResource(getSortingDrawable("due_date"))
            it.status_sort_image_view?.setImageResource(getSortingDrawable("status"))
            it.amount_sort_image_view?.setImageResource(getSortingDrawable("amount"))
        }

    }

    /**
     * Only the column whose key equals the selected option's key shows a direction icon. "desc"
     * and "asc" map to their icons, and any other sortingType, a null option or a different key
     * gives the neutral icon.
     */
    private fun getSortingDrawable(key: String): Int {
        return if (viewModel.selectedOrderOption?.key == key) {
            when (viewModel.selectedOrderOption?.sortingType) {
                "desc" -> R.drawable.ic_sort_desc
                "asc" -> R.drawable.ic_sort_asc
                else -> R.drawable.ic_sort
            }
        } else {
            R.drawable.ic_sort
        }
    }

    private fun updateColumnsWidth() {
        // Column widths exist only on the tablet adapter. The phone layout does nothing here.
        if (invoiceItemsAdapter is InstitutionInvoiceItemsTabletAdapter) {
            val adapter = invoiceItemsAdapter as InstitutionInvoiceItemsTabletAdapter
            // Width calculation needs a context and is skipped while the fragment is detached.
            context?.let {
                adapter.updateColumnsWidths(it)
            }

            // Posted so the widths are applied on a later pass of the message queue, after the
            // current layout work. The header's column layouts then get fixed widths matching the
            // rows, and each is asked to lay out again.
            invoicesHeaderView?.post {
                invoicesHeaderView?.let {
                    it.trans_ref_label_layout?.fixedWidth(adapter.transRefColMaxWidth)?.requestLayout()
                    it.payer_label_layout?.fixedWidth(adapter.payerColMaxWidth)?.requestLayout()

                    it.inv_period_label_layout?.fixedWidth(adapter.invoicePeriodWidth)?.requestLayout()
                    it.child_label_layout?.fixedWidth(adapter.childColWidth)?.requestLayout()
                    it.date_label_layout?.fixedWidth(adapter.dateWidth)?.requestLayout()
                    it.due_date_label_layout?.fixedWidth(adapter.dueDateWidth)?.requestLayout()
                    it.status_label_layout?.fixedWidth(adapter.statusWidth)?.requestLayout()

                    it.amount_label_layout?.fixedWidth(adapter.amountWidth)?.requestLayout()
                }
            }
        }
    }

    /**
     * Opens the dialog with the view model's current filters and sort order so it shows what is
     * active now.
     */
    private fun showFiltersDialog() {
        val childStatuses = viewModel.childStatusesList
        val rooms = viewModel.roomsList
        val childName = viewModel.childName
        val payerName = viewModel.payerName
        val startDate = viewModel.invoiceStartDate
        val endDate = viewModel.invoiceEndDate
        val periodStartDate = viewModel.invoicePeriodStartDate
        val periodEndDate = viewModel.invoicePeriodEndDate
        val selectedOrderOption = viewModel.selectedOrderOption

        val dialog = InstituteInvoicesFiltersDialogFragment
            .newInstance(
                childStatuses,
                rooms,
                childName,
                payerName,
                startDate,
                endDate,
                periodStartDate,
                periodEndDate,
                selectedOrderOption,
                viewModel.isDescending
            )

        dialog.setOnFiltersSelected { childStatuses, rooms, childName, payerName, startDate, endDate, periodStartDate, periodEndDate, selectedOrder, isDescending ->
            viewModel.childStatusesList = childStatuses.toMutableList()
            // Takes the status chips' current state too, so the reload uses both the chips and the
            // dialog filters.
            viewModel.invoiceStatuses = invoicesStatusesAdapter.data
            viewModel.roomsList = rooms.toMutableList()
            viewModel.childName = childName?.takeIf { it.isNotEmpty() }
            viewModel.payerName = payerName?.takeIf { it.isNotEmpty() }
            viewModel.invoiceStartDate = startDate
            viewModel.invoiceEndDate = endDate
            viewModel.invoicePeriodStartDate = periodStartDate
            viewModel.invoicePeriodEndDate = periodEndDate
            viewModel.selectedOrderOption = selectedOrder
            viewModel.isDescending = isDescending
            // Reloads from the first page, and the result arrives through
            // institutionInvoicesLiveData, replacing all rows.
            viewModel.loadInstitutionInvoices()
        }
        // Shown in the child fragment manager, so the dialog belongs to this fragment.
        dialog.show(childFragmentManager, "InstituteInvoicesFiltersDialogFragment")
    }
}
