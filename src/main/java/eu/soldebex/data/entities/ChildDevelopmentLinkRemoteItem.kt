/*
 * A development link with its title, weight and history. Each history entry pairs a status string
 * with an observation that carries only its date.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ChildDevelopmentLinkRemoteItem(
    @SerializedName("id") val id: String? = "",
    @SerializedName("title") val title: String? = "",
    @SerializedName("weight") val weight: String? = "",
    @SerializedName("history") val history: List<HistoryRemote>? = emptyList()
) {

    class HistoryRemote(
        @SerializedName("observation") val observation: HistoryObservationRemote? = null,
        @SerializedName("status") val status: String? = ""
    )

    class HistoryObservationRemote(
        @SerializedName("date") val date: String? = ""
    )
}
