package com.soldebex.domain.entities

import com.google.gson.annotations.SerializedName

/**
 * Uses the same JSON keys as AddPublishedObservationRequest, with COEL items in the HDLH form.
 */
class AddHDLHPublishedObservationRequest(
    @SerializedName("body") val description: String? = null,
    @SerializedName("date") val date: String? = null,
    @SerializedName("next_steps") val observationNextSteps: String? = null,
    @SerializedName("eyo") val eyoItemList: List<EyoObservationRequestItem> = listOf(),
    @SerializedName("coel") val coelItemList: List<HDLHCoelObservationRequestItem> = listOf(),
    @SerializedName("attachments") val attachModelRemoteList: List<MediaModelRemote> = listOf(),
    @SerializedName("children_ids") val childrenIds: List<Int> = listOf(),
    @SerializedName("hidden_from_parents") val hideFromParent: Boolean?
)
