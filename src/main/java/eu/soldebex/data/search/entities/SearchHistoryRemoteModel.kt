/*
 * Pairs past search texts, read from the JSON key "text", with the profiles kept in search
 * history.
 */
package eu.soldebex.data.search.entities

import com.google.gson.annotations.SerializedName

data class SearchHistoryRemoteModel(
    @SerializedName("text")
    val recentSearches: List<String>,

    @SerializedName("profiles")
    val profilesHistory: List<ProfileHistoryRemoteModel>
)
