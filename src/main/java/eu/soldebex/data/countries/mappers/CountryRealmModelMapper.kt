package eu.soldebex.data.countries.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Country
import eu.soldebex.data.realm.entities.CountryRealm

/**
 * The cities are not part of the row; CountriesRealmDao keeps them per country as CityRealm rows.
 */
class CountryRealmModelMapper : ModelMapper<CountryRealm, Country> {

    override fun mapFrom(from: CountryRealm): Country = Country(from.id, from.name, from.code)

    override fun mapTo(to: Country): CountryRealm = CountryRealm(to.id, to.name, to.code)
}
