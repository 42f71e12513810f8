/*
 * Loads the country list when start runs and keeps the user's pick in two fields: a bare id, which
 * can arrive before the list, and the Country object itself. When the load succeeds, the id is
 * matched against the list only if no Country was set directly, so setSelectedCountry wins over
 * setSelectedCountryById. notifyPublisherWithSelectedCountry hands whatever country is resolved at
 * that moment to the user state publisher.
 */
package eu.soldebex.android.app.accountsettings.profile.presentation.countries

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.accountsettings.IUserStatePublisher
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.Country
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.errors.PresentationError
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Lists the countries and hands the chosen one to the profile through the user state publisher.
 */
class SelectCountryViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadCountries: SingleUseCase<List<Country>>,
    private val userStatePublisher: IUserStatePublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    private val countriesLiveData = MutableLiveData<List<Country>>()
    private var selectedCountryId = ""
    private var selectedCountry: Country? = null

    override fun start(args: Map<String, Any>) {
        // The loading state stays on until one of the two callbacks below turns it off.
        setLoadingVisible(true)
        // The id is matched only inside this success callback, so an id set after the list has
        // loaded is never turned into a Country; only setSelectedCountry sets it then.
        subscribeSingle(loadCountries.getSingle(), onSuccess = { countries ->
            setLoadingVisible(false)
            if (selectedCountry == null) selectedCountry = countries.firstOrNull { it.id == selectedCountryId }
            countriesLiveData.postValue(countries)
        }, onError = {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), PresentationError.ERROR_TEXT)
        })
    }

    fun getCountriesLiveData(): LiveData<List<Country>> = countriesLiveData

    fun setSelectedCountryById(countryId: String) {
        selectedCountryId = countryId
    }

    /**
     * Setting the object directly also blocks the id lookup in start, since that lookup runs only
     * while selectedCountry is null.
     */
    fun setSelectedCountry(country: Country) {
        selectedCountry = country
        selectedCountryId = country.id
    }

    /**
     * Nothing is published while no country is chosen.
     */
    fun notifyPublisherWithSelectedCountry() {
        selectedCountry?.let { userStatePublisher.notifyCountrySelected(it) }
    }
}
