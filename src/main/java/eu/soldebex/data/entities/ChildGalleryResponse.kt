/*
 * Holds one page of gallery media as Gson reads it from a paginated JSON reply, with page position
 * and counts beside the media list.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName
import com.soldebex.domain.entities.MediaModelRemote

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor and Gson keeps these
 * defaults for missing keys; an explicit JSON null still becomes null.
 */
data class ChildGalleryResponse(
    @SerializedName("current_page") var currentPage: Int? = 0,
    @SerializedName("data") var mediaList: List<MediaModelRemote> = emptyList(),
    @SerializedName("from") var from: Int? = 0,
    @SerializedName("last_page") var lastPage: Int? = 0,
    @SerializedName("per_page") var perPage: Int? = 10,
    @SerializedName("prev_page_url") var prevPageUrl: String? = "",
    @SerializedName("to") var to: Int? = 0,
    @SerializedName("total") var total: Int? = 0,
)
