package com.soldebex.domain.entities

/**
 * Invoice count and total amount for one invoice status (type).
 */
data class InstituteInvoicesStatsModel(
    val type: String = "",
    val name: String = "",
    val count: Int = 0,
    val amount: Double = 0.0
)
