/*
 * Routes each notification destination to a screen through the host activity. Most destinations
 * add a fragment through the activity's nullable navigationManager, and those calls do nothing
 * when it is null. Calendar and news feed open as the new root, and holidays start a separate
 * activity. The notifications list and the survey dialog check the fragment manager for an
 * existing instance and reuse it, except that the tablet notifications list always shows a new
 * dialog.
 */
package eu.soldebex.android.app.notifications.flow

import com.soldebex.domain.entities.SurveyDetailsModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.activities.reply.presentation.details.ActivityReplyDetailsFragment
import eu.soldebex.android.app.activities.view.details.presentation.ViewActivityDetailsFragment
import eu.soldebex.android.app.activity.details.presentaion.ActivityDetailsFragment
import eu.soldebex.android.app.calendar.view.institution.presentation.CalendarFragment
import eu.soldebex.android.app.children.observation.review.ObservationReviewMainFragment
import eu.soldebex.android.app.children.profile.presentation.ChildProfileFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.entities.DocumentNotificationModel
import eu.soldebex.android.app.events.revamp_details.presentation.EventDetailsFragment
import eu.soldebex.android.app.holiday.details.presentation.reply_enhancments.HolidayFeedbackReplyActivity
import eu.soldebex.android.app.newsfeed.comments.presentation.NewsFeedObservationPostDetailsFragment
import eu.soldebex.android.app.newsfeed.comments.presentation.NewsFeedPostDetailsFragment
import eu.soldebex.android.app.newsfeed.list.presentation.NewsFeedFragment
import eu.soldebex.android.app.notifications.presentation.NotificationsFragment
import eu.soldebex.android.app.surveys.details.SurveyDetailsFragment
import eu.soldebex.android.app.surveys.submit.presentation.SubmitSurveyFragmentDialog

/**
 * Every call reads the activity's navigationManager, fragment manager or resources at the moment
 * it runs, so the activity has to be alive.
 */
class NotificationsFlowController(private val activity: BaseActivity) : NotificationsFlow {


    /**
     * The override inherits the interface's empty-string default for replyID and passes the value
     * on unchanged.
     */
    override fun openElActivityReplyDetails(id: String, replyID: String) {

        activity.navigationManager?.open(ActivityReplyDetailsFragment.newInstance(id, replyID), openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun openChildDocuments(
        childID: String,
        documentNotificationModel: DocumentNotificationModel
    ) {
        // Uses the same fragment and tag as openChildProfile, and differs only in passing the
        // document notification along.
        activity.navigationManager?.open(ChildProfileFragment.newInstance(childID, documentNotificationModel = documentNotificationModel), tag = "ChildProfileFragment")
    }

    override fun openElActivityDetails(id: String) {
        activity.navigationManager?.open(ViewActivityDetailsFragment.newInstance(id), openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun openNotificationsList() {

        // On tablets the list appears as a dialog, and each call shows a new one under the same
        // tag.
        if(activity.resources.getBoolean(R.bool.isTablet)) {

           NotificationsFragment.newInstance().show(activity.supportFragmentManager, "notificationsFragment")
        } else {

            // On phones, if the list is already the fragment in the main container, it is
            // refreshed instead of being added a second time.
            val f = activity.supportFragmentManager.findFragmentById(R.id.main_fragment_container)

            if(f is NotificationsFragment) {
                f.refresh()
            } else {
                activity.navigationManager?.open(NotificationsFragment.newInstance(), R.id.main_fragment_container, NavigationManager.OpenMethod.ADD)
            }
        }
    }

    override fun openCalendar() {

        // Opens the calendar as the root, not on top of the current stack.
        activity.navigationManager?.openAsRoot(CalendarFragment.newInstance())
    }

    override fun openHome() {

        // Home is reached by going back out of the notifications screen, not by opening a
        // fragment.
        closeNotifications()
    }

    override fun openNewsFeed() {
        activity.navigationManager?.openAsRoot(NewsFeedFragment.newInstance(), "NewsFeedFragment")
    }

    override fun openEvent(id: String) {

        activity.navigationManager?.open(EventDetailsFragment.newInstance(id), openMethod = NavigationManager.OpenMethod.ADD)

    }

    override fun openHoliday(id: String) {

        // Holidays open in their own activity, and the third argument is passed as null.
        activity.startActivity(HolidayFeedbackReplyActivity.intentForType(activity, id, null))
    }

    override fun openActivity(id: String) {

        activity.navigationManager?.open(ActivityDetailsFragment.newInstance(id), openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun openPostDetails(id: String, subId: String, canAddObservation: Boolean) {
        activity.navigationManager?.open(NewsFeedPostDetailsFragment.newInstance(id, canAddObservation), openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun openObservationPost(id: String) {

        activity.navigationManager?.open(NewsFeedObservationPostDetailsFragment.newInstance(id), openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun openObservationReviewDetails(id: String) {

        // Differs from openObservationReviewComments only in the second argument, which is 1 here
        // and 2 there.
        activity.navigationManager?.open(ObservationReviewMainFragment.newInstance(id, 1), openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun openObservationReviewComments(id: String) {

        activity.navigationManager?.open(ObservationReviewMainFragment.newInstance(id, 2), openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun closeNotifications() {

        // Hands the activity to navigationManager, which steps back through the back stack.
        activity.navigationManager?.navigateBackStack(activity)
    }

    override fun openChildProfile(id: String) {
        activity.navigationManager?.open(ChildProfileFragment.newInstance(id), tag = "ChildProfileFragment")
    }

    override fun openSubmitSurveyDialog(surveys: List<SurveyDetailsModel>) {

        // An empty list shows nothing.
        if (surveys.isNotEmpty()) {

            // An existing survey dialog found under this tag receives the new surveys, so a second
            // dialog is not opened.
            val fragment = activity.supportFragmentManager.findFragmentByTag("submit_survey")

            if (fragment is SubmitSurveyFragmentDialog) {
                fragment.onNewSurveysFetched(surveys)
            } else {
                SubmitSurveyFragmentDialog.newInstance(surveys).show(activity.supportFragmentManager, "submit_survey")
            }
        }
    }

    override fun openSurveyResponse(surveyId: String, surveyInstanceId: String, recipientId: String) {
        // The last argument is always true when a survey response is opened from a notification.
        activity.navigationManager?.open(
            SurveyDetailsFragment.getInstance(surveyId, surveyInstanceId, recipientId, true),
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }
}
