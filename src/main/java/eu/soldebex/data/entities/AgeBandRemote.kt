/*
 * Holds one age band as read from JSON; every field is nullable, so code reading it must handle
 * null even though each has a non-null default.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class AgeBandRemote(@SerializedName("id") val id: String? = "",
                    @SerializedName("text") val text: String? = "",
                    @SerializedName("min") val min: Int? = 0,
                    @SerializedName("max") val max: Int? = 0,
                    @SerializedName("description") val description: String? = "",
                    @SerializedName("strength") val strength: EYOStrengthRemote? = EYOStrengthRemote(),
                    @SerializedName(value = "links", alternate = ["groups"]) val links: List<ProgramGroupLinkRemote>? = listOf(),
                    @SerializedName("score_percentage") val scorePercentage: String? = "",
                    @SerializedName("has_examples") val hasExamples: Boolean? = false,
                    @SerializedName("header") val header: String? = "")
