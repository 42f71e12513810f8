package com.soldebex.domain.entities

/**
 * Body of a 400 answer, read with Gson: the message plus one entry per rejected field.
 */
data class ValidationErrorsResponse(
    val message: String? = null,
    val data: List<ValidationErrorRemote>? = null
)
