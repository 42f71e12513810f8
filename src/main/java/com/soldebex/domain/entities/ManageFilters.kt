/*
 * Holds the four lists of filter options (types, statuses, authors and key workers) in an
 * immutable data class whose lists default to empty. The nested Builder keeps each list in a
 * private field, lets chained setters replace it, and hands all four to the constructor in
 * build(). Any list that is never set stays empty.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class ManageFilters
(
    val types: List<ObservationFilterItem> = emptyList(),
    val statuses: List<ObservationFilterItem> = emptyList(),
    val authors: List<ObservationAuthor> = emptyList(),
    val keyWorkers: List<User> = emptyList())
{

    class Builder : IBuilder<ManageFilters> {

        private var types: List<ObservationFilterItem> = emptyList()
        private var statuses: List<ObservationFilterItem> = emptyList()
        private var authors: List<ObservationAuthor> = emptyList()
        private var keyWorkers: List<User> = emptyList()

        fun types(types: List<ObservationFilterItem>) = apply { this.types = types }
        fun statuses(statuses: List<ObservationFilterItem>) = apply { this.statuses = statuses }
        fun authors(authors: List<ObservationAuthor>) = apply { this.authors = authors }
        fun keyWorkers(keyWorkers: List<User>) = apply { this.keyWorkers = keyWorkers }
        
        /**
         * Arguments are positional, so their order must match the constructor: types, statuses,
         * authors, keyWorkers.
         */
        override fun build(): ManageFilters = ManageFilters(types, statuses, authors, keyWorkers)
    }
}
