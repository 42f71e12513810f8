/*
 * Post status code, plus the approver and rejecter details, each null when not present.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class NewsFeedStatusModelRemote(
    @SerializedName("code") val code: String? = "",
    @SerializedName("approved_by") val approvedBy: NewsFeedPostAssociatedActionInfo? = null,
    @SerializedName("rejected_by") val rejectedBy: NewsFeedPostAssociatedActionInfo? = null
)
