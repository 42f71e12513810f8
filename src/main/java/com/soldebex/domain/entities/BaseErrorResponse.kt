package com.soldebex.domain.entities

/**
 * Error body of a failed request, read with Gson; message is null when the body has none.
 */
data class BaseErrorResponse(
    val message: String? = null
)
