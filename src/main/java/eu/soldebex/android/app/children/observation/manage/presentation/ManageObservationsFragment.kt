/*
 * Shows a paged list of observations under six filter labels and passes each tap either to the
 * view model or to the navigation flow. onCreate builds the view model and the flow and calls
 * start. initView wires the list, the load-more footer and the filter labels, then subscribes to
 * the view model's live data. Type, status and key worker are chosen in local popups that store
 * the choice and call applyFilter; author, room and child are chosen on other screens and come
 * back through onFilterUpdatedLiveData, which relabels and reapplies. Pages arrive through
 * separate replace and append streams.
 */
package eu.soldebex.android.app.children.observation.manage.presentation

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.observation.manage.flow.ManageObservationsFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel

import org.kodein.di.generic.factory

/**
 * The child development tool: the institution's observation records with their filters (type,
 * status, author, key worker, room, child), the development summary and the way to review, open
 * and list the children of each record.
 */
class ManageObservationsFragment : BaseFragment() {

    /**
     * Takes no arguments; the fragment gets its data from the view model and the flow.
     */
    companion object {
        fun newInstance() = ManageObservationsFragment()
    }

    /**
     * Kodein factories: the view model is built for this fragment and the flow for the host
     * activity, both in onCreate.
     */
    private val viewModelProvider: (Fragment) -> ManageObservationsViewModel by factory()
    private val flowProvider: (BaseActivity) -> ManageObservationsFlow by factory()
    /**
     * Set in onCreate; reading either lateinit before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ManageObservationsViewModel
    private lateinit var flow: ManageObservationsFlow
    /**
     * Created with the fragment rather than with its view, so the same adapter is reattached each
     * time initView runs.
     */
    private val observationsAdapter = ManageObservationsAdapter()

    override fun getLayoutResId(): Int = R.layout.fragment_manage_observations

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        // The host is cast to BaseActivity; a host of any other type throws ClassCastException
        // here.
        flow = flowProvider(activity as BaseActivity)
        // start runs once per fragment instance, here rather than in initView, so recreating the
        // view does not call it again.
        viewModel.start()
    }

    override fun initView(view: View) {
        view.findViewById<RecyclerView>(R.id.observations_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = observationsAdapter
        }
        // Positions index straight into the adapter's data list: a row tap goes to
        // onObservationClick, a tap on a child view of the row to onObservationDetailsClick.
        observationsAdapter.setOnItemClickListener { _, _, position -> viewModel.onObservationClick(observationsAdapter.data[position]) }
        observationsAdapter.setOnItemChildClickListener { _, _, position -> viewModel.onObservationDetailsClick(observationsAdapter.data[position]) }
        // Asks the view model for the next page; the moreObservationsLiveData observer later calls
        // loadMoreComplete, or loadMoreEnd once no pages remain.
        observationsAdapter.setOnLoadMoreListener({ viewModel.loadMoreObservations() }, view.findViewById(R.id.observations_recycler_view))
        // Each label starts with the filter's plain name and only forwards the tap; the view model
        // decides whether a popup or another screen follows.
        filter(R.id.type_filter_text_view, R.string.type) { viewModel.onTypesClick() }
        filter(R.id.status_filter_text_view, R.string.status) { viewModel.onStatusesClick() }
        filter(R.id.author_filter_text_view, R.string.author) { viewModel.onAuthorsClick() }
        filter(R.id.key_worker_filter_text_view, R.string.key_worker) { viewModel.onKeyWorkersClick() }
        filter(R.id.room_filter_text_view, R.string.room) { viewModel.onRoomClick() }
        filter(R.id.child_filter_text_view, R.string.child) { viewModel.onChildClick() }
        view.findViewById<View>(R.id.next_steps_button).setOnClickListener { flow.showNextSteps() }
        view.findViewById<View>(R.id.detailed_reporting_button).setOnClickListener { flow.openDetailedReporting() }
        view.findViewById<View>(R.id.settings_button).setOnClickListener { flow.openChildDevelopmentSettings() }
        // Observers are attached after the views are wired and use viewLifecycleOwner, so they go
        // away with the view and are added again on the next initView.
        observe()
    }

    /**
     * requireView throws IllegalStateException while the fragment has no view, so this helper is
     * only usable once the view exists.
     */
    private fun filter(id: Int, label: Int, onClick: () -> Unit) = requireView().findViewById<TextView>(id).run {
        text = getString(label)
        setOnClickListener { onClick() }
    }

    private fun label(id: Int, text: String) {
        requireView().findViewById<TextView>(id).text = text
    }

    /** Picks one of [options] in a popup under the filter [id], shows it there and applies the filter. */
    private fun <T> pick(id: Int, options: List<T>, name: (T) -> String, onPicked: (T) -> Unit) {
        // The popup lists the names in the order of options, so the returned index maps back to
        // the same option; the picked name replaces the label text.
        requireView().findViewById<View>(id).showSelectPopUp(options.map(name)) { _, picked, index ->
            label(id, picked)
            // The setter runs before applyFilter so the reload already sees the new value.
            onPicked(options[index])
            viewModel.applyFilter()
        }
    }

    private fun observe() {
        // setNewData gets a copy of the list, so later addData calls do not change the list held
        // by the live data.
        viewModel.observationsLiveData.observe(viewLifecycleOwner) { observationsAdapter.setNewData(it.toMutableList()) }
        viewModel.moreObservationsLiveData.observe(viewLifecycleOwner) {
            // Appends the page, then clears the footer's loading state so the next scroll to the
            // end can ask again.
            observationsAdapter.addData(it)
            observationsAdapter.loadMoreComplete()
        }
        // Only false is acted on, switching the footer to its end state; true leaves the state
        // that loadMoreComplete set.
        viewModel.moreObservationsAvailableLiveData.observe(viewLifecycleOwner) { if (!it) observationsAdapter.loadMoreEnd() }
        // Type and status use the same pick helper, showing each option's value as its text.
        viewModel.showTypesFilterLiveData.observe(viewLifecycleOwner) { types -> pick(R.id.type_filter_text_view, types, { it.value }, viewModel::filterType) }
        viewModel.showStatusesFilterLiveData.observe(viewLifecycleOwner) { statuses -> pick(R.id.status_filter_text_view, statuses, { it.value }, viewModel::filterStatus) }
        // Author and room are chosen on other screens; their result comes back through
        // onFilterUpdatedLiveData.
        viewModel.showAuthorsFilterLiveData.observe(viewLifecycleOwner) { flow.openAuthorFilter() }
        // A null is put first to mean no key worker filter and is shown with the all label; for
        // example, three workers give four options, and picking index 0 passes null to
        // filterKeyWorker.
        viewModel.showKeyWorkersFilterLiveData.observe(viewLifecycleOwner) { workers -> pick(R.id.key_worker_filter_text_view, listOf(null) + workers, { it?.fullName ?: getString(R.string.all) }, viewModel::filterKeyWorker) }
        viewModel.showRoomsDialogFilterLiveData.observe(viewLifecycleOwner) { flow.openRoomsFilter() }
        // With a room the child picker opens for that room, otherwise without one.
        viewModel.showChildsDialogFilterLiveData.observe(viewLifecycleOwner) { room -> if (room != null) flow.openChildrenFilter(room) else flow.openChildrenFilter() }
        // Each update pairs a filter type with its label text; all labels are set first and
        // applyFilter runs once for the whole batch.
        viewModel.onFilterUpdatedLiveData.observe(viewLifecycleOwner) { updates ->
            updates.forEach { (type, text) ->
                when (type) {
                    ManageObservationsViewModel.FILTER_TYPE.AUTHOR -> label(R.id.author_filter_text_view, text)
                    ManageObservationsViewModel.FILTER_TYPE.ROOM -> label(R.id.room_filter_text_view, text)
                    ManageObservationsViewModel.FILTER_TYPE.CHILD -> label(R.id.child_filter_text_view, text)
                }
            }
            viewModel.applyFilter()
        }
        // Only the label changes here; applyFilter is not called.
        viewModel.showDefaultAuthorLiveData.observe(viewLifecycleOwner) { label(R.id.author_filter_text_view, it) }
        viewModel.showObservationLiveData.observe(viewLifecycleOwner) { flow.showObservationNewsFeedPost(it) }
        viewModel.showObservationReviewLivedata.observe(viewLifecycleOwner) { flow.showReviewObservation(it) }
        viewModel.showChildrenLiveData.observe(viewLifecycleOwner) { flow.showChildrenPopup(it) }
        // GONE removes the settings button from the layout instead of only hiding it.
        viewModel.onSettingsEnabledLiveData.observe(viewLifecycleOwner) { requireView().findViewById<View>(R.id.settings_button).visibility = if (it) View.VISIBLE else View.GONE }
        // The five counts fill their placeholders in matching order, and a null count becomes an
        // empty string.
        viewModel.developmentSummery.observe(viewLifecycleOwner) { summary ->
            label(R.id.summary_text_view, getString(R.string.manage_observations_summary).replacePlaceHolderWithText(
                listOf("{{with}}", "{{without}}", "{{ahead}}", "{{on_track}}", "{{behind}}"),
                listOf(summary.withObservations, summary.withOutObservations, summary.ahead, summary.onTrack, summary.behind).map { it.orEmpty() }))
        }
        // Shown on the activity; when the fragment is detached, activity is null and nothing is
        // shown.
        viewModel.messageLiveData.observe(viewLifecycleOwner) { activity?.showSnackbar(it) }
        viewModel.errorLiveData.observe(viewLifecycleOwner) { showError(it.error) }
    }
}
