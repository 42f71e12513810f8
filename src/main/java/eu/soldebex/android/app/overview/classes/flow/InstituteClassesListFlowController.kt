/*
 * Turns taps on the dashboard's class and group lists into navigation. Four methods push a
 * fragment through the activity's navigationManager, which is nullable, so with no manager the
 * call does nothing. Group creation instead shows its fragment on the activity's
 * supportFragmentManager under the tag "create_group".
 */
package eu.soldebex.android.app.overview.classes.flow

import eu.soldebex.android.app.classes.create.CreateClassFragment
import eu.soldebex.android.app.classes.details.presentation.ClassOverviewFragment
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.employee.basic.profile.BasicEmployeeProfileFragment
import eu.soldebex.android.app.group.create.presentation.CreateGroupFragment
import eu.soldebex.android.app.group.overview.GroupOverviewFragment

/**
 * Opens the screens reached from the dashboard's lists of rooms and groups.
 */
class InstituteClassesListFlowController(private val activity: BaseActivity) {

    fun showClassesDetailsScreen(classId: String) {
        // Only the class overview is opened with an explicit tag,
        // ClassOverviewFragment.FRAGMENT_TAG; the other screens are opened without one.
        activity.navigationManager?.open(ClassOverviewFragment.newInstance(classId), tag = ClassOverviewFragment.FRAGMENT_TAG)
    }

    fun openStaffProfile(staffId: String) {
        activity.navigationManager?.open(BasicEmployeeProfileFragment.newInstance(staffId))
    }

    fun openCreateNewClass() {
        activity.navigationManager?.open(CreateClassFragment.newInstance())
    }

    fun openGroupOverview(groupId: String) {
        activity.navigationManager?.open(GroupOverviewFragment.newInstance(groupId))
    }

    fun openCreateGroup() {
        CreateGroupFragment.newInstance().show(activity.supportFragmentManager, "create_group")
    }
}
