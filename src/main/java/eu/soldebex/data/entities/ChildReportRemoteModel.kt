/*
 * Holds a child's report summary, categories and totals as Gson reads them from JSON.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class ChildReportRemoteModel(
  @SerializedName("id")
  val id: String?,
  @SerializedName(value = "name", alternate = ["full_name"])
  val name: String?,
  @SerializedName("avatar")
  val avatar: String?,
  @SerializedName("age_in_months")
  val ageInMonth: Int?,
  @SerializedName("categories")
  val categories: List<RemoteReportCategory>?,
  @SerializedName("age_range")
  val ageRange: AgeRangeRemote?,
  @SerializedName("observations_total")
  val observationTotal: Int? = 0,
  @SerializedName("assessments_total")
  val assessmentTotal: Int? = 0
)
