/*
 * Holds one child record read from remote JSON, with each property bound by Gson to the snake_case
 * key named in its annotation.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Kotlin callers who omit arguments get an empty string or -1, but must always pass classRemote,
 * even as null.
 */
data class InstituteChildRemote(@SerializedName("id") val id: String? = "",
                                @SerializedName("full_name")
                                val fullName: String? = "",
                                @SerializedName("avatar")
                                val avatar: String? = "",
                                @SerializedName("age_in_months")
                                val ageInMonths: Int? = -1,
                                @SerializedName("class")
                                val classRemote: ClassRemote?)
