/*
 * Pairs a display name with a date pattern string. It can be created through the defaulted
 * constructor, a chaining builder, or a test helper that supplies a 24-hour pattern.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class DateFormat(
    val name: String = "",
    val format: String = ""
) {
    class Builder : IBuilder<DateFormat> {

        private var name: String = ""
        private var format: String = ""

        fun name(name: String) = apply { this.name = name }
        fun format(format: String) = apply { this.format = format }

        override fun build(): DateFormat {
            return DateFormat(name, format)
        }
    }

    class TestBuilder {

        companion object {

            /**
             * Returns a fresh sample instance on each call, for use in tests.
             */
            fun buildTimeFormat(): DateFormat {
                return DateFormat.Builder()
                    .name("24 hours format")
                    .format("HH")
                    .build()
            }
        }
    }

    /**
     * Only the name is returned, so anything rendering this object as text shows the name, not the
     * pattern.
     */
    override fun toString() = name
}
