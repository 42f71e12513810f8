/*
 * Holds one chat participant as a mutable data class whose fields all default to empty strings,
 * empty models, zero or fixed flags. A nested builder collects the same values through chained
 * setters, each returning the builder, and build() passes them to the constructor by position.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * This class will define common properties and functionality for various possible chat participants
 * that is contacts, classes, relationships common to both.
 */
data class MessagingRecipient(
        var id: String = "",
        var name: String = "",
        var recipientId: String = "",
        var type: String = "",
        var avatar: String = "",
        var description: String = "",
        var classModel: ClassModel = ClassModel(),
        var role: Role = Role(),
        var relation: Relation = Relation(),
        var children: List<ContactChild> = emptyList(),
        var count: Int = 0,
        var child: ContactChild = ContactChild(),
        var subType: String = "",
        var isSelected: Boolean = false,
        var isEnabled: Boolean = true
) {

    /**
     * String constants for the type field; that field is a plain String, so nothing limits it to
     * these values.
     */
    object Type {
        const val BASE = "base"
        const val CONTACTS = "contacts"
        const val CLASSES = "classes"
        const val MANAGEMENT = "management"
        const val CHILDREN = "children"
    }

    /**
     * Every field the builder leaves unset keeps the constructor's default, and since build()
     * passes nothing for isSelected and isEnabled they are always false and true.
     */
    class Builder : IBuilder<MessagingRecipient> {
        private var id = ""
        private var name = ""
        private var recipientId = ""
        private var type = ""
        private var avatar = ""
        private var description = ""
        private var classModel = ClassModel()
        private var role = Role()
        private var relation = Relation()
        private var children = emptyList<ContactChild>()
        /**
         * Kept under this name here but handed to the recipient's child property.
         */
        private var contactChild = ContactChild()
        private var count = 0
        private var subType = ""

        fun id(id: String) = apply { this.id = id }
        fun name(name: String) = apply { this.name = name }
        fun recipientId(recipientId: String) = apply { this.recipientId = recipientId }
        fun type(type: String) = apply { this.type = type }
        fun avatar(avatar: String) = apply { this.avatar = avatar }
        fun description(description: String) = apply { this.description = description }
        fun classModel(classModel: ClassModel) = apply { this.classModel = classModel }
        fun role(role: Role) = apply { this.role = role }
        fun relation(relation: Relation) = apply { this.relation = relation }
        fun children(children: List<ContactChild>) = apply { this.children = children }
        fun count(count: Int) = apply { this.count = count }
        fun contactChild(contactChild: ContactChild) = apply { this.contactChild = contactChild }
        fun subType(subType: String) = apply { this.subType = subType }
        /**
         * Arguments are positional, so their order must match the constructor; contactChild fills
         * the twelfth parameter, child, and subType the thirteenth.
         */
        override fun build() = MessagingRecipient(id, name, recipientId, type, avatar, description, classModel, role, relation, children, count, contactChild, subType)
    }
}
