/*
 * Gson model of a payer. The JSON key full_name maps to name, and the relation object is read from
 * either the relation or the payer_relation key.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class PayerRemote(
    @SerializedName("id") val id: String? = "",
    @SerializedName("full_name") val name: String? = "",
    @SerializedName(value = "relation", alternate = ["payer_relation"]) val relation: PayerRelationRemote? = null,
    @SerializedName("avatar") val avatar: String? = ""
)
