/*
 * Translates between the remote RemoteMeta and the domain MetaModel in both directions, with
 * pagination handled by the injected pagination mapper. mapFrom builds through MetaModel.Builder
 * and replaces most absent remote fields with 0, false or an empty list. mapTo copies the domain
 * values back field by field with no defaults. Because of this, a round trip is not lossless: a
 * null observationsTotal comes back as 0.
 */
package eu.soldebex.data.common.source.remote.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.MetaModel
import com.soldebex.domain.entities.PaginationMeta

import eu.soldebex.data.entities.PaginationMetaRemote
import eu.soldebex.data.entities.RemoteMeta

class MetaRemoteModelMapper(
        private val paginationMapper: ModelMapper<PaginationMetaRemote, PaginationMeta>
) : ModelMapper<RemoteMeta, MetaModel> {

    override fun mapFrom(from: RemoteMeta): MetaModel {
        // Without remote pagination a default PaginationMeta() is used, so the builder never
        // receives null here.
        val paginationMeta = from.pagination?.mapFromWith(paginationMapper) ?: PaginationMeta()

        // shouldReplace is the only field passed through with no fallback; every other nullable
        // field gets a default.
        return MetaModel.Builder()
                .paginationMeta(paginationMeta)
                .totalFutureStatuses(from.totalFutureStatuses ?: 0)
                .observationsTotal(from.observationsTotal ?: 0)
                .assessmentsTotal(from.assessmentsTotal ?: 0)
                .excludedIDs(from.excludedIDs ?: emptyList())
                .hasMore(from.hasMore ?: false)
                .isArchive(from.isArchive ?: false)
                .isAuthorized(from.isAuthorized ?: false)
                .shouldReplace(from.shouldReplace)
                .totalDraftsCount(from.totalDraftsCount ?: 0)
                .postDraftsCount(from.postDraftsCount ?: 0)
                .observationDraftsCount(from.observationDraftsCount ?: 0)
                .nextPage(from.nextPage ?: false)
                .previousPage(from.previousPage ?: false)
                .repliedCount(from.repliedCount ?: 0)
                .notRepliedCount(from.notRepliedCount ?: 0)
                .build()
    }

    /**
     * Pagination goes back through the same paginationMapper, so its two directions must agree for
     * pagination data to survive a round trip.
     */
    override fun mapTo(to: MetaModel): RemoteMeta {
        return RemoteMeta(
                pagination = to.pagination.mapToWith(paginationMapper),
                totalFutureStatuses = to.totalFutureStatuses,
                observationsTotal = to.observationsTotal,
                assessmentsTotal = to.assessmentsTotal,
                hasMore = to.hasMore,
                isAuthorized = to.isAuthorized,
                isArchive = to.isArchive,
                excludedIDs = to.excludedIDs,
                shouldReplace = to.shouldReplace,
                totalDraftsCount = to.totalDraftsCount,
                postDraftsCount = to.postDraftsCount,
                observationDraftsCount = to.observationDraftsCount,
                nextPage = to.nextPage,
                previousPage = to.previousPage,
                repliedCount = to.repliedCount,
                notRepliedCount = to.notRepliedCount
        )
    }
}
