/*
 * An institution with the child's class and a list of classes, empty by default.
 */
package com.soldebex.domain.entities

data class RegInfoInstitutionModel(
    val id: String = "",
    val name: String = "",
    val childClass: ClassModel = ClassModel(),
    val classes: List<ClassModel> = emptyList()
)
