/*
 * A message-less exception type for having no internet connection.
 */
package com.soldebex.domain.entities.exceptions

class NoInternetConnectionException : Exception()
