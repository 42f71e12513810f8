/*
 * Parameters for moving a folder; both ids are required and cannot be null.
 */
package com.soldebex.domain.documents

import com.soldebex.domain.base.v2.Params

data class MoveFolderParams(val folderID: String, val folderToMoveToID: String) : Params
