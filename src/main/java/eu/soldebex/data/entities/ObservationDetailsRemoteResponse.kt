/*
 * Gson model of a full observation: its body and next steps in both edited and original form, the
 * people who created and posted it, the children involved, five category lists read from the eyo,
 * elect, coel, dm and bt5 keys, attachments and comment settings. Nested lists default to empty
 * and the two people to null when their keys are absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import com.soldebex.domain.entities.MediaModelRemote

/**
 * Four category lists share EYOCategoryRemote while coel uses COELCategoryRemote. hideFromParent
 * is the only non-null type here, and isCommentsEnabled defaults to true, so a missing key leaves
 * comments enabled.
 */
class ObservationDetailsRemoteResponse(
    @SerializedName("id") val id: String? = "",
    @SerializedName("type") val type: String? = "",
    @SerializedName("status") val status: String? = "",
    @SerializedName("date") val date: String? = "",
    @SerializedName("body") val body: String? = "",
    @SerializedName("original_body") val originalBody: String? = "",
    @SerializedName("next_steps") val nextSteps: String? = "",
    @SerializedName("original_next_steps") val originalNextSteps: String? = "",
    @SerializedName("posted_by") val postedByUser: ObservationPostedByModelRemote? = null,
    @SerializedName("created_by") val createdByUser: ObservationCreatorModelRemote? = null,
    @SerializedName("children") val children: List<InstituteChildRemote>? = emptyList(),
    @SerializedName("eyo") val eyoCategories: List<EYOCategoryRemote>? = emptyList(),
    @SerializedName("elect") val electCategories: List<EYOCategoryRemote>? = emptyList(),
    @SerializedName("coel") val coelCategoies: List<COELCategoryRemote>? = emptyList(),
    @SerializedName("dm") val dmCategories: List<EYOCategoryRemote>? = emptyList(),
    @SerializedName("bt5") val bt5Categories: List<EYOCategoryRemote>? = emptyList(),
    @SerializedName("attachments") val attachments: List<MediaModelRemote>? = emptyList(),
    @SerializedName("comments_count") val commentsCount: Int? = 0,
    @SerializedName("hidden_from_parents") val hideFromParent: Boolean = false,
    @SerializedName("is_comments_enabled") val isCommentsEnabled: Boolean? = true
)
