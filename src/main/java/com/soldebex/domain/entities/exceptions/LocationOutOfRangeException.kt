/*
 * A message-less exception type for a location outside the allowed range.
 */
package com.soldebex.domain.entities.exceptions

class LocationOutOfRangeException : Exception()
