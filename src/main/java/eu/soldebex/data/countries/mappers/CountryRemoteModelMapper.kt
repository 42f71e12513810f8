/*
 * Converts countries between the API shape and the domain entity; a missing id or name becomes an
 * empty string, and code keeps Country's default.
 */
package eu.soldebex.data.countries.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Country
import eu.soldebex.data.entities.CountryRemote

class CountryRemoteModelMapper : ModelMapper<CountryRemote, Country> {

    override fun mapFrom(from: CountryRemote): Country = Country(id = from.id.orEmpty(), name = from.name.orEmpty())

    override fun mapTo(to: Country): CountryRemote = CountryRemote(to.id, to.name)
}
