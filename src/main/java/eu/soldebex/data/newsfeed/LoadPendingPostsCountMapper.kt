/*
 * Emits the pending post count from an institution response; a missing data block or count yields
 * zero rather than an error.
 */
package eu.soldebex.data.newsfeed

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.InstitutionPendingPostsCountRemoteResponse
import io.reactivex.Single

internal object LoadPendingPostsCountMapper :
    (BaseResponse<InstitutionPendingPostsCountRemoteResponse>) -> Single<Int> by { response ->

        Single.just(response.data?.pendingCount ?: 0)
    }
