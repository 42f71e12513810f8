/*
 * Names one list and an Int documentType that selects which document to fetch.
 */
package com.soldebex.domain.lists

import com.soldebex.domain.base.v2.Params

data class LoadInstitutionListsDocumentParams(val listsID: String, val documentType: Int) : Params
