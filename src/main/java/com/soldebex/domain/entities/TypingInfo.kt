/*
 * Pairs a mutable integer id with a mutable isTyping flag.
 */
package com.soldebex.domain.entities

data class TypingInfo(
    var id: Int,
    var isTyping: Boolean
)
