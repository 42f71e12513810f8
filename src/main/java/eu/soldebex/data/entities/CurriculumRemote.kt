/*
 * Gson-mapped remote curriculum record whose four nullable program entries (eyo, coel, dm, bt5)
 * share the CurriculumProgramRemote shape.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * No field has a default, so callers must pass every value, including nulls.
 */
data class CurriculumRemote (
    @SerializedName("id")
    val id: String?,

    @SerializedName("name")
    val name: String?,

    @SerializedName("code")
    val code: String?,

    @SerializedName("description")
    val description: String?,

    @SerializedName("eyo")
    val eyo: CurriculumProgramRemote?,

    @SerializedName("coel")
    val coel: CurriculumProgramRemote?,

    @SerializedName("dm")
    val dm: CurriculumProgramRemote?,

    @SerializedName("bt5")
    val bt5: CurriculumProgramRemote?,
)
