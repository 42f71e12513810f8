/*
 * Tablet form of the institution plans, shown as a table: a header row taken from the data's
 * headerList, and body rows that pair each child with one plan list per column. As in the phone
 * fragment, onCreate resolves the view model and flows, registers observers, then calls
 * setTablet(true) and start(). Paging goes through onScroll, guarded by isLoading and canLoadMore,
 * and filtering reuses showFiltersDialog. A first page rebuilds the headers and replaces the rows,
 * while later pages only append rows, so headers keep the first page's set. Each bound row builds
 * one nested RecyclerView per column.
 */
package eu.soldebex.android.app.billing.plans.institute.presentation

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.billing.invoices.list.flow.ChildInvoicesFlow
import eu.soldebex.android.app.billing.plans.list.flow.ChildPlansFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ChildPlansView
import eu.soldebex.android.app.entities.InstitutePlansItemView
import eu.soldebex.android.app.entities.InstitutionPlansTableData
import org.kodein.di.generic.factory

/**
 * Tablet layout of the institution plans: one row per child and one column per plan field, each
 * cell listing the child's plans for that field.
 */
class InstitutePlansTabletFragment : BaseFragment() {

    companion object {
        fun newInstance() = InstitutePlansTabletFragment()
    }

    private val viewModelProvider: (BaseFragment) -> InstitutePlansViewModel by factory()
    private val plansFlowProvider: (BaseActivity) -> ChildPlansFlow by factory()
    private val invoicesFlowProvider: (BaseActivity) -> ChildInvoicesFlow by factory()
    private lateinit var viewModel: InstitutePlansViewModel
    private lateinit var plansFlow: ChildPlansFlow
    private lateinit var invoicesFlow: ChildInvoicesFlow
    /**
     * The host's loading hook; it does nothing until setOnLoadingVisible sets it.
     */
    private var isLoadingVisible: (Boolean) -> Unit = {}
    /**
     * Stays true from a page request until the loading indicator is hidden.
     */
    private var isLoading = false
    /**
     * False until moreItemsAvailableLiveData posts, so no page is requested before then.
     */
    private var canLoadMore = false
    /**
     * An inner class, so it can use this fragment's flows, resources and columnWidth.
     */
    private val rowsAdapter by lazy { PlansRowsAdapter() }

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId(): Int = R.layout.fragment_institute_plans_tablet

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        plansFlow = plansFlowProvider(activity as BaseActivity)
        invoicesFlow = invoicesFlowProvider(activity as BaseActivity)
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        // Headers are rebuilt only here, for a fresh first page or a filter change.
        viewModel.plansLiveData.observe(this) {
            showHeaders(it.headerList)
            rowsAdapter.setNewData(it.toRows())
        }
        // Appended pages add rows but leave the headers from the first page.
        viewModel.morePlansLiveData.observe(this) { rowsAdapter.addData(it.toRows()) }
        viewModel.moreItemsAvailableLiveData.observe(this) { canLoadMore = it }
        viewModel.childrenCountLiveData.observe(this) {
            requireView().findViewById<TextView>(R.id.children_count_text_view).text = "$it ${getString(R.string.children)}"
        }
        viewModel.plansCountLiveData.observe(this) {
            requireView().findViewById<TextView>(R.id.plans_count_text_view).text = "$it ${getString(R.string.plans)}"
        }
        // Marks the tablet layout before start begins loading.
        viewModel.setTablet(true)
        viewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<RecyclerView>(R.id.plans_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = rowsAdapter
            isNestedScrollingEnabled = false
        }
        view.findViewById<View>(R.id.filter_btn).setOnClickListener { showFiltersDialog(viewModel) }
    }

    /**
     * zip pairs items and childPlansList by index and stops at the shorter list. For example, 3
     * items with 2 plan lists give 2 rows, and the third child is dropped.
     */
    private fun InstitutionPlansTableData.toRows() = items.zip(childPlansList)

    private fun showHeaders(headers: List<String>) {
        val headersLayout = requireView().findViewById<LinearLayout>(R.id.header_columns_layout)
        // Emptied first because every new first page calls this again; without it the headers
        // would pile up.
        headersLayout.removeAllViews()
        headers.forEach { header ->
            headersLayout.addView(TextView(requireContext()).apply {
                text = header
                gravity = Gravity.CENTER
                // Uses the same columnWidth as each cell column, so a header sits above its
                // column.
                layoutParams = LinearLayout.LayoutParams(columnWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
            })
        }
    }

    /**
     * Read from resources on every call.
     */
    private fun columnWidth() = resources.getDimensionPixelSize(R.dimen.institution_plan_column_width)

    override fun onScroll(dx: Int, dy: Int) {
        // Only downward scrolls count, and isLoading allows one page request at a time.
        if (dy > 0 && !isLoading && canLoadMore) {
            isLoading = true
            viewModel.loadMorePlans()
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        // Clearing isLoading when the indicator hides re-enables paging.
        isLoading = visible
        isLoadingVisible(visible)
    }

    /**
     * Only the last callback set is kept.
     */
    fun setOnLoadingVisible(onLoadingVisible: (Boolean) -> Unit) {
        isLoadingVisible = onLoadingVisible
    }

    /**
     * One row per child: the child, then a column of plan cells per header.
     */
    private inner class PlansRowsAdapter :
        BaseQuickAdapter<Pair<InstitutePlansItemView, List<ChildPlansView>>, BaseViewHolder>(R.layout.layout_institution_plans_table_row) {

        /**
         * Row views are reused, so columns_layout is emptied before the new columns are added.
         * Every bind creates a new RecyclerView and adapter for each cell.
         */
        override fun convert(helper: BaseViewHolder, item: Pair<InstitutePlansItemView, List<ChildPlansView>>) {
            val child = item.first.child
            helper.getView<ImageView>(R.id.profile_image_view).loadCircleCroppedImage(
                child.photo, R.drawable.ic_child_placeholder_large, R.drawable.ic_child_placeholder_large, "150x150"
            )
            helper.setText(R.id.name_text_view, child.fullName)
            // The birth date, then " | ", then the room name. A child without a class shows the
            // date and the bar with nothing after it.
            helper.setText(R.id.child_data_text_view, SpannableStringBuilder().append(child.birthDateDisplay).append(" | ").append(child.classModel?.name.orEmpty()))
            // Tapping the child area opens that child's profile by id through the invoices flow.
            helper.getView<View>(R.id.child_layout).setOnClickListener { invoicesFlow.openChildProfile(child.id) }

            // Both heights are read on each bind and handed to every cell's adapter, together with
            // the column index.
            val childRowHeight = resources.getDimensionPixelSize(R.dimen.institution_plan_child_row_height)
            val itemRowHeight = resources.getDimensionPixelSize(R.dimen.institution_plan_item_row_height)
            helper.getView<LinearLayout>(R.id.columns_layout).apply {
                removeAllViews()
                // Columns follow the order of item.second, so they match the headers only if that
                // list uses the same order as headerList.
                item.second.forEachIndexed { column, cell ->
                    addView(RecyclerView(context).apply {
                        layoutParams = LinearLayout.LayoutParams(columnWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
                        layoutManager = verticalLayoutManager()
                        isNestedScrollingEnabled = false
                        // cell.plans is copied for the adapter. A plan tap opens that plan's
                        // details for this row's child.
                        adapter = InstitutionPlanItemsTabletAdapter(cell.plans.toMutableList(), column, childRowHeight, itemRowHeight) { planId ->
                            plansFlow.openPlanDetails(child, planId)
                        }
                    })
                }
            }
        }
    }
}
