package com.soldebex.domain.entities

/**
 * Result of an employee edit; when redirect is set the screens reload the employee with staffId.
 */
data class EditEmployeeSuccessModel(
    val message: String = "",
    val redirect: Boolean = false,
    val staffId: String = ""
)
