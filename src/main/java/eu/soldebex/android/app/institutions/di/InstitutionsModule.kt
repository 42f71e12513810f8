/*
 * Registers two singleton data sources and a factory that turns an activity into its
 * InstituteOptionsViewModel. On each call the factory builds a fresh
 * InstituteOptionsViewModel.Factory with new use case objects, resolving most arguments by type
 * and two by tag. It then asks the activity's ViewModelProvider, which creates the view model only
 * once per activity.
 */
package eu.soldebex.android.app.institutions.di

import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.countries.LoadCountryCities
import com.soldebex.domain.entities.Country
import com.soldebex.domain.institutions.InstituteOptionsDataSource
import com.soldebex.domain.institutions.LoadDateFormats
import com.soldebex.domain.institutions.LoadInstituteOptions
import com.soldebex.domain.institutions.LoadTimeFormats
import com.soldebex.domain.institutions.LoadWeekStarts
import com.soldebex.domain.institutions.UpdateInstituteOptions
import com.soldebex.domain.timezones.LoadTimezones
import com.soldebex.domain.timezones.TimezonesDataSource

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.institutions.options.presentation.InstituteOptionsViewMapper
import eu.soldebex.android.app.institutions.options.presentation.InstituteOptionsViewModel

import eu.soldebex.data.institutions.options.InstituteOptionsRemoteDataSource
import eu.soldebex.data.timezones.TimezonesAPi
import eu.soldebex.data.timezones.TimezonesRemoteDataSource
import eu.soldebex.data.timezones.TimezonesRemoteModelMapper

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

import retrofit2.Retrofit

/**
 * The institute options screen (shared by the fragments of one activity) and the lists it picks from. The countries
 * come from the account settings module.
 */
val institutionsModule = Kodein.Module(name = "institutionsModule") {
    bind<InstituteOptionsDataSource>() with singleton { InstituteOptionsRemoteDataSource(instance()) }
    // The Retrofit instance from the container generates the TimezonesAPi implementation once,
    // since this binding is a singleton.
    bind<TimezonesDataSource>() with singleton {
        TimezonesRemoteDataSource(instance<Retrofit>().create(TimezonesAPi::class.java), TimezonesRemoteModelMapper())
    }
    bind<InstituteOptionsViewModel>() with factory { activity: BaseActivity ->
        val factory = InstituteOptionsViewModel.Factory(
            instance(), instance(), instance(), instance(),
            instance<SingleUseCase<List<Country>>>("loadCountriesUseCase"),
            LoadCountryCities(instance(), instance(), instance()),
            LoadTimezones(instance(), instance(), instance()),
            LoadDateFormats(instance(), instance(), instance()),
            LoadTimeFormats(instance(), instance(), instance()),
            LoadWeekStarts(instance(), instance(), instance()),
            LoadInstituteOptions(instance(), instance(), instance()),
            UpdateInstituteOptions(instance(), instance(), instance(), instance()),
            instance("uploadPhotoUseCase"),
            instance(), instance(), instance(), instance(),
            InstituteOptionsViewMapper()
        )
        // After the first call the stored view model is returned and the newly built factory goes
        // unused.
        ViewModelProvider(activity, factory).get(InstituteOptionsViewModel::class.java)
    }
}
