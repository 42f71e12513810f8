/*
 * Holds the metadata block of a remote response for Gson to fill from JSON: pagination, several
 * totals and counts, paging and access flags, and a list of excluded ids. All properties are
 * immutable vals, so a changed value needs a new instance, for example through copy.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * The wire key comes from each SerializedName, not from the property name, so "total" fills
 * totalDraftsCount. Only shouldReplace is non-nullable, and among the flags only hasMore defaults
 * to true.
 */
data class RemoteMeta(
    @SerializedName("pagination")
    val pagination: PaginationMetaRemote? = null,
    @SerializedName("total_future_statuses")
    val totalFutureStatuses: Int? = 0,
    @SerializedName("observations_total")
    val observationsTotal: Int? = 0,
    @SerializedName("assessments_total")
    val assessmentsTotal: Int? = 0,
    @SerializedName("has_more")
    val hasMore: Boolean? = true,
    @SerializedName("is_authorized")
    val isAuthorized: Boolean? = false,
    @SerializedName("is_archive")
    val isArchive: Boolean? = false,
    @SerializedName("excluded_ids")
    val excludedIDs: List<String>? = emptyList(),
    @SerializedName("should_replace")
    val shouldReplace: Boolean = false,
    @SerializedName("last_index")
    val lastIndex: Int? = null,
    @SerializedName("total")
    val totalDraftsCount: Int? = null,
    @SerializedName("posts_count")
    val postDraftsCount: Int? = null,
    @SerializedName("observations_count")
    val observationDraftsCount: Int? = null,
    @SerializedName("next_page")
    val nextPage: Boolean? = false,
    @SerializedName("previous_page")
    val previousPage: Boolean? = false,
    @SerializedName("replied_count")
    val repliedCount: Int? = 0,
    @SerializedName("not_replied_count")
    val notRepliedCount: Int? = 0
)
