/*
 * An exception with a required message for a role name that is already taken.
 */
package com.soldebex.domain.entities.exceptions

class RoleAlreadyExistsException(message: String) : Exception(message)
