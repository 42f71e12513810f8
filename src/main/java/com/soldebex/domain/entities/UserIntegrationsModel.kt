package com.soldebex.domain.entities

/**
 * zoomIntegration is null while the user has not connected a Zoom account.
 */
data class UserIntegrationsModel(
    val zoomIntegration: String? = null
)
