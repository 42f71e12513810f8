/*
 * Pairs an answer option number with how many times it was chosen, and builds it either directly
 * or through a fluent builder.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

class SurveyIndividualClassSummaryAnswersModel(
    val optionNumber: Int = 0,
    val count: Int = 0
) {

    /**
     * Renders as an HTML fragment ending in a line break, e.g. option 2 with count 5 gives "<html>
     * 2. 5 <br/> </html>".
     */
    override fun toString(): String {
        return "<html> $optionNumber. $count <br/> </html>"
    }

    class Builder : IBuilder<SurveyIndividualClassSummaryAnswersModel> {

        private var optionNumber = 0
        private var count = 0

        fun optionNumber(optionNumber: Int) = apply { this.optionNumber = optionNumber }
        fun count(count: Int) = apply { this.count = count }

        override fun build() = SurveyIndividualClassSummaryAnswersModel(
            optionNumber = optionNumber,
            count = count
        )
    }
}
