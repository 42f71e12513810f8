/*
 * A message-less exception type for missing pick-up information.
 */
package com.soldebex.domain.entities.exceptions

class PickUpInfoMissingException : Exception()
