/*
 * Gson model for a search response, with one optional result section per category: newsfeed items,
 * children, users, rooms and groups.
 */
package eu.soldebex.data.search.entities

import com.google.gson.annotations.SerializedName
import eu.soldebex.data.entities.ChildModelData
import eu.soldebex.data.entities.ClassRemote
import eu.soldebex.data.entities.NewsFeedItemModelRemote
import eu.soldebex.data.entities.UserRemote

/**
 * Rooms and groups share the ClassRemote item type. A category missing from the JSON stays null,
 * so callers must handle each section being absent.
 */
data class SearchResultRemoteModel(
    @SerializedName("newsfeed")
    val newsfeed: BaseSearchResultItemModelRemote<NewsFeedItemModelRemote>?,
    @SerializedName("child")
    val child: BaseSearchResultItemModelRemote<ChildModelData>?,
    @SerializedName("user")
    val user: BaseSearchResultItemModelRemote<UserRemote>?,
    @SerializedName("room")
    val room: BaseSearchResultItemModelRemote<ClassRemote>?,
    @SerializedName("group")
    val group: BaseSearchResultItemModelRemote<ClassRemote>?
)
