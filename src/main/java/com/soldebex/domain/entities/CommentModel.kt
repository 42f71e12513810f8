/*
 * A comment with its author, attachments and like state; Parcelize writes the author as a raw
 * value.
 */
package com.soldebex.domain.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

@Parcelize
data class CommentModel(
    val id: String = "",
    val body: String = "",
    val user: @RawValue UserModel = UserModel(),
    val attachments: List<MediaModel> = emptyList(),
    val isLiked: Boolean = false,
    val totalLikes: Int = 0
) : Parcelable
