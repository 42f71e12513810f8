package com.soldebex.domain.children.contacts

import com.soldebex.domain.base.v2.Params

/**
 * Identifies one child's contact whose profile is to be loaded.
 */
data class LoadContactProfileParams(val childId: String,
                                    val contactId: String) : Params
