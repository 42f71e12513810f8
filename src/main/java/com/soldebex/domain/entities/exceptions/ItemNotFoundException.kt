/*
 * A message-less exception type for a requested item that is absent.
 */
package com.soldebex.domain.entities.exceptions

class ItemNotFoundException : Exception()
