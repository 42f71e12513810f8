/*
 * Converts the API nationality to the domain form, where a null id or name becomes an empty
 * string. The reverse copies both fields unchanged.
 */
package eu.soldebex.data.nationality.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.Nationality
import eu.soldebex.data.entities.NationalityRemote

class NationalityRemoteModelMapper : ModelMapper<NationalityRemote, Nationality> {

    override fun mapFrom(from: NationalityRemote): Nationality = Nationality(from.id.orEmpty(), from.name.orEmpty())

    override fun mapTo(to: Nationality): NationalityRemote = NationalityRemote(to.id, to.name)
}
