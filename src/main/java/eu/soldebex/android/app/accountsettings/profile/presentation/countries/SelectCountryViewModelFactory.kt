/*
 * Builds SelectCountryViewModel instances for ViewModelProvider, passing on the application,
 * session, permission, string, country-loading and user-state publisher collaborators it was
 * given.
 */
package eu.soldebex.android.app.accountsettings.profile.presentation.countries

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.accountsettings.IUserStatePublisher
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.Country
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.core.domain.presentation.language.IStringProvider

class SelectCountryViewModelFactory(
	private val application: Application,
	private val sessionManager: ISessionManager,
	private val permissionsManager: IPermissionsManager,
	private val stringProvider: IStringProvider,
	private val loadCountries: SingleUseCase<List<Country>>,
	private val userStatePublisher: IUserStatePublisher
) : ViewModelProvider.Factory {
	/**
	 * A request for SelectCountryViewModel or any of its supertypes gets a new instance with the
	 * arguments in constructor order. Any other class throws IllegalArgumentException.
	 */
	override fun <T : ViewModel?> create(modelClass: Class<T>): T {
		if (modelClass.isAssignableFrom(SelectCountryViewModel::class.java)) {
			// The cast is unchecked because the result is built as SelectCountryViewModel and
			// returned as T.
			@Suppress("UNCHECKED_CAST")
			return SelectCountryViewModel(
				application,
				sessionManager,
				permissionsManager,
				stringProvider,
				loadCountries,
				userStatePublisher
			) as T
		}
		throw IllegalArgumentException("Unknown view model class")
	}
}
