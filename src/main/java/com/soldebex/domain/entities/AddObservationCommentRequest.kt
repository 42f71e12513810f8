/*
 * Request body holding only the comment text, body, which is non-nullable.
 */
package com.soldebex.domain.entities

data class AddObservationCommentRequest(
    val body: String
)
