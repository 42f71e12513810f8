/*
 * Implements MainFlow navigation for one activity. Bottom navigation destinations go through
 * navigationManager.openAsRoot. Detail screens go through open, either into the resolved container
 * with a tag or with OpenMethod.ADD. Login, holiday details and notifications start activities or
 * delegate. Each navigationManager call uses a safe call, so nothing happens when the activity has
 * no navigation manager. Dialogs are kept from stacking by looking up their tag in
 * supportFragmentManager first.
 */
package eu.soldebex.android.app.main.flow

import com.soldebex.domain.entities.SurveyDetailsModel

import eu.soldebex.android.app.activities.reply.presentation.details.ActivityReplyDetailsFragment
import eu.soldebex.android.app.activities.view.details.presentation.ViewActivityDetailsFragment
import eu.soldebex.android.app.activity.details.presentaion.ActivityDetailsFragment
import eu.soldebex.android.app.calendar.view.institution.presentation.CalendarFragment
import eu.soldebex.android.app.children.observation.review.ObservationReviewMainFragment
import eu.soldebex.android.app.children.pickup.presentation.ContactChildrenPickupFragment
import eu.soldebex.android.app.children.profile.presentation.ChildProfileFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.entities.DocumentNotificationModel
import eu.soldebex.android.app.events.revamp_details.presentation.EventDetailsFragment
import eu.soldebex.android.app.holiday.details.presentation.reply_enhancments.HolidayFeedbackReplyActivity
import eu.soldebex.android.app.main.children.presentation.ChildrenListFragment
import eu.soldebex.android.app.main.presentation.UserAccessWarningDialogFragment
import eu.soldebex.android.app.main.tools.ToolsFragment
import eu.soldebex.android.app.messaging.list.presentation.MessagesListFragment
import eu.soldebex.android.app.newsfeed.comments.presentation.NewsFeedObservationPostDetailsFragment
import eu.soldebex.android.app.newsfeed.comments.presentation.NewsFeedPostDetailsFragment
import eu.soldebex.android.app.newsfeed.list.presentation.NewsFeedFragment
import eu.soldebex.android.app.notifications.flow.NotificationsFlowController
import eu.soldebex.android.app.options.presentation.OptionsFragment
import eu.soldebex.android.app.overview.presentation.OverviewFragment
import eu.soldebex.android.app.surveys.submit.presentation.SubmitSurveyFragmentDialog
import eu.soldebex.android.app.user.auth.main.presentation.AuthenticationActivity

import org.jetbrains.anko.clearTask
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.newTask

/**
 * The bottom navigation destinations replace the stack of mainFragmentContainer as its root;
 * details open on top of the current screen.
 */
class MainFlowController(
    private val activity: BaseActivity,
    private val mainFragmentContainer: Int
) : MainFlow {

    /**
     * Zero means no container was given, and the activity's id is used instead. It is read on each
     * access, so it follows the activity's current value. For example, a controller built with 0
     * uses mainFragmentContainerId, and one built with a real id uses that id.
     */
    private val container: Int
        get() = if (mainFragmentContainer != 0) mainFragmentContainer else activity.mainFragmentContainerId

    override fun openLogin() {
        // clearTask together with newTask starts login in a fresh task and removes the existing
        // one, so back cannot return here. finish ends this activity as well.
        activity.startActivity(activity.intentFor<AuthenticationActivity>().clearTask().newTask())
        activity.finish()
    }

    override fun openOverview() {
        activity.navigationManager?.openAsRoot(OverviewFragment.newInstance())
    }

    override fun openNewsFeed() {
        // Among the root destinations, only the news feed is given a tag, so only it can be found
        // as "NewsFeedFragment".
        activity.navigationManager?.openAsRoot(NewsFeedFragment.newInstance(), "NewsFeedFragment")
    }

    override fun openChildrenList() {
        activity.navigationManager?.openAsRoot(ChildrenListFragment.newInstance())
    }

    override fun openCalendar() {
        activity.navigationManager?.openAsRoot(CalendarFragment.newInstance())
    }

    override fun openTools() {
        activity.navigationManager?.openAsRoot(ToolsFragment.newInstance())
    }

    override fun openOptions() {
        activity.navigationManager?.openAsRoot(OptionsFragment.newInstance())
    }

    /**
     * The values -1 and "" mean "none". For example, tabID 2, subTabId -1 and action "" give
     * selectedTabId 2, a null sub tab and a null action.
     */
    override fun openChildProfile(childId: String, institutionID: String, tabID: Int, subTabId: Int, action: String) {
        activity.navigationManager?.open(
            ChildProfileFragment.newInstance(
                childId, institutionID,
                selectedTabId = tabID.takeIf { it != -1 },
                selectedSubTabId = subTabId.takeIf { it != -1 },
                action = action.takeIf { it.isNotEmpty() }
            ),
            container, tag = "ChildProfileFragment"
        )
    }

    override fun showAccessWarningDialog() {
        // The tag lookup stops repeated calls from stacking dialogs. The tag checked here must
        // equal the one passed to show.
        if (activity.supportFragmentManager.findFragmentByTag("user_access_warning") == null) {
            UserAccessWarningDialogFragment.newInstance().show(activity.supportFragmentManager, "user_access_warning")
        }
    }

    override fun openEventDetails(id: String) {
        // Uses OpenMethod.ADD without a container argument, unlike the child profile screens,
        // which pass container explicitly.
        activity.navigationManager?.open(EventDetailsFragment.newInstance(id), openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun openHolidayDetails(id: String) {
        // Holiday details open as a separate activity rather than a fragment, with null as the
        // third argument.
        activity.startActivity(HolidayFeedbackReplyActivity.intentForType(activity, id, null))
    }

    override fun openMessages(conversationId: String) {
        // Tagged "ConversationsListFragment", so any lookup of this screen by tag must use that
        // name.
        activity.navigationManager?.open(MessagesListFragment.newInstance(conversationId), openMethod = NavigationManager.OpenMethod.ADD, tag = "ConversationsListFragment")
    }

    override fun openChildDocuments(childID: String, documentNotificationModel: DocumentNotificationModel) {
        // Same fragment and tag as openChildProfile, but it carries the document notification and
        // leaves the tab arguments at their defaults.
        activity.navigationManager?.open(
            ChildProfileFragment.newInstance(childID, documentNotificationModel = documentNotificationModel),
            container, tag = "ChildProfileFragment"
        )
    }

    override fun openActivityDetails(id: String) {
        activity.navigationManager?.open(ActivityDetailsFragment.newInstance(id), openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun openELActivityDetails(activityID: String) {
        activity.navigationManager?.open(ViewActivityDetailsFragment.newInstance(activityID), openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun openELActivityReplyDetails(activityID: String, replyID: String) {
        activity.navigationManager?.open(
            ActivityReplyDetailsFragment.newInstance(activityID, replyID),
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }

    override fun openContactChildPickupFragment(childID: String) {
        // Opens as root and replaces the stack, whereas the child profile opens on top of the
        // current screen.
        activity.navigationManager?.openAsRoot(ContactChildrenPickupFragment.newInstance(childID))
    }

    override fun openObservationPost(id: String) {
        activity.navigationManager?.open(NewsFeedObservationPostDetailsFragment.newInstance(id), openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun openObservationReviewDetails(id: String) {
        // Same fragment as openObservationReviewComments, and only the second argument differs: 1
        // here, 2 there.
        activity.navigationManager?.open(ObservationReviewMainFragment.newInstance(id, 1), openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun openObservationReviewComments(id: String) {
        activity.navigationManager?.open(ObservationReviewMainFragment.newInstance(id, 2), openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun openPostDetails(id: String, subId: String, canAddObservation: Boolean) {
        activity.navigationManager?.open(
            NewsFeedPostDetailsFragment.newInstance(id, canAddObservation),
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }

    /**
     * A dialog already showing receives the new surveys instead of a second dialog opening.
     */
    override fun openSubmitSurveyDialog(surveys: List<SurveyDetailsModel>) {
        // An empty list does nothing, so no empty dialog appears and an open dialog is not
        // updated.
        if (surveys.isEmpty()) return
        val fragment = activity.supportFragmentManager.findFragmentByTag("submit_survey")
        // The type check also sends a different fragment under the same tag to the else branch,
        // which shows a new dialog.
        if (fragment is SubmitSurveyFragmentDialog) {
            fragment.onNewSurveysFetched(surveys)
        } else {
            SubmitSurveyFragmentDialog.newInstance(surveys).show(activity.supportFragmentManager, "submit_survey")
        }
    }

    override fun openNotifications() {
        // Builds a new NotificationsFlowController on this activity for each call.
        NotificationsFlowController(activity).openNotificationsList()
    }
}
