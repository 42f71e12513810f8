/*
 * Gson fills one validation error from the JSON keys field, errorCode and errorMsg, and each
 * defaults to an empty string.
 */
package com.soldebex.domain.entities

import com.google.gson.annotations.SerializedName

data class ValidationErrorRemote(
        @SerializedName("field") val field: String = "",
        @SerializedName("errorCode") val errorCode: String = "",
        @SerializedName("errorMsg") val errorMsg: String = ""
)
