/*
 * Holds a filter as a key, a value and nested items, made by the constructor or by a chainable
 * Builder whose fields start at the same empty defaults.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class ObservationFilter(
    val key: String = "",
    val value: String = "",
    val items: List<ObservationFilterItem> = listOf()
) {
    /**
     * Constants for key; nothing here checks key against them.
     */
    object KEYS {
        const val TYPE = "type"
        const val STATUS = "observation_status"
    }

    class Builder : IBuilder<ObservationFilter> {
        private var key: String = ""
        private var value: String = ""
        private var items: List<ObservationFilterItem> = listOf()

        fun key(key: String) = apply { this.key = key }
        fun value(value: String) = apply { this.value = value }
        fun items(items: List<ObservationFilterItem>) = apply { this.items = items }

        override fun build() = ObservationFilter(key, value, items)

    }
}
