/*
 * Holds the current, new and confirmation password strings, each empty by default.
 */
package com.soldebex.domain.entities

data class ChangePassword(
    val current_password: String = "",
    val new_password: String = "",
    val confirm_password: String = ""
)
