/*
 * Holds the fields of a request to add a staff member to a classroom as a mutable data class,
 * where the required strings default to empty and the optional fields default to null. Its nested
 * Builder collects the same seven values through chained setters and copies them into a new
 * instance in build, so a caller may set any subset in any order before building.
 */
package com.soldebex.domain.entities

import eu.soldebex.core.domain.entities.IBuilder

/**
 * Request model for adding staff to a classroom.
 */
data class AddStaffRequest(
    var instituteId: String = "",
    var classRoomId: String = "",
    var fullName: String = "",
    var email: String? = null,
    var hasLogin: Boolean? = null,
    var roleId: String? = null,
    var mobile: String? = null
) {
    
    class Builder : IBuilder<AddStaffRequest> {
        private var instituteId: String = ""
        private var classRoomId: String = ""
        private var fullName: String = ""
        private var email: String? = null
        private var hasLogin: Boolean? = null
        private var roleId: String? = null
        private var mobile: String? = null
        
        fun instituteId(instituteId: String) = apply { this.instituteId = instituteId }
        fun classRoomId(classRoomId: String) = apply { this.classRoomId = classRoomId }
        fun fullName(fullName: String) = apply { this.fullName = fullName }
        fun email(email: String?) = apply { this.email = email }
        fun mobile(mobile: String?) = apply { this.mobile = mobile }
        fun hasLogin(hasLogin: Boolean?) = apply { this.hasLogin = hasLogin }
        fun roleId(roleId: String?) = apply { this.roleId = roleId }
        
        /**
         * No check is made here, so an unset instituteId, classRoomId or fullName reaches the
         * request as an empty string.
         */
        override fun build(): AddStaffRequest {
            return AddStaffRequest(
                instituteId = instituteId,
                classRoomId = classRoomId,
                fullName = fullName,
                email = email,
                hasLogin = hasLogin,
                roleId = roleId,
                mobile = mobile
            )
        }
    }
}
