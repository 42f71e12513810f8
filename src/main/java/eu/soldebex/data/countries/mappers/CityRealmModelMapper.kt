/*
 * Copies a city's id and name between Realm and the domain. The country tag is set by the DAO, not
 * here.
 */
package eu.soldebex.data.countries.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.City
import eu.soldebex.data.realm.entities.CityRealm

class CityRealmModelMapper : ModelMapper<CityRealm, City> {

    override fun mapFrom(from: CityRealm): City = City(from.id, from.name)

    override fun mapTo(to: City): CityRealm = CityRealm(to.id, to.name)
}
