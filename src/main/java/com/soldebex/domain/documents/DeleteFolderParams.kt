/*
 * Typed params carrying the id of the folder DeleteFolder removes.
 */
package com.soldebex.domain.documents

import com.soldebex.domain.base.v2.Params

data class DeleteFolderParams(val folderId:String):Params
