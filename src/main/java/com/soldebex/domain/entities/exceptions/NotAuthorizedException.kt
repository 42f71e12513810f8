/*
 * A message-less exception type for an action the user is not authorized to take.
 */
package com.soldebex.domain.entities.exceptions

class NotAuthorizedException : Exception()
