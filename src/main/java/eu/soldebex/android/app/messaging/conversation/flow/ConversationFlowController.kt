/*
 * Carries out conversation navigation for a BaseActivity. Group and contact info are added through
 * the activity's navigation manager under fixed tags, and the message options open as a dialog on
 * the activity's fragment manager. The gallery starts as its own activity, and documents are
 * handed to whichever app the user picks.
 */
package eu.soldebex.android.app.messaging.conversation.flow

import android.content.Intent
import android.net.Uri

import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.gallery.presentation.GalleryActivity
import eu.soldebex.android.app.messaging.conversation.enitites.MessageView
import eu.soldebex.android.app.messaging.delete.presentation.MessageOptionsDialogFragment
import eu.soldebex.android.app.messaging.groupinfo.ContactInfoFragment
import eu.soldebex.android.app.messaging.groupinfo.GroupInfoFragment

class ConversationFlowController(private val activity: BaseActivity) : ConversationFlow {

    override fun openGroupInfo(conversationId: Int) {
        // Skipped when the activity has no navigation manager.
        activity.navigationManager?.open(
            GroupInfoFragment.newInstance(conversationId),
            openMethod = NavigationManager.OpenMethod.ADD,
            tag = "GroupInfoFragment"
        )
    }

    override fun openContactInfo(conversationId: Int) {
        activity.navigationManager?.open(
            ContactInfoFragment.newInstance(conversationId),
            openMethod = NavigationManager.OpenMethod.ADD,
            tag = "ContactInfoFragment"
        )
    }

    override fun openMessageDeleteFragment(messageView: MessageView) {
        MessageOptionsDialogFragment.newInstance(messageView)
            .show(activity.supportFragmentManager, "MessageOptionsDialogFragment")
    }

    override fun showGalleryView(mediaItemViewList: List<MediaModelView>, position: Int) {
        // The whole media list and the position go into the intent built by GalleryActivity.
        activity.startActivity(GalleryActivity.startIntent(activity, mediaItemViewList, position))
    }

    override fun showDocumentViewer(document: MediaModelView, openFileTitle: String) {
        // The document's URL becomes the intent data. The chooser lets the user pick the viewing
        // app and is titled, for example, "Open : plan.pdf" for openFileTitle "Open" and name
        // "plan.pdf".
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(document.url))
        activity.startActivity(Intent.createChooser(intent, "$openFileTitle : ${document.name}"))
    }
}
