/*
 * Maps one reply to an event from JSON through Gson, with every property nullable and defaulted.
 * Unlike in the event model, replied is a Boolean and the child and adult totals are Ints.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class EventRepliesRemoteModel(
        @SerializedName("id") val id: String? = "",
        @SerializedName("name") val name: String? = "",
        @SerializedName("avatar") val avatar: String? = "",
        @SerializedName("is_attending") val isAttending: String? = "",
        @SerializedName("replied") val isReplied: Boolean? = false,
        @SerializedName("comment") val comment: String? = "",
        @SerializedName("total_children") val totalChildren: Int? = 0,
        @SerializedName("total_adults") val totalAdult: Int? = 0,
        @SerializedName("type") val type: String? = "",
        @SerializedName("text_display") val textDisplay: String? = ""
) {

    /**
     * Holds the two type strings the code names, children and staff.
     */
    object TYPE {
        const val CHILDREN = "children"
        const val STAFF = "staff"
    }
}
