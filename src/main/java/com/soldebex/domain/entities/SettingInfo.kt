/*
 * Describes a setting's profile: name, avatar, address, phone, opening hours and weekend days. The
 * Builder gathers the seven values, and build passes them positionally in constructor order.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class SettingInfo(
    val id: String = "",
    val name: String = "",
    val avatar: String = "",
    val address: String = "",
    val phone: String = "",
    val openingHours: List<SettingOpeningHour> = emptyList(),
    val weekends: List<String> = emptyList()
) {

    class Builder : IBuilder<SettingInfo> {
        private var id: String = ""
        private var name: String = ""
        private var avatar: String = ""
        private var address: String = ""
        private var phone: String = ""
        private var openingHours: List<SettingOpeningHour> = emptyList()
        /**
         * weekends is a separate list of strings from each SettingOpeningHour's isWeekend flag,
         * and nothing here keeps the two in step.
         */
        private var weekends: List<String> = emptyList()

        fun id(id: String) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun avatar(avatar: String) = apply { this.avatar = avatar }
        fun address(address: String) = apply { this.address = address }
        fun phone(phone: String) = apply { this.phone = phone }
        fun openingHours(openingHours: List<SettingOpeningHour>) = apply { this.openingHours = openingHours }
        fun weekends(weekends: List<String>) = apply { this.weekends = weekends }

        /**
         * The order must match the constructor: id, name, avatar, address, phone, openingHours,
         * weekends.
         */
        override fun build() = SettingInfo(id, name, avatar, address, phone, openingHours, weekends)
    }
}
