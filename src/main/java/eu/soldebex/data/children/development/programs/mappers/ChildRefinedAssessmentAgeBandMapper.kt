/*
 * Converts an age band and its links between the domain and remote shapes, field by field in both
 * directions. Unlike most mappers here, mapFrom takes the domain object and mapTo produces it.
 */
package eu.soldebex.data.children.development.programs.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ChildRefinedAssessmentAgeBand
import com.soldebex.domain.entities.ChildRefinedAssessmentAgeBandLink
import eu.soldebex.data.entities.ChildRefinedAssessmentAgeBandLinkRemote
import eu.soldebex.data.entities.ChildRefinedAssessmentAgeBandRemote

/**
 * Declared domain-to-remote, the way ChildAssessmentSubCategoryMapper takes it.
 */
class ChildRefinedAssessmentAgeBandMapper :
    ModelMapper<ChildRefinedAssessmentAgeBand, ChildRefinedAssessmentAgeBandRemote> {

    /**
     * Each link is rebuilt as a remote link with the same id and status, while ageBandId and
     * status pass through unchanged.
     */
    override fun mapFrom(from: ChildRefinedAssessmentAgeBand): ChildRefinedAssessmentAgeBandRemote =
        ChildRefinedAssessmentAgeBandRemote(
            ageBandId = from.ageBandId,
            links = from.links.map { ChildRefinedAssessmentAgeBandLinkRemote(linkId = it.linkId, status = it.status) },
            status = from.status
        )

    /**
     * Null link ids or statuses from the remote side become empty strings, so every domain link
     * has both values.
     */
    override fun mapTo(to: ChildRefinedAssessmentAgeBandRemote): ChildRefinedAssessmentAgeBand =
        ChildRefinedAssessmentAgeBand(
            ageBandId = to.ageBandId,
            links = to.links.map { ChildRefinedAssessmentAgeBandLink(linkId = it.linkId.orEmpty(), status = it.status.orEmpty()) },
            status = to.status
        )
}
