package com.soldebex.domain.entities.exceptions

/**
 * A message-less exception type for a holiday that cannot be found.
 */
class HolidayDoesNotExistException : Exception()
