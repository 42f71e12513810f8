/*
 * An exception for an event in the past; its message may be null.
 */
package com.soldebex.domain.entities.exceptions

class EventInThePastException(message: String?) : Exception(message)
