/*
 * Stores countries and their cities in Realm through the krealmextensions helpers, converting rows
 * to and from the domain models with the injected mappers. All Realm work sits inside fromCallable
 * or fromAction, so it runs on whichever thread subscribes.
 */
package eu.soldebex.data.countries

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.City
import com.soldebex.domain.entities.Country
import com.vicpin.krealmextensions.delete
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.queryAll
import com.vicpin.krealmextensions.save
import eu.soldebex.data.realm.entities.CityRealm
import eu.soldebex.data.realm.entities.CountryRealm
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Cities are stored as CityRealm rows tagged with the id of their country.
 */
class CountriesRealmDao(
    private val countryRealmModelMapper: ModelMapper<CountryRealm, Country>,
    private val cityRealmModelMapper: ModelMapper<CityRealm, City>
) : CountriesDao {

    override fun loadCountries(): Single<List<Country>> =
        Single.fromCallable { CountryRealm().queryAll().mapFromWith(countryRealmModelMapper) }

    override fun loadCountryCities(countryId: String): Single<List<City>> =
        Single.fromCallable { CityRealm().query { equalTo("countryId", countryId) }.mapFromWith(cityRealmModelMapper) }

    /**
     * Saving never clears first, so rows not in the list remain until deleteAllCountries is
     * called.
     */
    override fun saveCountries(countries: List<Country>): Completable =
        Completable.fromAction { countries.forEach { countryRealmModelMapper.mapTo(it).save() } }

    override fun saveCountryCities(countryId: String, cities: List<City>): Completable = Completable.fromAction {
        // The countryId is set on each row after mapping because the city mapper does not fill it.
        // Without it, loadCountryCities would not find these rows.
        cities.forEach { cityRealmModelMapper.mapTo(it).apply { this.countryId = countryId }.save() }
    }

    /**
     * Removes every country row. City rows stay and are removed per country with
     * deleteAllCountryCities.
     */
    override fun deleteAllCountries(): Completable = Completable.fromAction { CountryRealm().deleteAll() }

    /**
     * Removes only the cities tagged with this countryId.
     */
    override fun deleteAllCountryCities(countryId: String): Completable =
        Completable.fromAction { CityRealm().delete { equalTo("countryId", countryId) } }
}
