/*
 * Fetches status data for an institute and status code through StatusesApi and
 * BaseRemoteDataSource.callSingle, then maps each item with the injected mapper.
 */
package eu.soldebex.data.overview

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.StatusData
import com.soldebex.domain.overview.StatusDataDataSource

import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.StatusDataRemote

import io.reactivex.Single

class StatusDataRemoteDataSource(
    private val statusesApi: StatusesApi,
    private val statusDataModelMapper: UniModelMapper<StatusDataRemote, StatusData>
) : BaseRemoteDataSource(), StatusDataDataSource {

    /**
     * A null data field gives an empty list, so a missing payload and an empty one look the same
     * to callers.
     */
    override fun loadInstituteStatusData(instituteId: String, statusCode: String): Single<List<StatusData>> =
        callSingle(statusesApi.getInstituteStatusData(instituteId, statusCode))
            .map { it.data?.mapFromWith(statusDataModelMapper) ?: emptyList() }

    // Nothing is cached on this side.
    override fun invalidateCache() = Unit
}
