/*
 * Parameters for moving a document; both ids default to empty strings.
 */
package com.soldebex.domain.documents

import com.soldebex.domain.base.v2.Params

data class MoveDocumentParams(val documentID: String = "", val folderToMoveToID: String = "") : Params
