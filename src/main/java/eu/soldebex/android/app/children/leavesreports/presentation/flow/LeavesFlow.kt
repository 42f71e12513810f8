/*
 * Single navigation step of the leaves report: opening a leave's editing dialog.
 */
package eu.soldebex.android.app.children.leavesreports.presentation.flow

import eu.soldebex.android.app.entities.EditLeaveModelView

interface LeavesFlow {

    fun showEditLeaveDialog(editLeaveModelView: EditLeaveModelView)
}
