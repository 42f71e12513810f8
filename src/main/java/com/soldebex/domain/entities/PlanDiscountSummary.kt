package com.soldebex.domain.entities

/**
 * The discounts taken off a summary, one line each, and their sum (negative).
 */
class PlanDiscountSummary(
    val items: List<InvoiceSummaryItem> = emptyList(),
    val total: Double = 0.0
)
