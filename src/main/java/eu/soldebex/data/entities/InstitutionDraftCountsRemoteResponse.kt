/*
 * Draft counts: a total, plus separate post and observation counts, each 0 when absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class InstitutionDraftCountsRemoteResponse(
    @SerializedName("total") val total: Int? = 0,
    @SerializedName("posts_count") val postsCount: Int? = 0,
    @SerializedName("observations_count") val observationsCount: Int? = 0
)
