/*
 * Carries the newsfeed id from the response to an add or edit post call, read from the newsfeed_id
 * key; the id may be null.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import eu.soldebex.core.domain.entities.IBuilder

data class AddEditPostRemoteResult(@SerializedName("newsfeed_id") val newsfeedId: String? = "") {
    class Builder : IBuilder<AddEditPostRemoteResult> {
        private var newsfeedId: String? = ""

        fun newsfeedId(id: String?): Builder {
            newsfeedId = id
            return this
        }

        override fun build(): AddEditPostRemoteResult {
            TODO("not implemented")
        }
    }
}
