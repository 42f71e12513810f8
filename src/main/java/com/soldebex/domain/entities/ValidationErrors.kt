/*
 * Wraps a list of validation errors, which defaults to an empty list.
 */
package com.soldebex.domain.entities

data class ValidationErrors(val errors: List<ValidationErrorRemote> = emptyList())
