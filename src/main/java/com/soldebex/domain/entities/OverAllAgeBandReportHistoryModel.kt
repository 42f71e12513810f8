/*
 * Holds one history row for the age band report, with a Builder whose setters fill its four
 * strings before build passes them in order.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * One observation in a sub-area's history: the age band text and the strength title and colour.
 */
data class OverAllAgeBandReportHistoryModel(
    val observationDate: String = "",
    val ageBandValue: String = "",
    val strength: String = "",
    val strengthColor: String = ""
) {

    class Builder : IBuilder<OverAllAgeBandReportHistoryModel> {
        private var observationDate: String = ""
        /**
         * The builder calls this field ageBand, and build passes it by position into the model's
         * ageBandValue.
         */
        private var ageBand: String = ""
        private var strength: String = ""
        private var strengthColor: String = ""

        fun observationDate(observationDate: String) = apply { this.observationDate = observationDate }
        fun ageBand(ageBand: String) = apply { this.ageBand = ageBand }
        fun strength(strength: String) = apply { this.strength = strength }
        fun strengthColor(strengthColor: String) = apply { this.strengthColor = strengthColor }

        /**
         * The arguments are positional, so swapping two String parameters in the data class would
         * silently swap their values here.
         */
        override fun build() = OverAllAgeBandReportHistoryModel(observationDate, ageBand, strength, strengthColor)
    }
}
