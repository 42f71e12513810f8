/*
 * Parameters for the breadcrumb lookup; folderID may be null or empty.
 */
package com.soldebex.domain.documents

import com.soldebex.domain.base.v2.Params

data class LoadFolderBreadCrumbParams(val folderID: String? = ""): Params
