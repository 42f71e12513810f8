/*
 * Declares the navigation a child activity replies screen can ask for: opening activity or reply
 * details, a media option sheet, a gallery, or a document.
 */
package eu.soldebex.android.app.activities.view.replies.flow

import eu.soldebex.android.app.entities.MediaModelView

interface ViewChildActivityDetailsFlow {
    fun openActivityDetails(activityID: String)
    fun openReplyDetails(activityID: String, replyID: String)
    fun showMediaOptionSheet(mediaModelView: MediaModelView)
    fun showGalleryView(mediaItemViewList: List<MediaModelView>, position: Int)
    fun showDocumentViewer(mediaItemView: MediaModelView, title: String)
}
