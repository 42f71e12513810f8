/*
 * Fetches the dashboard statuses for an institute through StatusesApi and
 * BaseRemoteDataSource.callSingle, then maps each one with the injected mapper.
 */
package eu.soldebex.data.overview

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.Status
import com.soldebex.domain.overview.StatusDataSource

import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.StatusRemote

import io.reactivex.Single

class StatusRemoteDataSource(
    private val statusesApi: StatusesApi,
    private val statusModelMapper: UniModelMapper<StatusRemote, Status>
) : BaseRemoteDataSource(), StatusDataSource {

    /**
     * The list sits two levels deep. Either data or statuses being null yields an empty list.
     */
    override fun loadDashboadStatus(instituteId: String): Single<List<Status>> =
        callSingle(statusesApi.getInstituteStatus(instituteId))
            .map { it.data?.statuses?.mapFromWith(statusModelMapper) ?: emptyList() }

    // Nothing is cached on this side.
    override fun invalidateCache() = Unit
}
