/*
 * Holds the mutable list of trip items sent as one report request.
 */
package com.soldebex.domain.entities

data class ReportTripRequest(
        val items: MutableList<ReportTripItem>)
