/*
 * Holds an employee's profile as mutable properties that each have a default, so EmployeeModel()
 * yields an empty record that callers fill in field by field.
 */
package com.soldebex.domain.entities

/**
 * Being a plain class rather than a data class, instances compare by reference and have no
 * generated copy.
 */
class EmployeeModel(
    var id: String = "",
    var role: Role = Role(),
    var classModel: ClassModel = ClassModel(),
    var fullName: String = "",
    var gender: String = "",
    var birthdate: String = "",
    var birthplace: String = "",
    var preferredLanguage: String = "",
    var otherLanguages: String = "",
    var religion: String = "",
    var avatar: String = "",
    var email: String = "",
    var phone: String = "",
    var mobile: String = "",
    var registerationDate: String = "",
    var lastDate: String = "",
    var zipcode: String = "",
    var street: String = "",
    var city: City = City(),
    var country: Country = Country(),
    var nationality: Nationality = Nationality(),
    var extraInformation: String = "",
    var institutionId: String = "",
    var lastStatus: String = "",
    var recipientId: String = "",
    var workNumber: String = "",
    var loginType: String = "",
    var isWithdrawn: Boolean = false
) {

    /**
     * These are compile-time constants, so they can serve as when branches or annotation
     * arguments.
     */
    companion object {
        const val CHECK_IN_STATUS_TYPE = "CHECK_IN"
        const val CHECK_OUT_STATUS_TYPE = "CHECK_OUT"
    }
}
