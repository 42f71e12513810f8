/*
 * Shows one child's pending actions as a swipeable card stack and the child's activity statuses as
 * a paged list, driven by a view model through LiveData. onCreate gets the view model and
 * navigation flow from the injected factories, hands them the child taken from the arguments,
 * registers every observer and only then calls start. initView builds both adapters and the click
 * handlers. Visibility LiveData decides whether pending actions and activities are requested at
 * all. Older pages are appended as the user scrolls down, newer pages are put in front on demand,
 * and the isLoading and canLoadMore flags are shared by observers, click handlers and onScroll to
 * gate these requests.
 */
package eu.soldebex.android.app.children.activities

import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soldebex.domain.datetime.DateFormatter
import com.yuyakaido.android.cardstackview.CardStackLayoutManager
import com.yuyakaido.android.cardstackview.CardStackListener
import com.yuyakaido.android.cardstackview.CardStackView
import com.yuyakaido.android.cardstackview.Direction
import com.yuyakaido.android.cardstackview.StackFrom
import com.yuyakaido.android.cardstackview.SwipeableMethod
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.activities.entities.ChildPendingActionModelView
import eu.soldebex.android.app.children.activities.entities.PendingActionDiffCallback
import eu.soldebex.android.app.children.basic.profile.flow.ChildrenFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.core.domain.log.logDebug
import io.reactivex.rxkotlin.subscribeBy
import org.joda.time.LocalDate
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

/**
 * The child activities fragment which shows the lists of child activities available
 */
class ChildActivitiesFragment : BaseFragment(), CardStackListener {

    /**
     * Each factory takes its owner, the fragment for the view model and the hosting activity for
     * the flow, and is invoked once in onCreate.
     */
    private val viewModelProvider: (Fragment) -> ChildActivitiesViewModel by factory()
    private val flowProvider: (BaseActivity) -> ChildrenFlow by factory()
    private val dateFormatter: DateFormatter by instance()
    private lateinit var childActivitiesAdapter: ChildActivitiesAdapter
    private lateinit var pendingActionsAdapter: PendingActionsAdapter
    private lateinit var child: ChildModelView
    private lateinit var childrenFlow: ChildrenFlow
    private lateinit var viewModel: ChildActivitiesViewModel
    /**
     * canLoadMore mirrors canLoadMorePastActivitiesLiveData. isLoading starts true, so onScroll
     * asks for no past page before the first list or an error has arrived.
     */
    private var canLoadMore = true
    private var isLoading = true
    /**
     * Stays empty until onCreate copies the id of the child read from the arguments.
     */
    private var childID: String = ""

    override fun getLayoutResId(): Int = R.layout.fragment_child_activities

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider.invoke(this)
        childrenFlow = flowProvider(activity as BaseActivity)
        // A default ChildModelView is used when the arguments hold no child.
        child = arguments?.getParcelable(ARG_CHILD) ?: ChildModelView()
        childID = child.id
        viewModel.child = child
        viewModel.childID = childID
        observeToShowPendingActions()
        observeToLoadPendingActions()
        observeToShowStatusesHistory()
        observeToLoadActivities()
        observeToLoadPastActivities()
        observeToLoadMoreEnabled()
        observeToLoadFutureActivities()
        observeToLoadFutureEnabled()
        observeIsPermissionGranted()
        observeOnStatusDeleted()
        observeOnSuccessMessage()
        observeToShowExport()
        observeToShowFilter()
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        viewModel.start()
    }


    override fun initView(view: View) {
        super.initView(view)
        // The first lambda handles taps on a pending action by its type, and the second passes a
        // permission answer and its id to the view model.
        pendingActionsAdapter = PendingActionsAdapter(ArrayList(), dateFormatter, {
            // 1 = event, 2 = holiday
            when (it.type) {
                1 -> childrenFlow.openEvent(it.event.id)
                2 -> {
                    // Picks the third argument of showContactHolidayDetailsReply. For a contact it
                    // is true once the deadline is before today. Otherwise it is true once the end
                    // date is before today, and false only when the holiday is still running and
                    // canEditHolidayFeedbackReply is true. For example, a non-contact viewing a
                    // holiday that ended yesterday gets true whatever the edit permission is.
                    when {
                        viewModel.isContact -> childrenFlow.showContactHolidayDetailsReply(it.holiday.id, null,
                                LocalDate(it.holiday.deadline).isBefore(LocalDate()), viewModel.isContact)
                        LocalDate(it.holiday.endDate).isBefore(LocalDate()) -> childrenFlow.showContactHolidayDetailsReply(it.holiday.id, null,
                                true, viewModel.isContact)
                        else -> childrenFlow.showContactHolidayDetailsReply(it.holiday.id, null,
                                !viewModel.canEditHolidayFeedbackReply, viewModel.isContact)
                    }
                }
            }
        }, { isPositive, id ->
            viewModel.onPermissionReplied(isPositive, id)
        })
        // The delete callback delivers the ids of the statuses to remove, which go through the
        // confirmation dialog in onDeleteClicked.
        childActivitiesAdapter = ChildActivitiesAdapter(emptyList(), onDeleteClicked = {
            onDeleteClicked(it)
        })

        // onScroll later reads this recycler's layout manager, so it must stay a
        // LinearLayoutManager.
        val activityRecyclerView = requireView().findViewById<RecyclerView>(R.id.activities_recycler_view).apply {
            isNestedScrollingEnabled = false
            layoutManager = verticalLayoutManager()
            adapter = childActivitiesAdapter
        }

        requireView().findViewById<TextView>(R.id.load_future_activities_text_view).setOnClickListener {
            isLoading = true
            // The date of the top row is the cursor for newer items. An empty adapter sends an
            // empty string.
            val date = childActivitiesAdapter.data.firstOrNull()?.date ?: ""
            viewModel.loadFutureActivities(childID, date)
        }

        requireView().findViewById<ImageView>(R.id.export_btn).setOnClickListener {
            // A child without a class sends an empty class id.
            childrenFlow.openExport(child.classModel?.id ?: "", child.id)
        }

        requireView().findViewById<ImageView>(R.id.filter_btn).setOnClickListener {
            childrenFlow.openFilters(viewModel.filtersList)
        }

    }

    /**
     * Runs on every pending-actions update, so the swipe mode follows the current count. With one
     * card or none, swiping is turned off, because rotating a single card would leave the list
     * unchanged. Up to 3 cards are shown, and a card counts as swiped after 30% of the threshold
     * distance.
     */
    private fun setupCardsView(size: Int) {

        cardsManager.apply {
            setStackFrom(StackFrom.Bottom)
            setVisibleCount(3)
            setTranslationInterval(8.0f)
            setScaleInterval(0.95f)
            setSwipeThreshold(0.3f)
            setMaxDegree(20.0f)
            setDirections(Direction.HORIZONTAL)
            setCanScrollHorizontal(true)
            setCanScrollVertical(false)
            if (size <= 1)
                setSwipeableMethod(SwipeableMethod.None)
            else
                setSwipeableMethod(SwipeableMethod.Manual)
            setOverlayInterpolator(LinearInterpolator())
        }
        // Change animations are turned off when the animator is a DefaultItemAnimator, which keeps
        // the moves dispatched by addLast from also playing change animations.
        requireView().findViewById<CardStackView>(R.id.pending_actions_card_view).apply {
            adapter = pendingActionsAdapter
            layoutManager = cardsManager
            (itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
        }
    }

    /**
     * Lazy, so one layout manager is reused across setupCardsView calls; the fragment itself
     * receives the card callbacks.
     */
    private val cardsManager by lazy { CardStackLayoutManager(context, this) }

    private fun observeToLoadMoreEnabled() {
        viewModel.canLoadMorePastActivitiesLiveData.observe(this, { canLoad ->
            canLoadMore = canLoad
        })
    }

    private fun observeToLoadFutureEnabled() {
        viewModel.canLoadFutureActivities.observe(this, {
            requireView().findViewById<TextView>(R.id.load_future_activities_text_view).visible(it)
        })
    }

    private fun observeToShowPendingActions() {
        viewModel.canViewPendingActionsLiveData.observe(this, { canView ->
            requireView().findViewById<CardStackView>(R.id.pending_actions_card_view).visible(canView)
            // Pending actions are fetched only when the user may see them.
            if (canView) viewModel.loadChildPendingAction(childID)
        })
    }

    private fun observeToShowStatusesHistory() {
        viewModel.canViewStatusesHistoryLiveData.observe(this, { canView ->
            requireView().findViewById<ConstraintLayout>(R.id.list_layout).visible(canView)
            // The first page of activities is loaded only when the history list is visible.
            if (canView) viewModel.loadChildActivities(childID)
        })
    }

    private fun observeToLoadPendingActions() {
        viewModel.childPendingActionsLiveData.observe(this, { pendingActionsList ->
            pendingActionsAdapter.setNewData(pendingActionsList.toMutableList())
            // An empty list hides the stack even after canViewPendingActionsLiveData has shown it.
            requireView().findViewById<CardStackView>(R.id.pending_actions_card_view).visible(pendingActionsList.isNotEmpty())
            setupCardsView(pendingActionsList.size)
        })
    }

    private fun observeToLoadActivities() {
        // A full page replaces the adapter data and ends the loading state, which lets onScroll
        // request more.
        viewModel.childActivitiesLiveData.observe(this, { activities ->
            isLoading = false
            childActivitiesAdapter.setNewData(activities)
            requireView().findViewById<LinearLayout>(R.id.no_data_available_layout).visible(activities.isEmpty())
        })
    }

    private fun observeToShowExport() {
        viewModel.canExportLiveData.observe(this, { canExport ->
            requireView().findViewById<ImageView>(R.id.export_btn).visible(canExport)
        })
    }

    private fun observeToShowFilter() {
        viewModel.canFilterLiveData.observe(this, { canFilter ->
            requireView().findViewById<ImageView>(R.id.filter_btn).visible(canFilter)
        })
    }

    private fun observeToLoadPastActivities() {
        // Past pages are appended at the bottom, after the current last date used as their cursor.
        viewModel.pastActivitiesLiveData.observe(this, { activities ->
            isLoading = false
            childActivitiesAdapter.addData(activities)
        })
    }

    private fun observeToLoadFutureActivities() {
        viewModel.futureActivitiesLiveData.observe(this, { activities ->
            isLoading = false
            // Future items are put at index 0, and the empty view is checked against the combined
            // adapter data, not just the new batch.
            childActivitiesAdapter.addData(0, activities)
            requireView().findViewById<LinearLayout>(R.id.no_data_available_layout).visible(childActivitiesAdapter.data.isEmpty())
        })
    }

    private fun observeIsPermissionGranted() {
        // The permission and contact flags affect every row, so the whole list is rebound.
        viewModel.canEditStatusPermissionGranted.observe(this, { hasPermission ->
            childActivitiesAdapter.setPermissionGranted(hasPermission)
            childActivitiesAdapter.setContact(viewModel.isContact)
            childActivitiesAdapter.notifyDataSetChanged()
        })
    }

    private fun observeOnStatusDeleted() {
        viewModel.onDeleteSuccessMessageLiveData.observe(this, { message ->
            activity?.showSnackbar(message)
            // After a deletion the first page is loaded again, replacing any pages added by
            // scrolling.
            refresh()
        })
    }

    private fun observeOnSuccessMessage() {
        viewModel.successMessageLiveData.observe(this, { message ->
            activity?.showSnackbar(message)
        })
    }

    override fun refresh() {
        super.refresh()
        // Only the activity list is reloaded; pending actions and the canLoadMore flag are left as
        // they are.
        viewModel.loadChildActivities(childID)
    }

    override fun showError(error: String) {
        super.showError(error)
        // Clearing isLoading lets a later scroll or tap retry after a failed request.
        isLoading = false
        errorDialog(error)
    }

    override fun onCardDragging(direction: Direction, ratio: Float) {
    }

    /**
     * A swipe in either horizontal direction moves the top card to the back.
     */
    override fun onCardSwiped(direction: Direction) {
        addLast()
    }

    /**
     * Rotates the cards, for example [A, B, C] becomes [B, C, A]. The diff is computed between the
     * old and new lists, and the data is replaced before the updates are dispatched, so the
     * adapter already holds the new order when the notifications arrive. first() throws on an
     * empty list, so this depends on at least one card being present.
     */
    private fun addLast() {
        val old = pendingActionsAdapter.data
        val first = old.first()
        val newList = mutableListOf<ChildPendingActionModelView>().apply {
            addAll(old)
            removeAt(0)
            add(first)
        }
        val callback = PendingActionDiffCallback(old, newList)
        val result = DiffUtil.calculateDiff(callback)
        pendingActionsAdapter.setNewData(newList)
        result.dispatchUpdatesTo(pendingActionsAdapter)
    }

    override fun onScroll(dx: Int, dy: Int) {
        logDebug("onScroll: $dx, $dy")
        requireView().let {
            val layoutManager = it.findViewById<RecyclerView>(R.id.activities_recycler_view).layoutManager as LinearLayoutManager
            // Paging triggers only while scrolling down and only when the last visible row reaches
            // the end. For example, 5 visible rows starting at position 15 out of 20 gives 5 + 15
            // >= 20 and loads. A first position of -1, meaning no visible item, is excluded.
            if (dy > 0) { // check for scroll down
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                if (!isLoading && canLoadMore && visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                    logDebug("loadMore")
                    // Set before the request so further scroll events don't send duplicate loads
                    // until an observer or showError clears it.
                    isLoading = true
                    val lastDate = childActivitiesAdapter.data.last().date
                    viewModel.loadPastActivities(childID, lastDate)
                }
            }
        }
    }

    override fun onCardDisappeared(view: View, position: Int) {
    }

    override fun onCardCanceled() {
    }

    override fun onCardAppeared(view: View, position: Int) {
    }

    override fun onCardRewound() {
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        // Besides the base behaviour, it also drives the fragment's own indicator view.
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    private fun onDeleteClicked(statusesIDs: List<String>) {
        // The {{object}} placeholder in the confirmation text is replaced with the lowercased
        // status label.
        val confirmStatusDeletionMsg = getString(R.string.delete_confirmation_msg)
                .replacePlaceHolderWithText("{{object}}", getString(R.string.status).toLowerCase())
        val confirmDialog = ConfirmActionDialog(confirmStatusDeletionMsg)
        // Each tap on delete creates a new dialog with its own subscriptions to the confirm and
        // cancel streams.
        confirmDialog.onConfirmClickedObservable.subscribeBy(onNext = {
            confirmDeleteAction(confirmDialog, viewModel, statusesIDs)
        })
        confirmDialog.onCancelClickedObservable.subscribeBy(onNext = {
            cancelDeleteAction(confirmDialog)
        })
        confirmDialog.show(childFragmentManager, "error_dialog")
    }

    private fun confirmDeleteAction(dialog: ConfirmActionDialog, viewModel: ChildActivitiesViewModel, statusesIDs: List<String>) {
        // The dialog is dismissed right after the request. The outcome arrives later through
        // onDeleteSuccessMessageLiveData or the error observer.
        viewModel.deleteStatus(statusesIDs)
        dialog.dismiss()
    }

    private fun cancelDeleteAction(dialog: ConfirmActionDialog) = dialog.dismiss()


    companion object {
        const val ARG_CHILD = "child"
        // Stores the child under ARG_CHILD, where onCreate reads it back.
        fun newInstance(child: ChildModelView): ChildActivitiesFragment = ChildActivitiesFragment()
                .apply { setArgs(ARG_CHILD to child) }
    }

}
