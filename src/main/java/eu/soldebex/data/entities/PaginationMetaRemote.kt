/*
 * Gson data class for pagination metadata. Every field defaults to null rather than zero, so
 * callers can tell a missing value from an actual zero.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class PaginationMetaRemote(
    @SerializedName("current_page")
    val currentPage: Int? = null,
    @SerializedName("per_page")
    val perPage: Int? = null,
    @SerializedName("total")
    val total: Int? = null,
    @SerializedName("total_pages")
    val totalPages: Int? = null,
    @SerializedName("count")
    val count: Int? = null
)
