/*
 * Enumerates five states a child can be in, each with its ordinal.
 */
package com.soldebex.domain.entities

enum class ChildState {
    CHECKED_IN,
    PICKUP,
    CHECKED_OUT,
    SICK,
    VACATION
}
