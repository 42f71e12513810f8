/*
 * Holds the display values of one reports table cell, nearly all as strings plus a link count. The
 * nested builder gathers the same values through chained setters that each return the builder via
 * apply. build() then passes them positionally to the constructor, so any value left unset keeps
 * the builder default.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class ReportsTableCellData(
    var id: String,
    var progress: String = "",
    var month: String = "",
    var score: String = "",
    var progressStatus: String = "",
    var color: String = "#FFFFFFFF",
    var ageBandId: String ="",
    var selectedLinks: Int = 0,
    var percentage: String = "") {
    class Builder: IBuilder<ReportsTableCellData> {

        private var selectedLinks: Int = 0
        /**
         * Empty by default, though the constructor itself demands an id.
         */
        private var id: String = ""
        private var progress: String = ""
        private var month: String = ""
        private var score: String = ""
        private var progressStatus: String = ""
        private var color: String = "#FFFFFFFF"
        private var ageBandId: String = ""
        /**
         * build() passes this into the constructor's percentage parameter.
         */
        private var scorePercentage: String = ""


        fun scorePercentage(scorePercentage: String) = apply {
            this.scorePercentage = scorePercentage
        }

        fun selectedLinks(selectedLinks: Int) = apply {
            this.selectedLinks = selectedLinks
        }

        fun id(id: String) = apply { this.id = id }

        fun progress(progress: String) = apply { this.progress = progress }

        fun score(score: String) = apply { this.score = score }

        fun month(month: String) = apply { this.month = month }

        fun progressStatus(progressStatus: String) = apply { this.progressStatus = progressStatus }

        fun color(color: String) = apply { this.color = color }

        fun ageBandId(ageBandId: String) = apply { this.ageBandId = ageBandId }

        /**
         * Arguments are positional and mostly Strings, so their order must match the
         * constructor's.
         */
        override fun build() = ReportsTableCellData(id, progress, month, score, progressStatus, color, ageBandId, selectedLinks, scorePercentage)

    }
}
