package com.soldebex.domain.entities

/**
 * personId is empty when the child is picked up by someone who is not a contact (only name is
 * given); pickupDateTime is -1 when not set.
 */
data class ChildPickupModel(
    val id: String = "",
    val childId: String = "",
    val personId: String = "",
    val name: String = "",
    val createdAt: String = "",
    val updatedAt: String = "",
    val deletedAt: String = "",
    val isPerson: String = "",
    val pickupDateTime: Long = -1L,
    val person: Contact = Contact()
)
