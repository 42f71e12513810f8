/*
 * Implements the leaves flow with a dialog fragment. The dialog is shown on the given fragment's
 * child fragment manager, so it is tied to that fragment rather than to the activity.
 */
package eu.soldebex.android.app.children.leavesreports.presentation.flow

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.entities.EditLeaveModelView
import eu.soldebex.android.app.status.leave.sick.EditLeaveDialogFragment

/**
 * Opens the leave editing dialog of a child's leave over the given fragment.
 */
class LeavesFlowController(
    private val activity: BaseActivity,
    private val fragment: BaseFragment
) : LeavesFlow {

    /**
     * The tag "edit_leave_fragment" identifies the dialog within that child fragment manager.
     */
    override fun showEditLeaveDialog(editLeaveModelView: EditLeaveModelView) {
        EditLeaveDialogFragment.newInstance(editLeaveModelView)
            .show(fragment.childFragmentManager, "edit_leave_fragment")
    }
}
