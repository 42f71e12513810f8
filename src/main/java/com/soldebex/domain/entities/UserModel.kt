/*
 * Holds a user's profile and display data as a mutable model. It can be filled through the
 * constructor's named defaults or through the nested Builder. The Builder keeps its own copy of
 * every field with the same defaults. Each setter returns the builder so calls can be chained, and
 * build() passes all fields by position to the constructor.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

class UserModel(var id: String = "", var fullName: String = "", var textDisplay: String = "",
                var avatar: String = "", var isContact: Boolean = false, var type: Int = UNKNOWN,
                var role: Role = Role(), var classesList: List<ClassModel> = emptyList(),
                var children: List<ChildModel> = emptyList(), var institutionList: List<InstitutionModel> = emptyList(),
                var actionText: String = "", var dateText: String = "") {

    /**
     * Codes for the type field, where the default is UNKNOWN (0). Because type is a plain Int,
     * nothing here limits it to these values. isContact is stored on its own and is not derived
     * from type == CONTACT.
     */
    companion object {
        const val UNKNOWN = 0
        const val CONTACT = 1
        const val STAFF = 2
    }

    class Builder : IBuilder<UserModel> {

        private var isContact = false
        private var type: Int = UNKNOWN
        private var role: Role = Role()
        private var classesList: List<ClassModel> = emptyList()
        private var children: List<ChildModel> = emptyList()
        private var id = ""
        private var fullName = ""
        private var textDisplay = ""
        private var avatar = ""
        private var institutionList: List<InstitutionModel> = emptyList()
        private var actionText =  ""
        private var dateText =  ""

        fun id(id: String): Builder {
            this.id = id
            return this
        }

        fun fullName(fullName: String): Builder {
            this.fullName = fullName
            return this
        }

        fun textDisplay(textDisplay: String): Builder {
            this.textDisplay = textDisplay
            return this
        }

        fun avatar(avatar: String): Builder {
            this.avatar = avatar
            return this
        }

        fun isContact(isContact: Boolean): Builder {
            this.isContact = isContact
            return this
        }

        fun type(type: Int): Builder {
            this.type = type
            return this
        }

        fun role(role: Role): Builder {
            this.role = role
            return this
        }

        fun classesList(classesList: List<ClassModel>): Builder {
            this.classesList = classesList
            return this
        }

        fun children(children: List<ChildModel>): Builder {
            this.children = children
            return this
        }

        /**
         * Sets the field institutionList; any field left unset keeps its empty default.
         */
        fun institutionsList(institutionList: List<InstitutionModel>): Builder {
            this.institutionList = institutionList
            return this
        }

        fun actionText(actionText: String): Builder {
            this.actionText = actionText
            return this
        }

        fun dateText(dateText: String): Builder {
            this.dateText = dateText
            return this
        }

        /**
         * Each call makes a new UserModel from the builder's current values, so one builder can
         * produce several models. The lists are passed on as the same references, not copied, so
         * models built from one builder share them.
         */
        override fun build() = UserModel(id, fullName, textDisplay, avatar, isContact, type, role,
                classesList, children, institutionList, actionText, dateText)

    }
}
