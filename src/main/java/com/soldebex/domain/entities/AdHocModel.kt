package com.soldebex.domain.entities

/**
 * paginationMeta is filled in after mapping, from the response meta.
 */
class AdHocModel(
    var adHocDayItems: MutableList<AdHocDayItem> = mutableListOf(),
    var paginationMeta: PaginationMeta? = null
)
