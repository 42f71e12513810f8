package eu.soldebex.android.app.classessettings.flow

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.overview.presentation.OverviewFragment

class EditClassesFlowController(private val activity: BaseActivity) : EditClassesFlow {

    /**
     * After a class is deleted its screens are gone, so the dashboard becomes the root again.
     */
    override fun showInstiuteOverView() {
        activity.navigationManager?.openAsRoot(OverviewFragment.newInstance())
    }

    override fun popCurrentScreen() {
        activity.supportFragmentManager.popBackStack()
    }
}
