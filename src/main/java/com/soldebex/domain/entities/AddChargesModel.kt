package com.soldebex.domain.entities

/**
 * A null pricingGroup means the general group; discounts holds discount ids.
 */
data class AddChargesModel(
    val pricingGroup: String? = null,
    val discounts: List<String> = listOf(),
    val chargesDayItems: List<ChargesDayItem> = listOf()
)
