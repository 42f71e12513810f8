/*
 * A message-less exception type for a response that could not be parsed.
 */
package com.soldebex.domain.entities.exceptions

class ParseResponseException : Exception()
