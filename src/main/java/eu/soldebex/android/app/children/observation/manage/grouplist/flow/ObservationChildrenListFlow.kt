/*
 * The navigation contract for the group children list: open a child's profile by id.
 */
package eu.soldebex.android.app.children.observation.manage.grouplist.flow

interface ObservationChildrenListFlow {
    fun openChildProfile(childId: String)
}
