/*
 * Carries the inputs for creating an upload job; notificationID defaults to -1 when not given.
 */
package com.soldebex.domain.jobs

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.Attachment

import java.util.UUID

data class CreateUploadJobParams(
        val id: UUID?,
        val attachments: List<Attachment>,
        val data: String?,
        val notificationID: Int = -1
) : Params
