/*
 * The request body that holds a comment for rejecting a news feed post. Gson writes the property
 * under the JSON key comment, and the Builder sets it.
 */
package com.soldebex.domain.entities

import com.google.gson.annotations.SerializedName
import eu.soldebex.core.domain.entities.IBuilder

data class RejectNewsFeedPostRemoteModel(
    @SerializedName("comment") val comment: String = ""
) {

    class Builder : IBuilder<RejectNewsFeedPostRemoteModel> {
        private var comment: String = ""

        fun comment(comment: String) = apply { this.comment = comment }

        override fun build() = RejectNewsFeedPostRemoteModel(comment)
    }
}
