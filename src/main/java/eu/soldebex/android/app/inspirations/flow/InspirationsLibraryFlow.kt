/*
 * Navigation requests the inspiration screens raise; each call names a target and its data, and
 * the implementation decides how that screen appears.
 */
package eu.soldebex.android.app.inspirations.flow

import com.soldebex.domain.entities.InspirationsTool

import eu.soldebex.android.app.entities.MediaModelView

interface InspirationsLibraryFlow {
    /**
     * showRelatedInspirations is passed on to the details screen unchanged.
     */
    fun openInspirationDetails(inspirationID: String, showRelatedInspirations: Boolean)
    fun openRelatedInspirations(inspirationID: String)
    fun openAddInspiration()
    fun openInspirationToolsSearch(toolsList: List<InspirationsTool>)
    fun showGalleryView(mediaItemViewList: List<MediaModelView>, position: Int)
    fun showDocumentViewer(document: MediaModelView, openFileTitle: String)
    fun showMediaOptionSheet(mediaModelView: MediaModelView)
}
