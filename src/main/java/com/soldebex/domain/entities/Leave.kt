/*
 * Holds a leave type and a day count, with a Builder that sets both and a TestBuilder that returns
 * one vacation entry and one sick entry.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * A count of leave days of one type, "vacation" or "sick".
 */
data class Leave(
    val type: String = "",
    val value: Int = 0
) {

    class Builder : IBuilder<Leave> {
        private var type: String = ""
        private var value: Int = 0

        fun type(type: String) = apply { this.type = type }
        fun value(value: Int) = apply { this.value = value }

        /**
         * If a field is not set, the type is empty and the value is 0.
         */
        override fun build() = Leave(type, value)
    }

    class TestBuilder {
        companion object {
            fun buildList() = listOf(Leave("vacation", 3), Leave("sick", 1))
        }
    }
}
