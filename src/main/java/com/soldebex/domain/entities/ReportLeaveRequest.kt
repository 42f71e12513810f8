/*
 * Describes a leave report for lists of children and staff over a start and end time, with a note
 * and a leave type. The Builder fills the same seven values, and build passes them positionally.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class ReportLeaveRequest(
    val children: List<String> = emptyList(),
    val staff: List<String> = emptyList(),
    val startDate: Long = -1,
    val endDate: Long = -1,
    val note: String = "",
    val type: Type = Type.UNKNOWN,
    val forAllInstitutes: Boolean? = null
) {

    /**
     * UNKNOWN is the default type in both the constructor and the Builder when no type is set.
     */
    enum class Type { VACATION, SICK, HAS_CHILD_SICK, UNKNOWN }

    class Builder : IBuilder<ReportLeaveRequest> {
        private var children: List<String> = emptyList()
        private var staff: List<String> = emptyList()
        /**
         * Both dates default to -1 when they are not set.
         */
        private var startDate: Long = -1
        private var endDate: Long = -1
        private var note: String = ""
        private var type: Type = Type.UNKNOWN
        /**
         * Nullable, so the default of null stays distinct from an explicit true or false.
         */
        private var forAllInstitutes: Boolean? = null

        fun children(children: List<String>) = apply { this.children = children }
        fun staff(staff: List<String>) = apply { this.staff = staff }
        fun startDate(startDate: Long) = apply { this.startDate = startDate }
        fun endDate(endDate: Long) = apply { this.endDate = endDate }
        fun note(note: String) = apply { this.note = note }
        fun type(type: Type) = apply { this.type = type }
        fun forAllInstitutes(forAllInstitutes: Boolean?) = apply { this.forAllInstitutes = forAllInstitutes }

        override fun build() = ReportLeaveRequest(children, staff, startDate, endDate, note, type, forAllInstitutes)
    }
}
