/*
 * Routes the launching intent to a screen. An http(s) data URI goes straight to the flow's link
 * checks. Anything else first waits for the view model to confirm a session and set the
 * institution, then picks a screen from the type, action and id extras. The view model and the
 * flow both come from Kodein factories that take this activity, and every navigation goes through
 * the flow.
 */
package eu.soldebex.android.app.deeplink.presentation

import android.net.Uri
import android.os.Bundle

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.deeplink.flow.DeepLinkFlow
import eu.soldebex.android.app.entities.DocumentNotificationModel

import org.kodein.di.generic.factory

/**
 * Opens the screen a link or a tapped notification points at. Web links to reset a password or to
 * activate an account go to the authentication screens; notifications carry their type, action
 * and ids as extras (see FireBaseMessagingService).
 */
class DeepLinkActivity : BaseActivity() {

    /**
     * openNotification compares the "type" and "action" extras against these values. Types and
     * actions are separate number spaces, so 4 means TYPE_STATUS as a type but ACTION_DELETE as an
     * action.
     */
    private companion object {
        // Notification types, as PushNotificationsDataModelMapper numbers them.
        const val TYPE_ACTIVITY = 0
        const val TYPE_EVENT = 1
        const val TYPE_HOLIDAY = 2
        const val TYPE_NEWS_FEED = 3
        const val TYPE_STATUS = 4
        const val TYPE_PICKUP = 5
        const val TYPE_MESSAGE = 6
        const val TYPE_OBSERVATION = 7
        const val TYPE_ASSESSMENT = 8
        const val TYPE_TWO_YEARS_ASSESSMENT = 9
        const val TYPE_VACATION = 10
        const val TYPE_PERMITS = 11
        const val TYPE_DOCUMENT = 13
        const val TYPE_FOLDER = 14
        const val TYPE_EL_ACTIVITY = 15
        const val TYPE_EL_ACTIVITY_REPLY = 16

        // Notification actions.
        const val ACTION_DELETE = 4
        const val ACTION_CHANGE_REQUEST = 18
        const val ACTION_ADD_OBSERVATION_COMMENT = 22
    }

    private val viewModelProvider: (BaseActivity) -> DeepLinkViewModel by factory()
    private val flowProvider: (BaseActivity) -> DeepLinkFlow by factory()

    private lateinit var viewModel: DeepLinkViewModel
    private lateinit var flow: DeepLinkFlow

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        flow = flowProvider(this)

        // An http or https data URI is handled without checking the session. Any other URI, or
        // none, goes through prepare, so notification screens open only for a signed-in user.
        val link = intent.data
        if (link != null && link.scheme.orEmpty().startsWith("http")) {
            openLink(link)
        } else {
            viewModel.prepare(
                intent.getStringExtra("institution_id").orEmpty(),
                onReady = { openNotification() },
                onSignedOut = { flow.openDispatch() }
            )
        }
    }

    private fun openLink(link: Uri) {
        val path = link.path.orEmpty()
        when {
            // "reset" is tested first, so a path holding both words, such as /reset-activation,
            // opens the password check. The full link string is passed on.
            path.contains("reset") -> flow.checkResetPasswordLink(link.toString())
            path.contains("activat") -> flow.checkActivationLink(link.toString())
            else -> flow.openDispatch()
        }
    }

    private fun openNotification() {
        val id = intent.getStringExtra("id").orEmpty()
        val action = intent.getIntExtra("action", -1)
        val document = intent.getParcelableExtra<DocumentNotificationModel>("document_model")
        // A missing type reads as -1 and a missing id as "", so an intent without extras falls
        // through to openHome.
        when (intent.getIntExtra("type", -1)) {
            TYPE_ACTIVITY -> flow.openActivity(id)
            TYPE_EVENT -> flow.openEvent(id)
            TYPE_HOLIDAY -> flow.openHoliday(id)
            TYPE_NEWS_FEED -> if (action == ACTION_DELETE) flow.openNewsFeed() else flow.openPostDetails(id, "")
            TYPE_MESSAGE -> if (id.isEmpty()) flow.openMessages() else flow.openConversation(id)
            TYPE_OBSERVATION -> when (action) {
                ACTION_CHANGE_REQUEST -> flow.openObservationReview(id)
                ACTION_ADD_OBSERVATION_COMMENT -> flow.openObservationReviewComments(id)
                else -> flow.openObservationPost(id)
            }
            TYPE_STATUS, TYPE_PICKUP, TYPE_ASSESSMENT, TYPE_TWO_YEARS_ASSESSMENT, TYPE_VACATION, TYPE_PERMITS ->
                flow.openChildProfile(id)
            // The document model's childId wins over the id extra. Without a model, id is used and
            // null is passed as the document.
            TYPE_DOCUMENT, TYPE_FOLDER -> flow.openChildDocuments(document?.childId ?: id, document)
            // An empty or absent activity_id falls back to id.
            TYPE_EL_ACTIVITY -> flow.openElActivity(intent.getStringExtra("activity_id")?.takeIf { it.isNotEmpty() } ?: id)
            TYPE_EL_ACTIVITY_REPLY -> flow.openElActivityReplyDetails(intent.getStringExtra("activity_id").orEmpty(), id)
            else -> flow.openHome()
        }
    }
}
