/*
 * Gson model of a survey recipient: identity and display strings plus an optional child or
 * class-room block. Most strings are non-null with "" defaults, unlike code, child and classRoom.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class SurveyRecipientRemote(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("display_name") val displayName: String = "",
    @SerializedName("code") val code: String? = "",
    @SerializedName("typ_text") val typText: String = "",
    @SerializedName("avatar") val avatar: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("child") val child: ChildRemote? = null,
    @SerializedName("class_room") val classRoom: ClassRemote? = null
) {

    /**
     * Carries only the child's age text.
     */
    class ChildRemote(@SerializedName("age_text") val ageText: String? = "")
}
