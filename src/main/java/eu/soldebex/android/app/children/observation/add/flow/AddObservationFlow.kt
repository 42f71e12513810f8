/*
 * Declares the navigation calls the add-observation screen makes, so the screen can request link
 * pickers, media views, document viewing, the draft list and leaving after a save without starting
 * activities or fragments itself.
 */
package eu.soldebex.android.app.children.observation.add.flow

import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.COELCategory
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.InstituteChild

import eu.soldebex.android.app.entities.MediaModelView

interface AddObservationFlow {
    fun onObservationAdded()
    /**
     * optionName and optionID default to empty strings and the other flags to false, but
     * isComingFromPost has no default and must always be passed.
     */
    fun showAddEYOLinks(categories: List<EYOCategory>, children: List<InstituteChild>, optionName: String = "", optionID: String? = "", isDevelopmentMatters: Boolean = false, isBT5: Boolean = false, isReview: Boolean = false, isComingFromPost: Boolean)
    fun showAddCOELLinks(categories: List<COELCategory>, isReview: Boolean = false, isComingFromPost: Boolean)
    fun showGalleryView(mediaItemViewList: List<MediaModelView>, position: Int)
    fun showMediaOption(mediaModelView: MediaModelView)
    fun showDocumentViewer(attachment: Attachment, titleHead: String)
    fun openDraftList(openedFrom: String?)
}
