/*
 * Copies id and name straight across between a Realm nationality row and the domain Nationality in
 * both directions, with no defaults.
 */
package eu.soldebex.data.nationality.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Nationality
import eu.soldebex.data.realm.entities.NationalityRealm

class NationalityRealmModelMapper : ModelMapper<NationalityRealm, Nationality> {

    override fun mapFrom(from: NationalityRealm): Nationality = Nationality(from.id, from.name)

    override fun mapTo(to: Nationality): NationalityRealm = NationalityRealm(to.id, to.name)
}
