package com.soldebex.domain.entities

/**
 * One page of institution invoices with the per-status statistics. paginationMeta is set after
 * mapping, from the response meta.
 */
data class InstitutionInvoicesModel(
    val invoicesList: List<InstituteInvoiceModel> = emptyList(),
    val invoicesStatsList: List<InstituteInvoicesStatsModel> = emptyList(),
    val totalAmount: Double = 0.0,
    var paginationMeta: PaginationMeta? = null
)
