/*
 * Gson wrapper for the "data" array of feed items, empty by default.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

data class NewsFeedPageRemote(@SerializedName("data") var data: List<NewsFeedItemModelRemote>? = emptyList())
