package com.soldebex.domain.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One section of the child profile (personal, health, registration, permissions, contacts) with
 * the sensitivity of each of its fields. A null isHidden counts as hidden for the callers.
 */
@Parcelize
data class InstitutionSensitiveDataSection(
    val isHidden: Boolean? = null,
    val sensitiveDataField: List<SensitiveDataField> = emptyList()
) : Parcelable {

    @Parcelize
    data class SensitiveDataField(
        val fieldName: String = "",
        val isSensitive: Boolean = false
    ) : Parcelable
}
