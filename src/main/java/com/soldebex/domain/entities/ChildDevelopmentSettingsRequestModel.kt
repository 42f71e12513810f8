/*
 * Pairs a setting id with its new boolean value. Builder defaults to an empty id and false, and
 * build passes both in constructor order.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class ChildDevelopmentSettingsRequestModel(
    val id: String = "",
    val value: Boolean = false
) {

    class Builder : IBuilder<ChildDevelopmentSettingsRequestModel> {
        private var id: String = ""
        private var value: Boolean = false

        fun id(id: String) = apply { this.id = id }
        fun value(value: Boolean) = apply { this.value = value }

        override fun build() = ChildDevelopmentSettingsRequestModel(id, value)
    }
}
