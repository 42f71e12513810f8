/*
 * One reply to an event. attending is an integer flag, and the sample replies use 1 and 0. The two
 * counts record extra children and extra adults.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class EventReplyRemote(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("attending") val attending: Int = 0,
    @SerializedName("note") val note: String = "",
    @SerializedName("extra_children_count") val extraChildrenCount: Int = 0,
    @SerializedName("extra_adults_count") val extraAdultsCount: Int = 0
)
