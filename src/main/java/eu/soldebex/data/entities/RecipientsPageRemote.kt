/*
 * Wraps a page of recipients read from the JSON "data" key. Its Builder starts with an empty list,
 * so calling build() without data() yields an empty list rather than null.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

import eu.soldebex.core.domain.entities.IBuilder

data class RecipientsPageRemote(
    @SerializedName("data")
    val data: List<RecipientRemote>?
) {

    class Builder : IBuilder<RecipientsPageRemote> {

        private var data: List<RecipientRemote>? = emptyList()


        fun data(data: List<RecipientRemote>?) =
            apply { this.data = data }


        override fun build() = RecipientsPageRemote(data = data)
    }
}
