/*
 * Contract for fetching the dashboard status list of one institute by its id.
 */
package com.soldebex.domain.overview

import com.soldebex.domain.base.BaseDataSource
import com.soldebex.domain.entities.Status

import io.reactivex.Single

interface StatusDataSource : BaseDataSource {
    fun loadDashboadStatus(instituteId: String): Single<List<Status>>
}
