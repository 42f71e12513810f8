/*
 * Wraps a single mutable message_id integer.
 */
package com.soldebex.domain.entities

data class DeletedMessage(var message_id:Int)
