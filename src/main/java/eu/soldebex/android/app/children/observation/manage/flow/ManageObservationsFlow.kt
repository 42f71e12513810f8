/*
 * Lists the navigation actions of the observation management screens: settings, author, room and
 * children filters, detailed reporting, next steps, a review, a children popup and a news feed
 * post.
 */
package eu.soldebex.android.app.children.observation.manage.flow

import com.soldebex.domain.entities.ClassModel

import eu.soldebex.android.app.children.observation.manage.grouplist.ObservationChildView

interface ManageObservationsFlow {
    fun openChildDevelopmentSettings()
    fun openAuthorFilter()
    fun openRoomsFilter()
    fun openChildrenFilter()
    fun openChildrenFilter(room: ClassModel)
    fun openDetailedReporting()
    fun showReviewObservation(newsFeedId: String)
    fun showNextSteps()
    fun showChildrenPopup(children: List<ObservationChildView>)
    fun showObservationNewsFeedPost(newsFeedId: String)
}
