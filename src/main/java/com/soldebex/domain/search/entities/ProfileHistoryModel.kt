/*
 * Holds one profile's id, display name, type code, avatar and optional details as an immutable
 * value. The nested builder keeps one mutable field per property, and each setter returns the same
 * builder so calls chain. Setters can run in any order or repeat, and the last value wins. Fields
 * never set keep defaults equal to the constructor's.
 */
package com.soldebex.domain.search.entities

import eu.soldebex.core.domain.entities.IBuilder

data class ProfileHistoryModel (
    val id: Int = 0,
    val fullName: String = "",
    val type: Int = PROFILE_TYPE.CHILD,
    val avatar: String = "",
    val classroom: String? = "",
    val isWithdrawn: Boolean? = false,
    val children: List<Int>? = listOf(),
    val role: String? = "",
) {

    /**
     * These are Int codes for type. Neither the constructor nor the builder checks type against
     * them, so any Int is stored as given.
     */
    object PROFILE_TYPE {
        const val STAFF = 0
        const val CONTACT = 1
        const val CHILD = 2
    }

    class Builder : IBuilder<ProfileHistoryModel> {
        private var id = 0
        private var fullName = ""
        private var type = PROFILE_TYPE.CHILD
        private var avatar = ""
        /**
         * The four nullable fields start non-null but the builder accepts null for each, so
         * readers must still handle null.
         */
        private var classroom: String? = ""
        private var isWithdrawn: Boolean? = false
        private var children: List<Int>? = listOf()
        private var role: String? = ""

        fun id(id: Int) = apply { this.id = id }
        fun fullName(fullName: String) = apply { this.fullName = fullName }
        fun type(type: Int) = apply { this.type = type }
        fun avatar(avatar: String) = apply { this.avatar = avatar }
        fun classroom(classroom: String?) = apply { this.classroom = classroom }
        fun isWithdrawn(isWithdrawn: Boolean?) = apply { this.isWithdrawn = isWithdrawn }
        fun children(children: List<Int>?) = apply { this.children = children }
        fun role(role: String?) = apply { this.role = role }

        override fun build(): ProfileHistoryModel = ProfileHistoryModel(
            id = id,
            fullName = fullName,
            type = type,
            avatar = avatar,
            classroom = classroom,
            isWithdrawn = isWithdrawn,
            children = children,
            role = role,
        )
    }
}
