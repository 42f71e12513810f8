/*
 * Gson model of a relation whose id and name both default to empty strings.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class RelationRemote(
    @SerializedName("id")
    var id: String? = "",
    @SerializedName("name")
    var name: String? = "",
)
