/*
 * Holds seven values in a mutable data class, filled in through a nested builder whose setters
 * store values that build() passes to the constructor.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * All properties are var, so a built request can still be changed. Contact has no default, so
 * direct construction must pass it even when it is null.
 */
data class AddChildRequest(

    var instituteId: String = "",
    var classRoomId: String = "",
    var fullName: String = "",
    var startDate: Long = 0,
    var gender: String = "",
    var birthDate: Long = 0,
    var contact: Contact?
) {

    class Builder : IBuilder<AddChildRequest> {

        private var instituteId: String = ""
        private var classRoomId: String = ""
        private var fullName: String = ""
        private var startDate: Long = 0
        private var gender: String = ""
        private var birthDate: Long = 0
        /**
         * Contact stays null unless contact() is called, because the builder supplies the default
         * the constructor lacks.
         */
        private var contact: Contact? = null

        fun instituteId(instituteId: String) = apply { this.instituteId = instituteId }
        fun classRoomId(classRoomId: String) = apply { this.classRoomId = classRoomId }
        fun fullName(fullName: String) = apply { this.fullName = fullName }
        fun startDate(startDate: Long) = apply { this.startDate = startDate }
        fun gender(gender: String) = apply { this.gender = gender }
        fun birthDate(birthDate: Long) = apply { this.birthDate = birthDate }
        fun contact(contact: Contact?) = apply { this.contact = contact }

        /**
         * Arguments are positional; swapping startDate and birthDate, both Long, would still
         * compile.
         */
        override fun build() = AddChildRequest(
            instituteId, classRoomId, fullName, startDate, gender, birthDate, contact
        )
    }
}
