/*
 * Pairs a subcategory id with a Float score, both defaulting to an empty id and zero. The Builder
 * keeps the same defaults and passes both values to the data class constructor when build is
 * called.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class SubcategoryAverageScore(val subcategoryId: String = "",val score: Float = 0F) {
    class Builder : IBuilder<SubcategoryAverageScore> {

        private var subcategoryId = ""

        private var score = 0F

        fun subcategoryId(subcategoryId: String) = apply { this.subcategoryId = subcategoryId }

        fun score(score: Float) = apply { this.score = score }

        override fun build(): SubcategoryAverageScore = SubcategoryAverageScore(subcategoryId,score)
    }
}
