/*
 * Carries out OptionsFlow on a BaseActivity: it either opens the screen for a chosen option or
 * shows the access warning dialog.
 */
package eu.soldebex.android.app.options.flow

import com.soldebex.domain.options.OptionId

import eu.soldebex.android.app.billing.transactions.presentation.BillingTransactionsFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.institutions.options.presentation.InstituteOptionsFragment
import eu.soldebex.android.app.main.presentation.UserAccessWarningDialogFragment
import eu.soldebex.android.app.options.presentation.OptionView

class OptionsFlowController(private val activity: BaseActivity) : OptionsFlow {

    override fun openOption(option: OptionView) {
        // Only the two ids below lead anywhere; any other option id is ignored. Nothing opens
        // either when the activity has no navigation manager.
        when (option.id) {
            OptionId.BILLING_TRANSACTIONS -> activity.navigationManager?.open(
                BillingTransactionsFragment.newInstance(), openMethod = NavigationManager.OpenMethod.ADD
            )
            OptionId.INSTITUTE_OPTIONS -> activity.navigationManager?.open(
                InstituteOptionsFragment.newInstance(), openMethod = NavigationManager.OpenMethod.ADD
            )
        }
    }

    override fun showAccessWarning() {
        // Each call shows a new dialog under the tag user_access_warning, even if one is already
        // open.
        UserAccessWarningDialogFragment.newInstance().show(activity.supportFragmentManager, "user_access_warning")
    }
}
