/*
 * Holds an attendance time frame as from/to text, a parent flag and a type string; its chainable
 * Builder starts from the same empty defaults as the constructor and passes all four values to it
 * in build().
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class ChildAttendanceTimeFrameModel(
    var from: String = "",
    var to: String = "",
    var isParent: Boolean = false,
    var type: String = ""
) {
    class Builder : IBuilder<ChildAttendanceTimeFrameModel> {
        private var from = ""
        private var to = ""
        private var isParent = false
        private var type = ""

        fun from(from: String) = apply { this.from = from }
        fun to(to: String) = apply { this.to = to }
        fun isParent(isParent: Boolean) = apply { this.isParent = isParent }
        fun type(type: String) = apply { this.type = type }

        override fun build() = ChildAttendanceTimeFrameModel(from, to, isParent, type)
    }
}
