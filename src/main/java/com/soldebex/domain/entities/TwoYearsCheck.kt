/*
 * Gathers a check's date, presence flag, linked newsfeed, author and status. The nested Builder
 * fills them through chained calls, and build() passes all five by position.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * has tells whether the child has a two-year progress check; status is its observation status
 * (for example "published").
 */
data class TwoYearsCheck(
    val date: String = "",
    val has: Boolean = false,
    val newsfeed: ChildJourneyNewsfeed = ChildJourneyNewsfeed(),
    val twoYearsAuthor: TwoYearsAuthor = TwoYearsAuthor(),
    val status: String = ""
) {

    class Builder : IBuilder<TwoYearsCheck> {
        private var date: String = ""
        private var has: Boolean = false
        private var newsfeed: ChildJourneyNewsfeed = ChildJourneyNewsfeed()
        private var twoYearsAuthor: TwoYearsAuthor = TwoYearsAuthor()
        private var status: String = ""

        fun date(date: String) = apply { this.date = date }
        /**
         * The setter name differs from the field: hasTwoYears writes has, which stays false if it
         * is never called.
         */
        fun hasTwoYears(has: Boolean) = apply { this.has = has }
        /**
         * newsFeed, with a capital F, writes the newsfeed field.
         */
        fun newsFeed(newsfeed: ChildJourneyNewsfeed) = apply { this.newsfeed = newsfeed }
        fun twoYearsAuthor(twoYearsAuthor: TwoYearsAuthor) = apply { this.twoYearsAuthor = twoYearsAuthor }
        fun status(status: String) = apply { this.status = status }

        /**
         * The arguments are positional, so their order must match the constructor.
         */
        override fun build() = TwoYearsCheck(date, has, newsfeed, twoYearsAuthor, status)
    }
}
