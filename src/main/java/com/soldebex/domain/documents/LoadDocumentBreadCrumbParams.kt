/*
 * Params for LoadDocumentBreadCrumb; fileId defaults to an empty string and may be null.
 */
package com.soldebex.domain.documents

import com.soldebex.domain.base.v2.Params

data class LoadDocumentBreadCrumbParams(val fileId:String? = ""):Params
