package com.soldebex.domain.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class CommentModel : Parcelable
