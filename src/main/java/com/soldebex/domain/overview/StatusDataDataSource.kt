/*
 * Contract for fetching an institute's status data entries for a single status code, as one RxJava
 * Single.
 */
package com.soldebex.domain.overview

import com.soldebex.domain.base.BaseDataSource
import com.soldebex.domain.entities.StatusData

import io.reactivex.Single

interface StatusDataDataSource : BaseDataSource {
    fun loadInstituteStatusData(instituteId: String, statusCode: String): Single<List<StatusData>>
}
