/*
 * Declares the screens a notification can lead to, with one method for each destination. Callers
 * can then route a notification without knowing how each screen is opened.
 * NotificationsFlowController implements it on top of an activity.
 */
package eu.soldebex.android.app.notifications.flow

import com.soldebex.domain.entities.SurveyDetailsModel

import eu.soldebex.android.app.entities.DocumentNotificationModel

interface NotificationsFlow {

    fun closeNotifications()

    fun openHome()

    fun openEvent(id: String)

    fun openHoliday(id: String)

    fun openNewsFeed()

    fun openPostDetails(id: String, subId: String, canAddObservation: Boolean)

    fun openObservationPost(id: String)

    fun openCalendar()

    fun openActivity(id: String)

    fun openElActivityDetails(id: String)

    /**
     * replyID defaults to an empty string for callers that have no reply to target.
     */
    fun openElActivityReplyDetails(id: String, replyID: String = "")

    fun openChildProfile(id: String)

    fun openChildDocuments(childID: String, documentNotificationModel: DocumentNotificationModel)

    fun openNotificationsList()

    fun openObservationReviewDetails(id: String)

    fun openObservationReviewComments(id: String)

    fun openSubmitSurveyDialog(surveys: List<SurveyDetailsModel>)

    fun openSurveyResponse(surveyId: String, surveyInstanceId: String, recipientId: String)

}
