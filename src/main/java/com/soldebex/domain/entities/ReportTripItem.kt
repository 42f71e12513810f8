/*
 * One person's trip report row. The constructor values stay fixed, while isEnabled, isNow, time,
 * timeDisplay and serverTime are vars that may change afterwards. The Builder sets the fixed
 * values plus timeDisplay.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class ReportTripItem(
    val id: String = "",
    val onTrip: Boolean = false,
    val type: String = "",
    val user: UserListItem? = null,
    val canReport: Boolean = true,
    var isEnabled: Boolean = true,
    var isNow: Boolean? = false,
    var time: Long = -1L,
    var timeDisplay: String? = "",
    var serverTime: String = ""
) {

    class Builder : IBuilder<ReportTripItem> {
        private var id: String = ""
        private var onTrip: Boolean = false
        private var type: String = ""
        private var user: UserListItem? = null
        private var canReport: Boolean = true
        private var timeDisplay: String? = ""

        fun id(id: String) = apply { this.id = id }
        fun onTrip(onTrip: Boolean) = apply { this.onTrip = onTrip }
        fun type(type: String) = apply { this.type = type }
        fun user(user: UserListItem?) = apply { this.user = user }
        fun canReport(canReport: Boolean) = apply { this.canReport = canReport }
        fun timeDisplay(timeDisplay: String?) = apply { this.timeDisplay = timeDisplay }

        /**
         * Only named arguments are passed, so isEnabled stays true, isNow false, time -1L and
         * serverTime empty until they are assigned on the built item.
         */
        override fun build() = ReportTripItem(id = id, onTrip = onTrip, type = type, user = user, canReport = canReport, timeDisplay = timeDisplay)
    }
}
