/*
 * Turns a remote EYO summary subcategory into the domain EYOSummerySubcategory, mapping its age
 * bands through the injected AgeBand mapper.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.AgeBand
import com.soldebex.domain.entities.EYOSummerySubcategory
import eu.soldebex.data.entities.AgeBandRemote
import eu.soldebex.data.entities.EYOSummerySubcategoryRemote

class EYOSummerySubcategoryRemoteModelMapper(private val ageBandModelMapper: ModelMapper<AgeBandRemote, AgeBand>)
    : ModelMapper<EYOSummerySubcategoryRemote, EYOSummerySubcategory>{


    /**
     * The text fields id, name and note become empty strings when null, but ageBands has no
     * fallback. A response without age bands therefore yields null rather than an empty list.
     */
    override fun mapFrom(from: EYOSummerySubcategoryRemote): EYOSummerySubcategory {

        return EYOSummerySubcategory.Builder()
                .id(from.id ?: "")
                .name(from.name ?: "")
                .ageBands(from.ageBands?.mapFromWith(ageBandModelMapper))
                .note(from.note ?: "")
                .build()
    }

    override fun mapTo(to: EYOSummerySubcategory): EYOSummerySubcategoryRemote {
        TODO("not implemented")
    }
}
