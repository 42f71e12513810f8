/*
 * Response carrying total_likes, which reads as 0 when the key is absent.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class LikeResponse(@SerializedName("total_likes") val totalLikes: Int? = 0)
