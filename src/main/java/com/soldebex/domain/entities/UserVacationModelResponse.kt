/*
 * Maps a vacation JSON record onto nullable properties through Gson, using the @SerializedName
 * keys such as full_name and vacation_id; an explicit JSON null stays null.
 */
package com.soldebex.domain.entities

import com.google.gson.annotations.SerializedName

data class UserVacationModelResponse(@SerializedName("id") var id: Int? = 0,
                                     @SerializedName("full_name") var fullName: String? = "",
                                     @SerializedName("type") var type: String? = "",
                                     @SerializedName("date") var date: String? = "",
                                     @SerializedName("vacation_id") var vacationID: String? = "")
