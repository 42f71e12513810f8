package com.soldebex.domain.entities

/**
 * sharingLevel is the raw server value, such as "has_ownership".
 */
data class InstitutionFolder(
    val id: String = "",
    val folderName: String = "",
    val folderCreationDate: String = "",
    val numberOfFolders: Int = 0,
    val numberOfDocuments: Int = 0,
    val sharingLevel: String = "",
    val recipientsCount: Int = 0,
    val createdBy: String = ""
)
