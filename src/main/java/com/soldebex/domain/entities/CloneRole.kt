package com.soldebex.domain.entities

/**
 * The role created by cloning another one.
 */
data class CloneRole(
    val id: String = ""
)
