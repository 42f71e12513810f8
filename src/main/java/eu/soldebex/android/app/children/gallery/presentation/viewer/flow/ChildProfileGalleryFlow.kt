package eu.soldebex.android.app.children.gallery.presentation.viewer.flow

import androidx.fragment.app.FragmentManager

import eu.soldebex.android.app.entities.MediaModelView

/**
 * Navigation of the child profile's gallery tab: its media and documents pages, placed into a
 * container or opened on top, and the viewers of one item.
 */
interface ChildProfileGalleryFlow {

    fun openMedia(childID: String, institutionID: String)

    fun openMedia(childID: String, institutionID: String, fragmentManager: FragmentManager, container: Int)

    fun openDocs(childID: String, institutionID: String)

    fun openDocs(childID: String, institutionID: String, fragmentManager: FragmentManager, container: Int)

    fun showDocumentViewer(media: MediaModelView, title: String)

    fun showMediaOption(media: MediaModelView)
}
