/*
 * Whether a document is shared; it is not shared by default.
 */
package com.soldebex.domain.entities

data class DocumentSharingAuthorization(val isShared: Boolean = false)
