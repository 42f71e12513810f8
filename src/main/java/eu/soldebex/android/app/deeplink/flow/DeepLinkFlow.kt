/*
 * Declares the navigation targets that a deep link or notification can resolve to: opening app
 * screens by id, checking password-reset and activation links, and app-level actions such as
 * returning to dispatch, opening the store listing or exiting.
 */
package eu.soldebex.android.app.deeplink.flow

import eu.soldebex.android.app.entities.DocumentNotificationModel

interface DeepLinkFlow {
    fun openElActivity(activityID: String)
    fun openElActivityReplyDetails(activityID: String, replyID: String)

    fun checkResetPasswordLink(link: String)
    fun checkActivationLink(link: String)

    fun openHome()
    fun openCalendar()
    fun openNewsFeed()
    fun openEvent(id: String)
    fun openHoliday(id: String)
    fun openActivity(id: String)
    fun openPostDetails(id: String, subId: String)
    fun openMessages()
    fun openConversation(id: String)
    fun openObservationPost(id: String)
    fun openObservationReview(id: String)
    fun openObservationReviewComments(id: String)
    /**
     * Every implementation inherits these defaults, since a Kotlin override cannot restate them.
     */
    fun openChildProfile(id: String, tabID: Int = -1, subTabId: Int = -1, action: String = "")
    fun openChildDocuments(childID: String, documentNotificationModel: DocumentNotificationModel?)

    fun openDispatch()
    fun openAppInStore()
    fun exitApp()
}
