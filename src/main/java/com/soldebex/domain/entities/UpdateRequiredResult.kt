/*
 * Carries whether an update is required plus an accompanying message.
 */
package com.soldebex.domain.entities

data class UpdateRequiredResult(
    val isUpdateRequired: Boolean,
    val message: String
)
