/*
 * Holds a child's toilet or diaper entry as three strings, with a chaining Builder whose build()
 * copies its current values into a new instance.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class ReportToiletDiaperItem(
    val childId: String,
    val status: String,
    val type: String
) {
    /**
     * The constructor has no defaults, so any setter not called leaves that field as an empty
     * string.
     */
    class Builder : IBuilder<ReportToiletDiaperItem> {

        private var childId: String = ""
        private var status: String = ""
        private var type: String = ""

        fun childId(childId: String) = apply { this.childId = childId }

        fun status(status: String) = apply { this.status = status }

        fun type(type: String) = apply { this.type = type }

        override fun build() = ReportToiletDiaperItem(
            childId = this.childId,
            status = this.status,
            type = this.type,
        )
    }
}
