/*
 * Holds four string values in an immutable data class, filled in through a nested builder whose
 * setters store values that build() passes to the constructor.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

data class AddChildPermissionRequest(
    val childId: String,
    val instituteId: String,
    val permissionName: String,
    val permissionDescription: String

) {

    class Builder : IBuilder<AddChildPermissionRequest> {

        private var childId = ""
        private var instituteId = ""
        private var permissionName = ""
        private var permissionDescription = ""

        /**
         * Each setter returns this builder via apply, so calls chain, and repeating a setter
         * overwrites the earlier value.
         */
        fun childId(childId: String) = apply { this.childId = childId }
        fun instituteId(instituteId: String) = apply { this.instituteId = instituteId }
        fun permissionName(permissionName: String) = apply { this.permissionName = permissionName }
        fun permissionDescription(permissionDescription: String) =
            apply { this.permissionDescription = permissionDescription }


        /**
         * Arguments are positional, so they must follow the constructor's order.
         */
        override fun build() = AddChildPermissionRequest(
            childId, instituteId, permissionName, permissionDescription
        )
    }
}
