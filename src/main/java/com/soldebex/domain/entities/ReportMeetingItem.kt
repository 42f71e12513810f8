/*
 * One person's meeting report row. The constructor values are fixed, while isEnabled, isNow, time,
 * timeDisplay and serverTime are vars that can be changed on the instance. The Builder covers the
 * fixed values and timeDisplay only.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class ReportMeetingItem(
    val id: String = "",
    val onMeeting: Boolean = false,
    val type: String = "",
    val user: UserListItem? = null,
    val canReport: Boolean = true,
    var isEnabled: Boolean = true,
    var isNow: Boolean? = false,
    var time: Long = -1L,
    var timeDisplay: String? = "",
    var serverTime: String = ""
) {

    class Builder : IBuilder<ReportMeetingItem> {
        private var id: String = ""
        private var onMeeting: Boolean = false
        private var type: String = ""
        private var user: UserListItem? = null
        private var canReport: Boolean = true
        private var timeDisplay: String? = ""

        fun id(id: String) = apply { this.id = id }
        fun onMeeting(onMeeting: Boolean) = apply { this.onMeeting = onMeeting }
        fun type(type: String) = apply { this.type = type }
        fun user(user: UserListItem?) = apply { this.user = user }
        fun canReport(canReport: Boolean) = apply { this.canReport = canReport }
        fun timeDisplay(timeDisplay: String?) = apply { this.timeDisplay = timeDisplay }

        /**
         * The remaining vars keep their defaults here: isEnabled true, isNow false, time -1L and
         * serverTime empty. Any other value has to be assigned after build.
         */
        override fun build() = ReportMeetingItem(id = id, onMeeting = onMeeting, type = type, user = user, canReport = canReport, timeDisplay = timeDisplay)
    }
}
