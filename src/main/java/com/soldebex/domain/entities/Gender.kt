package com.soldebex.domain.entities

/**
 * genderValue is the label shown to the user, genderInputValue the value sent to the server.
 */
data class Gender(
    val genderValue: String,
    val genderInputValue: String
) {
    override fun toString() = genderValue
}
