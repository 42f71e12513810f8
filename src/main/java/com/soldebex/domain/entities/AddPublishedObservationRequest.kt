package com.soldebex.domain.entities

import com.google.gson.annotations.SerializedName

/**
 * The SerializedName values are the Gson JSON keys; renaming a property is safe, but changing a
 * key changes the payload. Kotlin defaults only apply when the constructor is called from code,
 * not when Gson creates the object.
 */
class AddPublishedObservationRequest(
    @SerializedName("body") val body: String? = null,
    @SerializedName("date") val date: String? = null,
    @SerializedName("next_steps") val next_steps: String? = null,
    @SerializedName("eyo") val eyoList: List<EyoObservationRequestItem?>? = listOf(),
    @SerializedName("coel") val coelList: List<CoelObservationRequestItem?>? = listOf(),
    @SerializedName("attachments") val attachments: List<MediaModelRemote>? = listOf(),
    @SerializedName("children_ids") val childrenIds: List<Int?>? = listOf(),
    @SerializedName("hidden_from_parents") val hideFromParent: Boolean?,
    @SerializedName("is_draft") var isDraft: Boolean? = false,
    @SerializedName("send_draft_directly") var sendDraftDirectly: Boolean? = null,
    @SerializedName("dm") val dmList: List<EyoObservationRequestItem?>? = listOf(),
    @SerializedName("bt5") val bt5List: List<EyoObservationRequestItem?>? = listOf(),
    @SerializedName("is_comments_enabled") val isCommentsEnabled: Boolean = true
)
