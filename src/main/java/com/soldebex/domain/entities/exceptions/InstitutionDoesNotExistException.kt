package com.soldebex.domain.entities.exceptions

/**
 * A message-less exception type for an institution that cannot be found.
 */
class InstitutionDoesNotExistException : Exception()
