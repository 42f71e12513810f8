/*
 * Holds the group id and search text that pick which group members are loaded, plus a Builder that
 * sets them one call at a time.
 */
package com.soldebex.domain.groups

import com.soldebex.domain.base.v2.Params

import eu.soldebex.core.domain.entities.IBuilder

/**
 * Class attributes to filter the list of members
 *
 */

data class LoadGroupMembersParams constructor(
    val groupId: String,
    val query: String
) : Params {


    class Builder : IBuilder<LoadGroupMembersParams> {

        /**
         * Both fields start empty, so calling build() without any setter gives an empty group id
         * and an empty query.
         */
        private var groupId: String = ""
        private var query: String = ""

        fun groupId(groupId: String): Builder {
            this.groupId = groupId
            return this
        }

        fun query(query: String): Builder {
            this.query = query
            return this
        }

        override fun build(): LoadGroupMembersParams {
            return LoadGroupMembersParams(groupId, query)
        }
    }

}
