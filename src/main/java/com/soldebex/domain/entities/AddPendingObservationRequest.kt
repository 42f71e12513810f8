/*
 * Defines the JSON shape for adding an observation, with each property mapped by Gson's
 * @SerializedName to a snake_case key such as next_steps or children_ids.
 */
package com.soldebex.domain.entities

import com.google.gson.annotations.SerializedName

/**
 * Only isHiddenFromParents has no default, so every caller must pass it, even as null. Gson drops
 * null properties from its output unless null serialization is turned on. The lists default to
 * empty, isDraft to false and isCommentsEnabled to true.
 */
class AddPendingObservationRequest(
    @SerializedName(value = "body")
    val body: String? = null,
    @SerializedName(value = "date")
    val date: String? = null,
    @SerializedName(value = "next_steps")
    val nextSteps: String? = null,
    @SerializedName(value = "post_status")
    val postStatus: String? = null,
    @SerializedName(value = "eyo")
    val eyoList: List<EyoObservationRequestItem> = emptyList(),
    @SerializedName(value = "coel")
    val coelList: List<CoelObservationRequestItem> = emptyList(),
    @SerializedName(value = "attachments")
    val attachments: List<MediaModelRemote> = emptyList(),
    @SerializedName(value = "children_ids")
    val childrenIds: List<Int> = emptyList(),
    @SerializedName(value = "hidden_from_parents")
    val isHiddenFromParents: Boolean?,
    @SerializedName(value = "is_draft")
    var isDraft: Boolean? = false,
    @SerializedName(value = "send_draft_directly")
    val sendDraftDirectly: Boolean? = null,
    @SerializedName(value = "dm")
    val dmList: List<EyoObservationRequestItem> = emptyList(),
    @SerializedName(value = "bt5")
    val bt5List: List<EyoObservationRequestItem> = emptyList(),
    @SerializedName("is_comments_enabled")
    val isCommentsEnabled: Boolean = true
    )
