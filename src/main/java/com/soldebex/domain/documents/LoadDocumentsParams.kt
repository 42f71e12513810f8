/*
 * Parameters for loading institution documents: an optional folder id and an optional child id.
 */
package com.soldebex.domain.documents

import com.soldebex.domain.base.v2.Params

data class LoadDocumentsParams(val folderID: String? = "", val childID: String? = null): Params
