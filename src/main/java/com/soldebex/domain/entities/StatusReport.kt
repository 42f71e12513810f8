/*
 * A single status key, made Parcelable through @Parcelize.
 */
package com.soldebex.domain.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class StatusReport(val key: String = "") : Parcelable
