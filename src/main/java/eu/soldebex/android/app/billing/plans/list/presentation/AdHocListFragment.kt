/*
 * Shows a child's ad hoc summaries in two lists, not invoiced and invoiced, each backed by its own
 * AdHocsDayItemsAdapter. onCreate reads the child id from the arguments, builds the view model
 * through the Kodein factory, assigns its childId and then registers the LiveData observers.
 * initView attaches the adapters to their RecyclerViews and starts both loads. Each not-invoiced
 * or invoiced emission replaces that adapter's data and toggles its section, more-invoiced
 * emissions append to the invoiced adapter, and every scroll callback hands the invoiced list back
 * to the view model.
 */
package eu.soldebex.android.app.billing.plans.list.presentation

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import org.kodein.di.Factory
import org.kodein.di.TT
import org.kodein.di.TypeReference

class AdHocListFragment : BaseFragment() {
    /**
     * Assigned in onCreate; getBaseViewModel and every observer read it, so touching them before
     * onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: AdHocsViewModel
    /**
     * Created with the fragment and reused, so the data they hold outlives a recreated view;
     * initView reattaches them.
     */
    private var notInvoicedAdHocsItemsAdapter: AdHocsDayItemsAdapter = AdHocsDayItemsAdapter(mutableListOf())
    private var invoicedAdHocsItemsAdapter: AdHocsDayItemsAdapter = AdHocsDayItemsAdapter(mutableListOf())
    private var isLoadingVisible: ((Boolean) -> Unit)? = null

    /**
     * Kodein factory delegate resolving a (Fragment) -> AdHocsViewModel binding with no tag; it is
     * invoked once, in onCreate, with this fragment.
     */
    private val viewModelProvider: (Fragment) -> AdHocsViewModel by Factory(
        TT(object : TypeReference<Fragment>() {}),
        TT(object : TypeReference<AdHocsViewModel>() {}),
        null
    )
    private var childID = ""

    companion object {
        const val ARG_CHILD_ID = "arg_child_id"

        /**
         * The id goes into the arguments bundle so it survives the system recreating the fragment;
         * onCreate reads it back under ARG_CHILD_ID.
         */
        fun newInstance(childID: String): AdHocListFragment {
            val fragment = AdHocListFragment()

            fragment.setArgs(
                ARG_CHILD_ID to childID
            )

            return fragment
        }
    }

    /**
     * Valid only after onCreate has assigned viewModel.
     */
    override fun getBaseViewModel(): BaseViewModel = viewModel

    @Suppress("MagicNumber")
    override fun getLayoutResId(): Int = R.layout.fragment_adhoc_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments or a missing key both yield the empty string.
        childID = arguments?.getString(ARG_CHILD_ID) ?: ""
        // childId is set before the observers are registered and before initView starts the loads,
        // so those loads see it.
        viewModel = viewModelProvider(this).apply {
            this.childId = this@AdHocListFragment.childID
        }

        observeOnLoadNotInvoicedAdHocs()
        observeOnLoadInvoicedAdHocs()
        observeOnLoadMoreInvoicedAdHocs()
        observeLoadingVisible(viewModel, this)
    }

    override fun initView(view: View) {
        super.initView(view)

        this.view!!.findViewById<RecyclerView>(R.id.not_invoiced_adhocs_recycler_view).apply {
            adapter = notInvoicedAdHocsItemsAdapter
            layoutManager = verticalLayoutManager(this)
        }
        this.view!!.findViewById<RecyclerView>(R.id.invoiced_adhocs_recycler_view).apply {
            adapter = invoicedAdHocsItemsAdapter
            layoutManager = verticalLayoutManager(this)
        }
        // The loads start only after both adapters are attached, so the first emissions land in
        // recycler views that are already set up.
        viewModel.loadNotInvoicedAdHocs()
        viewModel.loadInvoicedAdHocs()
    }

    private fun observeOnLoadNotInvoicedAdHocs() {
        // A non-empty list shows this section and hides the shared no-data layout; an empty one
        // hides only this section. Example: not-invoiced empty and invoiced with 3 days leaves
        // this section hidden while the invoiced observer hides the no-data layout.
        viewModel.notInvoicedAdHocLiveData.observe(this, { adHocList ->
            notInvoicedAdHocsItemsAdapter.setNewData(adHocList)
            if (adHocList.isNotEmpty()) {
                view!!.findViewById<LinearLayout>(R.id.not_invoiced_layout).visible(true)
                view!!.findViewById<View>(R.id.no_data_available_layout).visible(false)
            } else {
                view!!.findViewById<LinearLayout>(R.id.not_invoiced_layout).visible(false)
            }
        })
    }

    private fun observeOnLoadInvoicedAdHocs() {
        viewModel.invoicedAdHocLiveData.observe(this, { adHocList ->
            invoicedAdHocsItemsAdapter.setNewData(adHocList)
            if (adHocList.isNotEmpty()) {
                view!!.findViewById<LinearLayout>(R.id.invoiced_layout).visible(true)
                view!!.findViewById<View>(R.id.no_data_available_layout).visible(false)
            } else {
                view!!.findViewById<LinearLayout>(R.id.invoiced_layout).visible(false)
            }
        })
    }

    private fun observeOnLoadMoreInvoicedAdHocs() {
        // Appends the next page to the invoiced adapter instead of replacing its data.
        viewModel.moreInvoicedAdHocLiveData.observe(this, { moreAdHocList ->
            invoicedAdHocsItemsAdapter.notifyDataSetChanged()
            invoicedAdHocsItemsAdapter.addData(moreAdHocList)
        })
    }

    /**
     * Each scroll callback passes the invoiced adapter's whole current list to loadMoreAdHocs;
     * pages arriving on moreInvoicedAdHocLiveData are appended by the observer above.
     */
    override fun onScroll(dx: Int, dy: Int) {
        super.onScroll(dx, dy)
        val currentList = invoicedAdHocsItemsAdapter.getData()
        viewModel.loadMoreAdHocs(currentList)
    }

    /**
     * Stores the callback in isLoadingVisible.
     */
    fun setOnLoadingVisible(onLoadingVisible: (Boolean) -> Unit) {
        this.isLoadingVisible = onLoadingVisible
    }

    /**
     * Runs the base behaviour first, then drives the loading indicator inside this fragment's
     * layout.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        view!!.findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }
}
