/*
 * Lets the user pick rooms from a list and shows the picked ones in a horizontal strip above it.
 * The view model receives the initially selected rooms in onCreate and owns both lists. The
 * fragment forwards selections and unselections to it and keeps the two adapters in step. Done
 * passes the strip's current items to the view model and pops the fragment off the back stack. The
 * screen reuses the children filter layout, with its search widget hidden.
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
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalDivider
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.messaging.new_message.create_new_mesage.SelectedRecipientModel
import eu.soldebex.android.app.messaging.new_message.create_new_mesage.SelectedRecipientsAdapter
import eu.soldebex.android.app.messaging.new_message.search.SearchWidget
import eu.soldebex.android.app.surveys.recipients.SurveyRecipientsAdapter

import org.kodein.di.generic.factory

/**
 * Picks the rooms of the sleep report export; done hands the picked rooms to the export screen.
 * Rooms are few, so the list has no search and no paging.
 */
class ExportFilterRoomsFragment : BaseFragment() {

    /**
     * Kodein factory that takes the fragment; it is called once, in onCreate.
     */
    private val viewModelProvider: (Fragment) -> ExportFilterRoomsViewModel by factory()
    private lateinit var viewModel: ExportFilterRoomsViewModel
    private lateinit var roomsAdapter: SurveyRecipientsAdapter
    private lateinit var selectedRecipientsAdapter: SelectedRecipientsAdapter

    override fun getBaseViewModel(): BaseViewModel = viewModel

    /**
     * The children filter layout is reused here; its search widget is hidden in initView.
     */
    override fun getLayoutResId(): Int = R.layout.fragment_export_filter_children

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        viewModel = viewModelProvider(this)
        // The selection is set before start runs in initView; missing arguments mean no room
        // starts selected.
        viewModel.setSelectedItems(arguments?.getParcelableArrayList(ARG_SELECTED_ITEMS) ?: emptyList())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears the menu first so that only the header action remains.
        menu.clear()
        inflater.inflate(R.menu.export_filter_header_menu, menu)
        (MenuItemCompat.getActionProvider(menu.findItem(R.id.actionFilterChildren)) as ExportFilterHeaderActionProvider)
            .setOnDoneClicked {
                // Hands over the strip's data, so the result is exactly what the user sees as
                // selected.
                viewModel.onDoneClicked(selectedRecipientsAdapter.data)
                // Popping after the hand-over brings the export screen back on top.
                activity?.supportFragmentManager?.popBackStack()
            }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<SearchWidget>(R.id.search_widget).visible(false)
        // The first callback removes an item from the strip: the view model and the rooms list
        // both drop it, keeping them in step. The second callback does nothing.
        selectedRecipientsAdapter = SelectedRecipientsAdapter(
            {
                viewModel.onItemUnselected(it)
                roomsAdapter.unselectItem(it.id)
            },
            {}
        )
        view.findViewById<RecyclerView>(R.id.rv_recipients_selected).apply {
            layoutManager = horizontalLayoutManager()
            adapter = selectedRecipientsAdapter
        }
        // A tap on a room only informs the view model; the strip changes through
        // selectedRecipientsLiveData.
        roomsAdapter = SurveyRecipientsAdapter { viewModel.onItemSelected(it) }
        view.findViewById<RecyclerView>(R.id.rv_recipients).apply {
            addItemDecoration(verticalDivider(R.dimen.default_divider_margin))
            adapter = roomsAdapter
        }
        viewModel.recipientsLiveData.observe(this) { roomsAdapter.setNewData(it) }
        viewModel.recipientsEmptyLiveData.observe(this) {
            // An empty list replaces the recycler with the empty-state view.
            requireView().findViewById<RecyclerView>(R.id.rv_recipients).visible(!it)
            requireView().findViewById<View>(R.id.layout_recipient_list_empty).visible(it)
        }
        viewModel.selectedRecipientsLiveData.observe(this) {
            selectedRecipientsAdapter.setNewData(it)
            // Visibility follows the adapter's data after the update, so an empty selection hides
            // both the strip and its separator.
            val show = selectedRecipientsAdapter.data.isNotEmpty()
            requireView().findViewById<RecyclerView>(R.id.rv_recipients_selected).visible(show)
            requireView().findViewById<View>(R.id.sep_recipients_selected).visible(show)
        }
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        // Called after all observers are attached.
        viewModel.start()
    }

    /**
     * Also drives the loading indicator view inside the layout.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    /**
     * Shows the error in a dialog in addition to the base handling.
     */
    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    companion object {
        private const val ARG_SELECTED_ITEMS = "arg_selected_items"

        /**
         * The selected items go into the arguments so they are restored with the fragment.
         */
        fun newInstance(selectedItems: List<SelectedRecipientModel>): ExportFilterRoomsFragment =
            ExportFilterRoomsFragment().apply { setArgs(ARG_SELECTED_ITEMS to selectedItems) }
    }
}
