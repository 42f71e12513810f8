/*
 * Declares the navigation actions the messaging list can request: opening conversations, info and
 * new-message screens, and showing media, galleries and documents. Callers depend on these calls
 * rather than on a concrete navigator.
 */
package eu.soldebex.android.app.messaging.list.flow

import androidx.fragment.app.FragmentManager

import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.entities.RecipientView

interface MessagingFlow {
    fun popCurrentDetailsScreen(childFragmentManager: FragmentManager)
    /**
     * childFragmentManager defaults to null so that callers on the non-tablet path can leave it
     * out; the tablet path needs it.
     */
    fun openGroupInfo(conversationId: Int, childFragmentManager: FragmentManager? = null, isTablet: Boolean)
    fun openContactInfo(conversationId: Int, childFragmentManager: FragmentManager? = null, isTablet: Boolean)
    fun openConversation(conversationId: Int, childFragmentManager: FragmentManager)
    fun openNewMessage(childFragmentManager: FragmentManager, recipientsList: List<RecipientView>)
    fun showMediaOptionSheet(mediaModelView: MediaModelView)
    fun showGalleryView(mediaItemViewList: List<MediaModelView>, position: Int)
    fun openDocument(openFileTitle: String, documentUrl: String, documentName: String)
}
