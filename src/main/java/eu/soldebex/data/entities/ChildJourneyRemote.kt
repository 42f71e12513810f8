/*
 * Describes one child journey entry as Gson reads it from JSON. It holds body and next-step texts
 * with their original forms, dates, a type, five category lists, attached media, its creator and
 * poster, the linked children, and flags for parent visibility and comments.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import com.soldebex.domain.entities.MediaModelRemote

/**
 * Every parameter has a default, so keys missing from the JSON keep these values, such as
 * isCommentsEnabled true and hideFromParent false. The eyo, elect, dm and bt5 lists share
 * EYOCategoryRemote while coel uses COELCategoryRemote. Media is read from "media" or
 * "attachments", and Gson keeps the last one present if both appear.
 */
class ChildJourneyRemote(

    @SerializedName("id")
    val id: String? = "",

    @SerializedName("body")
    val body: String? = "",

    @SerializedName("original_body")
    val originalBody: String? = "",

    @SerializedName("date_time_text")
    val dateTimeText: String? = "",

    @SerializedName("next_steps")
    val nextSteps: String? = "",

    @SerializedName("original_next_steps")
    val originalNextSteps: String? = "",

    @SerializedName("date")
    val date: String? = "",

    @SerializedName("type")
    val type: String? = "",

    @SerializedName("eyo")
    val eyoCategories: List<EYOCategoryRemote?>? = emptyList(),

    @SerializedName("elect")
    val electCategories: List<EYOCategoryRemote?>? = emptyList(),

    @SerializedName("coel")
    val coelCategories: List<COELCategoryRemote?>? = emptyList(),

    @SerializedName("dm")
    val dmCategories: List<EYOCategoryRemote?>? = emptyList(),

    @SerializedName("bt5")
    val bt5Categories: List<EYOCategoryRemote?>? = emptyList(),

    @SerializedName(value = "media", alternate = ["attachments"])
    val mediaList: List<MediaModelRemote?>? = emptyList(),

    @SerializedName("created_by")
    val creator: ObservationCreatorModelRemote? = ObservationCreatorModelRemote(),

    @SerializedName("posted_by")
    val postedBy: ObservationPostedByModelRemote? = ObservationPostedByModelRemote(),

    @SerializedName("children")
    val children: List<ClassChildRemote?>? = emptyList(),

    @SerializedName("hidden_from_parents")
    var hideFromParent: Boolean = false,

    @SerializedName("linked_goals")
    var linkedGoals: Int = 0,

    @SerializedName("is_comments_enabled")
    var isCommentsEnabled: Boolean? = true,

    @SerializedName("date_time")
    var dateTime: String? = "",

    )
