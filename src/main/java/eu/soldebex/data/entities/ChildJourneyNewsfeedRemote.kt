/*
 * A newsfeed entry of a child's journey, known only by its id.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ChildJourneyNewsfeedRemote(
    @SerializedName("id") val id: String? = ""
)
