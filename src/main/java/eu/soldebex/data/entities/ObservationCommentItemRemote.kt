/*
 * Gson model of one comment on an observation, nesting the commenting user and a status made of a
 * type and a name.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * When its key is absent, user defaults to an empty ObservationCommentUser while status defaults
 * to null, so only status needs a null check in that case.
 */
class ObservationCommentItemRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("type") val type: String? = "",
    @SerializedName("status") val status: CommentStatusRemote? = null,
    @SerializedName("user") val user: ObservationCommentUser = ObservationCommentUser(),
    @SerializedName("body") val body: String? = "",
    @SerializedName("date_time") val dateTime: String? = "",
    @SerializedName("date_time_text") val dateTimeText: String? = ""
) {

    /**
     * Status of a comment as a type string plus a name, both empty by default.
     */
    class CommentStatusRemote(@SerializedName("type") val type: String? = "",
                              @SerializedName("name") val name: String? = "")
}
