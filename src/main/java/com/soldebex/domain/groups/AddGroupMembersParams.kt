/*
 * Holds a group and the child and staff IDs to add to it, assembled through a fluent Builder.
 */
package com.soldebex.domain.groups

import com.soldebex.domain.base.v2.Params

import eu.soldebex.core.domain.entities.IBuilder

data class AddGroupMembersParams private constructor(
        val groupId: String = "",
        val childrenIds: List<String> = emptyList(),
        val staffIds: List<String> = emptyList()
) : Params {

    /**
     * Each setter stores its value and returns the same builder, so calls chain; any field left
     * unset stays empty.
     */
    class Builder : IBuilder<AddGroupMembersParams> {

        private var groupId: String = ""
        private var childrenIds: List<String> = emptyList()
        private var staffIds: List<String> = emptyList()

        fun groupId(groupId: String): Builder {
            this.groupId = groupId
            return this
        }

        fun childrenIds(childrenIds: List<String>): Builder {
            this.childrenIds = childrenIds
            return this
        }

        fun staffIds(staffIds: List<String>): Builder {
            this.staffIds = staffIds
            return this
        }

        /**
         * Copies the builder's current values, so build can be called repeatedly and yields equal
         * params each time.
         */
        override fun build(): AddGroupMembersParams {
            return AddGroupMembersParams(
                    groupId = groupId,
                    childrenIds = childrenIds,
                    staffIds = staffIds)
        }
    }
}
