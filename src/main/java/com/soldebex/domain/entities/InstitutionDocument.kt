package com.soldebex.domain.entities

/**
 * sharingLevel is the raw server value, such as "has_ownership".
 */
data class InstitutionDocument(
    val id: String = "",
    val documentName: String = "",
    val documentUrl: String = "",
    val documentMimeType: String = "",
    val documentCreationDate: String = "",
    val sharingLevel: String = "",
    val recipientsCount: Int = 0,
    val createdBy: String = ""
)
