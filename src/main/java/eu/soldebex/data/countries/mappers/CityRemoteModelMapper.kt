/*
 * Converts cities by name only. A City read from the API keeps its default id, and a missing name
 * becomes "".
 */
package eu.soldebex.data.countries.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.City
import eu.soldebex.data.entities.CityRemote

class CityRemoteModelMapper : ModelMapper<CityRemote, City> {

    override fun mapFrom(from: CityRemote): City = City(name = from.name.orEmpty())

    override fun mapTo(to: City): CityRemote = CityRemote(to.name)
}
