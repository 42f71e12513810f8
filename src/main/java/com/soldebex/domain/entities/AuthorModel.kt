package com.soldebex.domain.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * role and assignedClass stay null when the server sends none.
 */
@Parcelize
data class AuthorModel(
    val id: String = "",
    val name: String = "",
    val photo: String = "",
    val subjectId: String = "",
    val type: PostAuthor.Type = PostAuthor.Type.UNKNOWN,
    val role: AuthorRoleModel? = null,
    val assignedClass: ClassModel? = null
) : Parcelable
