package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * Builder-made instances default ageInMonth and both totals to zero and strings to empty.
 */
data class ChildReportModel(
    var id: String,
    var name: String,
    var avatar: String,
    var ageInMonth: Int,
    var categories: List<ReportCategory>,
    val ageRange: AgeRange,
    val observationTotal: Int = 0,
    val assessmentTotal: Int = 0
) {
    /**
     * Only the Builder supplies defaults for id, name, avatar, ageInMonth, categories and
     * ageRange; the constructor requires them.
     */
    class Builder : IBuilder<ChildReportModel> {
        private var ageInMonth: Int = 0

        private var assessmentTotal: Int = 0

        private var observationTotal: Int = 0
        private var id: String = ""
        private var name: String = ""
        private var avatar: String = ""
        private var categories: List<ReportCategory> = emptyList()
        /**
         * A fresh AgeRange is created per Builder, so separate builders never share this default.
         */
        private var ageRange: AgeRange = AgeRange()

        /**
         * bridge for setting id
         * @param id id
         * @return builder
         */
        fun id(id: String): Builder {
            this.id = id
            return this
        }

        /**
         * bridge for setting name
         * @param name name
         * @return builder
         */
        fun name(name: String): Builder {
            this.name = name
            return this
        }

        /**
         * bridge for setting avatar
         * @param avatar avatar
         * @return builder
         */
        fun avatar(avatar: String): Builder {
            this.avatar = avatar
            return this
        }

        /**
         * bridge for setting ageInMonth
         * @param ageInMonth ageInMonth
         * @return builder
         */
        fun ageInMonth(ageInMonth: Int): Builder {
            this.ageInMonth = ageInMonth
            return this
        }

        /**
         * bridge for setting categories
         * @param categories categories
         * @return builder
         */
        fun categories(categories: List<ReportCategory>): Builder {
            this.categories = categories
            return this
        }

        /**
         * bridge for setting ageRange
         * @param ageRange ageRange
         * @return builder
         */
        fun ageRange(ageRange: AgeRange): Builder {
            this.ageRange = ageRange
            return this
        }

        /**
         * bridge for setting observationTotal
         * @param observationTotal observationTotal
         * @return builder
         */
        fun observationTotal(observationTotal: Int): Builder {
            this.observationTotal = observationTotal
            return this
        }

        /**
         * bridge for setting assessmentTotal
         * @param assessmentTotal assessmentTotal
         * @return builder
         */
        fun assessmentTotal(assessmentTotal: Int): Builder {
            this.assessmentTotal = assessmentTotal
            return this
        }

        /**
         * builds ChildReportModel object with provided data.
         * @return ChildReportModel
         */
        override fun build(): ChildReportModel {
            // Arguments are positional; observationTotal and assessmentTotal are both Int, so
            // swapping them would still compile but mix up the totals.
            return ChildReportModel(id, name, avatar, ageInMonth, categories, ageRange, observationTotal, assessmentTotal)
        }
    }
}
