/*
 * Holds a start and end time as Long values, made by the constructor or by a chainable Builder;
 * both default to -1 on either path, and nothing checks their order.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class OpeningHours(
    val startTime: Long = -1,
    val endTime: Long = -1
) {
    class Builder : IBuilder<OpeningHours> {
        private var startTime: Long = -1
        private var endTime: Long = -1
        fun startTime(startTime: Long) = apply { this.startTime = startTime }
        fun endTime(endTime: Long) = apply { this.endTime = endTime }
        override fun build() = OpeningHours(
            startTime = startTime,
            endTime = endTime
        )
    }
}
