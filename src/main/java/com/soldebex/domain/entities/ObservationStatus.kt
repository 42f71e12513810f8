/*
 * Holds a status as name, date and key strings, made by the constructor or by a chainable Builder;
 * date is kept as plain text, so nothing parses or checks it.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class ObservationStatus(
    val name: String = "",
    val date: String = "",
    val key: String = ""
) {
    /**
     * Constants for status values; nothing here enforces them.
     */
    object Type {
        const val OBSERVED = "observed"
        const val PUBLISHED = "published"
        const val PENDING_REVIEW = "pending_review"
        const val CHANGE_REQUESTED = "change_requested"
    }

    class Builder : IBuilder<ObservationStatus> {
        private var name: String = ""
        private var date: String = ""
        private var key: String = ""

        fun name(name: String) = apply { this.name = name }
        fun date(date: String) = apply { this.date = date }
        fun key(key: String) = apply { this.key = key }

        override fun build() = ObservationStatus(name, date, key)
    }
}
