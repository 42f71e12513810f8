/*
 * The status of one age band link, given by its link id.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ChildRefinedAssessmentAgeBandLinkRemote(
    @SerializedName("link_id") val linkId: String? = "",
    @SerializedName("status") val status: String? = ""
)
