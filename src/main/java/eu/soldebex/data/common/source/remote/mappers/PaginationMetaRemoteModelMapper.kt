/*
 * Converts paging info between the API and the domain PaginationMeta, field by field.
 */
package eu.soldebex.data.common.source.remote.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.PaginationMeta

import eu.soldebex.data.entities.PaginationMetaRemote

/**
 * Missing values take PaginationMeta's defaults (first page, nothing counted).
 */
class PaginationMetaRemoteModelMapper : ModelMapper<PaginationMetaRemote, PaginationMeta> {

    /**
     * Each field is defaulted on its own. For example, a meta with only total = 40 reads as page
     * 1, perPage 0, totalPages 0, total 40, count 0.
     */
    override fun mapFrom(from: PaginationMetaRemote): PaginationMeta {
        return PaginationMeta.Builder()
            .currenPage(from.currentPage ?: 1)
            .perPage(from.perPage ?: 0)
            .total(from.total ?: 0)
            .totalPages(from.totalPages ?: 0)
            .count(from.count ?: 0)
            .build()
    }

    /**
     * Every field is copied back unchanged.
     */
    override fun mapTo(to: PaginationMeta): PaginationMetaRemote {
        return PaginationMetaRemote(
            currentPage = to.currentPage,
            perPage = to.perPage,
            total = to.total,
            totalPages = to.totalPages,
            count = to.count
        )
    }
}
