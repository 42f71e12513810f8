/*
 * Fetches staff through StaffApi and turns the responses into domain InstituteStaff lists. Each
 * request is passed through callSingle from BaseRemoteDataSource. Search results also carry paging
 * metadata, converted by the injected meta mapper.
 */
package eu.soldebex.data.staff

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.InstituteStaff
import com.soldebex.domain.entities.MetaModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.staff.StaffDataSource

import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.RemoteMeta
import eu.soldebex.data.staff.entities.InstituteStaffRemote

import io.reactivex.Single

class StaffRemoteDataSource(
    private val staffApi: StaffApi,
    private val metaModelMapper: UniModelMapper<RemoteMeta, MetaModel>
) : BaseRemoteDataSource(), StaffDataSource {

    /**
     * A null data list yields an empty list; each entry keeps only its id and full name.
     */
    override fun loadInstituteStaff(instituteId: String): Single<List<InstituteStaff>> =
        callSingle(staffApi.getInstituteStaff(instituteId)).map { it.data.orEmpty().map { staff -> staff.toInstituteStaff() } }

    override fun searchStaff(
        instituteId: String,
        query: String,
        page: Int,
        excludedGroupId: String,
        registrationStatus: String
    ): Single<PagedList<InstituteStaff>> =
        callSingle(staffApi.searchStaff(instituteId, query, page, excludedGroupId, registrationStatus)).map {
            // When the response has no meta, the page gets a default MetaModel instead of failing.
            PagedList.Builder<InstituteStaff>()
                .data(it.data.orEmpty().map { staff -> staff.toInstituteStaff() })
                .paginationMeta(it.meta?.mapFromWith(metaModelMapper) ?: MetaModel())
                .build()
        }

    /**
     * A null id or full name becomes an empty string.
     */
    private fun InstituteStaffRemote.toInstituteStaff() = InstituteStaff(id.orEmpty(), fullName.orEmpty())
}
