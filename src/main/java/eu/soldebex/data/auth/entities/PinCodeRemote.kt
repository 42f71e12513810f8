/*
 * Gson response holding a pin code; an absent pin_code keeps its default.
 */
package eu.soldebex.data.auth.entities

import com.google.gson.annotations.SerializedName

class PinCodeRemote(
    @SerializedName("pin_code") val pinCode: String? = ""
)
