/*
 * Exception holding a list of remote validation errors; getErrorMessage logs each errorMsg and
 * returns only the last one.
 */
package com.soldebex.domain.entities.exceptions

import android.util.Log

import com.soldebex.domain.entities.ValidationErrorRemote

class EmailAlreadyExistValidationException(
    message: String = "",
    val validationErrors: List<ValidationErrorRemote>
) : Exception(message) {
    /**
     * With errors [a, b] the loop overwrites allMessage twice and returns b's errorMsg; an empty
     * list returns an empty string.
     */
    fun getErrorMessage(): String {

        var allMessage: String = ""
        if (validationErrors.isNotEmpty()) {
            validationErrors.forEach {
                allMessage = it.errorMsg
                Log.e("message", "" + it.errorMsg)
            }
        }
        Log.e("all message", "" + allMessage)

        return allMessage
    }
}
