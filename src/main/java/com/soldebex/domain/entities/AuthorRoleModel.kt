/*
 * Parcelable so it can sit inside the Parcelable AuthorModel; @Parcelize generates the code.
 */
package com.soldebex.domain.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AuthorRoleModel(
    val name: String = ""
) : Parcelable
