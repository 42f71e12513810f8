/*
 * Id and date string of one survey instance, both nullable.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class SurveyInstanceMetaInfoRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("date") val date: String? = ""
)
