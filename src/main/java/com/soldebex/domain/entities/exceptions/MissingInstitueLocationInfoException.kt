/*
 * A message-less exception type for an institute that lacks location information.
 */
package com.soldebex.domain.entities.exceptions

class MissingInstitueLocationInfoException : Exception()
