package com.soldebex.domain.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Which sensitive fields of each child profile section the user may view or edit.
 */
@Parcelize
data class ChildrenSensitiveData(
    val personalInfo: InstitutionSensitiveDataSection = InstitutionSensitiveDataSection(),
    val healthInfo: InstitutionSensitiveDataSection = InstitutionSensitiveDataSection(),
    val registrationInfo: InstitutionSensitiveDataSection = InstitutionSensitiveDataSection(),
    val childPermissions: InstitutionSensitiveDataSection = InstitutionSensitiveDataSection(),
    val contactInfo: InstitutionSensitiveDataSection = InstitutionSensitiveDataSection()
) : Parcelable
