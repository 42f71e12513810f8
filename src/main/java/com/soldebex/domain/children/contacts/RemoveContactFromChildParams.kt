package com.soldebex.domain.children.contacts

import com.soldebex.domain.base.v2.Params

/**
 * Holds the child id and contact id for removing a contact from a child.
 */
data class RemoveContactFromChildParams(val chilId: String, val contactId: String) : Params
