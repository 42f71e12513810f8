/*
 * The development links with their history, plus a summary score and an age band score, both sent
 * as strings.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ChildDevelopmentLinksHistoryResponseRemote(
    @SerializedName("links") val links: List<ChildDevelopmentLinkRemoteItem>? = emptyList(),
    @SerializedName("summary_score") val summaryScore: String? = "",
    @SerializedName("age_band_score") val ageBandScore: String? = ""
)
