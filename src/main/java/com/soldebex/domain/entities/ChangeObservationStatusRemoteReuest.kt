/*
 * Request body carrying the new observation status as a string.
 */
package com.soldebex.domain.entities

data class ChangeObservationStatusRemoteReuest(
    val status: String
)
