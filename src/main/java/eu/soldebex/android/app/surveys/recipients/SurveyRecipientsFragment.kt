/*
 * Lets the user pick survey recipients from a searchable, paged list and shows the current picks
 * in a horizontal strip above it. onCreate builds the view model and the flow, then seeds the view
 * model with the picks passed in the arguments. initView wires the search box and both lists
 * before it subscribes to the view model's LiveData, because every observer writes into the
 * lateinit adapters. Pressing Done hands the strip's current data to the view model and navigates
 * back through the flow.
 */
package eu.soldebex.android.app.surveys.recipients

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalDivider
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.EmptyLoadingMoreIndicatorView
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.messaging.new_message.create_new_mesage.SelectedRecipientModel
import eu.soldebex.android.app.messaging.new_message.create_new_mesage.SelectedRecipientsAdapter
import eu.soldebex.android.app.messaging.new_message.search.SearchWidget
import eu.soldebex.android.app.surveys.flow.SurveysFlow
import org.kodein.di.generic.factory

class SurveyRecipientsFragment : BaseFragment() {

    companion object {

        private const val ARG_SELECTED_ITEMS = "arg_selected_items"

        /**
         * onCreate reads this key back with getParcelableArrayList, so the list is expected to be
         * stored as parcelable items.
         */
        fun newInstance(selectedItems: List<SelectedRecipientModel>): SurveyRecipientsFragment {
            return SurveyRecipientsFragment().apply {
                setArgs(
                    ARG_SELECTED_ITEMS to selectedItems
                )
            }
        }
    }

    override fun getBaseViewModel(): BaseViewModel = viewModel

    /**
     * Kodein factory: each call builds a view model for the fragment it is given.
     */
    private val viewModelProvider: (Fragment) -> SurveyRecipientsViewModel by factory()

    private val flowProvider: (BaseActivity) -> SurveysFlow by factory()

    private lateinit var viewModel: SurveyRecipientsViewModel

    private lateinit var flow: SurveysFlow

    private lateinit var surveyRecipientsAdapter: SurveyRecipientsAdapter

    private lateinit var selectedRecipientsAdapter: SelectedRecipientsAdapter

    private var header: SurveyRecipientsHeaderActionProvider? = null

    override fun getLayoutResId() = R.layout.fragment_survey_recipients

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        viewModel = viewModelProvider(this)
        // The host activity must be a BaseActivity, or this cast throws.
        flow = flowProvider(activity as BaseActivity)

        // Missing arguments or a missing key give an empty list, so the screen starts with nothing
        // selected.
        val selectedRecipientsModels: List<SelectedRecipientModel> =
            arguments?.getParcelableArrayList(ARG_SELECTED_ITEMS) ?: emptyList()

        viewModel.setSelectedItems(selectedRecipientsModels)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops items already placed in the menu, so only this screen's Done action
        // is shown.
        menu.clear()

        inflater.inflate(R.menu.survey_recipients_header_menu, menu)

        val item = menu.findItem(R.id.action_done)
        // The Done item's action provider must be a SurveyRecipientsHeaderActionProvider, or this
        // cast throws.
        header = MenuItemCompat.getActionProvider(item) as SurveyRecipientsHeaderActionProvider
        header?.setOnDoneClicked {
            // The result comes from the strip adapter's current data, not from view model state,
            // and is handed over before leaving the screen.
            viewModel.onDoneClicked(selectedRecipientsAdapter.data)
            flow.navigateBack(this)
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun initView(view: View) {
        super.initView(view)

        setupSearchWidget()
        setupSelectedRecipientsRecyclerView()
        setupRecipientsRecyclerView()

        // Runs after the setup calls because the observers use both adapters. start() is called
        // only after every observer is registered.
        initSubscribers()
    }

    private fun initSubscribers() {
        val owner: LifecycleOwner = this
        viewModel.run {
            observeRecipients(owner)
            observeMoreRecipients(owner)
            observeCanLoadMoreRecipients(owner)
            observeEmptyRecipients(owner)
            observeSelectedRecipients(owner)
            observeLoadingVisible(owner)
            observerError(owner)

            start()
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        // Besides the base handling, toggles this layout's own indicator view.
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    private fun SurveyRecipientsViewModel.observeRecipients(owner: LifecycleOwner) {
        getRecipientsLiveData().observe(owner) {
            surveyRecipientsAdapter.setNewData(it)
        }
    }

    private fun SurveyRecipientsViewModel.observeMoreRecipients(owner: LifecycleOwner) {
        getMoreRecipientsLiveData().observe(owner) {
            surveyRecipientsAdapter.addData(it)
            // Marks the page as finished after appending it, so a later scroll can request the
            // next page.
            surveyRecipientsAdapter.loadMoreComplete()
        }
    }

    private fun SurveyRecipientsViewModel.observeCanLoadMoreRecipients(owner: LifecycleOwner) {
        getCanLoadMoreRecipientsLiveData().observe(owner) {
            // Only false acts and ends paging for good. A true value changes nothing.
            if (!it) surveyRecipientsAdapter.loadMoreEnd(true)
        }
    }

    private fun SurveyRecipientsViewModel.observeEmptyRecipients(owner: LifecycleOwner) {
        getRecipientsEmptyLiveData().observe(owner) { isEmpty ->
            requireView().findViewById<RecyclerView>(R.id.rv_recipients).visible(!isEmpty)
            requireView().findViewById<View>(R.id.layout_recipient_list_empty).visible(isEmpty)
        }
    }

    private fun SurveyRecipientsViewModel.observeSelectedRecipients(owner: LifecycleOwner) {
        getSelectedRecipientsLiveData().observe(owner) { items ->
            selectedRecipientsAdapter.setNewData(items)
            // Visibility is based on the adapter's data after setNewData, so an empty selection
            // hides the strip and its separator.
            showSelectedItemsSection(selectedRecipientsAdapter.data.isNotEmpty())
        }
    }

    private fun setupSearchWidget() {
        requireView().findViewById<SearchWidget>(R.id.search_widget).setOnTextChanged { text, _ ->
            viewModel.search(text.orEmpty())
        }
    }

    private fun setupSelectedRecipientsRecyclerView() {
        // Removing a chip updates the view model and also unticks the same id in the main list,
        // keeping both lists in step. The second callback does nothing.
        selectedRecipientsAdapter = SelectedRecipientsAdapter({ model ->
            viewModel.onItemUnselected(model)
            surveyRecipientsAdapter.unselectItem(model.id)
        }, {
        })
        val selectedRecipientsRecyclerView =
            requireView().findViewById<RecyclerView>(R.id.rv_recipients_selected)
        selectedRecipientsRecyclerView.layoutManager = selectedRecipientsRecyclerView.horizontalLayoutManager()
        selectedRecipientsRecyclerView.adapter = selectedRecipientsAdapter
    }

    private fun setupRecipientsRecyclerView() {
        // Tapping a row only tells the view model. The strip is then filled through the
        // selected-recipients observer.
        surveyRecipientsAdapter = SurveyRecipientsAdapter { viewModel.onItemSelected(it) }

        surveyRecipientsAdapter.run {
            setEnableLoadMore(true)
            setLoadMoreView(EmptyLoadingMoreIndicatorView())
            // Load-more is tied to rv_recipients, and each request goes through onLoadMore to the
            // view model.
            setOnLoadMoreListener({ this@SurveyRecipientsFragment.onLoadMore() }, requireView().findViewById(R.id.rv_recipients))
        }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_recipients)

        val divider =
            recyclerView.verticalDivider(R.dimen.default_divider_margin)
        recyclerView.addItemDecoration(divider)
        // The adapter is attached only after load-more has been set up on it.
        recyclerView.adapter = surveyRecipientsAdapter
    }

    private fun onLoadMore() {
        // New rows come back through the more-recipients LiveData, not from this call.
        viewModel.loadMoreRecipients()
    }

    private fun showSelectedItemsSection(show: Boolean) {
        // The strip and its separator are always shown or hidden together.
        requireView().findViewById<RecyclerView>(R.id.rv_recipients_selected).visible(show)
        requireView().findViewById<View>(R.id.sep_recipients_selected).visible(show)
    }

}
