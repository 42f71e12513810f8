/*
 * Paged conversation media: both page values default to 1, and the "data" key fills
 * monthlyMediaDocs.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import com.soldebex.domain.entities.MediaModelRemote

/**
 * One page of a conversation's media or documents, grouped by month.
 */
class ConversationMediaDocsResponse(
    @SerializedName("current_page") val currentPage: Int? = 1,
    @SerializedName("total_pages") val totalPages: Int? = 1,
    @SerializedName("data") val monthlyMediaDocs: List<MonthlyMediaDocs>? = emptyList()
) {
    /**
     * One month's group: the month's date string and the media items in it, each a
     * MediaModelRemote.
     */
    class MonthlyMediaDocs(
        @SerializedName("date") val date: String? = "",
        @SerializedName("media") val media: List<MediaModelRemote>? = emptyList()
    )
}
