/*
 * Describes one staff search request, with a builder that lets callers set only the fields they
 * need.
 */
package com.soldebex.domain.staff

import com.soldebex.domain.base.v2.Params

import eu.soldebex.core.domain.entities.IBuilder

data class SearchStaffParams(
        val query: String,
        val page: Int,
        val excludedGroupId: String,
        val registrationStatus: String
) : Params {
    /**
     * Each setter returns the builder itself through apply, so calls chain; for example,
     * Builder().query("math").page(2).build() gives page 2 with an empty excluded group and status
     * "all".
     */
    class Builder : IBuilder<SearchStaffParams> {
        /**
         * These starting values match the fallbacks SearchStaff uses when it receives no params.
         */
        private var query: String = ""
        private var page: Int = 1
        private var excludedGroupId: String = ""
        private var registrationStatus: String = "all"

        fun query(query: String) = apply {
            this.query = query
        }

        /**
         * No range check is made, so a zero or negative page is stored unchanged.
         */
        fun page(page: Int) = apply {
            this.page = page
        }

        fun excludedGroupId(groupId: String) = apply {
            this.excludedGroupId = groupId
        }

        fun registrationStatus(registrationStatus: String) = apply {
            this.registrationStatus = registrationStatus
        }

        override fun build(): SearchStaffParams {
            return SearchStaffParams(
                    query = query,
                    page = page,
                    excludedGroupId = excludedGroupId,
                    registrationStatus = registrationStatus
            )
        }
    }
}
