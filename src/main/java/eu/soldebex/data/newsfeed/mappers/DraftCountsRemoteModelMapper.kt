/*
 * Converts the institution's draft counts response into the domain counts and back.
 */
package eu.soldebex.data.newsfeed.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.DraftCountsBaseModel
import eu.soldebex.data.entities.InstitutionDraftCountsRemoteResponse

/**
 * Missing counts are 0.
 */
class DraftCountsRemoteModelMapper : ModelMapper<InstitutionDraftCountsRemoteResponse, DraftCountsBaseModel> {

    /**
     * The total is taken as given, not summed. For example, total null with posts 2 and
     * observations 3 gives total 0.
     */
    override fun mapFrom(from: InstitutionDraftCountsRemoteResponse): DraftCountsBaseModel =
        DraftCountsBaseModel(
            total = from.total ?: 0,
            postsCount = from.postsCount ?: 0,
            observationsCount = from.observationsCount ?: 0
        )

    /**
     * The arguments are positional, so their order must match the response constructor.
     */
    override fun mapTo(to: DraftCountsBaseModel): InstitutionDraftCountsRemoteResponse =
        InstitutionDraftCountsRemoteResponse(to.total, to.postsCount, to.observationsCount)
}
