/*
 * A message-less exception type whose class alone reports a connection timeout.
 */
package com.soldebex.domain.entities.exceptions

class ConnectionTimeoutException : Exception()
