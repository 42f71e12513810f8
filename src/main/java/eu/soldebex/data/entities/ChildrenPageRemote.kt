/*
 * One page of an institution's children, read from the "data" key.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class ChildrenPageRemote(
    @SerializedName("data") val data: List<InstituteChildRemote>? = emptyList()
)
