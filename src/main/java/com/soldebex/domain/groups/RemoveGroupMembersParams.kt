package com.soldebex.domain.groups

import com.soldebex.domain.base.v2.Params
import eu.soldebex.core.domain.entities.IBuilder

/**
 * Data class representing parameters for removing multiple members from a group.
 *
 * @property groupId The unique identifier of the group from which members should be removed.
 * @property childrenIds List of children IDs to be removed from the group.
 * @property staffIds List of staff IDs to be removed from the group.
 *
 * @see Params
 * @see IBuilder
 */
data class RemoveGroupMembersParams(
    val groupId: String,
    val childrenIds: List<String>,
    val staffIds: List<String>
) : Params {
    /**
     * Builder implementation for creating RemoveGroupMembersParams instances with a fluent interface.
     * Provides methods to set each parameter individually before building the final object.
     */
    class Builder : IBuilder<RemoveGroupMembersParams> {

        /**
         * An unset groupId builds as an empty string, not a failure; build() never checks that it
         * was set.
         */
        private var groupId: String = ""
        /**
         * Unset lists build as empty, so a params object may name no members at all.
         */
        private var childrenIds: List<String> = listOf()
        private var staffIds: List<String> = listOf()

        /**
         * Sets the group ID for the request.
         * @param groupId The unique identifier of the group to remove members from.
         * @return This Builder instance for method chaining.
         */
        fun groupId(groupId: String): Builder {
            // Each setter replaces the previous value, so calling it twice keeps only the last.
            this.groupId = groupId
            return this
        }

        /**
         * Sets the list of children IDs to be removed from the group.
         * @param childrenIds The list of children identifiers to be removed.
         * @return This Builder instance for method chaining.
         */
        fun childrenIds(childrenIds: List<String>): Builder {
            // The list is stored as passed, not copied, so a caller that later mutates a mutable
            // list changes what gets built.
            this.childrenIds = childrenIds
            return this
        }

        /**
         * Sets the list of staff IDs to be removed from the group.
         * @param staffIds The list of staff identifiers to be removed.
         * @return This Builder instance for method chaining.
         */
        fun staffIds(staffIds: List<String>): Builder {
            this.staffIds = staffIds
            return this
        }

        /**
         * Builds and returns a new RemoveGroupMembersParams instance with the configured parameters.
         * @return A new RemoveGroupMembersParams instance containing all the set parameters.
         */
        override fun build(): RemoveGroupMembersParams =
            RemoveGroupMembersParams(
                groupId = groupId,
                childrenIds = childrenIds,
                staffIds = staffIds
            )
    }
}
