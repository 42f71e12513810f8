/*
 * Gson model of a payer's relation, an id and a display name.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class PayerRelationRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("name") val name: String? = ""
)
