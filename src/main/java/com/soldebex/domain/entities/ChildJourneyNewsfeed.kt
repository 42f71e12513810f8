/*
 * Identifies a journey newsfeed entry by its id. Builder sets that id, and build returns the
 * entry, with an empty id if none was set.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class ChildJourneyNewsfeed(
    val id: String = ""
) {

    class Builder : IBuilder<ChildJourneyNewsfeed> {
        private var id: String = ""

        fun id(id: String) = apply { this.id = id }

        override fun build() = ChildJourneyNewsfeed(id)
    }
}
