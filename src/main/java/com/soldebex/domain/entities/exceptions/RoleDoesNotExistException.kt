package com.soldebex.domain.entities.exceptions

/**
 * A message-less exception type for a role that cannot be found.
 */
class RoleDoesNotExistException : Exception()
