/*
 * A child's health record: doctor contact details, address parts and medical notes as strings,
 * plus city and country objects. Every field has a non-null, empty default.
 */
package com.soldebex.domain.entities

data class ChildHealthModel(
    val id: String = "",
    val institutionId: String = "",
    val doctorFullName: String = "",
    val doctorPhoneNumber: String = "",
    val doctorAddress: String = "",
    val doctorZipCode: String = "",
    val doctorStreet: String = "",
    val allergies: String = "",
    val toleratesPenicillin: String = "",
    val specialDietary: String = "",
    val vaccinations: String = "",
    val socialInsuranceNumber: String = "",
    val specialHealthNotes: String = "",
    val city: City = City(),
    val country: Country = Country()
)
