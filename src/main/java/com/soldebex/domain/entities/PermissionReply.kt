/*
 * A reply to a permission request: message, author, a YES/NO/NO_REPLY status that defaults to
 * NO_REPLY, and a Long date.
 */
package com.soldebex.domain.entities

data class PermissionReply(
    val message: String = "",
    val replyBy: String = "",
    val reply: Status = Status.NO_REPLY,
    val date: Long = 0
) {

    enum class Status { YES, NO, NO_REPLY }

    class TestBuilder {
        companion object {
            fun buildList() = listOf(PermissionReply("A reply", "Parent", Status.YES, 11221123))
        }
    }
}
