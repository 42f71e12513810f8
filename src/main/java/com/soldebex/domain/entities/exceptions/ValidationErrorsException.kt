/*
 * Exception holding remote validation errors, with two readers that each return only the last
 * entry, one with the field name appended and one without.
 */
package com.soldebex.domain.entities.exceptions

import android.util.Log

import com.soldebex.domain.entities.ValidationErrorRemote

class ValidationErrorsException(
    message: String? = "",
    val validationErrors: List<ValidationErrorRemote>
) : Exception(message) {
    fun getErrorMessage(): String {

        var allMessage: String = ""
        // Each pass replaces allMessage, so errors [a, b] return b's errorMsg, then a colon and a
        // space, then b's field.
        if (validationErrors.isNotEmpty()) {
            validationErrors.forEach {
                allMessage = it.errorMsg + ": " + it.field
                Log.e("message", "" + it.errorMsg)
            }
        }
        Log.e("all message", "" + allMessage)

        return allMessage
    }

    /**
     * Same last-entry result without the field and without logging; an empty list gives an empty
     * string.
     */
    fun getErrorMessageWithoutField(): String {

        var allMessage: String = ""
        if (validationErrors.isNotEmpty()) {
            validationErrors.forEach {
                allMessage = it.errorMsg
            }
        }
        return allMessage
    }
}
