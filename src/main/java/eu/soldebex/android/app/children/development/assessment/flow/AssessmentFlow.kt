/*
 * Declares the callbacks an assessment screen calls for a document viewer, a media option, a
 * gallery opened at a position, the EYO link picker for one child, and the draft list;
 * implementations decide what each one does.
 */
package eu.soldebex.android.app.children.development.assessment.flow

import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.InstituteChild

import eu.soldebex.android.app.entities.MediaModelView

interface AssessmentFlow {
	fun showDocumentViewer(
		attachment: Attachment,
		titleHead: String,
	)

	fun showMediaOption(mediaModelView: MediaModelView)

	fun showGalleryView(
		mediaItemViewList: List<MediaModelView>,
		position: Int,
	)

	fun showAddEYOLinks(
		categories: List<EYOCategory>,
		children: InstituteChild,
		optionName: String = "",
		optionID: String? = null,
		isDevelopmentMatters: Boolean = false,
		isBT5: Boolean = false,
		isReview: Boolean = false,
	): Unit

	fun openDraftList(openedFrom: String)
}
