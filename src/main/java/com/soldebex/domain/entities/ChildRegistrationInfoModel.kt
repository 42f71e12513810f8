/*
 * Carries a child's registration details and lets callers assemble them step by step through a
 * nested builder. Each builder setter stores one value and returns the same builder, so calls
 * chain and a repeated setter keeps only its last value. build() passes all seven stored values to
 * the constructor. Every builder field has a default, so an unset field arrives as an empty
 * string, an empty list or a new RegInfoInstitutionModel.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * groupsText is stored apart from groups; nothing here derives one from the other.
 */
class ChildRegistrationInfoModel(
    var id: String = "",
    var registrationDate: String = "",
    var lastDate: String = "",
    var leaveReason: String = "",
    var groups: List<ClassModel> = listOf(),
    val groupsText: String = "",
    val institutionModel: RegInfoInstitutionModel = RegInfoInstitutionModel()
) {

    class Builder : IBuilder<ChildRegistrationInfoModel> {
        private var id: String = ""
        private var registrationDate: String = ""
        private var lastDate: String = ""
        private var leaveReason: String = ""
        private var groups: List<ClassModel> = listOf()
        private var groupsText: String = ""
        private var institutionModel: RegInfoInstitutionModel = RegInfoInstitutionModel()

        fun id(id: String): Builder {
            this.id = id
            return this
        }

        fun registrationDate(registrationDate: String): Builder {
            this.registrationDate = registrationDate
            return this
        }

        fun lastDate(lastDate: String): Builder {
            this.lastDate = lastDate
            return this
        }

        fun leaveReason(leaveReason: String): Builder {
            this.leaveReason = leaveReason
            return this
        }

        fun groups(groups: List<ClassModel>): Builder {
            this.groups = groups
            return this
        }

        fun groupsText(groupsText: String): Builder {
            this.groupsText = groupsText
            return this
        }

        fun institutionModel(institutionModel: RegInfoInstitutionModel): Builder {
            this.institutionModel = institutionModel
            return this
        }

        /**
         * Arguments are positional and four of them are Strings, so reordering the constructor's
         * parameters would silently swap values instead of failing to compile.
         */
        override fun build(): ChildRegistrationInfoModel {
            return ChildRegistrationInfoModel(
                id, registrationDate,
                lastDate, leaveReason, groups, groupsText, institutionModel
            )
        }
    }
}
