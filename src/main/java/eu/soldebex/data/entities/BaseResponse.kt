package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Envelope of every API answer: the payload sits in data, paging in meta. Covariant, so a response of
 * a MutableList passes where one of a List is expected.
 */
open class BaseResponse<out T>(
    @SerializedName("status") val status: String? = "",
    @SerializedName("message") val message: String? = "",
    @SerializedName("data") val data: T? = null,
    @SerializedName("meta") val meta: RemoteMeta? = null
)
