/*
 * Converts a subcategory between its server and domain forms, including its age bands, which go
 * through the injected mapper.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.AgeBand
import com.soldebex.domain.entities.EYOSubcategory

import eu.soldebex.data.entities.AgeBandRemote
import eu.soldebex.data.entities.EYOSubcategoryRemote

class EYOSubcategoryRemoteModelMapper(private val ageBandModelMapper: ModelMapper<AgeBandRemote, AgeBand>)
    : ModelMapper<EYOSubcategoryRemote, EYOSubcategory> {

    /**
     * A null id or name becomes an empty string and a null age band list becomes an empty list, so
     * reading yields no nulls in these fields.
     */
    override fun mapFrom(from: EYOSubcategoryRemote): EYOSubcategory = EYOSubcategory(
        id = from.id ?: "",
        name = from.name ?: "",
        ageBands = from.ageBands?.mapFromWith(ageBandModelMapper) ?: emptyList()
    )

    /**
     * Writing copies id and name and maps the age bands back.
     */
    override fun mapTo(to: EYOSubcategory): EYOSubcategoryRemote = EYOSubcategoryRemote(
        id = to.id,
        name = to.name,
        ageBands = to.ageBands.mapToWith(ageBandModelMapper)
    )
}
