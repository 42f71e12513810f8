/*
 * Wraps a list of ReportBusItem entries into a single request value.
 */
package com.soldebex.domain.entities

data class ReportBusRequest(val items: List<ReportBusItem>)
