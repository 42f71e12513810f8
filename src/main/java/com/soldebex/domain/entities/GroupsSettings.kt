/*
 * A group's status, visibility and other setting lists, built through a fluent builder; unlike
 * ClassSettings, it is not Parcelable.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class GroupsSettings(
    val statuses: List<SettingStatus> = emptyList(),
    val canSee: List<SettingStatus> = emptyList(),
    val others: List<SettingStatus> = emptyList()
) {

    class Builder : IBuilder<GroupsSettings> {
        private var statuses: List<SettingStatus> = emptyList()
        private var canSee: List<SettingStatus> = emptyList()
        private var others: List<SettingStatus> = emptyList()

        /**
         * Each setter stores its list and returns the builder through apply; any list left unset
         * stays empty.
         */
        fun statuses(statuses: List<SettingStatus>) = apply { this.statuses = statuses }
        fun canSee(canSee: List<SettingStatus>) = apply { this.canSee = canSee }
        fun others(others: List<SettingStatus>) = apply { this.others = others }

        /**
         * Arguments are passed by position in constructor order.
         */
        override fun build() = GroupsSettings(statuses, canSee, others)
    }
}
