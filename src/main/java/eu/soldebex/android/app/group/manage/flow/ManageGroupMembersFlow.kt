/*
 * Navigation for the group members screen; going back is its only step.
 */
package eu.soldebex.android.app.group.manage.flow

interface ManageGroupMembersFlow {

    fun goBack()
}
