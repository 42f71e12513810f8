/*
 * Document id and type used to load who a document is shared with.
 */
package com.soldebex.domain.documents

import com.soldebex.domain.base.v2.Params

data class LoadSharedDocumentRecipientsParams(val documentId: String, val type: String) : Params
