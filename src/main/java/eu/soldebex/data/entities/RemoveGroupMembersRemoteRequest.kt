/*
 * Gson request body listing the children and staff ids to remove from a group, with a builder
 * whose setters chain before build.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import eu.soldebex.core.domain.entities.IBuilder

data class RemoveGroupMembersRemoteRequest(@SerializedName("children_ids") val childrenIds: List<String>,
                                           @SerializedName("staff_ids") val staffIds: List<String>) {

    /**
     * Both lists start empty, so calling build() without any setter yields a request with two
     * empty lists. Each setter stores the given list reference and returns this builder through
     * apply.
     */
    class Builder : IBuilder<RemoveGroupMembersRemoteRequest> {
        private var childrenIds: List<String> = listOf()
        private var staffIds: List<String> = listOf()

        fun childrenIds(childrenIds: List<String>) = apply { this.childrenIds = childrenIds }
        fun staffIds(staffIds: List<String>) = apply { this.staffIds = staffIds }

        override fun build() = RemoveGroupMembersRemoteRequest(childrenIds, staffIds)
    }
}
