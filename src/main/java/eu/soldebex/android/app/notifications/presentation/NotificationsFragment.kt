/*
 * Shows the user's notifications as a paged, pull-to-refresh list inside a dialog fragment, and
 * turns taps on items into navigation. In onCreate the fragment builds its view model and
 * navigation flow from Kodein factories, subscribes to the view model's observables and then
 * starts it; paging and the first load are wired only once the current-user observable fires. A
 * tap goes to the view model, which answers with a navigation event whose numeric id picks a flow
 * method. Some ids first wait for an authorization or survey-details result that arrives on a
 * separate observable. On tablets the dialog is drawn as a transparent panel at the end edge and
 * closes after navigating; on other devices dismissDialog does nothing.
 */
package eu.soldebex.android.app.notifications.presentation

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.soldebex.domain.datetime.DateFormatter
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.viewmodels.NavigationEvent
import eu.soldebex.android.app.common.presentation.widgets.LoadingMoreIndicatorView
import eu.soldebex.android.app.entities.DocumentNotificationModel
import eu.soldebex.android.app.entities.NotificationItemViewModel
import eu.soldebex.android.app.notifications.flow.NotificationsFlow
import kotlinx.android.synthetic.main.fragment_notifications.*
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

class NotificationsFragment : BaseDialogFragment() {

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    private val dateFormatter: DateFormatter by instance()
    /**
     * Factory that takes this fragment and returns the view model; it is invoked once, in
     * onCreate.
     */
    private val viewModelProvider: (BaseDialogFragment) -> ViewNotificationsViewModel by factory()
    private val flowProvider: (BaseActivity) -> NotificationsFlow by factory()

    private lateinit var viewModel: ViewNotificationsViewModel
    private lateinit var flow: NotificationsFlow
    private lateinit var skeletonRecycleScreen: RecyclerViewSkeletonScreen
    private lateinit var notificationsAdapter: NotificationsAdapter
    private var notificationItem: NotificationItemViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider.invoke(this)
        // The cast fails if the host activity is not a BaseActivity, so this fragment can only be
        // shown from one.
        flow = flowProvider.invoke(activity as BaseActivity)

        // All observers use the fragment as lifecycle owner, so LiveData delivers to them only
        // once the fragment is started. That is after onViewCreated has set the lateinit adapter
        // and skeleton these callbacks use. Registering before start() keeps the fragment
        // subscribed to whatever start() emits.
        observeCurrentUserSuccessObservableSuccess()
        observerError(viewModel, this)
        observeLoadingVisible(viewModel, this)
        observeLoadNotificationsSuccess()
        observeMoreNotificationsSuccess()
        observeChangeNotificationsToReadSuccess()
        observeNoMoreNotifications()
        observeLoadMoreNotificationsEnabled()
        observeNavigationObservation()
        observeObservationAuthorizedToViewLiveData()
        observeOnSurveyDetailsFetched()

        viewModel.start()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_notifications, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupNotificationsAdapter()

        // Placeholder rows (three of them) stand in for the list until the first page arrives, and
        // loadNotificationsSuccess hides them.
        skeletonRecycleScreen = notifications_list.showLoadingRecyclerSkeleton(
            notificationsAdapter, R.layout.layout_notification_item_skeleton, 3)
        skeletonRecycleScreen.show()

        // Tapping the area around the list closes the dialog, but only on tablets.
        container_relative_layout.setOnClickListener {
            dismissDialog()
        }
    }

    override fun onStart() {
        super.onStart()
        // After super.onStart the dialog is showing, so these window settings replace its default
        // size, background and dim.
        if (isTablet()) {
            dialog?.let {
                it.setCancelable(false)
                it.setCanceledOnTouchOutside(true)
                it.window?.let { window ->
                    val width = convertDpToPx(activity?.resources?.getInteger(R.integer.notification_width_dp)?:0)
                    window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
                    window.setGravity(Gravity.END)
                    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    window.setDimAmount(0f)
                }
            }
        }
    }

    private fun convertDpToPx(dp: Int): Int {
        val metrics = resources.displayMetrics
        // Scales by the screen's horizontal dpi over 160. For example, 360 dp at an xdpi of 320
        // gives 360 × 2 = 720 px.
        return Math.round((dp * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT)))
    }

    private fun observeMoreNotificationsSuccess() {
        viewModel.moreNotificationsSuccessObservable.observe(this, Observer {
            // Appends the next page, then clears the adapter's loading-more state so it can ask
            // for another page.
            notificationsAdapter.addData(it)
            notificationsAdapter.loadMoreComplete()
        })
    }

    private fun observeNoMoreNotifications() {
        viewModel.noMoreNotifications.observe(this, Observer {
            // Tells the adapter there are no further pages, so scrolling to the end stops
            // requesting more.
            notificationsAdapter.loadMoreEnd()
        })
    }

    private fun observeLoadMoreNotificationsEnabled() {
        viewModel.loadMoreEnabled.observe(this, Observer {
            // The emitted value is not read; every emission turns loading more back on.
            notificationsAdapter.setEnableLoadMore(true)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with start() in onCreate, so the view model runs for the fragment's whole life
        // and not just while it is visible.
        viewModel.stop()
    }

    override fun onStop() {
        super.onStop()
        viewModel.notifyNotificationActivityClosed()
    }

    private fun observeCurrentUserSuccessObservableSuccess() {
        viewModel.currentUserSuccessObservable.observe(this, Observer {
            // Each emission repeats the list wiring and reloads the first page.
            buildNotificationListView()
        })
    }

    private fun setupNotificationsAdapter() {
        // The adapter starts empty. A click remembers the item and hands it to the view model,
        // which replies through navigationObservable.
        notificationsAdapter = NotificationsAdapter(ArrayList(), dateFormatter) {
            notificationItem = it
            viewModel.onNotificationItemClicked(it)
        }

        notifications_list.run {
            layoutManager = verticalLayoutManager()
            adapter = notificationsAdapter
        }
    }

    private fun buildNotificationListView() {
        // When the list nears its end, the adapter calls loadMoreNotifications. The result comes
        // back on moreNotificationsSuccessObservable, or on noMoreNotifications when there is
        // nothing left.
        notificationsAdapter.setLoadMoreView(LoadingMoreIndicatorView())
        notificationsAdapter.setEnableLoadMore(true)
        notificationsAdapter.setOnLoadMoreListener({ viewModel.loadMoreNotifications() }, notifications_list)
        viewModel.loadNotifications()

        // Pull-to-refresh reloads from the first page; the spinner is cleared in
        // loadNotificationsSuccess.
        swipeRefreshLayout.setOnRefreshListener {
            viewModel.loadNotifications()
        }
    }

    /**
     * Loads the notifications again from the first page.
     */
    fun refresh() {
        // Uses the same path as pull-to-refresh, so its result also replaces the whole list.
        viewModel.loadNotifications()
    }

    private fun observeLoadNotificationsSuccess() {
        viewModel.notificationsSuccessObservable.observe(this, Observer {
            loadNotificationsSuccess(it)
        })
    }

    private fun observeChangeNotificationsToReadSuccess() {
        viewModel.onChangeNotificationsToReadSuccessObservable.observe(this, Observer {
            changeNotificationsToReadSuccess(it)
        })
    }

    private fun changeNotificationsToReadSuccess(it: Boolean) {
        // Redraws every row from the adapter's current data; the Boolean is not read.
        notificationsAdapter.notifyDataSetChanged()
    }

    private fun loadNotificationsSuccess(it: List<NotificationItemViewModel>) {
        // The skeleton goes away on any successful first-page result, including an empty one.
        skeletonRecycleScreen.hide()
        if(swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.isRefreshing = false
        }
        if (it.isEmpty()) {
            empty_notifications.visibility = View.VISIBLE
        } else {
            empty_notifications.visibility = View.GONE
        }
        // Replaces all data, so any pages appended by load-more are dropped on refresh.
        notificationsAdapter.setNewData(it)
    }

    private fun observeNavigationObservation() {
        viewModel.navigationObservable.observe(this, Observer {
            // Null events are skipped.
            it?.apply { handleNavigationEvent(this) }
        })
    }

    @Suppress("UNCHECKED_CAST")
    private fun handleNavigationEvent(navigationEvent: NavigationEvent) {
        // The type of tag depends on the id. It is a String for 3, 4, 5, 7, 8, 9, 10, 13 and 17; a
        // Pair for 6 and 14; a Triple for 15 and 16; and a DocumentNotificationModel for 11 and
        // 12. An unknown id opens nothing, but the dialog still closes below.
        when (navigationEvent.id) {
            0 -> flow.openHome()
            1 -> flow.openCalendar()
            2 -> flow.openNewsFeed()
            3 -> flow.openEvent(navigationEvent.tag as String)
            4 -> flow.openHoliday(navigationEvent.tag as String)
            5 -> flow.openActivity(navigationEvent.tag as String)
            6 -> {
                val pair = navigationEvent.tag as Pair<String, String>
                viewModel.run {
                    // Whether the post screen allows adding an observation comes from the view
                    // model, not from the event.
                    flow.openPostDetails(pair.first, pair.second, canAddObservation)
                }
            }
            // The event id is passed along so that the reply on
            // onObservationAuthorizedToViewLiveData can choose the destination. Ids 7 and 9 share
            // this check but open different screens.
            7 -> viewModel.checkObservationAuthorization(
                navigationEvent.tag as String,
                7)
            8 -> viewModel.checkObservationDetails(
                navigationEvent.tag as String,
                8)
            9 -> viewModel.checkObservationAuthorization(
                navigationEvent.tag as String,
                9)
            10,
            17 -> flow.openChildProfile(navigationEvent.tag as String)
            11,
            12 -> {
                val documentNotificationModel = navigationEvent.tag as DocumentNotificationModel
                flow.openChildDocuments(
                    documentNotificationModel.childId ?: "",
                    documentNotificationModel
                )
            }
            13 -> flow.openElActivityDetails(navigationEvent.tag as String)
            14 -> {
                val pair = navigationEvent.tag as Pair<String, String>
                flow.openElActivityReplyDetails(pair.first, pair.second)
            }
            // The survey opens later, from onSurveyDetailsFetched, and this dialog closes then.
            15 -> {
                val triple = navigationEvent.tag as Triple<String, String, String>
                viewModel.loadNotificationSurveyDetails(
                    triple.first,
                    triple.second,
                    triple.third)
            }
            16 -> {
                val triple = navigationEvent.tag as Triple<String, String, String>
                flow.openSurveyResponse(triple.first, triple.second, triple.third)
            }
        }
        // Observation and survey events wait for their result before the dialog closes
        if (navigationEvent.id != 7 &&
            navigationEvent.id != 8 &&
            navigationEvent.id != 9 &&
            navigationEvent.id != 15)
                dismissDialog()
    }

    private fun observeObservationAuthorizedToViewLiveData() {
        viewModel.onObservationAuthorizedToViewLiveData.observe(this, Observer {
            // The first value is the id passed to the check. Any other value opens nothing, yet
            // the dialog still closes.
            when (it.first) {
                7 -> flow.openObservationPost(it.second)
                8 -> flow.openObservationReviewDetails(
                    it.second)
                9 -> flow.openObservationReviewComments(it.second)
            }
            dismissDialog()
        })
    }

    private fun observeOnSurveyDetailsFetched() {
        viewModel.onSurveyDetailsFetched.observe(this, Observer {
            // If the first value is true and the survey data is empty, nothing opens and the
            // dialog stays. If it is false, an error names the institution in place of
            // {{strInstitute}}.
            if (it.first){
                if (it.second.isNotEmpty()) {
                    flow.openSubmitSurveyDialog(it.second)
                    dismissDialog()
                }
            }else{
                errorDialog(getString(R.string.institute_pickup_survey_required).replacePlaceHolderWithText(
                    "{{strInstitute}}",
                    viewModel.institutionName))
            }
        })
    }

    private fun dismissDialog() {
        // On phones the fragment stays in place after navigation.
        if (isTablet())
            dismiss()
    }

    override fun showError(error: String) {
        // The error is also shown in a dialog, on top of what the base class does with it.
        super.showError(error)
        errorDialog(error)
    }

    companion object {
        fun newInstance(): NotificationsFragment {
            return NotificationsFragment()
        }
    }

    override fun getNavTag() = "notifications"
}
