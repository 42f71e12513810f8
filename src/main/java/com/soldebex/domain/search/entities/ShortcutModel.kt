/*
 * Describes a shortcut tied to a child, with a display name, an icon, an Int type code and a flag
 * for showing the child's icon and name. It can be made with the constructor's named defaults or
 * with the chaining Builder, whose setters each return the same Builder until build() creates the
 * model. shortcutName and shortcutIcon are var and can change after creation.
 */
package com.soldebex.domain.search.entities

import eu.soldebex.core.domain.entities.IBuilder

data class ShortcutModel(
    val childId: String = "",
    val childName: String = "",
    val childAvatar: String = "",
    var shortcutName: String = "",
    var shortcutIcon: Int = 0,
    val shortcutType: Int = 0,
    val showChildIconAndName: Boolean = true
) {

    /**
     * Plain Int codes for shortcutType, numbered 0 to 13 with no gaps; since 0 is also the
     * default, an unset type reads as CHILD_ACTIVITY.
     */
    object ShortcutTypes {
        const val CHILD_ACTIVITY = 0
        const val CHILD_JOURNEY = 1
        const val CHILD_MEDIA = 2
        const val CHILD_DOCUMENT = 3
        const val CHILD_ABOUT = 4
        const val CHILD_CONTACTS = 5
        const val ACTIVITIES = 6
        const val DOCUMENTS = 7
        const val CHILD_DEVELOPMENT = 8
        const val BILLING_TRANSACTION = 9
        const val SURVEYS = 10
        const val LISTS = 11
        const val INSPIRATION_LIBRARY = 12
        const val HOLIDAY_FEEDBACK = 13
    }

    class Builder : IBuilder<ShortcutModel> {
        private var childId: String = ""
        private var childName: String = ""
        private var childAvatar: String = ""
        private var shortcutName: String = ""
        private var shortcutIcon: Int = 0
        private var shortcutType: Int = 0
        /**
         * Unlike the constructor default of true, this starts false, so a built model hides the
         * child icon and name unless showIconAndName(true) is called.
         */
        private var showChildIconAndName: Boolean = false

        fun childId(childId: String): Builder {
            this.childId = childId
            return this
        }

        fun childName(childName: String): Builder {
            this.childName = childName
            return this
        }

        fun childAvatar(childAvatar: String): Builder {
            this.childAvatar = childAvatar
            return this
        }

        fun shortcutName(shortcutName: String): Builder {
            this.shortcutName = shortcutName
            return this
        }

        fun shortcutIcon(shortcutIcon: Int): Builder {
            this.shortcutIcon = shortcutIcon
            return this
        }

        fun shortcutType(shortcutType: Int): Builder {
            this.shortcutType = shortcutType
            return this
        }

        fun showIconAndName(showChildIconAndName: Boolean): Builder {
            this.showChildIconAndName = showChildIconAndName
            return this
        }

        /**
         * Arguments are passed by position, so they must stay in constructor order; reordering
         * could silently swap same-typed values such as childId and childName.
         */
        override fun build(): ShortcutModel {
            return ShortcutModel(
                childId,
                childName,
                childAvatar,
                shortcutName,
                shortcutIcon,
                shortcutType,
                showChildIconAndName
            )
        }
    }
}
