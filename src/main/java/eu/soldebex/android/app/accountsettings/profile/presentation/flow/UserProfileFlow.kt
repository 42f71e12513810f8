/*
 * Navigation from the user profile to the country picker dialog.
 */
package eu.soldebex.android.app.accountsettings.profile.presentation.flow

interface UserProfileFlow {

    fun openSelectCountryDilaog(selectedCountryId: String)
}
