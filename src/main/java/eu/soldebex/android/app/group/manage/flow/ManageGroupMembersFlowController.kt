package eu.soldebex.android.app.group.manage.flow

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity

/**
 * The activity may be missing (the fragment passes a nullable one); then going back does nothing.
 */
class ManageGroupMembersFlowController(private val activity: BaseActivity?) : ManageGroupMembersFlow {

    override fun goBack() {
        activity?.let { it.navigationManager?.navigateBackStack(it) }
    }
}
