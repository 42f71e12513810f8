/*
 * A single access flag, false unless the constructor is given true.
 */
package com.soldebex.domain.entities

data class CanAccessModel(
    val canAccess: Boolean = false
)
