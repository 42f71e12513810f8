/*
 * Typed params naming the single document DeleteDocument removes.
 */
package com.soldebex.domain.documents

import com.soldebex.domain.base.v2.Params

data class DeleteDocumentParams(val documentID: String) : Params
