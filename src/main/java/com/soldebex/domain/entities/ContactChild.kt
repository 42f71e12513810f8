/*
 * Describes a child linked to a contact as an immutable data class. Its Builder has setters that
 * each store one value and return the builder, and build() copies the stored values into the
 * constructor by name. Unset fields keep the same defaults the constructor uses.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class ContactChild(
    val id:String="",
    val name:String="",
    val avatar:String="",
    val classModel: ClassModel= ClassModel(),
    val relation: Relation = Relation()
) {

    class Builder : IBuilder<ContactChild> {
        private var id: String = ""
        private var name: String = ""
        private var avatar: String = ""
        private var classModel: ClassModel = ClassModel()
        private var relation: Relation = Relation()

        fun id(id: String) : Builder {
            this.id = id
            return this
        }

        fun name(name: String) : Builder {
            this.name = name
            return this
        }

        fun avatar(avatar: String) : Builder {
            this.avatar = avatar
            return this
        }

        fun classModel(classModel: ClassModel) : Builder {
            this.classModel = classModel
            return this
        }
        fun relation(relation: Relation) : Builder {
            this.relation = relation
            return this
        }

        /**
         * Because ContactChild is a data class, two results built from equal values compare equal.
         */
        override fun build(): ContactChild =
            ContactChild(
            id = id,
            name = name,
            avatar = avatar,
            classModel = classModel,
                relation = relation
        )
    }
}
