/*
 * Holds one report subcategory and a Builder that collects values through chained setters before
 * build() creates the instance. id and name are read-only after creation, while the other nine
 * properties can be changed. Any field left unset on the Builder takes a default that matches the
 * constructor's default, except ageBand, which the constructor requires.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * As a data class, equality, hashCode and copy() cover all eleven constructor properties, so
 * changing a var such as score after creation also changes equality and hash results.
 */
data class ReportSubcategory(
    val id: String = "",
    val name: String = "",
    var ageBand: AgeBand?,
    var selectedNumber: Int = 0,
    var note: String = "",

    var defaultAgeBandId: String = "",
    var abbreviation: String = "",
    var color: String = "",
    var progressStatus: String = "",
    var score: Float = 0f,
    var ageBands: List<AgeBand> = listOf()
) {

    /**
     * Each setter stores its argument and returns this same Builder through apply, so calls chain;
     * state stays after build(), so a second build() gives an equal instance.
     */
    class Builder : IBuilder<ReportSubcategory> {

        private var id: String = ""
        private var name: String = ""
        /**
         * Starts as null because the constructor gives ageBand no default, so an unset band
         * arrives as null.
         */
        private var ageBand: AgeBand? = null
        private var selectedNumber: Int = 0
        private var note: String = ""

        private var defaultAgeBandId: String = ""
        private var abbreviation: String = ""
        private var color: String = ""
        private var progressStatus: String = ""
        private var score: Float = 0f
        private var ageBands: List<AgeBand> = listOf()


        fun id(id: String) = this.apply { this.id = id }

        fun name(name: String) = this.apply { this.name = name }

        fun ageBand(ageBand: AgeBand?) = this.apply { this.ageBand = ageBand }

        fun selectedNumber(selectedNumber: Int) = this.apply { this.selectedNumber = selectedNumber }

        fun note(note: String) = this.apply { this.note = note }

        fun defaultAgeBandId(defaultAgeBandId: String) = this.apply { this.defaultAgeBandId = defaultAgeBandId }

        fun abbreviation(abbreviation: String) = this.apply { this.abbreviation = abbreviation }

        fun color(color: String) = this.apply { this.color = color }

        fun progressStatus(progressStatus: String) = this.apply { this.progressStatus = progressStatus }

        fun score(score: Float) = this.apply { this.score = score }

        fun ageBands(ageBands: List<AgeBand>) = this.apply { this.ageBands = ageBands }

        /**
         * Passes the stored ageBands list reference as is, without copying it.
         */
        override fun build() = ReportSubcategory(
            id = this.id,
            name = this.name,
            ageBand = this.ageBand,
            selectedNumber = this.selectedNumber,
            note = this.note,

            defaultAgeBandId = this.defaultAgeBandId,
            abbreviation = this.abbreviation,
            color = this.color,
            progressStatus = this.progressStatus,
            score = this.score,
            ageBands = this.ageBands,
        )
    }
}
