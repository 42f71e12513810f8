/*
 * Holds one draft as Gson reads it: its id, type and update time, plus a nested newsfeed post and
 * a "postable" observation that defaults to a new ChildJourneyRemote().
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class DraftItemModelRemote(
    @SerializedName("draft_id")
    var draftId: Int? = -1,

    @SerializedName("type")
    var type: String? = "",

    @SerializedName("updated_at")
    var updatedAt: String? = "",

    @SerializedName("newsfeed")
    var post: NewsFeedItemModelRemote? = null,

    @SerializedName("postable")
    var observation: ChildJourneyRemote? = ChildJourneyRemote()
)
