/*
 * Child id and document id for asking whether that document is shared.
 */
package com.soldebex.domain.children.documents

import com.soldebex.domain.base.v2.Params

data class CheckIFDocumentIsSharedParams(val childID: String, val documentID: String) : Params
