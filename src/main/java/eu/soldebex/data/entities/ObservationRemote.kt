/*
 * Gson model of one observation as listed in ObservationsResponse: observer and child names, body
 * text, categories, a list of statuses, creator, poster, children and an optional newsfeed item.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * createdBy and postedBy both use ObservationCreatorModelRemote here, unlike the details response,
 * which reads posted_by into ObservationPostedByModelRemote. Lists default to empty and nested
 * objects to null when keys are absent.
 */
class ObservationRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("type") val type: String? = "",
    @SerializedName("observer_name") val observerName: String? = "",
    @SerializedName("child_name") val childName: String? = "",
    @SerializedName("body") val body: String? = "",
    @SerializedName("original_body") val originalBody: String? = "",
    @SerializedName("categories") val categories: List<EYOCategoryRemote>? = emptyList(),
    @SerializedName("statuses") val statuses: List<ObservationStatusRemote>? = emptyList(),
    @SerializedName("created_by") val createdBy: ObservationCreatorModelRemote? = null,
    @SerializedName("posted_by") val postedBy: ObservationCreatorModelRemote? = null,
    @SerializedName("children") val children: List<ChildModelRemote>? = emptyList(),
    @SerializedName("newsfeed") val newsfeed: NewsFeedItemModelRemote? = null
)
