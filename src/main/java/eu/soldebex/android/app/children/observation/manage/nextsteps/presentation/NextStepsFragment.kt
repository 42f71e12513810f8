/*
 * Shows a paged list of next steps that can be filtered by key worker, room, child and a "made
 * after" date, fed by LiveData from NextStepsViewModel. onCreate gets the view model and a
 * NextStepFlowController from Kodein factories and registers the observers. initView wires the
 * click handlers, which pass the user's choices to the view model, and sets up the adapter's
 * load-more paging. onResume subscribes loading and error state and calls viewModel.start(). The
 * first page replaces the adapter data, later pages are appended, and an end signal stops paging,
 * while a group click comes back as a list that the flow controller opens as a dialog.
 */
package eu.soldebex.android.app.children.observation.manage.nextsteps.presentation

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.loadmore.LoadMoreView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.observation.manage.nextsteps.flow.NextStepFlowController
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showDatePicker
import eu.soldebex.android.app.common.presentation.extensions.drawable
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.DividerItemDecorator
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.core.domain.date.now
import kotlinx.android.synthetic.main.fragment_next_steps.view.*
import org.kodein.di.generic.factory

class NextStepsFragment : BaseFragment() {

    companion object {
        fun newInstance() = NextStepsFragment()
    }

    override fun getBaseViewModel(): BaseViewModel = viewModel
    lateinit var viewModel: NextStepsViewModel
    override fun getLayoutResId(): Int = R.layout.fragment_next_steps

    private val flowProvider: (BaseActivity) -> NextStepFlowController by factory()
    private val viewModeProvider: (Fragment) -> NextStepsViewModel by factory()
    private lateinit var flow: NextStepFlowController

    /**
     * Observers are registered with the fragment itself as lifecycle owner, not the view's
     * lifecycle, and only once per fragment instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = viewModeProvider(this)
        // The cast requires the host activity to be a BaseActivity; any other host throws
        // ClassCastException here.
        flow = flowProvider(activity as BaseActivity)

        subscribeNextStepViewsLoaded()
        subscribeNextStepGroupListReady()
        subscribeNextStepsEnded()
        subscribeNextStepsLoadMoreEnabled()
        subscribeLoadMoreCompleted()
        subscribeKeyWorksListLoaded()
        subscribeRoomsListLoaded()
        subscribeChildListLoaded()
        subscribeToMadeAfterDate()
        subscribeKeyWorkerSelected()
        subscribeChildSelected()
        subscribeRoomSelected()
    }

    /**
     * The emitted value is ignored, so any emission turns paging back on, which undoes an earlier
     * loadMoreEnd.
     */
    private fun subscribeNextStepsLoadMoreEnabled() {
        viewModel.nextStepsListLoadMoreEnabled.observe(this) {
            nextStepsAdapter.setEnableLoadMore(true)
        }
    }

    private fun subscribeChildSelected() {
        viewModel.childSelectedObservable.observe(this) {
            it?.let { txt ->
                requireView().child_spinner.text = txt
            }
        }
    }

    private fun subscribeRoomSelected() {
        viewModel.roomSelectedObservable.observe(this) {
            it?.let { txt ->
                requireView().room_spinner.text = txt
            }
        }
    }

    private fun subscribeKeyWorkerSelected() {
        viewModel.keyWorkerSelecctedObservable.observe(this) {
            it?.let { txt ->
                requireView().keyworker_spinner.text = txt
            }
        }
    }

    private fun subscribeToMadeAfterDate() {
        viewModel.madeAfterObservable.observe(this) {
            it?.let { txt ->
                requireView().made_after_picker.text = txt
            }
        }
    }

    /**
     * Cached labels for the key worker popup. The popup reports only a position, so the view model
     * receives an index into whatever list it last emitted. A null emission keeps the previous
     * list.
     */
    var keyWorkersList = mutableListOf<String>()
    private fun subscribeKeyWorksListLoaded() {
        viewModel.keyWorkesLoaded.observe(this) {
            it?.let { list -> keyWorkersList = list.toMutableList() }
        }
    }

    var roomsList = mutableListOf<String>()
    private fun subscribeRoomsListLoaded() {
        viewModel.roomsLoaded.observe(this) {
            it?.let { list -> roomsList = list.toMutableList() }
        }
    }

    var childList = mutableListOf<String>()
    private fun subscribeChildListLoaded() {
        viewModel.childsLoaded.observe(this) {
            it?.let { list -> childList = list.toMutableList() }
        }
    }

    private fun subscribeNextStepGroupListReady() {
        viewModel.nextStepsGroupList.observe(this) {
            it?.let { stepsGroupList ->
                flow.openGroupListDialog(stepsGroupList)
            }
        }
    }

    /**
     * The first page replaces all adapter data. The empty-view layout is inflated into the
     * fragment's root view, and the adapter shows it when that data is empty.
     */
    private fun subscribeNextStepViewsLoaded() {
        viewModel.nextStepsFirstLoadObservable.observe(this) {
            it?.let {
                nextStepsAdapter.setNewData(it)
                nextStepsAdapter.setEmptyView(
                        R.layout.next_steps_emptyview,
                        view as ViewGroup
                )
            }
        }
    }

    /**
     * The adapter is built at construction, but its lambdas read flow and viewModel only when
     * clicked. Those lateinit fields are set in onCreate, so clicks before then would throw.
     */
    var nextStepsAdapter: NextStepsAdapter = NextStepsAdapter(
            mutableListOf(),
            onChildClickedListener = { view -> flow.openChildProfile(view) },
            onGroupClickedListener = { view -> viewModel.groupObservationsClicked(view) }
    )

    override fun initView(view: View) {
        super.initView(view)

        requireView().filter_button.setOnClickListener {
            viewModel.filterClicked()
        }
        requireView().keyworker_spinner.setOnClickListener {
            requireView().keyworker_spinner.showSelectPopUp(keyWorkersList, dismissOnSelect = true) { _, _, position ->
                viewModel.keyWorkerSelected(position)
            }
        }
        requireView().room_spinner.setOnClickListener {
            requireView().room_spinner.showSelectPopUp(roomsList, dismissOnSelect = true) { _, _, position ->
                viewModel.roomSelected(position)
            }
        }
        requireView().child_spinner.setOnClickListener {
            requireView().child_spinner.showSelectPopUp(childList, dismissOnSelect = true) { _, _, position ->
                viewModel.childSelected(position)
            }
        }

        // maxDate = now() keeps future dates out of the picker. Assigning madeAfterDate goes to
        // the view model, and the label is updated only when madeAfterObservable emits.
        requireView().made_after_picker.setOnClickListener {
            this.showDatePicker(viewModel.madeAfterDate, maxDate = now()) { _, _, _, date ->
                viewModel.madeAfterDate = date
            }
        }

        // The divider is null if the view has no context or the drawable cannot be loaded. In that
        // case no item decoration is added below.
        val divider = view?.context?.let { context ->
            context.drawable(
                    R.drawable.divider
            )
        }?.let { drawable ->
            DividerItemDecorator(
                    drawable
            )
        }
        with(nextStepsAdapter) {
            this.setLoadMoreView(object : LoadMoreView() {
                override fun getLayoutId(): Int = R.layout.quick_view_load_more

                override fun getLoadingViewId(): Int = R.id.load_more_loading_view

                override fun getLoadFailViewId(): Int = R.id.load_more_load_fail_view

                override fun getLoadEndViewId(): Int = R.id.load_more_load_end_view
            })
            this.setEnableLoadMore(true)
            // The listener fires when the list nears its end while load-more is enabled. The view
            // model answers through nextStepsLoadedMoreData for another page or nextStepsListEnded
            // for the last one.
            this.setOnLoadMoreListener({
                viewModel.loadMoreNextSteps()
            }, requireView().next_steps_recycler_view)
        }
        with(requireView().next_steps_recycler_view) {
            this.layoutManager = verticalLayoutManager()
            if(divider != null) {
                addItemDecoration(divider)
            }
            adapter = nextStepsAdapter
        }

        // The child spinner starts with the capitalised "all" string. It shows that until
        // childSelectedObservable sends a selection.
        requireView().child_txt.text = getString(R.string.child).capitalize()
        requireView().child_spinner.text = getString(R.string.all).capitalize()
    }

    /**
     * loadMoreEnd shows the end view and stops further load-more callbacks. They resume only when
     * nextStepsListLoadMoreEnabled emits.
     */
    private fun subscribeNextStepsEnded() {
        viewModel.nextStepsListEnded.observe(this) {
            nextStepsAdapter.loadMoreEnd()
        }
    }

    /**
     * Data is appended before loadMoreComplete so the adapter can ask for the next page. For
     * example, a second page of ten items grows a ten-item list to twenty, then paging resumes.
     */
    private fun subscribeLoadMoreCompleted() {
        viewModel.nextStepsLoadedMoreData.observe(this) {
            it?.let {
                nextStepsAdapter.addData(it)
                nextStepsAdapter.loadMoreComplete()
            }
        }
    }

    /**
     * Loading and error subscriptions are made here, and start() runs on every resume, not only
     * the first.
     */
    override fun onResume() {
        super.onResume()
        subscribeLoadingVisible(viewModel)
        subscribeError(viewModel)
        viewModel.start()
    }

    /**
     * The base class handles visibility first, then this fragment's own loading indicator view is
     * toggled as well.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)

        requireView().loading_indicator_view.setLoading(
                visible
        )
    }

    /**
     * Errors are shown in an error dialog, and the base implementation is not called.
     */
    override fun showError(error: String) {
        errorDialog(error)
    }
}
