/*
 * Shows a child's charges in two lists, one for charges not yet invoiced and one for invoiced
 * charges, loaded through ChargesViewModel. onCreate reads the child id from the arguments, builds
 * the flow and view model, registers the LiveData observers and starts the view model. initView
 * then attaches the adapters and asks the view model for both lists. Each observer pushes the data
 * into its adapter and toggles the section layouts. Scrolling requests further invoiced pages,
 * which are appended to the invoiced list.
 */
package eu.soldebex.android.app.billing.charges.list

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton

import eu.soldebex.android.app.R
import eu.soldebex.android.app.billing.plans.list.flow.ChildPlansFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView

import org.kodein.di.generic.factory

class ChargesListFragment : BaseFragment() {

    /**
     * Built from the hosting activity in onCreate; the add button uses it to open the new-charge
     * screen.
     */
    private val flowProvider: (BaseActivity) -> ChildPlansFlow by factory()
    private val viewModelProvider: (Fragment) -> ChargesViewModel by factory()

    /**
     * Each adapter starts empty: the not-invoiced one is only ever replaced, while the invoiced
     * one is replaced on a full load and extended by extra pages.
     */
    private val notInvoicedChargesItemsAdapter = ChargesDayItemsAdapter(mutableListOf())
    private val invoicedChargesItemsAdapter = ChargesDayItemsAdapter(mutableListOf())

    private lateinit var viewModel: ChargesViewModel
    private lateinit var flow: ChildPlansFlow

    private var isLoadingVisible: ((Boolean) -> Unit)? = null
    /**
     * Stays empty when the fragment was created without the ARG_CHILD_ID argument.
     */
    private var childID = ""

    override fun getBaseViewModel(): BaseViewModel? {
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        childID = arguments?.getString(ARG_CHILD_ID) ?: ""

        // dependencies
        flow = flowProvider(activity as BaseActivity)
        viewModel = viewModelProvider(this)

        // The id is set before start() and before any load call, so every request the view model
        // makes can use it.
        viewModel.setChildId(childID)

        // events
        observeOnLoadNotInvoicedCharges()
        observeOnLoadInvoicedCharges()
        observeOnLoadMoreInvoicedCharges()
        observeLoadingVisible(viewModel, this)
        viewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<RecyclerView>(R.id.not_invoiced_adhocs_recycler_view).let {
            it.adapter = notInvoicedChargesItemsAdapter
            it.layoutManager = it.verticalLayoutManager()

        }

        requireView().findViewById<RecyclerView>(R.id.invoiced_adhocs_recycler_view).let {
            it.adapter = invoicedChargesItemsAdapter
            it.layoutManager = it.verticalLayoutManager()

        }

        // FAB
        requireView().findViewById<FloatingActionButton>(R.id.add_fab).setOnClickListener {
            // Passes the currently held not-invoiced charges together with the child id.
            flow.openAddNewCharge(childID, viewModel.notInvoicedCharges)
        }

        requireView().findViewById<TextView>(R.id.page_title_text_view).text =
            getString(R.string.charges)
        // Loads run only after both RecyclerViews have their adapters and layout managers.
        viewModel.loadNotInvoicedAdHocs()
        viewModel.loadInvoicedAdHocs()
    }


    private fun observeOnLoadNotInvoicedCharges() {
        viewModel.notInvoicedChargesLiveData.observe(this) {
            notInvoicedChargesItemsAdapter.setNewData(it)
            // The no-data layout is only ever hidden here, never shown again, so once either list
            // has had items it stays hidden.
            if (it.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.not_invoiced_layout).visible(true)
                requireView().findViewById<View>(R.id.no_data_available_layout).visible(false)
            } else {
                requireView().findViewById<LinearLayout>(R.id.not_invoiced_layout).visible(false)
            }

            // Button visibility is re-read from canManageCharges on every not-invoiced emission.
            requireView().findViewById<FloatingActionButton>(R.id.add_fab).visible(viewModel.canManageCharges)
        }
    }

    private fun observeOnLoadInvoicedCharges() {
        viewModel.invoicedChargesLiveData.observe(this) {
            invoicedChargesItemsAdapter.setNewData(it)
            if (it.isNotEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.invoiced_layout).visible(true)
                requireView().findViewById<View>(R.id.no_data_available_layout).visible(false)
            } else {
                requireView().findViewById<LinearLayout>(R.id.invoiced_layout).visible(false)
            }
        }
    }


    private fun observeOnLoadMoreInvoicedCharges() {
        viewModel.moreInvoicedChargesLiveData.observe(this) {
            // Adds the new page after the rows already shown instead of replacing them.
            invoicedChargesItemsAdapter.addData(it)
        }
    }

    override fun onScroll(dx: Int, dy: Int) {
        super.onScroll(dx, dy)
        // Every scroll callback asks for more invoiced charges; no position or direction check is
        // made here.
        viewModel.loadMoreAdHocs()
    }

    fun setOnLoadingVisible(onLoadingVisible: (isVisible: Boolean) -> Unit) {
        isLoadingVisible = onLoadingVisible
    }

    override fun setLoadingIndicatorVisible(isVisible: Boolean) {
        super.setLoadingIndicatorVisible(isVisible)
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(isVisible)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_adhoc_list
    }

    companion object {
        const val ARG_CHILD_ID = "arg_child_id"

        /**
         * Stores the child id under ARG_CHILD_ID, which onCreate reads back.
         */
        fun newInstance(childID: String) = ChargesListFragment().apply {
            setArgs(ARG_CHILD_ID to childID)
        }
    }
}
