/*
 * Gson model of a recursive group tree. Each node's children are read from "sub_groups" or,
 * failing that key, "links". Because every parameter has a default, Kotlin emits a no-arg
 * constructor, so keys missing from the JSON keep these defaults.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ProgramGroupLinkRemote(
    @SerializedName("id")
    val id: String? = "",

    @SerializedName("title")
    val title: String? = "",

    @SerializedName("header")
    val header: String? = "",

    @SerializedName("description")
    val description: String? = "",

    @SerializedName(
        value = "sub_groups",
        alternate = ["links"]
    )
    val links: List<ProgramGroupLinkRemote>? = emptyList(),

    @SerializedName("strength")
    val strength: EYOStrengthRemote? = null,

    @SerializedName("examples")
    val examples: List<String>? = emptyList(),

    @SerializedName("has_examples")
    val hasExamples: Boolean? = false,
)
