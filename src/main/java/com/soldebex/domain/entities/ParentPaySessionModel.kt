package com.soldebex.domain.entities

/**
 * An online payment session; empty strings mean no session was created.
 */
data class ParentPaySessionModel(
    val paymentLink: String = "",
    val sessionID: String = ""
)
