/*
 * Maps a tool's numeric id to a new instance of that tool's fragment and opens it through the
 * activity's navigation manager with the ADD open method. The id table must agree with the ids the
 * tools data carries, and an unmatched id opens nothing.
 */
package eu.soldebex.android.app.main.tools

import eu.soldebex.android.app.activities.view.list.presentation.ActivitiesListFragment
import eu.soldebex.android.app.children.observation.manage.presentation.ManageObservationsFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.documents.presentation.DocumentsFragment
import eu.soldebex.android.app.entities.ToolView
import eu.soldebex.android.app.holiday.list.presentation.HolidaysListFragment
import eu.soldebex.android.app.inspirations.presentation.InspirationsLibraryFragment
import eu.soldebex.android.app.lists.presentation.ListsFragment
import eu.soldebex.android.app.roles.base.presentation.RolesFragment
import eu.soldebex.android.app.surveys.list.container.SurveyListContainerFragment

/**
 * Tool ids as ToolsLocalDataSource numbers them: 1 holiday feedback, 2 documents, 5 inspirations,
 * 6 surveys, 7 lists, 8 roles, 4 activities, 3 child development (its observation records).
 */
class ToolsFlowController(private val activity: BaseActivity) : ToolsFlow {

    override fun openTool(tool: ToolView) {
        // Each id builds a fresh fragment; any id outside 1 to 8 returns before navigation.
        val fragment = when (tool.id) {
            1 -> HolidaysListFragment.newInstance()
            2 -> DocumentsFragment.newInstance()
            3 -> ManageObservationsFragment.newInstance()
            4 -> ActivitiesListFragment.newInstance()
            5 -> InspirationsLibraryFragment.newInstance()
            6 -> SurveyListContainerFragment()
            7 -> ListsFragment.newInstance()
            8 -> RolesFragment.newInstance()
            else -> return
        }
        // If navigationManager is null, the ?. call skips opening and the tap has no effect.
        activity.navigationManager?.open(fragment, openMethod = NavigationManager.OpenMethod.ADD)
    }
}
