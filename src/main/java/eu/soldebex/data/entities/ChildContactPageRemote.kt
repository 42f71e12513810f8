/*
 * One page of child contacts, read from the "data" key.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ChildContactPageRemote(
    @SerializedName("data") val data: List<ChildContactModelRemote>? = emptyList()
)
