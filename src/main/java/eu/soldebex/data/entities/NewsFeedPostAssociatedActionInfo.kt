/*
 * Who acted on a post and when: id, full name, avatar, date and an optional comment. The property
 * keeps the snake_case name full_name.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class NewsFeedPostAssociatedActionInfo(
    @SerializedName("id") val id: String = "",
    @SerializedName("full_name") val full_name: String = "",
    @SerializedName("avatar") val avatar: String = "",
    @SerializedName("date") val date: String = "",
    @SerializedName("comment") val comment: String? = ""
)
