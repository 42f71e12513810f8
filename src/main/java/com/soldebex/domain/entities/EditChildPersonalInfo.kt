package com.soldebex.domain.entities

/**
 * The edited personal info of a child. Contacts are sent as lists of contact ids, and the key
 * worker as an id where 0 means none.
 */
data class EditChildPersonalInfo(
    val fullName: String = "",
    val gender: String = "",
    val birthDate: Long = -1L,
    val birthPlace: String = "",
    val nationalityId: String = "",
    val personalNumber: String = "",
    val street: String = "",
    val zipCode: String = "",
    val countryId: String = "",
    val city: String = "",
    val protectedAddress: Boolean = false,
    val livesWith: List<Int> = emptyList(),
    val custody: List<Int> = emptyList(),
    val emergencyContacts: List<Int> = emptyList(),
    val hideStatusFromNonCustody: Boolean = false,
    val keyWorkerId: Int = 0,
    val preferredLanguage: String = "",
    val otherLanguages: String = "",
    val specialNotes: String = "",
    val classId: String = ""
)
