/*
 * The result of a conflict check: whether a conflict was found.
 */
package com.soldebex.domain.entities

data class ConflictCheckModel(
    val hasConflict: Boolean = false
)
