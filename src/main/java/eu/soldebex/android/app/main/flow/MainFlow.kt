/*
 * Declares the navigation operations that the main screen's fragments call. The children list uses
 * a MainFlowController implementation of it, bound to the activity's main fragment container, to
 * open profiles and the pickup contact screen.
 */
package eu.soldebex.android.app.main.flow

import com.soldebex.domain.entities.SurveyDetailsModel
import eu.soldebex.android.app.entities.DocumentNotificationModel

interface MainFlow {
    fun openLogin()
    fun openOverview()
    fun openNewsFeed()
    fun openChildrenList()
    fun openCalendar()
    fun openTools()
    fun openOptions()
    /**
     * Only childId is required. The children list passes an institution id as well, so it gets -1
     * for both tab ids and an empty action.
     */
    fun openChildProfile(
        childId: String, institutionID: String = "",
        tabID: Int = -1, subTabId: Int = -1, action: String = ""
    )

    fun showAccessWarningDialog()
    fun openEventDetails(id: String)
    fun openHolidayDetails(id: String)
    /**
     * Calling it with no argument passes an empty conversation id.
     */
    fun openMessages(conversationId: String = "")
    fun openChildDocuments(childID: String, documentNotificationModel: DocumentNotificationModel)
    fun openActivityDetails(id: String)
    fun openELActivityDetails(activityID: String)
    fun openELActivityReplyDetails(activityID: String, replyID: String)
    fun openContactChildPickupFragment(childID: String)
    fun openObservationPost(id: String)
    fun openObservationReviewDetails(id: String)
    fun openObservationReviewComments(id: String)
    fun openPostDetails(id: String, subId: String, canAddObservation: Boolean)
    fun openSubmitSurveyDialog(surveys: List<SurveyDetailsModel>)
    fun openNotifications()
}
