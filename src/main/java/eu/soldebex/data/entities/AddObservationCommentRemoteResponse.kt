/*
 * Answer to adding an observation comment: the stored comment, or null.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class AddObservationCommentRemoteResponse(
    @SerializedName("comment") val comment: ObservationCommentItemRemote? = null
)
