/*
 * Copies the five values of a remote institute development summary straight into
 * InstituteDevelopmentSummery, with no defaults or conversion.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.InstituteDevelopmentSummery
import eu.soldebex.data.entities.InstituteDevelopmentSummeryRemote

class InstituteDevelopmentSummeryMapper : ModelMapper<InstituteDevelopmentSummeryRemote, InstituteDevelopmentSummery> {

    override fun mapFrom(from: InstituteDevelopmentSummeryRemote): InstituteDevelopmentSummery {

        // The constructor is called positionally, so this argument order (withOutObservations,
        // ahead, behind, onTrack, withObservations) must match the parameter order of
        // InstituteDevelopmentSummery.
        return InstituteDevelopmentSummery(from.withOutObservations, from.ahead, from.behind, from.onTrack, from.withObservations)
    }

    override fun mapTo(to: InstituteDevelopmentSummery): InstituteDevelopmentSummeryRemote {
        TODO("not implemented")
    }
}
