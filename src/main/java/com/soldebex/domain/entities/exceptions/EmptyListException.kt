/*
 * An exception carrying a required message about an empty list result.
 */
package com.soldebex.domain.entities.exceptions

class EmptyListException(message: String) : Exception(message)
