package com.soldebex.domain.entities

/**
 * A generated billing report of a child for the period fromDate - toDate, as a PDF at pdfLink.
 */
data class ChildTransactionReport(
    val generationDate: String = "",
    val fromDate: String = "",
    val toDate: String = "",
    val payerName: String? = null,
    val pdfLink: String = ""
)
