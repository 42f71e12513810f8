/*
 * Paged notification list: current and last page, item range, page size, totals, and the items
 * under data. The paging fields default to null, so a response without paging keys leaves them
 * null while data stays empty.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class NotificationItemHeader(
    @SerializedName("current_page") val currentPage: Int? = null,
    @SerializedName("first_page_url") val firstPageUrl: String? = null,
    @SerializedName("from") val from: Int? = null,
    @SerializedName("last_page") val lastPage: Int? = null,
    @SerializedName("path") val path: String? = null,
    @SerializedName("per_page") val perPage: Int? = null,
    @SerializedName("to") val to: Int? = null,
    @SerializedName("total") val total: Int? = null,
    @SerializedName("count") val count: Int? = null,
    @SerializedName("data") val data: List<NotificationItemData>? = emptyList()
)
