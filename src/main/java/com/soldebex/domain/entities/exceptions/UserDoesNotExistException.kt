package com.soldebex.domain.entities.exceptions

/**
 * A message-less exception type for a user that cannot be found.
 */
class UserDoesNotExistException : Exception()
