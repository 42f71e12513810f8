/*
 * Declares the navigation actions the child development screens can request. Callers depend on
 * this contract, and ChildDevelopmentFlowController supplies the activity-backed behaviour.
 */
package eu.soldebex.android.app.children.development.flow

import com.soldebex.domain.entities.ChildJourneyModel
import com.soldebex.domain.entities.InstituteChild

import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.MediaModelView

interface IChildDevelopmentFlow {

    fun openProgressDetails(childId: String, childName: String)

    fun openChildSummery(childModel: ChildModelView)

    fun showEditTwoYearAssessment(childId: String, jouranyModel: ChildJourneyModel, openedFrom: String?)

    /**
     * Two overloads share this name: this one edits an observation found by its id and
     * institution, and the next one starts an observation for a given child.
     */
    fun showAddEditObservation(observationId: String, institutionID: String, openedFrom: String?)

    fun showAddEditObservation(selectedChildren: InstituteChild, openedFrom: String?)

    fun showEditAssessment(childId: String, jouranyModel: ChildJourneyModel, openedFrom: String?)

    fun showAddTwoYearNotice(childID: String, openedFrom: String?)

    fun showAddAssessment(childId: String, openedFrom: String?)

    fun showGallery(mediaItemViewList: List<MediaModelView>, position: Int)

    fun showDocumentViewer(mediaItemView: MediaModelView, titleHead: String)

    fun openPostDetails(postID: String)

    fun showMediaOptionSheet(mediaModelView: MediaModelView)

}
