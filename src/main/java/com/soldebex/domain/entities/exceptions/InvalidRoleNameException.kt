/*
 * An exception with a required message for a rejected role name.
 */
package com.soldebex.domain.entities.exceptions

class InvalidRoleNameException(message: String) : Exception(message)
