/*
 * Shows a searchable, paged list of recipients to pick as an export filter, with a horizontal
 * strip above it showing the current picks. Arguments go to the view model in onCreate. initView
 * creates both adapters, then registers the LiveData observers, then calls start. The view model's
 * LiveData drives both lists and the empty, loading and error states. The Done action in the
 * options menu passes the strip's items to the view model and pops the back stack.
 */
package eu.soldebex.android.app.status.sleepwakeup.presentation.export.filter

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.verticalDivider
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.EmptyLoadingMoreIndicatorView
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.messaging.new_message.create_new_mesage.SelectedRecipientModel
import eu.soldebex.android.app.messaging.new_message.create_new_mesage.SelectedRecipientsAdapter
import eu.soldebex.android.app.messaging.new_message.search.SearchWidget
import eu.soldebex.android.app.surveys.recipients.SurveyRecipientsAdapter
import org.kodein.di.generic.factory

class ExportFilterChildrenFragment: BaseFragment() {

    /**
     * A factory that builds the view model for a given fragment; it is called once, in onCreate.
     */
    private val viewModelProvider: (Fragment) -> ExportFilterChildrenViewModel by factory()
    override fun getBaseViewModel(): BaseViewModel = viewModel

    /**
     * Assigned in onCreate, so getBaseViewModel must not be called before then.
     */
    private lateinit var viewModel: ExportFilterChildrenViewModel
    private lateinit var surveyRecipientsAdapter: SurveyRecipientsAdapter
    private lateinit var selectedRecipientsAdapter: SelectedRecipientsAdapter

    private var header: ExportFilterHeaderActionProvider? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        viewModel = viewModelProvider(this)
        // Both values are read from arguments set by newInstance; without arguments the rooms ids
        // stay null and the selection starts empty.
        viewModel.roomsIds = arguments?.getString(ARG_ROOMS_IDS)
        viewModel.setSelectedItems(arguments?.getParcelableArrayList(ARG_SELECTED_ITEMS) ?: emptyList())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears any existing items so the menu holds only this screen's header.
        menu.clear()
        inflater.inflate(R.menu.export_filter_header_menu, menu)
        val menuItem = menu.findItem(R.id.actionFilterChildren)
        // The cast throws if the item has no action provider or one of another type.
        header = MenuItemCompat.getActionProvider(menuItem) as ExportFilterHeaderActionProvider
        header?.setOnDoneClicked {
            // Passes what the strip currently shows, which mirrors the last
            // selectedRecipientsLiveData value.
            viewModel.onDoneClicked(selectedRecipientsAdapter.data)
            activity?.supportFragmentManager?.popBackStack()
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Order matters: both setup methods assign the lateinit adapters that the observers in
     * initSubscribers write to.
     */
    override fun initView(view: View) {
        super.initView(view)
        setupSearchWidget()
        setupSelectedRecipientsRecyclerView()
        setupRecipientsRecyclerView()
        initSubscribers()
    }

    private fun initSubscribers() {
        observeRecipients()
        observeMoreRecipients()
        observeCanLoadMoreRecipients()
        observeEmptyRecipients()
        observeSelectedRecipients()
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        // Called after every observer is registered.
        viewModel.start()
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    private fun observeRecipients() {
        viewModel.recipientsLiveData.observe(this, {
            surveyRecipientsAdapter.setNewData(it)
        })
    }

    private fun observeMoreRecipients() {
        viewModel.moreRecipientsLiveData.observe(this, {
            surveyRecipientsAdapter.addData(it)
            // Ends the adapter's loading state, so a later scroll to the bottom can request the
            // next page.
            surveyRecipientsAdapter.loadMoreComplete()
        })
    }

    private fun observeCanLoadMoreRecipients() {
        viewModel.canLoadMoreRecipientsLiveData.observe(this, {
            // Only a false value acts: it marks the list as fully loaded. A true value changes
            // nothing here.
            if (!it) {
                surveyRecipientsAdapter.loadMoreEnd(true)
            }
        })
    }

    private fun observeEmptyRecipients() {
        viewModel.recipientsEmptyLiveData.observe(this, {
            // Exactly one of the list and the empty placeholder is visible at a time.
            requireView().findViewById<RecyclerView>(R.id.rv_recipients).visible(!it)
            requireView().findViewById<View>(R.id.layout_recipient_list_empty).visible(it)
        })
    }

    private fun observeSelectedRecipients() {
        viewModel.selectedRecipientsLiveData.observe(this, {
            selectedRecipientsAdapter.setNewData(it)
            // Reads the adapter after it is refilled, so the strip and its separator hide once the
            // selection is empty.
            showSelectedItemsSection(selectedRecipientsAdapter.data.isNotEmpty())
        })
    }

    private fun setupSearchWidget() {
        // A null text is searched as an empty string.
        requireView().findViewById<SearchWidget>(R.id.search_widget).setOnTextChanged { s, _ ->
            viewModel.search(s ?: "")
        }
    }

    private fun setupSelectedRecipientsRecyclerView() {
        // The first callback removes an item from the selection and clears its mark in the main
        // list by id. It reads surveyRecipientsAdapter, which is assigned later in initView, so it
        // only works because it runs on a click. The second callback does nothing.
        selectedRecipientsAdapter = SelectedRecipientsAdapter(
            {
                viewModel.onItemUnselected(it)
                surveyRecipientsAdapter.unselectItem(it.id)
            },
            {}
        )
        requireView().findViewById<RecyclerView>(R.id.rv_recipients_selected).apply {
            layoutManager = horizontalLayoutManager()
            adapter = selectedRecipientsAdapter
        }
    }

    private fun setupRecipientsRecyclerView() {
        // Selecting a row only informs the view model; the strip updates through
        // selectedRecipientsLiveData.
        surveyRecipientsAdapter = SurveyRecipientsAdapter {
            viewModel.onItemSelected(it)
        }.apply {
            setEnableLoadMore(true)
            setLoadMoreView(EmptyLoadingMoreIndicatorView())
            // Bound to the main list, so reaching its end calls onLoadMore for the next page.
            setOnLoadMoreListener({ onLoadMore() }, requireView().findViewById<RecyclerView>(R.id.rv_recipients))
        }
        requireView().findViewById<RecyclerView>(R.id.rv_recipients).apply {
            addItemDecoration(verticalDivider(R.dimen.default_divider_margin))
            adapter = surveyRecipientsAdapter
        }
    }

    private fun onLoadMore() {
        viewModel.loadMoreRecipients()
    }

    private fun showSelectedItemsSection(show: Boolean) {
        requireView().findViewById<RecyclerView>(R.id.rv_recipients_selected).visible(show)
        requireView().findViewById<View>(R.id.sep_recipients_selected).visible(show)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_export_filter_children
    }

    companion object {

        private const val ARG_ROOMS_IDS = "arg_rooms_ids"
        private const val ARG_SELECTED_ITEMS = "arg_selected_items"

        /**
         * Stores the rooms ids and the initial selection under the keys that onCreate reads back.
         */
        fun newInstance(roomsIds: String, selectedItems: List<SelectedRecipientModel>): ExportFilterChildrenFragment =
            ExportFilterChildrenFragment().apply {
                setArgs(
                    ARG_ROOMS_IDS to roomsIds,
                    ARG_SELECTED_ITEMS to selectedItems
                )
            }

    }
}
