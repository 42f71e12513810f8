/*
 * Holds the children-search inputs and a fluent builder that fills them; each setter stores its
 * value and returns the same builder so calls chain, and build copies the fields into a new params
 * object.
 */
package com.soldebex.domain.children.search

import com.soldebex.domain.base.v2.Params

import eu.soldebex.core.domain.entities.IBuilder

/**
 * classRoomId is the only mutable, nullable field; the builder has no setter for it, so it stays
 * null unless assigned after build, and SearchChildren then sends an empty string.
 */
data class SearchChildrenParams(val query: String,
                                val page: Int,
                                val excludedGroupId: String,
                                val registrationStatus: String,
                                var classRoomId: String? = null)
    : Params {

    class Builder : IBuilder<SearchChildrenParams> {

        private var query = ""
        private var page = 1
        private var excludedGroupId = ""
        private var registrationStatus = "all"

        fun query(query: String): Builder {
            this.query = query
            return this
        }

        fun page(page: Int): Builder {
            this.page = page
            return this
        }

        fun excludedGroupId(groupId: String): Builder {
            this.excludedGroupId = groupId
            return this
        }

        fun registrationStatus(registrationStatus: String): Builder {
            this.registrationStatus = registrationStatus
            return this
        }

        override fun build(): SearchChildrenParams = SearchChildrenParams(
                query = this.query,
                page = this.page,
                excludedGroupId = this.excludedGroupId,
                registrationStatus = this.registrationStatus
        )
    }
}
