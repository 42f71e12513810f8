/*
 * Shows a paged list of payers with totals, sort icons, filters and a CSV export. onCreate builds
 * the view model and navigation flow and registers every LiveData observer before calling
 * viewModel.start(). initView then attaches the lazily built adapter and wires the buttons. A
 * first page replaces the adapter's data and later pages are appended, while the isLoading and
 * isLastPage flags decide whether onScroll may ask for another page. On tablets a header row with
 * sortable columns is added, its widths kept in step with the adapter's, and scrolling of the
 * enclosing NestedScrollView drives paging.
 */
package eu.soldebex.android.app.billing.payers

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
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.InvoicePayerView
import eu.soldebex.android.app.main.children.presentation.ChildrenListDialogFragment
import org.kodein.di.generic.factory

class PayersListFragment : BaseFragment() {
    companion object {
        fun newInstance() = PayersListFragment()
    }

    /**
     * Defaults to a no-op so setLoadingIndicatorVisible can invoke it without a null check;
     * replaced through setOnLoadingVisible.
     */
    private var isLoadingVisible: (Boolean) -> Unit = {}
    /**
     * Set by onScroll before a page request and updated by setLoadingIndicatorVisible, so a burst
     * of scroll events asks for at most one page at a time.
     */
    private var isLoading = false
    /**
     * The negation of moreItemsAvailableLiveData; once true, onScroll stops requesting pages.
     */
    private var isLastPage = false

    lateinit var viewModel: PayersListViewModel
    private lateinit var flow: ChildInvoicesFlow

    /**
     * Kodein factories: the view model is built from this fragment, the flow from the host
     * activity.
     */
    private val viewModelProvider: (BaseFragment) -> PayersListViewModel by factory()
    private val flowProvider: (BaseActivity) -> ChildInvoicesFlow by factory()
    /**
     * Inflated once without a parent and added to the adapter only on tablets; initView,
     * onSortingChanged and updateColumnsWidth all work on this same instance.
     */
    private val paymentsHeaderView by lazy {
        layoutInflater.inflate(
                R.layout.layout_institution_payers_list_header,
                null,
                false
        )
    }

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_payers_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be assigned before the observer setup below, which reads viewModel; the flow
        // requires the host to be a BaseActivity, otherwise the cast throws.
        viewModel = viewModelProvider.invoke(this)
        flow = flowProvider.invoke(activity as BaseActivity)
        viewModel.observeLoadingVisible(this)
        viewModel.observerError(this)
        observeOnPaymentsLoaded()
        observeOnMorePaymentsLoaded()
        observeCanLoadMore()
        observeTotalAmount()
        observeTotalCount()
        observeToOpenChildProfile()
        observeOnSortingChanged()
        // Called after all observers are registered so the first emitted values reach them.
        viewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<RecyclerView>(R.id.payers_recycler_view)
                .apply {
                    layoutManager = verticalLayoutManager()
                    adapter = payersAdapter
                    // Nested scrolling is off because the list sits inside a NestedScrollView,
                    // whose listener below triggers paging on tablets.
                    isNestedScrollingEnabled = false
                    // The divider drawable is force-unwrapped, so a null result from getDrawable
                    // throws here.
                    addItemDecoration(DividerItemDecorator(
                            ContextCompat.getDrawable(
                                    context,
                                    R.drawable.bg_list_divider)!!))
                }
        requireView().findViewById<ImageView>(R.id.filter_btn).setOnClickListener {
            showFiltersDialog()
        }
        if (isTablet()) {
            paymentsHeaderView.apply {
                findViewById<View>(R.id.payer_label_layout)?.setOnClickListener {
                    // The keys passed here are the same keys getSortingDrawable compares against
                    // the selected order option.
                    viewModel.onColumnClicked("full_name")
                }
                findViewById<View>(R.id.amount_label_layout)?.setOnClickListener {
                    viewModel.onColumnClicked("payer_balance")
                }
            }
            payersAdapter.addHeaderView(paymentsHeaderView)
            requireView().findViewById<NestedScrollView>(R.id.payers_nested_scroll_view)
                    .setOnScrollChangeListener(
                            NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                                v?.getChildAt(v.childCount - 1)?.let { view ->
                                    if (scrollY >= (view.measuredHeight - v.measuredHeight) &&
                                            scrollY > oldScrollY) {
                                        // Passes the scroll deltas, so onScroll sees a positive dy
                                        // for downward motion.
                                        onScroll(scrollX - oldScrollX, scrollY - oldScrollY)
                                    }
                                }
                            }
                    )
        }
        // The CSV export first asks for storage permission; downloadCsv runs only if it is
        // granted, and a denial does nothing.
        requireView().findViewById<View>(R.id.download_view).setOnClickListener {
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
     * Only downward motion counts. A page is requested when the visible range reaches the end: 10
     * visible children starting at position 15 with 25 items gives 25 >= 25.
     * firstVisibleItemPosition >= 0 rules out the -1 returned when nothing is laid out.
     */
    override fun onScroll(dx: Int, dy: Int) {
        val layoutManager = requireView().findViewById<RecyclerView>(R.id.payers_recycler_view)
                .layoutManager as LinearLayoutManager
        if (dy > 0) {
            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            if (!isLoading &&
                    !isLastPage &&
                    visibleItemCount + firstVisibleItemPosition >= totalItemCount &&
                    firstVisibleItemPosition >= 0) {
                // Set before the request so repeated scroll events arriving before the loading
                // indicator shows do not issue duplicate loads.
                isLoading = true
                viewModel.loadMorePayers()
            }
        }
    }

    private fun observeCanLoadMore() {
        viewModel.moreItemsAvailableLiveData.observe(this) {
            isLastPage = it.not()
        }
    }

    private fun observeOnPaymentsLoaded() {
        viewModel.payersListLiveData.observe(this) {
            // The adapter was created with the canEditContact value of that moment, so it is
            // refreshed on each full load; the cast matches the type chosen by isTablet in
            // payersAdapter.
            if (payersAdapter is InstitutionPayersItemsTabletAdapter) {
                (payersAdapter as InstitutionPayersItemsTabletAdapter).canEditContact = viewModel.canEditContact
            } else (payersAdapter as InstitutionPayersItemsAdapter).canEditContact = viewModel.canEditContact

            // Replaces the whole list, as after a filter or sort change, whereas the page observer
            // below appends.
            payersAdapter.setNewData(it)
            // Column widths are recomputed after every data change, since they depend on the rows
            // now shown.
            updateColumnsWidth()
        }
    }

    private fun observeOnMorePaymentsLoaded() {
        viewModel.payersListMoreLiveData.observe(this) {
            payersAdapter.addData(it)
            updateColumnsWidth()
        }
    }

    private fun observeTotalCount() {
        viewModel.totalPayersCount.observe(this) {
            // Shows the count followed by the localized payers label.
            requireView().findViewById<TextView>(R.id.payers_count_text_view)
                    .text = "${it} ${getString(R.string.payers)}"
        }
    }

    private fun observeTotalAmount() {
        viewModel.totalBalanceLiveData.observe(this) {
            requireView().findViewById<TextView>(R.id.payers_balance_text_view)
                    .text = it
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        // Keeps the paging guard in step with the indicator, so hiding it allows the next page
        // request.
        isLoading = visible
        isLoadingVisible.invoke(visible)
    }

    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    /**
     * Lets the host follow the loading state; only one listener is kept and it replaces the
     * previous one.
     */
    fun setOnLoadingVisible(onLoadingVisible: (Boolean) -> Unit) {
        this.isLoadingVisible = onLoadingVisible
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
     * Both header icons are reset each time, so the column that lost the sort goes back to the
     * neutral icon.
     */
    private fun onSortingChanged() {
        paymentsHeaderView?.let {
            it.findViewById<ImageView>(R.id.payer_sort_image_view)?.setImageResource(getSortingDrawable("full_name"))
            it.findViewById<ImageView>(R.id.amount_sort_image_view)?.setImageResource(getSortingDrawable("payer_balance"))
        }
    }

    /**
     * Returns the neutral icon unless sortKey is the selected option's key. With "payer_balance"
     * selected as "asc", this gives ic_sort_asc for "payer_balance" and ic_sort for "full_name"; a
     * null or unknown sortingType also stays neutral.
     */
    private fun getSortingDrawable(sortKey: String): Int {
        var mainSortingDrawable = R.drawable.ic_sort
        if (viewModel.filterModel.selectedOrderOption?.key == sortKey) {
            viewModel.filterModel.selectedOrderOption?.sortingType?.let {
                mainSortingDrawable = when (it) {
                    "desc" -> R.drawable.ic_sort_desc
                    "asc" -> R.drawable.ic_sort_asc
                    else -> R.drawable.ic_sort
                }
            }
        }
        return mainSortingDrawable
    }

    /**
     * Chosen by isTablet on first access; only the tablet adapter gets a handler for opening the
     * children dialog.
     */
    private val payersAdapter: BaseQuickAdapter<InvoicePayerView, BaseViewHolder> by lazy {
        if (isTablet()) {
            InstitutionPayersItemsTabletAdapter(
                    onAddMailCallback = { onAddMailClicked(it) },
                    onChildrenClicked = { showChildrenDialog(it) },
                    onPayerClicked = { viewModel.openChildProfile(it) },
                    canEditContact = viewModel.canEditContact
            )
        } else {
            InstitutionPayersItemsAdapter(
                    onAddMailCallback = { onAddMailClicked(it) },
                    onPayerClicked = { viewModel.openChildProfile(it) },
                    canEditContact = viewModel.canEditContact
            )
        }
    }

    /**
     * Does nothing for the phone adapter. The tablet adapter computes its widths from the context,
     * and the header columns are then set to match.
     */
    private fun updateColumnsWidth() {
        (payersAdapter as? InstitutionPayersItemsTabletAdapter)?.let { adapter ->
            context?.let { adapter.updateColumnsWidths(it) }
            // Posted to the header's queue rather than applied at once, so the widths are set in a
            // later message than the data change that triggered them.
            paymentsHeaderView.post {
                paymentsHeaderView?.let {
                    it.findViewById<View>(R.id.payer_label_layout)?.fixedWidth(adapter.payerColMaxWidth)?.requestLayout()
                    it.findViewById<View>(R.id.child_label_text_view)?.fixedWidth(adapter.childrenColWidth)?.requestLayout()
                    it.findViewById<View>(R.id.email_label_text_view)?.fixedWidth(adapter.emailWidth)?.requestLayout()
                    it.findViewById<View>(R.id.amount_label_layout)?.fixedWidth(adapter.amountWidth)?.requestLayout()
                }
            }
        }
    }

    private fun showFiltersDialog() {
        // The dialog starts from the current filterModel; a confirmed selection replaces it and
        // reloads the list, whose result arrives through payersListLiveData and replaces the rows.
        val dialog = InstitutePayersFiltersDialogFragment.newInstance(viewModel.filterModel)
        dialog.setOnFiltersSelected {
            viewModel.filterModel = it
            viewModel.loadInstitutionPayers()
        }
        dialog.show(childFragmentManager, "InstitutePayersFiltersDialogFragment")
    }

    internal fun showChildrenDialog(childrenList: List<ChildModelView>) {
        val dialog = ChildrenListDialogFragment.newInstance(childrenList)
        dialog.show(childFragmentManager, "ChildrenListDialogFragment")
    }

    internal fun onAddMailClicked(invoicePayerView: InvoicePayerView) {
        // When contact data is hidden, an error message is shown instead of opening the edit
        // screen.
        if (viewModel.isContactHidden()) {
            showValidationMessage()
        } else {
            // Expects the payer to have at least one child, because first() throws on an empty
            // list; the edit screen opens for the first child together with the payer id.
            flow.openEditContact(invoicePayerView.children.first(), invoicePayerView.id)
        }
    }

    private fun showValidationMessage() {
        getString(R.string.contact_sensitive_data_not_authorized_msg).let {
            errorDialog(it)
        }
    }
}
