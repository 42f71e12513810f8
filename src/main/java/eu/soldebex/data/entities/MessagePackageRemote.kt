package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

/**
 * Messages Package Remote Entity
 */
data class MessagePackageRemote(
        @SerializedName("date") var date: String,
        @SerializedName("messages") var messagesList: List<MessageRemote>?
)
