/*
 * Carries out DeepLinkFlow for one BaseActivity by starting the matching activity and then
 * finishing the current one. Screen targets go through openMainActivity, which packs a destination
 * id and its arguments into extras for MainActivity. Password-reset and activation links go
 * through openAuthenticationActivity. Both helpers start the new activity on a cleared task, while
 * openDispatch, openAppInStore and exitApp each launch or close activities directly.
 */
package eu.soldebex.android.app.deeplink.flow

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.core.os.bundleOf
import eu.soldebex.android.app.DispatchActivity
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.entities.DocumentNotificationModel
import eu.soldebex.android.app.main.presentation.MainActivity
import eu.soldebex.android.app.user.auth.main.presentation.AuthenticationActivity

class DeepLinkFlowController(private val activity: BaseActivity) :
    DeepLinkFlow {

    override fun checkResetPasswordLink(link: String) {
        openAuthenticationActivity(R.id.actionCheckResetPasswordLink, link)
    }

    override fun checkActivationLink(link: String) {
        openAuthenticationActivity(R.id.actionCheckActivationLink, link)
    }

    /**
     * A null model is still written to the extras under "arg_document_model".
     */
    override fun openChildDocuments(
        childID: String,
        documentNotificationModel: DocumentNotificationModel?
    ) {
        openMainActivity(
            destinationId = R.id.child_documents,
            id = childID,
            documentNotificationModel = documentNotificationModel
        )
    }

    override fun openHome() {
        openMainActivity()
    }

    override fun openCalendar() {
        openMainActivity(destinationId = R.id.actionCalendar)
    }

    override fun openNewsFeed() {
        openMainActivity(destinationId = R.id.actionNewsFeed)
    }

    override fun openEvent(id: String) {
        openMainActivity(destinationId = R.id.actionEventDetails, id = id)
    }

    override fun openHoliday(id: String) {
        openMainActivity(destinationId = R.id.actionHolidayDetails, id = id)
    }

    override fun openActivity(id: String) {
        openMainActivity(destinationId = R.id.actionViewActivityDetails, id = id)
    }

    override fun openElActivity(activityID: String) {
        openMainActivity(destinationId = R.id.actionViewELActivityDetails, id = activityID)
    }

    override fun openElActivityReplyDetails(activityID: String, replyID: String) {
        openMainActivity(
            destinationId = R.id.actionViewELActivityReplyDetails,
            id = activityID,
            subId = replyID
        )
    }

    override fun openPostDetails(id: String, subId: String) {
        openMainActivity(
            destinationId = R.id.actionPostDetails,
            id = id,
            subId = subId
        )
    }

    override fun openMessages() {
        openMainActivity(destinationId = R.id.actionMessages)
    }

    override fun openConversation(id: String) {
        openMainActivity(
            destinationId = R.id.actionConversation,
            id = id
        )
    }

    override fun openObservationPost(id: String) {
        openMainActivity(destinationId = R.id.actionObservationPost, id = id)
    }

    override fun openObservationReview(id: String) {
        openMainActivity(destinationId = R.id.actionObservationReview, id = id)
    }

    override fun openObservationReviewComments(id: String) {
        openMainActivity(destinationId = R.id.actionObservationReviewComments, id = id)
    }

    /**
     * When the caller omits tabID, subTabId or action, the defaults declared on DeepLinkFlow
     * apply, since an override cannot restate them.
     */
    override fun openChildProfile(
        id: String,
        tabID: Int,
        subTabId: Int,
        action: String
    ) {
        openMainActivity(
            destinationId = R.id.child_profile,
            id = id,
            tabID = tabID,
            subTabId = subTabId,
            action = action
        )
    }

    override fun openDispatch() {
        // No flags are added here; whatever startIntent returns is used as it is.
        activity.startActivity(DispatchActivity.startIntent(activity))
        activity.finish()
    }

    override fun openAppInStore() {
        try {
            // The market: scheme is handled by an installed store app; if there is none,
            // startActivity throws ActivityNotFoundException.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "eu.soldebex.android.app")))
        } catch (e: ActivityNotFoundException) {
            // No store app installed, fall back to the web store page
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + "eu.soldebex.android.app")
                )
            )
        }
    }

    override fun exitApp() {
        // finishAffinity closes this activity and every activity beneath it in the task that
        // shares its affinity.
        activity.finishAffinity()
    }

    /**
     * -1 and the empty string stand for anything a target does not use. Every key is written
     * regardless, so MainActivity always receives all seven extras. For example, openEvent("42")
     * yields arg_destination_id = R.id.actionEventDetails, arg_id = "42", arg_sub_id = "",
     * arg_tab_id = -1, arg_sub_tab_id = -1, arg_action = "" and arg_document_model = null.
     */
    private fun openMainActivity(
        destinationId: Int = -1,
        id: String = "",
        subId: String = "",
        tabID: Int = -1,
        subTabId: Int = -1,
        action: String = "",
        documentNotificationModel: DocumentNotificationModel? = null
    ) {
        val intent = Intent(activity, MainActivity::class.java)

        // bundleOf accepts null, but a non-null documentNotificationModel must be a type it
        // supports, such as Parcelable or Serializable, or bundleOf throws
        // IllegalArgumentException.
        val args = bundleOf(
            "arg_destination_id" to destinationId,
            "arg_id" to id,
            "arg_sub_id" to subId,
            "arg_sub_tab_id" to subTabId,
            "arg_tab_id" to tabID,
            "arg_action" to action,
            "arg_document_model" to documentNotificationModel
        )

        intent.putExtras(args)
        // NEW_TASK together with CLEAR_TASK discards the existing task, so MainActivity becomes
        // its root and Back does not return to earlier screens.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        activity.startActivity(intent)
        activity.finish()
    }

    /**
     * Both callers pass an explicit destination and link, so the actionInvalid and empty-link
     * defaults are not used within this class.
     */
    private fun openAuthenticationActivity(
        destinationId: Int = R.id.actionInvalid,
        link: String = ""
    ) {
        val intent = AuthenticationActivity.startIntent(activity, destinationId, link)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        activity.startActivity(intent)
        activity.finish()
    }
}
