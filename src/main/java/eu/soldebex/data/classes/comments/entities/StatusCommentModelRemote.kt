/*
 * Gson shape of one status entry from the server; every field is nullable, and closing_status
 * nests another entry of the same shape, so entries can form a chain.
 */
package eu.soldebex.data.classes.comments.entities

import com.google.gson.annotations.SerializedName

/**
 * The status mapper reads text, not name, as the display name, and stops following closingStatus
 * at the first null.
 */
data class StatusCommentModelRemote (
    @SerializedName("id") val id: Int?,
    @SerializedName("name") val name: String?,
    @SerializedName("text") val text: String?,
    @SerializedName("code") val code: String?,
    @SerializedName("extra") val extra: String?,
    @SerializedName("creator") val creator: String?,
    @SerializedName("comment") val comment: String?,
    @SerializedName("status_datetime") val statusDatetime: String?,
    @SerializedName("closing_status") val closingStatus: StatusCommentModelRemote?
)
