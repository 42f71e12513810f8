/*
 * Exception holding remote validation errors, whose getErrorMessage logs every errorMsg but
 * returns only the final entry's.
 */
package com.soldebex.domain.entities.exceptions

import android.util.Log

import com.soldebex.domain.entities.ValidationErrorRemote

class InvalidRoleValidationException(
    message: String = "", val validationErrors: List<ValidationErrorRemote>
) : Exception(message) {
    fun getErrorMessage(): String {

        var allMessage: String = ""

        // An empty list skips the loop and yields an empty string.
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
