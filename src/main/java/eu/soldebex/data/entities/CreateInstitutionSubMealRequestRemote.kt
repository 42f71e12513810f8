/*
 * Request to create an institution's sub meal by name.
 */
package eu.soldebex.data.entities

import com.google.gson.annotations.SerializedName

class CreateInstitutionSubMealRequestRemote(
    @SerializedName("name") val name: String? = ""
)
