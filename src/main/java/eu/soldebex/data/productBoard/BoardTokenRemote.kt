/*
 * Gson body of the product board token response, whose token field may be absent and then reads as
 * null.
 */
package eu.soldebex.data.productBoard

import com.google.gson.annotations.SerializedName

data class BoardTokenRemote(
    @SerializedName("token") val token: String? = null
)
