/*
 * Maps a city between the domain and view forms by copying id and name both ways, so nothing is
 * lost on a round trip.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.City

import eu.soldebex.android.app.entities.CityView

class CityViewModelMapper : ModelMapper<City, CityView> {

    override fun mapFrom(from: City): CityView = CityView(id = from.id, name = from.name)

    override fun mapTo(to: CityView): City = City(id = to.id, name = to.name)
}
