/*
 * Key and display-label pair for a time zone, both defaulting to empty strings, built directly or
 * through the builder.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class Timezone(
    val key: String = "",
    val value: String = ""
) {

    class Builder : IBuilder<Timezone> {

        private var key = ""
        private var value = ""
        fun key(key: String) = apply { this.key = key }
        fun value(value: String) = apply { this.value = value }

        override fun build() = Timezone(
            key = key,
            value = value
        )
    }

    /**
     * Fixed sample data: buildNormalTimezone returns the UTC entry, and buildList wraps that same
     * entry in a one-element list.
     */
    class TestBuilder {
        companion object {
            fun buildNormalTimezone(): Timezone = Timezone.Builder()
                .key("UTC")
                .value("(UTC -00:00) UTC")
                .build()

            fun buildList(): List<Timezone> = listOf(buildNormalTimezone())
        }
    }
}
