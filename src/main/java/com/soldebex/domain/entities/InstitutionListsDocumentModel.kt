/*
 * The url of an institution list's file and that file's name.
 */
package com.soldebex.domain.entities

data class InstitutionListsDocumentModel(
    val url: String = "",
    val fileName: String = ""
)
