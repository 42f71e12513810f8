/*
 * Answer to adding an observation: the created journey record, or null.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class AddObservationsResponse(
    @SerializedName("observation") val observation: ChildJourneyRemote? = null
)
