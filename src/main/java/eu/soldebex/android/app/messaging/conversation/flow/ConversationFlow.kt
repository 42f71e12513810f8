/*
 * Navigation a conversation screen can ask for: group or contact info by conversation id, the
 * message options dialog, the gallery, and an external document viewer.
 */
package eu.soldebex.android.app.messaging.conversation.flow

import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.messaging.conversation.enitites.MessageView

interface ConversationFlow {
    fun openGroupInfo(conversationId: Int)
    fun openContactInfo(conversationId: Int)
    fun openMessageDeleteFragment(messageView: MessageView)
    fun showGalleryView(mediaItemViewList: List<MediaModelView>, position: Int)
    fun showDocumentViewer(document: MediaModelView, openFileTitle: String)
}
