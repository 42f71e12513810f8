/*
 * Describes the request body that adds children and staff to a group, sent as two id lists under
 * children_ids and staff_ids.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import eu.soldebex.core.domain.entities.IBuilder

data class AddGroupMembersRemoteRequest(@SerializedName("children_ids") val childrenIds: List<String>,
                                        @SerializedName("staff_ids") val staffIds: List<String>) {
    class Builder : IBuilder<AddGroupMembersRemoteRequest> {
        private var childrenIds: List<String> = listOf()
        private var staffIds: List<String> = listOf()

        fun childrenIds(childrenIds: List<String>): Builder {
            this.childrenIds = childrenIds
            return this
        }

        fun staffIds(staffIds: List<String>): Builder {
            this.staffIds = staffIds
            return this
        }

        /**
         * A list that was never set stays empty, so a builder given only staffIds sends an empty
         * children_ids array rather than leaving it out.
         */
        override fun build(): AddGroupMembersRemoteRequest {
            return AddGroupMembersRemoteRequest(childrenIds, staffIds)
        }
    }
}
