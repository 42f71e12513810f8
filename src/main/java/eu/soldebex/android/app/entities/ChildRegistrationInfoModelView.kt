/*
 * Holds a child's registration details, group list and institution model for display, built either
 * directly or through a chained Builder. The first five properties are var and can change after
 * construction, while groupsText, canViewGroups and institutionModel are val and stay fixed. As a
 * plain class it has no generated equals, copy or toString.
 */
package eu.soldebex.android.app.entities

import eu.soldebex.android.app.children.registration.info.RegInfoInstitutionModelView
import eu.soldebex.core.domain.entities.IBuilder

class ChildRegistrationInfoModelView(
        var id: String = "",
        var registrationDate: String = "",
        var lastDate: String = "",
        var leaveReason: String = "",
        var groups: List<ClassView> = emptyList(),
        val groupsText: String = "",
        val canViewGroups: Boolean = false,
        val institutionModel: RegInfoInstitutionModelView = RegInfoInstitutionModelView()
) {
    /**
     * Each setter returns the same Builder for chaining, and unset fields keep the constructor's
     * defaults. build passes every field by name, so reordering the constructor parameters cannot
     * mix them up.
     */
    class Builder : IBuilder<ChildRegistrationInfoModelView> {
        private var id: String = ""
        private var registrationDate: String = ""
        private var lastDate: String = ""
        private var leaveReason: String = ""
        private var groups: List<ClassView> = emptyList()
        private var groupsText: String = ""
        private var canViewGroups = false
        /**
         * Each Builder starts with its own freshly constructed RegInfoInstitutionModelView rather
         * than a shared instance.
         */
        private var institutionModel: RegInfoInstitutionModelView = RegInfoInstitutionModelView()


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

        fun groups(groups: List<ClassView>): Builder {
            this.groups = groups
            return this
        }

        fun groupsText(groupsText: String): Builder {
            this.groupsText = groupsText
            return this
        }

        fun canViewGroups(canViewGroups: Boolean): Builder {
            this.canViewGroups = canViewGroups
            return this
        }

        fun institutionModel(institutionModel: RegInfoInstitutionModelView): Builder {
            this.institutionModel = institutionModel
            return this
        }

        /**
         * Dates and leaveReason pass through as raw strings, with no parsing or validation here.
         */
        override fun build(): ChildRegistrationInfoModelView {
            return ChildRegistrationInfoModelView(
                    id = id,
                    registrationDate = registrationDate,
                    lastDate = lastDate,
                    leaveReason = leaveReason,
                    groups = groups,
                    groupsText = groupsText,
                    canViewGroups = canViewGroups,
                    institutionModel = institutionModel
            )
        }
    }
}
