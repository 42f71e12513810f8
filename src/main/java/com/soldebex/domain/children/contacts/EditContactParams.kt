/*
 * Carries the child id, contact id and updated contact needed to edit one child's contact.
 */
package com.soldebex.domain.children.contacts

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.Contact

data class EditContactParams(
        val childId: String,
        val contactId: String,
        val contact: Contact
) : Params
