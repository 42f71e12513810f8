/*
 * Child id plus page number and page size for one page of a child's documents.
 */
package com.soldebex.domain.children.documents

import com.soldebex.domain.base.v2.Params

data class LoadChildDocumentsParams(val childID: String, val page: Int, val perPage: Int) : Params
