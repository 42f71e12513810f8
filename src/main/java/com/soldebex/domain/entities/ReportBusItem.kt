/*
 * One person's bus report row. The constructor values are read-only, while isEnabled, isNow, time,
 * timeDisplay and serverTime are vars that can change after creation. The Builder covers only the
 * read-only values plus timeDisplay.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class ReportBusItem(
    val id: String = "",
    val onBus: Boolean = false,
    val type: String = "",
    val user: UserListItem? = null,
    val canReport: Boolean = true,
    var isEnabled: Boolean = true,
    var isNow: Boolean? = false,
    var time: Long = -1L,
    var timeDisplay: String? = "",
    var serverTime: String = ""
) {

    class Builder : IBuilder<ReportBusItem> {
        private var id: String = ""
        private var onBus: Boolean = false
        private var type: String = ""
        private var user: UserListItem? = null
        private var canReport: Boolean = true
        private var timeDisplay: String? = ""

        fun id(id: String) = apply { this.id = id }
        fun onBus(onBus: Boolean) = apply { this.onBus = onBus }
        fun type(type: String) = apply { this.type = type }
        fun user(user: UserListItem?) = apply { this.user = user }
        fun canReport(canReport: Boolean) = apply { this.canReport = canReport }
        fun timeDisplay(timeDisplay: String?) = apply { this.timeDisplay = timeDisplay }

        /**
         * Named arguments leave isEnabled true, isNow false, time -1 and serverTime empty. Any
         * other value for these has to be assigned on the built item.
         */
        override fun build() = ReportBusItem(id = id, onBus = onBus, type = type, user = user, canReport = canReport, timeDisplay = timeDisplay)
    }
}
