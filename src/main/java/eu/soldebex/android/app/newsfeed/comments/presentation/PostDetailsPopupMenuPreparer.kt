/*
 * Sets whether the edit, delete and unhide entries of a post popup menu are visible, using the
 * view model's flags and the shown observation. Each item is found with a safe call, so an id
 * missing from the menu is skipped.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import androidx.appcompat.widget.PopupMenu
import eu.soldebex.android.app.R

// Shows only the post actions that are allowed for the current observation.
internal class PostDetailsPopupMenuPreparer(
    private val fragment: NewsFeedObservationPostDetailsFragment
) : (PopupMenu) -> Unit {

    override fun invoke(popupMenu: PopupMenu) {
        popupMenu.menu.findItem(R.id.action_edit)?.apply {
            // Edit also depends on the observation type: assessments and two-years assessments
            // need their own flag, and any other type passes.
            isVisible = fragment.viewModelNewsFeed.canEditObservation && fragment.newsFeedItemView.observationView.run {
                when (type) {
                    "assessment" -> fragment.viewModelNewsFeed.assessmentsEnabled
                    "two-years-assessment" -> fragment.viewModelNewsFeed.twoYearsAssessmentsEnabled
                    else -> true
                }
            }
        }
        popupMenu.menu.findItem(R.id.action_delete)?.apply {
            isVisible = fragment.viewModelNewsFeed.canDeleteObservationPost
        }
        popupMenu.menu.findItem(R.id.action_unhide)?.apply {
            // Unhide needs the journey hidden-from-parent flag off and this observation marked
            // hidden.
            isVisible = fragment.viewModelNewsFeed.canEditObservation &&
                fragment.viewModelNewsFeed.journeyHiddenFromParentEnabled.not() &&
                fragment.newsFeedItemView.observationView.isHiddentFromParent
        }
    }
}
