package com.soldebex.domain.entities

/**
 * The institution options edited on the options screen, field for field as the screen sends them.
 */
data class InstituteOptions(
    val id: String = "",
    val name: String = "",
    val contactPerson: String = "",
    val street: String = "",
    val zipCode: String = "",
    val country: Country = Country(),
    val city: City = City(),
    val email: String = "",
    val website: String = "",
    val phone: String = "",
    val companyId: String = "",
    val companyName: String = "",
    val timezone: Timezone = Timezone(),
    val weekStart: Int = -1,
    val latitude: String = "",
    val longitude: String = "",
    val checkInDiameter: String = "",
    val dateFormat: String = "",
    val timeFormat: String = "",
    val showWeeksNumber: Boolean = false,
    val avatar: String = "",
    val canEdit: Boolean = false
)
