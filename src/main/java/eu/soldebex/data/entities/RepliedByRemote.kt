/*
 * Gson model of who replied: a name plus an optional relation.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class RepliedByRemote(
    @SerializedName("name") val name: String? = "",
    @SerializedName("relation") val relation: RelationRemote? = null
)
