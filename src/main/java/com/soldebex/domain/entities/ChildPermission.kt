/*
 * Models one permission entry with its title, description, reply flag, latest reply status and
 * reply history, plus a fluent Builder and fixed test fixtures. Builder keeps mutable copies of
 * every field, and each setter returns the same builder so calls can be chained before build().
 * TestBuilder's companion functions all go through Builder and differ only in hasReply and
 * lastReply. Every fixture takes its replies from PermissionReply.TestBuilder.buildList().
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * Every field has a default, so ChildPermission() gives an empty id, no reply and no replies.
 */
data class ChildPermission(
    val id: String = "",
    val title: String = "",
    val description: String = "",
    val hasReply: Boolean = false,
    val lastReply: PermissionReply.Status = PermissionReply.Status.NO_REPLY,
    val replies: List<PermissionReply> = emptyList()
) {

    class Builder : IBuilder<ChildPermission> {
        private var id: String = ""
        private var title: String = ""
        private var description: String = ""
        private var hasReply: Boolean = false
        private var lastReply = PermissionReply.Status.NO_REPLY
        private var replies: List<PermissionReply> = emptyList()

        /**
         * Each setter overwrites its field, so the last call wins. Fields that are never set keep
         * the same defaults as the constructor.
         */
        fun id(id: String) = apply { this.id = id }
        fun title(title: String) = apply { this.title = title }
        fun description(description: String) = apply { this.description = description }
        fun hasReply(hasReply: Boolean) = apply { this.hasReply = hasReply }
        fun lastReply(lastReply: PermissionReply.Status) = apply { this.lastReply = lastReply }
        fun replies(replies: List<PermissionReply>) = apply { this.replies = replies }

        /**
         * build() copies the builder's current values into a new instance and does not check
         * hasReply or lastReply against replies. Calling it twice gives equal objects that share
         * the same replies list reference.
         */
        override fun build() = ChildPermission(
            id,
            title,
            description,
            hasReply,
            lastReply,
            replies
        )
    }


    class TestBuilder {

        companion object {
            /**
             * Base fixture with hasReply true, while lastReply stays NO_REPLY.
             */
            fun buildChildPermission(): ChildPermission {
                return Builder()
                    .id("1")
                    .title("A permission")
                    .description("Permission description")
                    .hasReply(true)
                    .lastReply(PermissionReply.Status.NO_REPLY)
                    .replies(PermissionReply.TestBuilder.buildList())
                    .build()
            }

            fun buildChildPermissionWithReplyYes(): ChildPermission {
                return Builder()
                    .id("1")
                    .title("A permission")
                    .description("Permission description")
                    .hasReply(true)
                    .lastReply(PermissionReply.Status.YES)
                    .replies(PermissionReply.TestBuilder.buildList())
                    .build()
            }

            fun buildChildPermissionWithReplyNo(): ChildPermission {
                return Builder()
                    .id("1")
                    .title("A permission")
                    .description("Permission description")
                    .hasReply(true)
                    .lastReply(PermissionReply.Status.NO)
                    .replies(PermissionReply.TestBuilder.buildList())
                    .build()
            }

            /**
             * Only hasReply differs from buildChildPermission(); replies are still filled in.
             */
            fun buildChildPermissionWithNoReply(): ChildPermission {
                return Builder()
                    .id("1")
                    .title("A permission")
                    .description("Permission description")
                    .hasReply(false)
                    .lastReply(PermissionReply.Status.NO_REPLY)
                    .replies(PermissionReply.TestBuilder.buildList())
                    .build()
            }

            /**
             * Returns a one-element list holding the base fixture.
             */
            fun buildList() = listOf(buildChildPermission())
        }
    }
}
