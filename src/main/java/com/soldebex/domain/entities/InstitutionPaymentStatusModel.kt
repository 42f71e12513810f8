package com.soldebex.domain.entities

/**
 * A payment status; key is the status code, name its display text.
 */
data class InstitutionPaymentStatusModel(
    val id: String = "",
    val key: String = "",
    val name: String = ""
)
