package com.soldebex.domain.entities

/**
 * The leave to edit, its new date (server form) and note.
 */
data class EditLeaveRequestModel(
    val vacationId: String = "",
    val date: String = "",
    val note: String = ""
)
