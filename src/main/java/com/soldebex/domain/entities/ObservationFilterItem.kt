package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * One choice of an observation filter; key is sent to the server, value is shown.
 */
data class ObservationFilterItem(
    val key: String = "",
    val value: String = ""
) {

    class Builder : IBuilder<ObservationFilterItem> {
        private var key: String = ""
        private var value: String = ""

        fun key(key: String) = apply { this.key = key }
        fun value(value: String) = apply { this.value = value }

        override fun build() = ObservationFilterItem(key, value)
    }
}
