/*
 * Holds one age band of a refined child assessment as Gson reads it from JSON.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class ChildRefinedAssessmentAgeBandRemote(
  @SerializedName("age_band_id")
  val ageBandId: String = "",
  @SerializedName("links")
  val links: List<ChildRefinedAssessmentAgeBandLinkRemote>,
  @SerializedName("status")
  val status: String? = null
)
