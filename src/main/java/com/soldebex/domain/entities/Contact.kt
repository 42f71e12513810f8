/*
 * Holds one contact record as mutable properties, each defaulting to an empty string, false, zero,
 * null or a new AddressModel, so a Contact can be created with no arguments. The nested Builder
 * keeps its own private copy of almost every field. Each setter stores one value and returns the
 * same builder, so calls chain in any order, and build() passes the collected values to the
 * constructor by name. Fields never set keep the builder defaults, which match the constructor
 * defaults.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * This is not a data class and does not override equals or hashCode, so two Contacts are equal
 * only when they are the same instance, even if every field matches.
 */
class Contact(
    var id: String = "",
    var fullName: String = "",
    var photo: String = "",
    var nationalInsuranceNumber: String = "",
    var relation: Relation? = null,
    var childId: String = "",
    var hasLogin: Boolean = false,
    var phoneNumber: String = "",
    var role: ChildContactRoleModel? = null,
    var email: String = "",
    var mobileNumber: String = "",
    var workNumber: String = "",
    var address: AddressModel = AddressModel(),
    var placeOfWork: String = "",
    var hidePhoneNumber: Boolean = false,
    var protectedAddress: Boolean = false,
    var institutionId: String = "",
    var relatedChildren: Int = 0,
    var notes: String = "",
    var isContact: Boolean = false,
    var isActive: Boolean = false,
    var loginType: String = ""
) {
    /**
     * Returns only the full name, so printing or interpolating a Contact shows just the name, or
     * an empty string when fullName was never set.
     */
    override fun toString(): String {
        return fullName
    }
    /**
     * Covers every constructor field except isContact, so a Contact from build() always has
     * isContact false until that var is assigned on the result.
     */
    class Builder : IBuilder<Contact> {
        private var id: String = ""
        private var fullName: String = ""
        private var photo: String = ""
        private var nationalInsuranceNumber: String = ""
        private var relation: Relation? = null
        private var childId: String = ""
        private var hasLogin: Boolean = false
        private var phoneNumber: String = ""
        private var role: ChildContactRoleModel? = null
        private var email: String = ""
        private var mobileNumber: String = ""
        private var workNumber: String = ""
        /**
         * Each builder creates its own AddressModel default, and build() gives that object to the
         * Contact unless address() replaced it.
         */
        private var address: AddressModel = AddressModel()
        private var placeOfWork: String = ""
        private var hidePhoneNumber: Boolean = false
        private var protectedAddress: Boolean = false
        private var institutionId: String = ""
        private var relatedChildren: Int = 0
        private var notes: String = ""
        private var isActive: Boolean = false
        private var loginType: String = ""

        /**
         * Setters written with an explicit return behave the same as those written with apply:
         * both store the argument and return this builder.
         */
        fun id(id: String): Builder {
            this.id = id
            return this
        }

        fun loginType(loginType: String) = apply { this.loginType = loginType }

        fun fullName(fullName: String): Builder {
            this.fullName = fullName
            return this
        }

        fun photo(photo: String): Builder {
            this.photo = photo
            return this
        }

        fun nationalInsuranceNumber(nationalInsuranceNumber: String): Builder {
            this.nationalInsuranceNumber = nationalInsuranceNumber
            return this
        }

        /**
         * Accepts null, which is also the default, so a built contact may have no relation.
         */
        fun relation(relation: Relation?): Builder {
            this.relation = relation
            return this
        }

        fun childId(childId: String): Builder {
            this.childId = childId
            return this
        }

        fun hasLogin(hasLogin: Boolean): Builder {
            this.hasLogin = hasLogin
            return this
        }

        fun phoneNumber(phoneNumber: String): Builder = apply {
            this.phoneNumber = phoneNumber
        }

        fun role(role: ChildContactRoleModel?): Builder = apply {
            this.role = role
        }

        fun email(email: String) = apply {
            this.email = email
        }

        fun mobileNumber(mobileNumber: String) = apply {
            this.mobileNumber = mobileNumber
        }

        fun workNumber(workNumber: String) = apply {
            this.workNumber = workNumber
        }

        fun address(address: AddressModel) = apply {
            this.address = address
        }

        fun placeOfWork(placeOfWork: String) = apply {
            this.placeOfWork = placeOfWork
        }

        fun hidePhoneNumber(hidePhoneNumber: Boolean) = apply {
            this.hidePhoneNumber = hidePhoneNumber
        }

        fun protectedAddress(protectedAddress: Boolean) = apply {
            this.protectedAddress = protectedAddress
        }
        fun institutionId(institutionId: String) = apply {
            this.institutionId = institutionId
        }
        fun relatedChildren(relatedChildren: Int) = apply {
            this.relatedChildren = relatedChildren
        }
        fun notes(notes: String) = apply {
            this.notes = notes
        }
        fun isActive(isActive: Boolean) = apply {
            this.isActive = isActive
        }


        /**
         * Calling build() again creates a new Contact from the current values, so one builder can
         * produce several contacts that differ only in the fields changed between calls.
         */
        override fun build(): Contact {
            return Contact(
                id = id,
                fullName = fullName,
                photo = photo,
                nationalInsuranceNumber = nationalInsuranceNumber,
                relation = relation,
                childId = childId,
                hasLogin = hasLogin,
                phoneNumber = phoneNumber,
                role = role,
                email = email,
                mobileNumber = mobileNumber,
                workNumber = workNumber,
                address = address,
                placeOfWork = placeOfWork,
                hidePhoneNumber = hidePhoneNumber,
                protectedAddress = protectedAddress,
                institutionId = institutionId,
                relatedChildren = relatedChildren,
                notes = notes,
                isActive = isActive,
                loginType = loginType
            )
        }
    }
}
