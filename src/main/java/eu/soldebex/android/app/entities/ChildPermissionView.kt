/*
 * Models one permission as a row for an expandable RecyclerView adapter from
 * BaseRecyclerViewAdapterHelper, with PermissionReplyView as the child item type. The Builder
 * collects each field through chained setters, and build copies them into a new instance.
 * TestBuilder uses that Builder to produce fixed sample permissions.
 */
package eu.soldebex.android.app.entities

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import eu.soldebex.core.domain.entities.IBuilder

data class ChildPermissionView(var id: String = "",
                               var title: String = "",
                               var description: String = "",
                               var hasReply: Boolean = false,
                               var lastReply: Int = 0,
                               var replies: List<PermissionReplyView> = emptyList()
) : AbstractExpandableItem<PermissionReplyView>(), MultiItemEntity {

    /**
     * Every instance reports view type 0, so an adapter that maps view types to layouts gives all
     * permissions the same layout.
     */
    override fun getItemType(): Int {
        return 0
    }

    /**
     * Level 0 places each permission at the top of the expand hierarchy, whatever its replies
     * hold.
     */
    override fun getLevel(): Int {
        return 0
    }

    /**
     * The Builder defaults match the constructor defaults, so any setter left uncalled gives the
     * same value as the plain constructor. Each setter returns the same Builder, so calls can
     * chain. A Builder can be reused, because build reads its current fields each time.
     */
    class Builder : IBuilder<ChildPermissionView> {
        private var id: String = ""
        private var title: String = ""
        private var description: String = ""
        private var hasReply: Boolean = false
        private var lastReply: Int = 0
        private var replies: List<PermissionReplyView> = emptyList()

        fun id(id: String): Builder {
            this.id = id;
            return this
        }

        fun title(title: String): Builder {
            this.title = title;
            return this
        }

        fun description(description: String): Builder {
            this.description = description
            return this;
        }

        fun hasReply(hasReply: Boolean): Builder {
            this.hasReply = hasReply
            return this;
        }

        fun lastReply(lastReply: Int): Builder {
            this.lastReply = lastReply
            return this;
        }

        /**
         * The list reference is stored as given, so the built object shares that list with the
         * caller.
         */
        fun replies(replies: List<PermissionReplyView>): Builder {
            this.replies = replies
            return this;
        }

        override fun build(): ChildPermissionView {
            return ChildPermissionView(
                    id = id,
                    title = title,
                    description = description,
                    hasReply = hasReply,
                    lastReply = lastReply,
                    replies = replies
            )
        }
    }


    /**
     * The three fixtures differ only in hasReply, lastReply and replies. All three use id "1" and
     * the same title and description.
     */
    class TestBuilder {
        companion object {
            fun buildPermissionWithReplyYes(): ChildPermissionView = Builder()
                    .id("1")
                    .title("Permission")
                    .description("Permission description")
                    .hasReply(true)
                    .lastReply(1)
                    .replies(PermissionReplyView.TestBuilder.buildList())
                    .build()

            fun buildPermissionWithReplyNo(): ChildPermissionView = Builder()
                    .id("1")
                    .title("Permission")
                    .description("Permission description")
                    .hasReply(true)
                    .lastReply(2)
                    .replies(PermissionReplyView.TestBuilder.buildList())
                    .build()

            fun buildPermissionWithNoReply(): ChildPermissionView = Builder()
                    .id("1")
                    .title("Permission")
                    .description("Permission description")
                    .hasReply(false)
                    .lastReply(0)
                    .replies(emptyList())
                    .build()

            /**
             * Returns the three fixtures in the order reply yes, reply no, no reply, and builds
             * each one fresh on every call.
             */
            fun buildList(): List<ChildPermissionView> {
                return listOf(buildPermissionWithReplyYes(), buildPermissionWithReplyNo(), buildPermissionWithNoReply())
            }
        }
    }

}
