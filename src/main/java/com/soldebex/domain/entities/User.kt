/*
 * Models a person with contact details, session tokens, role, organization links and children.
 * Every constructor parameter has a default, so partial profiles can be created. The nested
 * Builder covers only fifteen of the fields and builds by name, so each field it does not set
 * keeps its constructor default. isSender and lastActiveText are the only var properties, so they
 * are the only ones that can change after construction.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * The signed-in account and, in lighter forms, other people (comment authors, key workers,
 * conversation members). The first eleven parameters are also passed by position.
 */
data class User(
    val id: String = "",
    val firstName: String = "",
    val fullName: String = "",
    val email: String = "",
    val mobile: String = "",
    val phone: String = "",
    val isContact: Boolean = false,
    val isStaff: Boolean = false,
    val token: String = "",
    val refreshToken: String = "",
    val accountTypeId: Int = -1,
    val avatar: String = "",
    val role: Role = Role(),
    val department: List<String> = emptyList(),
    val teams: CompanyModel = CompanyModel(),
    val employees: List<String> = emptyList(),
    val themes: List<String> = emptyList(),
    val language: Language = Language(),
    val institutionId: String = "",
    val cityName: String = "",
    val countryId: String = "",
    val workNumber: String = "",
    val street: String = "",
    val zipCode: String = "",
    val conversationSettings: List<UserSettingModel> = emptyList(),
    val parentMessageMe: Int = 0,
    val countryName: String = "",
    val name: String = "",
    val username: String = "",
    val familyName: String = "",
    val pictureUrl: String = "",
    var isSender: Boolean = false,
    val isParent: Boolean = false,
    val emailOrMobile: String = "",
    val pinCode: String = "",
    val textDisplay: String = "",
    val company: CompanyModel = CompanyModel(),
    val institutions: List<InstitutionModel> = emptyList(),
    val classes: List<ClassModel> = emptyList(),
    val children: List<ChildModel> = emptyList(),
    val lastActive: Long = 0L,
    var lastActiveText: String = ""
) {

    // The builder fields default the same way as the constructor; for example, accountTypeId stays
    // -1 unless accountTypeId() is called.
    class Builder : IBuilder<User> {
        private var id: String = ""
        private var username: String = ""
        private var name: String = ""
        private var email: String = ""
        private var isContact: Boolean = false
        private var isStaff: Boolean = false
        private var isSender: Boolean = false
        private var token: String = ""
        private var refreshToken: String = ""
        private var accountTypeId: Int = -1
        /**
         * role and language each start as a freshly created default object for every builder.
         */
        private var role: Role = Role()
        private var avatar: String = ""
        /**
         * The institutions and classes lists are stored as passed and default to empty lists.
         */
        private var institutions: List<InstitutionModel> = emptyList()
        private var classes: List<ClassModel> = emptyList()
        private var language: Language = Language()

        fun id(id: String) = apply { this.id = id }
        fun username(username: String) = apply { this.username = username }
        /**
         * Sets name, not fullName or firstName; the builder has no setter for those two, so they
         * keep their defaults.
         */
        fun name(name: String) = apply { this.name = name }
        fun email(email: String) = apply { this.email = email }
        fun isContact(isContact: Boolean) = apply { this.isContact = isContact }
        fun isStaff(isStaff: Boolean) = apply { this.isStaff = isStaff }
        /**
         * isSender is also a var on User, so it can still be changed on the built object.
         */
        fun isSender(isSender: Boolean) = apply { this.isSender = isSender }
        fun token(token: String) = apply { this.token = token }
        fun refreshToken(refreshToken: String) = apply { this.refreshToken = refreshToken }
        fun accountTypeId(accountTypeId: Int) = apply { this.accountTypeId = accountTypeId }
        fun role(role: Role) = apply { this.role = role }
        fun avatar(avatar: String) = apply { this.avatar = avatar }
        fun institutions(institutions: List<InstitutionModel>) = apply { this.institutions = institutions }
        fun classes(classes: List<ClassModel>) = apply { this.classes = classes }
        fun language(language: Language) = apply { this.language = language }

        /**
         * Named arguments keep this call correct whatever the constructor's parameter order.
         * Fields absent here, such as fullName, mobile or children, always take their defaults.
         */
        override fun build() = User(
            id = id,
            username = username,
            name = name,
            email = email,
            isContact = isContact,
            isStaff = isStaff,
            isSender = isSender,
            token = token,
            refreshToken = refreshToken,
            accountTypeId = accountTypeId,
            role = role,
            avatar = avatar,
            institutions = institutions,
            classes = classes,
            language = language
        )
    }
}
