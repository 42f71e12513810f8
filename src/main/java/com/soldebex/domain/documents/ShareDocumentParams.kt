/*
 * Folder and file lists plus recipients, matching the last three arguments of shareDocument.
 */
package com.soldebex.domain.documents

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.SharedDocumentRecipient

data class ShareDocumentParams(
    val folder: List<String>,
    val files: List<String>,
    val recipients: List<SharedDocumentRecipient>
) : Params
