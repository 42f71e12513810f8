/*
 * Defines a program record of id, name and description, with a chaining builder that starts every
 * field as an empty string.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class CurriculumProgram(val id: String, val name: String, val description: String) {
    class Builder : IBuilder<CurriculumProgram> {

        private var id: String = ""
        private var name: String = ""
        private var description: String = ""

        fun id(id: String) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun description(description: String) = apply { this.description = description }

        /**
         * Fields that were never set stay empty strings instead of making the build fail.
         */
        override fun build(): CurriculumProgram = CurriculumProgram(id, name, description)
    }
}
