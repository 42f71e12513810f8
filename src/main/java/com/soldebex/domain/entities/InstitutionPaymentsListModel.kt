package com.soldebex.domain.entities

/**
 * One page of institution payments. paginationMeta is set after mapping, from the response meta.
 */
data class InstitutionPaymentsListModel(
    val payments: List<InstitutionPaymentModel> = emptyList(),
    val totalAmount: Double = 0.0,
    var paginationMeta: PaginationMeta? = null
)
