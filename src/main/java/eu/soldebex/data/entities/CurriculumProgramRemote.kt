/*
 * Gson-mapped remote curriculum program with an id, name and description, any of which may be
 * null.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class CurriculumProgramRemote (
    @SerializedName("id")
    val id: String?,

    @SerializedName("name")
    val name: String?,

    @SerializedName("description")
    val description: String?,
)
