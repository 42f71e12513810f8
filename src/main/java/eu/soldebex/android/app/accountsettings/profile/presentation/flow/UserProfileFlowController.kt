/*
 * Shows the country picker dialog fragment, built with the given country id, on the activity's
 * support fragment manager under one fixed tag.
 */
package eu.soldebex.android.app.accountsettings.profile.presentation.flow

import eu.soldebex.android.app.accountsettings.profile.presentation.countries.SelectCountryDialogFragment
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity

class UserProfileFlowController(private val activity: BaseActivity) : UserProfileFlow {

    override fun openSelectCountryDilaog(selectedCountryId: String) {
        SelectCountryDialogFragment.newInstance(selectedCountryId)
            .show(activity.supportFragmentManager, "select_country_dialog")
    }
}
