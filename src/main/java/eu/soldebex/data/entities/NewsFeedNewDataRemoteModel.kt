/*
 * Flag telling whether the feed has new data, false when absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class NewsFeedNewDataRemoteModel(@SerializedName("has_new_data") val hasNewData: Boolean? = false)
