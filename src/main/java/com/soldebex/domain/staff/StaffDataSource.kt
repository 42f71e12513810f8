/*
 * Declares a full staff list load and a paged, filtered staff search, both for one institute.
 */
package com.soldebex.domain.staff

import com.soldebex.domain.entities.InstituteStaff
import com.soldebex.domain.entities.PagedList
import io.reactivex.Single

interface StaffDataSource {

    fun loadInstituteStaff(instituteId: String): Single<List<InstituteStaff>>

    /**
     * Every filter is a non-null String, so callers must pass a value for each one.
     */
    fun searchStaff(
        instituteId: String,
        query: String,
        page: Int,
        excludedGroupId: String,
        registrationStatus: String
    ): Single<PagedList<InstituteStaff>>
}
